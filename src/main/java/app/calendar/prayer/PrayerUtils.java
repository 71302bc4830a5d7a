package app.calendar.prayer;

import android.content.Context;

import app.calendar.core.AppHelper;
import app.daltara.PrayerInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class PrayerUtils {
    /**
     * Today's prayer whose time has most recently passed, as its index in the calendar's eight
     * times (Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha, Midnight); type -1 before Fajr.
     */
    public static PrayerInfo getCurrentPrayer(Context context) {
        AppHelper helper = AppHelper.instance;
        helper.loadSettings(context);
        ArrayList<String> times = PrayerTimeCalculator.calculate(Calendar.getInstance());
        long[] millis = new long[8];
        for (int i = 0; i < 7; i++) {
            // Each time is placed on today's date.
            millis[i] = helper.timeToMillis(Calendar.getInstance(), times.get(i));
        }
        // Midnight is halfway between sunset and the next Fajr.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Index 4 is sunset; index 0 of tomorrow's times is its Fajr.
        millis[7] = (millis[4] + helper.timeToMillis(tomorrow, PrayerTimeCalculator.calculate(tomorrow).get(0))) / 2;

        PrayerInfo info = new PrayerInfo();
        long now = System.currentTimeMillis();
        // Times rise in list order, so the last one at or before now wins; with none passed, info
        // keeps its defaults.
        for (int i = 0; i < millis.length; i++) {
            if (millis[i] <= now) {
                info.type = i;
                info.time = millis[i];
            }
        }
        return info;
    }
}
