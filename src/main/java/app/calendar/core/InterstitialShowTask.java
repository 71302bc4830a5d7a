/*
 * Runnable posted by InterstitialLoadCallback once an ad is stored; if interstitialAd is already
 * null when it runs, the exception is swallowed and nothing is attached.
 */
package app.calendar.core;

public final class InterstitialShowTask implements Runnable {
    public final InterstitialLoadCallback callback;

    public InterstitialShowTask(InterstitialLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Attach the full-screen content callback to the loaded interstitial
            callback.manager.interstitialAd.b(new InterstitialShowCallback(callback));
        } catch (Exception ignored) {
        }
    }
}
