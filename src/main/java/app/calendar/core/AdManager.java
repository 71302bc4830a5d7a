/*
 * Keeps the app's ad state in one shared singleton. showBanner builds a banner once, then moves
 * that same view into each activity's container. requestInterstitial gates an interstitial load on
 * a server flag and a cooldown, and posts AdRefreshTask after enough calls. The banner listener,
 * InterstitialLoadCallback and InterstitialShowCallback write the public loading and loaded flags,
 * and later calls read them as the only guard against duplicate loads. reset clears those flags,
 * rerolls the attempt threshold and detaches the banner, and logAdEvent reports each load and
 * click.
 */
package app.calendar.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.alrorex.islamiccalendar.R;

import java.util.Random;

public class AdManager {
    /**
     * Shared singleton. Every field below is public and is also written from outside this class,
     * by InterstitialLoadCallback, InterstitialShowCallback, AdRefreshTask and UpdateChecker.
     */
    public static final AdManager instance = new AdManager();
    /**
     * Built once per load cycle and kept across activities; showBanner reparents this same view
     * rather than building a new one.
     */
    public d.c.b.a.a.h bannerView;
    public Context context;
    public Activity activity;
    /**
     * Number of calls that find an interstitial loaded before it is posted for display; reset sets
     * it to 2 or 3 and the server's MIN_INTERSTITIAL_ATTEMPT_COUNT replaces it, whichever runs
     * last.
     */
    public int minAttempts = 1;
    /**
     * Counts requestInterstitial calls made while an interstitial is loaded; AdRefreshTask sets it
     * to -5, so with minAttempts 2 seven more such calls pass before the next post, unless index
     * is -1.
     */
    public int attemptCount = 0;
    public FrameLayout bannerContainer = null;
    public int baseAttempts = 2;
    /**
     * Cooldown in milliseconds compared against cached timestamps; 5 * 60 * 1000 = 300000 is five
     * minutes, and UpdateChecker overwrites it with the server value.
     */
    public int waitMillis = 5 * 60 * 1000;
    public boolean bannerPending = false;
    public boolean bannerLoading = false;
    public boolean bannerLoaded = false;
    public boolean interstitialLoading = false;
    public boolean interstitialLoaded = false;
    /**
     * Set only when a cached timestamp is found, so without one it keeps its last value until
     * reset clears it.
     */
    public boolean interstitialWait = false;
    public boolean initialized = false;
    public d.c.b.a.a.x.a interstitialAd = null;

    /**
     * Reports one ad event through AppHelper.loadAsync as parallel key and value arrays whose
     * first value is constant; any exception is swallowed so reporting cannot interrupt the
     * callbacks that call it.
     */
    public static void logAdEvent(AdManager manager, String adType, String action) {
        try {
            String[] keys = new String[]{"action", "adtype", "actiontype"};
            String[] values = new String[]{"ad_info", adType, action};
            AppHelper.instance.loadAsync("@AdManager", keys, values, null);
        } catch (Exception ignore) {
        }
    }

