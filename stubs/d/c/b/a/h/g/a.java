// Stands in for the billing library's logger (shrunk name d.c.b.a.h.g.a).
package d.c.b.a.h.g;

import android.util.Log;

public final class a {
    public static void f(String tag, String message) {
        Log.w(tag, message);
    }
}
