/*
 * Tests the home-screen calendar widget and the location flow with two Robolectric shadows. The
 * geocoder shadow answers with one editable address, or null when that address is null. The widget
 * manager shadow sends a provider-wide update to the per-id one. The widget tests put five prayer
 * times in the cache, send update broadcasts and read the views rendered for the created widget
 * id. The location test goes through the disclosure dialog, the permission request and a simulated
 * GPS fix, then checks the saved settings line, the offset and the city.
 */
package com.alrorex.islamiccalendar;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alrorex.widget.ArabicCalendarWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.calendar.core.MessageDialog;
import app.calendar.core.AppHelper;
import app.daltara.DaltaraManager;
import app.storage.KeyValueStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = {WidgetLocationTest.OneAddressGeocoder.class, WidgetLocationTest.ProviderWideWidgetManager.class})
public class WidgetLocationTest extends AppTestBase {
    // Hijri month names, indexed by month number minus one, used to build the expected widget
    // date.
    private static final String[] MONTHS = {"Muharram", "Safar", "Rabiul Awal", "Rabiul Sani", "Jumadil Awal",
            "Jumadil Akhir", "Rajab", "Shaaban", "Ramadan", "Shawwal", "Zulkaidah", "Zulhijjah"};
    private final Context context = RuntimeEnvironment.getApplication();

