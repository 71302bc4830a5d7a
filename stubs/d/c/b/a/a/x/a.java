// Stands in for the ad library's interstitial ad (shrunk name d.c.b.a.a.x.a): it loads at once, and showing it
// reports it shown and dismissed.
package d.c.b.a.a.x;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import d.c.b.a.a.e;
import d.c.b.a.a.k;

public class a {
    private k callback;

    public static void a(Context context, String adUnitId, e request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a()));
    }

    public void b(k callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.a();
                callback.c();
            }
        });
    }
}
