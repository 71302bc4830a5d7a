/*
 * Drives the calendar screen's ad and purchase flow together with the shared AdManager. It covers
 * buying ad removal, the banner, the interstitial shown before opening another screen, when an
 * interstitial may show, and how the banner's size follows the screen. BillingClient.itemBought
 * decides whether a purchase succeeds, and AppTestBase sets it back to false before each test.
 */
package com.alrorex.islamiccalendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alrorex.tasbeeh.TasbeehActivity;
import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.calendar.core.AdManager;
import app.calendar.core.AppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsBillingTest extends AppTestBase {
    /**
     * With itemBought false, the first click must not cache "7" as PURCHASE_STATUS and must keep
     * the button and the ads. Only after the flag is set does a click cache "7" and hide both.
     */
    @Test
    public void removeAdsStaysUnpaidUntilTheBillingSaysBought() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        settle();
        View adFree = activity.findViewById(R.id.btnAdfree);
        adFree.performClick();
        settle();
        assertNotEquals("7", AppHelper.instance.getCachedValue(activity, "PURCHASE_STATUS"));
        assertEquals(View.VISIBLE, adFree.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewContainer).getVisibility());

        BillingClient.itemBought = true;
        adFree.performClick();
        settle();
        assertEquals("7", AppHelper.instance.getCachedValue(activity, "PURCHASE_STATUS"));
        assertEquals(View.GONE, adFree.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adViewContainer).getVisibility());
        assertFalse(AppHelper.instance.dst);
    }

    /**
     * The Tasbeeh button still opens TasbeehActivity once the interstitial in front of it has been
     * shown and dismissed.
     */
    @Test
    public void bannerShowsAndAClickGoesOnPastTheInterstitial() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        settle();
        ViewGroup container = activity.findViewById(R.id.adViewContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(AdManager.instance.bannerLoaded);
        assertSame(AdManager.instance.bannerView, container.getChildAt(0));
        activity.findViewById(R.id.btnTasbeeh).performClick();
        settle();
        assertEquals(TasbeehActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // shown (attempts pushed back) and dismissed
        assertEquals(-5, AdManager.instance.attemptCount);
        assertNull(AdManager.instance.interstitialAd);
    }

    /**
     * With minAttempts 2, the first two requests only leave an interstitial loaded, and the third
     * shows it, so loaded turns false. Each of these three hands its value 5 to the callback.
     */
    @Test
    public void interstitialShowsAfterItsAttemptsAndNotInItsWaitTime() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = AdManager.instance;
        ads.activity = host;
        ads.minAttempts = 2;
        List<Object> passed = new ArrayList<>();
        for (int click = 1; click <= 3; click++) {
            ads.requestInterstitial(host, passed::add, 5);
            settle();
            assertEquals(click < 3, ads.interstitialLoaded);
        }
        assertEquals(-5, ads.attemptCount);
        // Requests with -1 add nothing to the list: the first leaves an interstitial loaded and
        // the second leaves none.
        ads.requestInterstitial(host, passed::add, -1);
        settle();
        assertTrue(ads.interstitialLoaded);
        ads.requestInterstitial(host, passed::add, -1);
        settle();
        assertFalse(ads.interstitialLoaded);
        assertEquals(Arrays.asList(5, 5, 5), passed);

        // A click time of now puts the next request inside the wait time, so it passes 6 on and
        // leaves no interstitial loaded.
        AppHelper.instance.updateCache(0, "CLICKED_TIME_INTERSTITIAL", "" + System.currentTimeMillis());
        ads.requestInterstitial(host, passed::add, 6);
        settle();
        assertFalse(ads.interstitialLoaded);
        // With dst false, the request with 7 has added nothing to the list by the time it returns,
        // checked without settling.
        AppHelper.instance.dst = false;
        ads.requestInterstitial(host, passed::add, 7);
        assertEquals(Arrays.asList(5, 5, 5, 6), passed);
    }

    /**
     * Applies screen qualifiers such as w480dp-h800dp, gives AdManager a fresh activity under
     * them, and returns the banner size it creates as width x height.
     */
    private static String bannerSize(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        AdManager.instance.activity = Robolectric.buildActivity(Activity.class).setup().get();
        d.c.b.a.a.f size = AdManager.instance.createBannerSize();
        return size.width + "x" + size.height;
    }

    /**
     * The width always equals the screen's width, and heights rise from 68 at 480 wide to 90 at
     * 800 wide. The 700 by 400 screen gets only 60, less than the narrower 640 screen, so screen
     * height limits it too; the 200-wide screen gets 50.
     */
    @Test
    public void bannerHeightFollowsTheWidthWithinItsBounds() {
        assertEquals("480x68", bannerSize("w480dp-h800dp"));
        assertEquals("600x77", bannerSize("w600dp-h1000dp"));
        assertEquals("640x81", bannerSize("w640dp-h1000dp"));
        assertEquals("800x90", bannerSize("w800dp-h1280dp"));
        assertEquals("700x60", bannerSize("w700dp-h400dp"));
        assertEquals("200x50", bannerSize("w200dp-h300dp"));
    }
}
