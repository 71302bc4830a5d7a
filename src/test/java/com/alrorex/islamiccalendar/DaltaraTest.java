/*
 * Drives the prayer-alarm path end to end under Robolectric: fixed prayer times are written into
 * the cache as the settings screen would, DaltaraManager.scheduleAlarm arms one RTC_WAKEUP alarm
 * for the next prayer, and firing that alarm's PendingIntent runs AlarmReceiver, which posts a
 * notification and arms the alarm again. The @Before hook shifts the default time zone so that
 * local time is noon. Every expected trigger time is built by at() in that same zone, so the two
 * must stay in step. All tests share the alarm and notification managers of the one application
 * context.
 */
package com.alrorex.islamiccalendar;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alrorex.alarm.AlarmReceiver;
import com.alrorex.alarm.CalendarBootReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import app.calendar.core.AppHelper;
import app.daltara.DaltaraManager;
import app.storage.KeyValueStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DaltaraTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = context.getSystemService(AlarmManager.class);
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
    private TimeZone zone;

    /** A zone where it is now 12:00, so the fixed prayer times below fall on known sides of now. */
    @Before
    public void localNoon() {
        zone = TimeZone.getDefault();
        // Whole-minute offset that turns the current instant into local 12:00. For example, at
        // 15:00 UTC, 12 h minus 15 h floor-mod one day gives 21 h; that is past 12 h, so the next
        // line turns it into -3 h, and 15:00 - 3 h is noon. Truncating to minutes leaves local
        // time at most a minute before noon and never after it, so a 13:00 prayer is always about
        // an hour ahead.
        long offset = Math.floorMod(12 * 3600000L - System.currentTimeMillis(), 86400000L) / 60000 * 60000;
        // Offsets above 12 h are folded to negative ones, which keeps the zone between -12 h and
        // +12 h, well inside the range ZoneOffset accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) (offset > 43200000L ? offset - 86400000L : offset) / 1000)));
    }

    @After
    public void restoreZone() {
        // Puts back the zone saved before the test, so later tests see the usual JVM default.
        TimeZone.setDefault(zone);
    }

    /** Fixed times for the five prayers, as the settings screen saves them; `silent` marks one prayer silent. */
    private void fixTimes(int silent, String... times) {
        // updateCache writes through KeyValueStore, so the store is loaded first when no earlier
        // step has loaded it.
        if (!KeyValueStore.instance.loaded) KeyValueStore.instance.load(context);
        for (int i = 0; i < 5; i++) {
            // Each entry starts with 1, its second field is the silent flag and its last field is
            // the 12-hour time. Passing -1 as `silent` leaves all five prayers audible.
            AppHelper.instance.updateCache(0, "PRAYERTIMES_CUSTOMIZED_INFO_" + i,
                    "1;" + (i == silent ? 1 : 0) + ";+ 00 mins;0;" + times[i]);
        }
    }

    /**
     * Local time in the default zone (the shifted one during these tests) at the whole hour
     * `hour`, `days` days from today; for example, at(5, 1) is 05:00 tomorrow.
     */
    private static long at(int hour, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Cancels the one scheduled alarm and returns it; the null check afterwards proves that no
     * second alarm was pending. It throws if nothing was scheduled.
     */
    private ShadowAlarmManager.ScheduledAlarm cancelAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        alarms.cancel(alarm.operation);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        return alarm;
    }

    private Intent alarmIntent(String name, int type, long time) {
        // The same value goes into both athantype and timeIndex.
        return new Intent("com.alrorex.alarm.START_ALARM").putExtra("DALTARA", name).putExtra("athantype", type)
                .putExtra("timeIndex", type).putExtra("alarmTime", time);
    }

    @Test
    public void alarmIsArmedForTheNextPrayerFiresANotificationAndIsReArmed() throws Exception {
        // Now is about 12:00, so 13:00, the second entry, is the next prayer, and its index 1
        // shows up as athantype.
        fixTimes(-1, "05:00 AM", "01:00 PM", "04:00 PM", "06:00 PM", "08:00 PM");
        DaltaraManager.instance.scheduleAlarm(context);
        ShadowAlarmManager.ScheduledAlarm alarm = cancelAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(at(13, 0), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("Dhur", fired.getStringExtra("DALTARA"));
        assertEquals(1, fired.getIntExtra("athantype", -1));
        assertEquals(at(13, 0), fired.getLongExtra("alarmTime", 0));

        // Sending the PendingIntent delivers it to AlarmReceiver; settle lets the posted
        // notification and the re-arm finish.
        alarm.operation.send();
        settle();
        Notification shown = shadowOf(notifications).getNotification("NOTIFICATION_MESSAGE", AppHelper.instance.alarmId);
        assertEquals("Dhur Daltara", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("channel_1111", shown.getChannelId());
        assertEquals(CalendarActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // It is still before 13:00, so the re-armed alarm targets the same prayer.
        assertEquals(at(13, 0), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

        // after a reboot either receiver arms the alarm again
        cancelAlarm();
        new CalendarBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        cancelAlarm();
        new AlarmReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void calendarBarPlaysTheAlarmsDaltaraAndStopStopsIt() {
        // Every data source reports a 60 s length, so the media player can prepare and start on
        // the raw resource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The intent carries Fajr's alarm extras, with the current time as alarmTime, and is
        // addressed straight to the activity.
        Intent start = alarmIntent("Fajr", 0, System.currentTimeMillis()).setClass(context, CalendarActivity.class);
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, start).setup().get();
        settle();
        View bar = activity.findViewById(R.id.daltaraNotificationContainer);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(DaltaraManager.instance.mediaPlayer.isPlaying());
        assertEquals(R.raw.fajr, shadowOf(DaltaraManager.instance.mediaPlayer).getSourceResId());

        activity.findViewById(R.id.stopButton).performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertNull(DaltaraManager.instance.mediaPlayer);
    }

    @Test
    public void daltaraPlaysOnlyWithinTenMinutesForAPrayerThatIsNotSilent() {
        AlarmReceiver receiver = new AlarmReceiver();
        long now = System.currentTimeMillis();
        // The window is measured from now: 9 min late or 1 min early plays, 11 min late does not.
        // A time of -1, an index of -1 or the name Sunrise never plays.
        assertTrue(receiver.shouldPlayDaltara(context, "Asr", 2, now - 9 * 60000, 2));
        assertTrue(receiver.shouldPlayDaltara(context, "Asr", 2, now + 60000, 2));
        assertFalse(receiver.shouldPlayDaltara(context, "Asr", 2, now - 11 * 60000, 2));
        assertFalse(receiver.shouldPlayDaltara(context, "Asr", 2, -1, 2));
        assertFalse(receiver.shouldPlayDaltara(context, "Asr", 2, now, -1));
        assertFalse(receiver.shouldPlayDaltara(context, "Sunrise", 2, now, 2));
        // Marks the third prayer, Asr, silent; only that prayer stops playing, while Isha still
        // plays.
        fixTimes(2, "05:00 AM", "01:00 PM", "04:00 PM", "06:00 PM", "08:00 PM");
        assertFalse(receiver.shouldPlayDaltara(context, "Asr", 2, now, 2));
        assertTrue(receiver.shouldPlayDaltara(context, "Isha", 4, now, 4));

        // a silent prayer's alarm posts nothing, nor does one that comes while the app is in front; both re-arm
        receiver.onReceive(context, alarmIntent("Asr", 2, now));
        cancelAlarm();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(context, CalendarActivity.class);
        // With CalendarActivity reported as the top task, the Isha alarm posts nothing either,
        // though it still re-arms.
        shadowOf(context.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        receiver.onReceive(context, alarmIntent("Isha", 4, now));
        cancelAlarm();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theAlarmIsTheEarliestPrayerAfterNowTomorrowsFajrAfterIsha() {
        // a fixed Fajr later than Isha does not hide Dhuhr
        fixTimes(-1, "11:00 PM", "01:00 PM", "04:00 PM", "06:00 PM", "08:00 PM");
        // With Fajr at 23:00, the earliest time after noon is still 13:00. The chosen trigger is
        // also cached as ALARM_TIME, as a string of milliseconds.
        DaltaraManager.instance.scheduleAlarm(context);
        assertEquals("Dhur", shadowOf(cancelAlarm().operation).getSavedIntent().getStringExtra("DALTARA"));
        assertEquals("" + at(13, 0), AppHelper.instance.getCachedValue(context, "ALARM_TIME"));

        // Every time is before now, so the next prayer is tomorrow's first entry at 05:00.
        fixTimes(-1, "05:00 AM", "07:00 AM", "08:00 AM", "09:00 AM", "10:00 AM");
        DaltaraManager.instance.scheduleAlarm(context);
        Intent fired = shadowOf(cancelAlarm().operation).getSavedIntent();
        assertEquals("Fajr", fired.getStringExtra("DALTARA"));
        assertEquals(0, fired.getIntExtra("athantype", -1));
        assertEquals(at(5, 1), fired.getLongExtra("alarmTime", 0));
        assertEquals("" + at(5, 1), AppHelper.instance.getCachedValue(context, "ALARM_TIME"));
    }
}