    /** Stands in for the phone's geocoder, which the activity creates itself: answers with one address. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Static and mutable: the location test sets the country and city on it, or sets it to
         * null to make the geocoder answer null.
         */
        static Address address = new Address(Locale.US);

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The answer ignores the coordinates and maxResults: null when the address is null,
            // otherwise a list holding exactly that address.
            return address == null ? null : Collections.singletonList(address);
        }
    }

    /** Robolectric's widget manager lacks the update of all a provider's widgets; this joins it to the per-id one. */
    @Implements(AppWidgetManager.class)
    public static class ProviderWideWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // getAppWidgetIds(provider) gives every widget id of this provider, and each of them
            // gets the views.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // Loads the store only if it is not loaded yet, then writes entries 0 to 4, each ending with
    // its given time and sharing the same leading fields. Fewer than five arguments throws
    // ArrayIndexOutOfBoundsException.
    private void fixTimes(String... times) {
        if (!KeyValueStore.instance.loaded) KeyValueStore.instance.load(context);
        for (int i = 0; i < 5; i++) {
            AppHelper.instance.updateCache(0, "PRAYERTIMES_CUSTOMIZED_INFO_" + i, "1;0;+ 00 mins;0;" + times[i]);
        }
    }

    @Test
    public void widgetShowsTodaysDatesAndTheNextPrayerAndTakesTheAlarmsUpdate() {
        TimeZone zone = TimeZone.getDefault();
        // The offset is noon minus the current UTC time, taken modulo a day and cut to whole
        // minutes. At 03:00 UTC it is 9 h; at 20:00 UTC it is 16 h, which the next line turns into
        // −8 h. Either way the local clock then reads noon, or up to a minute before it.
        long offset = Math.floorMod(12 * 3600000L - System.currentTimeMillis(), 86400000L) / 60000 * 60000;
        // Offsets over 12 hours have a day subtracted, keeping the zone between −12 and +12. The
        // cast to int is safe because 12 hours in ms is 43,200,000.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) (offset > 43200000L ? offset - 86400000L : offset) / 1000)));
        try {
            AppWidgetManager widgets = AppWidgetManager.getInstance(context);
            int id = shadowOf(widgets).createWidget(ArabicCalendarWidget.class, R.layout.layout_calendar_widget);
            fixTimes("05:00 AM", "01:00 PM", "04:00 PM", "06:00 PM", "08:00 PM");
            // The provider is called directly with an update broadcast; the shadow's provider-wide
            // update sends its views to the created id.
            new ArabicCalendarWidget().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
            View view = shadowOf(widgets).getViewFor(id);
            HijrahDate hijri = HijrahDate.now();
            // The expected date comes from java.time's HijrahDate, so month 9, day 1 of 1451 would
            // read "Ramadan 1, 1451".
            assertEquals(MONTHS[hijri.get(ChronoField.MONTH_OF_YEAR) - 1] + " " + hijri.get(ChronoField.DAY_OF_MONTH)
                    + ", " + hijri.get(ChronoField.YEAR), text(view, R.id.widgetArabicDate));
            assertEquals(new SimpleDateFormat("EEEE", Locale.US).format(new Date()), text(view, R.id.widgetDayName));
            assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date()), text(view, R.id.widgetGregoDate));
            // Times drop the leading zero, so "05:00 AM" shows as "5:00 AM"; the second prayer's
            // label is spelled "Dhur".
            assertEquals(Arrays.asList("Fajr", "5:00 AM", "Dhur", "1:00 PM"), Arrays.asList(text(view, R.id.widgetPrayerLabel1),
                    text(view, R.id.widgetPrayerTime1), text(view, R.id.widgetPrayerLabel2), text(view, R.id.widgetPrayerTime2)));
            // An update is expected to record the widget as enabled in the cache.
            assertEquals("ENABLED", AppHelper.instance.getCachedValue(context, "APP_WIDGET"));

            // arming the next alarm pushes its prayers to the enabled widget
            fixTimes("05:00 AM", "11:00 AM", "02:00 PM", "06:00 PM", "08:00 PM");
            // At local noon the 11:00 AM prayer has passed, so the next one is Asr at 2:00 PM,
            // which the second slot must now show instead of Dhur.
            DaltaraManager.instance.scheduleAlarm(context);
            // Settling runs queued work before the view is read again.
            settle();
            view = shadowOf(widgets).getViewFor(id);
            assertEquals("Asr", text(view, R.id.widgetPrayerLabel2));
            assertEquals("2:00 PM", text(view, R.id.widgetPrayerTime2));
        } finally {
            // The default zone is JVM-wide, so it is restored in finally to keep other tests'
            // local dates unchanged.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void widgetShowsDashesForALabelItCannotRead() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        int id = shadowOf(widgets).createWidget(ArabicCalendarWidget.class, R.layout.layout_calendar_widget);
        ArabicCalendarWidget widget = new ArabicCalendarWidget();
        // One intent is reused; each putExtra replaces the earlier timeIndex or widgetLabel.
        Intent update = new Intent("update_calendar_widget").putExtra("timeIndex", 2);
        // Two ';'-separated entries, each a name then a time: with timeIndex 2, the second entry's
        // name "Magrib" goes to label 2.
        widget.onReceive(context, update.putExtra("widgetLabel", "Asr 4:00 PM;Magrib 6:00 PM"));
        assertEquals("Magrib", text(shadowOf(widgets).getViewFor(id), R.id.widgetPrayerLabel2));
        // With only one entry, label 2 is expected empty and time 1 shows a dash.
        widget.onReceive(context, update.putExtra("widgetLabel", "Asr 4:00 PM"));
        assertEquals("", text(shadowOf(widgets).getViewFor(id), R.id.widgetPrayerLabel2));
        assertEquals("-", text(shadowOf(widgets).getViewFor(id), R.id.widgetPrayerTime1));
        // A negative timeIndex gives a dash for time 2, even with two readable entries.
        widget.onReceive(context, update.putExtra("timeIndex", -1).putExtra("widgetLabel", "Asr 4:00 PM;Magrib 6:00 PM"));
        assertEquals("-", text(shadowOf(widgets).getViewFor(id), R.id.widgetPrayerTime2));
    }

    @Test
    public void locationDisclosureAsksPermissionThenAFixSetsCityTimezoneAndSettings() {
        // Once the activity settles, the disclosure dialog is expected to be showing; its bt1
        // button leads to a request for both location permissions with request code 1.
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        settle();
        MessageDialog dialog = AppHelper.instance.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("Disclosure", text(dialog.getWindow().getDecorView(), R.id.title));
        dialog.findViewById(R.id.bt1).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.requestedPermissions));

        // Robolectric shows no system prompt, so the permissions are granted in the shadow and the
        // result callback is called directly with both granted.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The geocoder will name Mumbai, India for the fix that follows.
        OneAddressGeocoder.address.setCountryName("India");
        OneAddressGeocoder.address.setLocality("Mumbai");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.08);
        fix.setLongitude(72.88);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        settle();
        AppHelper pt = AppHelper.instance;
        // 19800000 ms is +5:30 (5.5 × 3,600,000); after it come method 3, the country, the city,
        // the fix's coordinates and the remaining fields.
        assertEquals("19800000,3,India,Mumbai,19.08,72.88,1,-1,0,1", pt.getCachedValue(activity, "prayer_time_settings"));
        assertEquals(19800000L, pt.timezoneOffset);
        assertEquals("Mumbai", pt.city);
        // a later refresh pass keeps one listener; a geocoder without an answer changes nothing
        activity.requestLocation();
        // Calling requestLocation again must leave exactly one update listener registered.
        assertEquals(1, shadowOf(activity.getSystemService(LocationManager.class)).getLocationUpdateListeners().size());
        Address india = OneAddressGeocoder.address;
        // With a null geocoder answer, updateLocation must leave the city as Mumbai. The address
        // is put back before the assert so the last step can reuse it.
        OneAddressGeocoder.address = null;
        activity.updateLocation(fix);
        OneAddressGeocoder.address = india;
        assertEquals("Mumbai", pt.city);

        // a city that is not in the country's file takes the phone's own offset
        OneAddressGeocoder.address.setLocality("Pune");
        activity.updateLocation(fix);
        // The expected value is the default zone's raw offset, which leaves out daylight saving.
        assertEquals(TimeZone.getDefault().getRawOffset(), pt.timezoneOffset);
    }
}
