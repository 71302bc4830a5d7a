package app.prayer;

import android.content.Context;

import app.calendar.core.AppHelper;
import app.calendar.prayer.PrayerTimeCalculator;
import app.daltara.PrayerInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtils {
    /** The five prayers as the alarm and the widget name them. */
    public static final String[] PRAYER_NAMES = {"Fajr", "Dhur", "Asr", "Magrib", "Isha"};

    /**
     * The next of the five prayers from now with the saved settings and customisations: type its
     * index 0-4, time its millis, label "current time;next time".
     */
    public static PrayerInfo nextPrayerInfo(Context context) {
        AppHelper helper = AppHelper.instance;
        helper.loadSettings(context);
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
        long now = System.currentTimeMillis();
        // Stays "-" only if no prayer of the three days is at or before now.
        String current = "-";
        long currentTime = Long.MIN_VALUE;
        PrayerInfo next = null;
        // Over yesterday, today and tomorrow: the next prayer is the earliest after now, the current
        // one the latest at or before now (a fixed time may put a prayer out of list order).
        for (int day = -1; day < 2; day++) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, day);
            ArrayList<String> times = PrayerTimeCalculator.calculate(date);
            PrayerTimeEntry[] entries = PrayerTimeCalculator.loadEntries(context, times);
            for (int i = 0; i < entries.length; i++) {
                // a fixed time when enabled, else the calculated time moved by `offsetMinutes` minutes
                long time = entries[i].enabled ? helper.timeToMillis(date, entries[i].time)
                        : helper.timeToMillis(date, times.get(PrayerTimeCalculator.SLOTS[i])) + entries[i].offsetMinutes * 60000L;
                String label = PRAYER_NAMES[i] + " " + format.format(time);
                // A prayer exactly at now counts as current, not next.
                if (time > now && (next == null || time < next.time)) {
                    next = new PrayerInfo();
                    next.type = i;
                    next.time = time;
                    next.label = label;
                } else if (time <= now && time >= currentTime) {
                    currentTime = time;
                    current = label;
                }
            }
        }
        if (next != null) {
            // E.g. "Asr 3:40 PM;Magrib 6:12 PM".
            next.label = current + ";" + next.label;
            return next;
        }
        // With no prayer after now, an empty PrayerInfo is returned.
        return new PrayerInfo();
    }
}