    /**
     * Derives a banner size from the window width in dp: a height tier chosen by width, clamped to
     * at least 50 and at most the smaller of 90 and 15% of the screen height; without readable
     * resources it uses the predefined fallback constant.
     */
    public final d.c.b.a.a.f createBannerSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Example: 1080 px at density 2.625 gives 411 dp; the cast truncates rather than rounds.
        int widthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        Context activityContext = activity;
        Handler mainHandler = d.c.b.a.h.a.je0.b;
        Resources resources;
        DisplayMetrics screenMetrics;
        Configuration configuration;
        int screenHeightDp;
        // Anchored adaptive banner size for the current orientation
        if (activityContext != null && (resources = (activityContext.getApplicationContext() != null
                ? activityContext.getApplicationContext() : activityContext).getResources()) != null
                && (screenMetrics = resources.getDisplayMetrics()) != null
                && (configuration = resources.getConfiguration()) != null) {
            int orientation = configuration.orientation;
            screenHeightDp = Math.round((orientation == orientation ? screenMetrics.heightPixels : screenMetrics.widthPixels)
                    / screenMetrics.density);
        } else {
            // -1 marks that the screen height could not be read and selects the fallback size
            // below.
            screenHeightDp = -1;
        }
        d.c.b.a.a.f adSize;
        if (screenHeightDp == -1) {
            adSize = d.c.b.a.a.f.q;
        } else {
            // Example: a screen 823 dp tall gives round(123.45) = 123, capped to 90; a 300 dp
            // screen gives 45.
            int maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15F));
            int height;
            // Widths above 655 scale a 728 by 90 ratio, 633 to 655 get 81, 527 to 632 scale 468 by
            // 60, 433 to 526 get 68, narrower scale 320 by 50; 411 dp gives round(64.2) = 64, 800
            // dp gives 99.
            if (widthDp > 655) {
                height = Math.round((widthDp / 728.0F) * 90.0F);
            } else if (widthDp > 632) {
                height = 81;
            } else if (widthDp > 526) {
                height = Math.round((widthDp / 468.0F) * 60.0F);
            } else if (widthDp > 432) {
                height = 68;
            } else {
                height = Math.round((widthDp / 320.0F) * 50.0F);
            }
            // The max is applied last, so 50 wins even when maxHeight is lower: 64 with cap 90
            // stays 64, 99 becomes 90, and any height with cap 45 becomes 50.
            int bannerHeight = Math.max(Math.min(height, maxHeight), 50);
            adSize = new d.c.b.a.a.f(widthDp, bannerHeight);
        }
        adSize.d_4 = true;
        return adSize;
    }

    /**
     * The first visible call starts a load; once loaded, later visible calls move the existing
     * view into this activity's container and show it. Otherwise the container is hidden, and any
     * exception is printed and ignored.
     */
    public void showBanner(Activity activity, boolean visible) {
        try {
            FrameLayout containerView = (FrameLayout) activity.findViewById(R.id.adViewContainer);
            if (visible) {
                try {
                    if (!bannerLoading && !bannerLoaded) {
                        bannerLoading = true;
                        // The container stays hidden until the listener's e body adds the view and
                        // makes it visible.
                        containerView.setVisibility(View.GONE);
                        bannerContainer = containerView;

                        bannerView = new d.c.b.a.a.h(activity);
                        bannerView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
                        bannerContainer.addView(bannerView);
                        d.c.b.a.a.e.a adRequestBuilder = new d.c.b.a.a.e.a();
                        d.c.b.a.a.e request = new d.c.b.a.a.e(adRequestBuilder);
                        bannerView.setAdSize(createBannerSize());
                        bannerView.a(request);
                        bannerView.setAdListener(new d.c.b.a.a.c_2() {
                            @Override
                            public void b() {
                            }

                            @Override
                            public void c(d.c.b.a.a.l error) {
                                // Clearing only bannerLoading lets the next visible showBanner
                                // call start a fresh load.
                                bannerLoading = false;
                            }

                            @Override
                            public void e() {
                                try {
                                    // bannerLoaded is set only after the container is visible; if
                                    // reset has cleared bannerContainer meanwhile, this throws and
                                    // the catch clears bannerLoading so a later call retries.
                                    bannerContainer.removeAllViews();
                                    bannerContainer.addView(bannerView);
                                    bannerContainer.setVisibility(View.VISIBLE);
                                    bannerLoaded = true;
                                    logAdEvent(AdManager.this, "banner", "loaded");
                                } catch (Exception ignore) {
                                    bannerLoading = false;
                                }
                            }

                            @Override
                            public void M() {
                                logAdEvent(AdManager.this, "banner", "clicked");
                            }
                        });
                    } else if (bannerLoaded) {
                        // A view can have only one parent, so the banner is removed from its
                        // previous container before being added here; clearing containerView first
                        // empties this activity's slot.
                        containerView.removeAllViews();
                        bannerContainer.removeAllViews();
                        containerView.addView(bannerView);
                        containerView.setVisibility(View.VISIBLE);
                        bannerContainer = containerView;
                        return;
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            // Reached when visible is false, when a load was just started, or while one is in
            // progress; the loaded case returns above.
            containerView.setVisibility(View.GONE);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Does nothing unless AppHelper.instance.dst is true. Outside the cooldown it starts a load if
     * none is loading or loaded, counts calls that find one loaded, and posts AdRefreshTask at
     * minAttempts or on index -1; a positive index reaches the listener even during the cooldown.
     */
    public void requestInterstitial(Context context, ChoiceListener listener, int index) {
        if (!AppHelper.instance.dst) {
            return;
        }
        this.context = context;
        try {
            String cachedTime = AppHelper.instance.getCachedValue(context, "INTERSTITIAL_AD_WAIT_TIME");
            if (cachedTime != null) {
                long time = Long.parseLong(cachedTime);
                // Example: with waitMillis 300000, a timestamp from two minutes ago gives 120000 <
                // 300000, so the cooldown is on; a parse failure leaves the flag unchanged.
                interstitialWait = System.currentTimeMillis() - time < waitMillis;
            }
        } catch (Exception ignore) {
        }
        if (!interstitialWait) {
            if (interstitialAd == null) {
                try {
                    // A second cached timestamp is checked against the same window, but only while
                    // no interstitial is held.
                    String cachedTime = AppHelper.instance.getCachedValue(activity, "CLICKED_TIME_INTERSTITIAL");
                    if (cachedTime != null) {
                        long time = Long.parseLong(cachedTime);
                        interstitialWait = System.currentTimeMillis() - time < waitMillis;
                    }
                } catch (Exception ignore) {
                }
                // interstitialLoading is set before the request so a repeated call made before
                // InterstitialLoadCallback runs does not start a second load.
                if (AppHelper.instance.dst && !interstitialLoading && !interstitialLoaded && !interstitialWait) {
                    try {
                        String adUnitId = this.context.getString(R.string.interstitial_ad_unit_id);
                        interstitialLoading = true;
                        interstitialLoaded = false;
                        d.c.b.a.a.e.a adRequestBuilder = new d.c.b.a.a.e.a();
                        d.c.b.a.a.e adRequest = new d.c.b.a.a.e(adRequestBuilder);
                        d.c.b.a.a.x.a.a(this.context, adUnitId, adRequest, new InterstitialLoadCallback(this));
                    } catch (Exception ignore) {
                    }
                }
            }

            // Only calls that find an interstitial loaded count toward minAttempts.
            if (interstitialLoaded) {
                attemptCount++;
            }

            // Example: with minAttempts 2 and attemptCount 0, the second call that finds an
            // interstitial loaded reaches 2 and posts; index -1 posts on the first such call.
            if (attemptCount >= minAttempts || (index == -1 && interstitialLoaded)) {
                // Posting defers AdRefreshTask until after this call returns, so the listener
                // below runs first; new Handler() binds to the calling thread's Looper.
                new Handler().post(new AdRefreshTask(this));
            }
        }
        // Only positive indexes reach the listener, so 0 and -1 just drive the ad logic.
        if (listener != null && index > 0) {
            listener.onChoice(index);
        }
    }

    /**
     * Clears the banner and interstitial flags and the attempt count, draws a new minAttempts of
     * baseAttempts or baseAttempts + 1, and detaches the banner; interstitialAd and initialized
     * are left untouched.
     */
    public void reset() {
        bannerPending = false;
        bannerLoading = false;
        bannerLoaded = false;
        interstitialLoading = false;
        interstitialLoaded = false;
        interstitialWait = false;
        attemptCount = 0;
        Random random = new Random();
        int value = random.nextInt();
        // Ensure the random value is treated as non-negative
        int nonNegativeValue;
        if (value < 0) {
            nonNegativeValue = -value;
        } else {
            nonNegativeValue = value;
        }
        // The remainder is 0 or 1; even Integer.MIN_VALUE, whose negation stays negative, gives 0,
        // so minAttempts becomes 2 or 3 with baseAttempts 2.
        int interval = (nonNegativeValue % 2);
        minAttempts = (baseAttempts + interval);
        if (bannerView != null) {
            try {
                bannerView.removeAllViews();
            } catch (Exception ignore) {
            }
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        // Dropping both references makes the next visible showBanner call build a new banner.
        bannerContainer = null;
        bannerView = null;
    }
}
