/*
 * Starts CalendarActivity against the stub server and checks what its start-up jobs fetch. A newer
 * app version leads to an update dialog, ad settings are cached, and the national-day file for the
 * phone's country is stored as country events that colour their calendar cell. Earlier cached
 * country events missing from that file are dropped.
 */
package com.alrorex.islamiccalendar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

import app.calendar.core.AdManager;
import app.calendar.core.AppHelper;
import app.storage.KeyValueStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ServerJobsTest extends AppTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static String cached(String key) {
        // Reads through AppHelper with the application context, the same context the activity's
        // jobs write with.
        return AppHelper.instance.getCachedValue(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdateLink() throws Exception {
        startServer(PlayerTest.serverData(temp.newFolder("server")));
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update App", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("A new version of the calendar is available. Update now?",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The ad values come from the stub data: a wait of 300000 ms and a minimum of three
        // attempts.
        assertEquals("300000", cached("INTERSTITIAL_AD_WAIT_TIME"));
        assertEquals(3, AdManager.instance.minAttempts);
        TextView update = dialog.findViewById(R.id.bt2);
        assertEquals("Update", update.getText().toString());
        update.performClick();
        // Update starts an ACTION_VIEW intent for the app's store page.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.alrorex.islamiccalendar", market.getDataString());
    }

    @Test
    public void nationalDaysFromTheServerAreStoredAndColourTheirDay() throws Exception {
        File data = PlayerTest.serverData(temp.newFolder("server"));
        LocalDate today = LocalDate.now();
        // Uses yesterday, unless today is the first of the Hijri month, in which case it uses
        // tomorrow. Either way the day differs from today and stays inside the current Hijri
        // month, so it has a cell on the screen.
        LocalDate day = today.plusDays(HijrahDate.from(today).get(ChronoField.DAY_OF_MONTH) > 1 ? -1 : 1);
        // One line in date|title;;detail form, with non-ASCII text, to check that the file is read
        // and stored as UTF-8.
        Files.write(new File(data, "national/Bangladesh.txt").toPath(),
                (day + "|Test Day;;National holiday \u0639\u064a\u062f\n").getBytes(StandardCharsets.UTF_8));
        startServer(data);
        // The SIM country and the saved settings both point at Bangladesh, so the Bangladesh file
        // is the one fetched.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("bd");
        KeyValueStore.instance.load(RuntimeEnvironment.getApplication());
        AppHelper.instance.updateCache(0, "prayer_time_settings", "21600000,3,Bangladesh,Dhaka,23.7,90.4,1,-1,1,1");
        // An old country event that is not in the server file; the refresh must remove it.
        AppHelper.instance.updateCache(0, "CE:Bangladesh:2000-01-01", "[\"Dropped;;gone\"]");
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        settle();
        assertEquals("[\"Test Day;;National holiday \u0639\u064a\u062f\"]", cached("CE:Bangladesh:" + day));
        assertNull(cached("CE:Bangladesh:2000-01-01"));
        // The last-update time is taken from the stub data.
        assertEquals("2026-12-01 00:00:00", cached("UPDATED_CALENDAR_TIME"));
        // Finds the cell for the chosen day among the month's date keys.
        int cell = java.util.Arrays.asList(activity.cellDateKeys).indexOf(day.toString());
        assertEquals(R.drawable.rounded_rectangle_national_date_bg,
                shadowOf(activity.dayCells[cell].getBackground()).getCreatedFromResId());
    }
}
