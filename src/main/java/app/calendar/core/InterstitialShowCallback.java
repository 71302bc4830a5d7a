/*
 * Reaches AdManager through the InterstitialLoadCallback that made it; only c does work, clearing
 * the ad and flags and logging a showed event so the next request can load another.
 */
package app.calendar.core;

public class InterstitialShowCallback extends d.c.b.a.a.k {
    public final InterstitialLoadCallback owner;

    public InterstitialShowCallback(InterstitialLoadCallback loader) {
        owner = loader;
    }

    @Override
    public void b(d.c.b.a.a.a adError) {
    }

    @Override
    public void c() {
        owner.manager.interstitialAd = null;
        owner.manager.interstitialLoading = false;
        owner.manager.interstitialLoaded = false;
        AdManager.logAdEvent(owner.manager, "intersti", "showed");
    }

    @Override
    public void a() {
    }
}
