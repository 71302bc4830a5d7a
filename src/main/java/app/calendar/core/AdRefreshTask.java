package app.calendar.core;

/**
 * Posted by requestInterstitial once enough attempts have accumulated; shows the loaded
 * interstitial over the stored activity.
 */
public final class AdRefreshTask implements Runnable {
    public final AdManager manager;

    public AdRefreshTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            // Show the interstitial and push the attempt counter back
            manager.interstitialAd.d(manager.activity);
            manager.attemptCount = -5;
        } catch (Exception ignore) {
        }
    }
}
