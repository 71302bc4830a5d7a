/*
 * Posted by DaltaraCompletionListener after playback; asks AdManager for an interstitial with this
 * context, null and -1, and ignores any exception so the delayed callback cannot crash.
 */
package app.daltara;

import android.content.Context;

import app.calendar.core.AdManager;

public final class DelayedActionRunnable implements Runnable {
    public final Context context;

    public DelayedActionRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            AdManager.instance.requestInterstitial(context,
                    null, -1);
        } catch (Exception ignored) {
        }
    }
}
