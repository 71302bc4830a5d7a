// Stands in for the ad library's initialiser (shrunk name c.s.a): reports set-up done.
package c.s;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import d.c.b.a.a.v.b_2;
import d.c.b.a.a.v.c_2;

public final class a {
    public static void i(Context context, c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new b_2()));
    }
}
