/*
 * Receives the outcome of an interstitial load started by AdManager.requestInterstitial and writes
 * it into that manager's flags.
 */
package app.calendar.core;

import android.os.Handler;

public class InterstitialLoadCallback extends d.c.b.a.a.x.b_2 {
    public final AdManager manager;

    public InterstitialLoadCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(d.c.b.a.a.l error) {
        manager.interstitialAd = null;
        manager.interstitialLoading = false;
        manager.interstitialLoaded = false;
    }

    @Override
    public void b(Object loadedAd) {
        d.c.b.a.a.x.a interstitialAd = (d.c.b.a.a.x.a) loadedAd;
        manager.interstitialAd = interstitialAd;
        manager.interstitialLoading = false;
        manager.interstitialLoaded = true;

        AdManager.logAdEvent(manager, "intersti", "loaded");

        // The post runs InterstitialShowTask after this method returns, with the ad already stored
        // on the manager.
        new Handler().post(new InterstitialShowTask(this));
    }
}
