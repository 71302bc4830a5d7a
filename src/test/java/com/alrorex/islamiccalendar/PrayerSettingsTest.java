/*
 * Checks the prayer-time settings screen against PrayerTimeCalculator. The five times shown for a
 * chosen country, city, method and asr option must equal the calculator's output. Saving writes
 * the settings string and one customised-time entry per prayer to the cache, and arms the next
 * prayer alarm. Other tests drive adjustPrayerTime for fixed times and offsets, the time-zone
 * wheels and their label, and a press that outlives a disabled button.
 */
package com.alrorex.islamiccalendar;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorex.prayer.PrayerTimeSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.calendar.core.AppHelper;
import app.calendar.prayer.PrayerTimeCalculator;
import app.prayer.PrayerTimeEntry;
import app.prayer.PrayerTimeRowViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrayerSettingsTest extends AppTestBase {
    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static List<String> shown(PrayerTimeSettingActivity activity) {
        List<String> times = new ArrayList<>();
        // Reads each row's subtitle, which is the calculated time the row lists.
        for (PrayerTimeRowViews row : activity.prayerRows) times.add(text(row.subtitleText));
        return times;
    }

    private static List<String> calculated(int method, int asr, double latitude, double longitude) {
        // The seven-slot int array is all zeros and the zone offset is fixed at +6 h, the zone the
        // screen starts in. The results therefore match the screen only while it keeps +06:00.
        ArrayList<String> all = PrayerTimeCalculator.calculate(Calendar.getInstance(), new int[7], method, asr,
                latitude, longitude, 6 * 3600000L);
        // Keeps entries 0, 2, 3, 5 and 6, the five the screen lists, in row order.
        return Arrays.asList(all.get(0), all.get(2), all.get(3), all.get(5), all.get(6));
    }

    private static PrayerTimeSettingActivity start() {
        PrayerTimeSettingActivity activity = Robolectric.buildActivity(PrayerTimeSettingActivity.class).setup().get();
        settle();
        return activity;
    }

    @Test
    public void settingsShowTheCitysTimesAndSaveArmsTheNextCustomisedPrayer() {
        PrayerTimeSettingActivity activity = start();
        // The screen starts on Bangladesh and Dhaka, and its times match method 3 with asr option
        // 1.
        assertEquals("Bangladesh", activity.countrySpinner.getSelectedItem());
        assertEquals("Dhaka", activity.citySpinner.getSelectedItem());
        assertEquals("Timezone: + 06:00", text(activity.timeZoneText));
        assertEquals(calculated(3, 1, 23.81, 90.41), shown(activity));
        activity.methodSpinner.setSelection(4);
        settle();
        assertEquals(calculated(4, 1, 23.81, 90.41), shown(activity));
        // Shafii switches the asr option to 0, and the list updates without a settle.
        activity.shafiiRadio.performClick();
        assertEquals(calculated(4, 0, 23.81, 90.41), shown(activity));
        // Selects the second city in the list; its coordinates feed the next calculation.
        activity.citySpinner.setSelection(1);
        settle();
        assertEquals(calculated(4, 0, 22.36, 91.78), shown(activity));

        // every prayer gets a fixed time a minute before the calculated one; Isha is made silent
        for (PrayerTimeRowViews row : activity.prayerRows) {
            row.checkboxIcon.performClick();
            // A down followed by an up on the minus icon is one step, one minute earlier.
            row.decreaseIcon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            row.decreaseIcon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        // Sets the silent flag on the fifth row only, so entry 4 is saved with a 1 in its second
        // field.
        activity.prayerRows[4].silentIcon.performClick();
        String[] fixed = new String[5];
        for (int i = 0; i < 5; i++) fixed[i] = text(activity.prayerRows[i].timeText);
        activity.findViewById(R.id.btnSave).performClick();

        AppHelper pt = AppHelper.instance;
        // The string starts with the zone offset in ms (21600000 is +6 h), then the method,
        // country, city, latitude and longitude.
        assertEquals("21600000,4,Bangladesh,Chittagong,22.36,91.78,0,-1,1,1",
                pt.getCachedValue(activity, "prayer_time_settings"));
        assertEquals("1;0;+ 00 mins;0;" + fixed[0], pt.getCachedValue(activity, "PRAYERTIMES_CUSTOMIZED_INFO_0"));
        assertEquals("1;1;+ 00 mins;0;" + fixed[4], pt.getCachedValue(activity, "PRAYERTIMES_CUSTOMIZED_INFO_4"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm();
        long now = System.currentTimeMillis();
        // The armed alarm is for whichever fixed time comes next, so it always falls within the
        // coming day.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime < now + 86400000L);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        int next = fired.getIntExtra("athantype", -1);
        // athantype picks the row whose fixed time must match the trigger when the trigger is
        // printed on a 12-hour clock.
        assertEquals(fixed[next], new SimpleDateFormat("hh:mm a", Locale.US).format(alarm.triggerAtTime));
        // Saving closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adjustingAFixedTimeWrapsAtMidnightAndAnOffsetStepsByMinutes() {
        PrayerTimeSettingActivity activity = start();
        PrayerTimeEntry entry = activity.prayerTimes[0];
        entry.enabled = true;
        entry.time = "11:59 PM";
        // A first argument of true steps back one minute and false steps forward. While the fixed
        // time is enabled, 11:59 PM plus one minute wraps to "00:00 AM", and minus one minute
        // wraps back.
        assertEquals("00:00 AM", activity.adjustPrayerTime(false, 0));
        assertEquals("11:59 PM", activity.adjustPrayerTime(true, 0));
        entry.time = "12:00 PM";
        assertEquals("11:59 AM", activity.adjustPrayerTime(true, 0));
        assertEquals("12:00 PM", activity.adjustPrayerTime(false, 0));
        assertEquals("12:00 PM", entry.time);

        // With the fixed time disabled, the same calls step the offset in whole minutes and return
        // its label, such as "- 01 mins" or "+ 00 mins".
        entry.enabled = false;
        assertEquals("- 01 mins", activity.adjustPrayerTime(true, 0));
        assertEquals("+ 00 mins", activity.adjustPrayerTime(false, 0));
        entry.offsetMinutes = 9;
        // From 9 the next step is 10, and both the label and the number stored on the entry
        // change.
        assertEquals("+ 10 mins", activity.adjustPrayerTime(false, 0));
        assertEquals("+ 10 mins", entry.offsetText);
        assertEquals(10, entry.offsetMinutes);
    }

    @Test
    public void timezoneWheelsLabelTheOffsetAndSaveGivesItBack() {
        PrayerTimeSettingActivity activity = start();
        // -1800000 ms is -30 min; the label shows the sign, then hours and minutes.
        activity.setupTimezoneWheels(-1800000L);
        activity.updateTimezoneLabel();
        assertEquals("Timezone: - 00:30", text(activity.timeZoneText));
        // a turn of the hour wheel relabels once the scroll has ended
        activity.wheelScrollListener.b(activity.wheels[0]);
        activity.wheels[0].setCurrentItem(9);
        // Moving wheel 0 to item 9 alone leaves the label as it was.
        assertEquals("Timezone: - 00:30", text(activity.timeZoneText));
        activity.wheelScrollListener.a(activity.wheels[0]);
        // After the listener call above, the label shows hour 09 with the earlier minutes.
        assertEquals("Timezone: + 09:30", text(activity.timeZoneText));

        // -19800000 ms is -5 h 30 min; saving stores it as AppHelper.timezoneOffset.
        activity.setupTimezoneWheels(-19800000L);
        activity.updateTimezoneLabel();
        assertEquals("Timezone: - 05:30", text(activity.timeZoneText));
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(-19800000L, AppHelper.instance.timezoneOffset);

        // a device in Kiribati or on Baker Island keeps its offset
        activity.setupTimezoneWheels(14 * 3600000L);
        activity.updateTimezoneLabel();
        assertEquals("Timezone: + 14:00", text(activity.timeZoneText));
        activity.setupTimezoneWheels(-12 * 3600000L);
        activity.updateTimezoneLabel();
        assertEquals("Timezone: - 12:00", text(activity.timeZoneText));
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(-12 * 3600000L, AppHelper.instance.timezoneOffset);
    }

    @Test
    public void liftingAButtonThatWasDisabledWhileHeldDoesNotCrash() {
        PrayerTimeSettingActivity activity = start();
        ImageView plus = activity.prayerRows[0].increaseIcon;
        // Presses the button, disables it while it is held for half a second, re-enables it and
        // lifts. The up event must be handled and leave the button unpressed.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        plus.setEnabled(false);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        plus.setEnabled(true);
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(plus.isPressed());
    }
}
