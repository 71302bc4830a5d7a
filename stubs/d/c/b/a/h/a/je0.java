// Stands in for the ad library's main-thread handler holder (shrunk name d.c.b.a.h.a.je0).
package d.c.b.a.h.a;

import android.os.Handler;
import android.os.Looper;

public final class je0 {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
