package app.calendar.prayer;

import android.content.Context;

import app.calendar.core.AppHelper;
import app.prayer.CalculationMethod;
import app.prayer.PrayerTimeEntry;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.data.DateComponents;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A day's prayer times as "h:mm am" text; the astronomy is the adhan library's.
 */
public class PrayerTimeCalculator {
    /** Positions of Fajr, Dhuhr, Asr, Magrib and Isha in the calculated times. */
    public static final int[] SLOTS = {0, 2, 3, 5, 6};

    /** Adhan's methods for the indices of CalculationMethod.NAMES; 0 (Ithna Ashari) is built below. */
    static final com.batoulapps.adhan.CalculationMethod[] METHODS = {null,
            com.batoulapps.adhan.CalculationMethod.KARACHI,
            com.batoulapps.adhan.CalculationMethod.NORTH_AMERICA,
            com.batoulapps.adhan.CalculationMethod.MUSLIM_WORLD_LEAGUE,
            com.batoulapps.adhan.CalculationMethod.UMM_AL_QURA,
            com.batoulapps.adhan.CalculationMethod.EGYPTIAN};

    /**
     * Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha of the date's day, in the given UTC
     * offset, each moved by its offset in minutes. Hour 0 is written "0:mm am", as
     * AppHelper.setTimeOfDay reads it.
     */
    public static ArrayList<String> calculate(Calendar date, int[] offsets, int calcMethod, int asrMethod,
                                              double latitude, double longitude, long timezoneOffsetMillis) {
        // Method 0 has no adhan constant: Fajr 16 and Isha 14 degrees. An index outside 0-5
        // throws.
        CalculationParameters params = calcMethod == 0 ? new CalculationParameters(16.0, 14.0)
                : METHODS[calcMethod].getParameters();
        params.madhab = asrMethod == CalculationMethod.HANAFI ? Madhab.HANAFI : Madhab.SHAFI;
        Coordinates coordinates = new Coordinates(latitude, longitude);
        DateComponents day = new DateComponents(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        com.batoulapps.adhan.PrayerTimes t = new com.batoulapps.adhan.PrayerTimes(coordinates, day, params);
        // Ithna Ashari's Maghrib is the sun 4 degrees below the horizon: the Isha of a 4 degree angle.
        Date maghrib = calcMethod == 0 ? new com.batoulapps.adhan.PrayerTimes(coordinates, day,
                new CalculationParameters(16.0, 4.0)).isha : t.maghrib;
        // Seven times, with Maghrib apart from sunset; offsets must hold at least seven entries.
        Date[] times = {t.fajr, t.sunrise, t.dhuhr, t.asr, t.maghrib, maghrib, t.isha};

        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            // floorDiv and floorMod keep minutes in 0-1439 when an offset crosses midnight, e.g.
            // 23:50 plus 15 gives 0:05.
            long minutes = Math.floorMod(Math.floorDiv(times[i].getTime() + timezoneOffsetMillis, 60000L)
                    + offsets[i], 1440L);
            long hour = minutes / 60;
            // E.g. minute 785 is 13:05, written "1:05 pm"; minute 720 is "12:00 pm".
            result.add((hour > 12 ? hour - 12 : hour) + ":" + (minutes % 60 < 10 ? "0" : "")
                    + minutes % 60 + (hour < 12 ? " am" : " pm"));
        }
        return result;
    }

    /** The date's times with the saved settings and no offsets. */
    public static ArrayList<String> calculate(Calendar date) {
        AppHelper helper = AppHelper.instance;
        // The new array gives all seven offsets zero.
        return calculate(date, new int[7], helper.calcMethod, helper.asrMethod, helper.latitude, helper.longitude,
                helper.timezoneOffset);
    }

    /**
     * The five prayers' entries (Fajr, Dhuhr, Asr, Magrib, Isha) as SaveSettingsListener saved
     * them, else defaults whose time is the calculated one as "hh:mm AM".
     */
    public static PrayerTimeEntry[] loadEntries(Context context, ArrayList<String> times) {
        PrayerTimeEntry[] entries = new PrayerTimeEntry[SLOTS.length];
        for (int i = 0; i < SLOTS.length; i++) {
            PrayerTimeEntry entry = entries[i] = new PrayerTimeEntry();
            // "5:07 am" becomes "05:07 AM": upper-cased and padded to eight characters.
            String time = times.get(SLOTS[i]).toUpperCase();
            entry.time = time.length() < 8 ? "0" + time : time;
            String info = AppHelper.instance.getCachedValue(context, "PRAYERTIMES_CUSTOMIZED_INFO_" + i);
            // Missing or empty info keeps the defaults; a saved one needs all five fields or the
            // lookups below throw.
            if (info == null || info.isEmpty()) continue;
            // enabled;silent;offsetText;offsetMinutes;time
            String[] values = info.split(";");
            entry.enabled = values[0].equals("1");
            entry.silent = values[1].equals("1");
            entry.offsetText = values[2];
            entry.offsetMinutes = Integer.parseInt(values[3]);
            entry.time = values[4];
        }
        return entries;
    }
}
