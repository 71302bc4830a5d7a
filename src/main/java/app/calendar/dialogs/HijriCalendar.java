package app.calendar.dialogs;

import android.content.Context;

import app.calendar.prayer.PrayerTimeCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month model of the calendar screen: the shown month in Hijri or Gregorian mode, built from the
 * year tables of CalendarDataLoader, with the day's prayer times and the Hijri ±1 day adjustment.
 */
public class HijriCalendar {
    public static final HijriCalendar instance = new HijriCalendar();
    static final String[] HIJRI_MONTHS = { "Muharram", "Safar", "Rabiul Awal", "Rabiul Sani", "Jumadil Awal",
            "Jumadil Akhir", "Rajab", "Shaaban", "Ramadan", "Shawwal", "Zulkaidah", "Zulhijjah" };
    static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December" };

    public Context context;
    public CalendarDataLoader loader;
    public boolean isHijri;
    public boolean started;
    public int selectedYear, selectedMonth, selectedDay;
    public int selectedHijriYear, selectedHijriMonth, selectedHijriDay;
    public int todayYear, todayMonth, todayDay;
    public int todayHijriYear, todayHijriMonth, todayHijriDay;
    public String title = "", rangeTitle = "";
    /** The table of the shown year in the shown calendar, as last loaded. */
    public String[][] yearData;
    /** One row a day of the shown month: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha, midnight. */
    public String[][] dayPrayerTimes;

    public void initialize(Context context, boolean isHijri) {
        this.context = context;
        loader = new CalendarDataLoader(context);
        this.isHijri = isHijri;
        Calendar now = Calendar.getInstance();
        todayYear = now.get(Calendar.YEAR);
        todayMonth = now.get(Calendar.MONTH);
        todayDay = now.get(Calendar.DATE);
        int[] h = ymd(loader.loadYearData(todayYear, false, false)[todayMonth][todayDay - 1]);
        todayHijriYear = h[0];
        todayHijriMonth = h[1] - 1;
        todayHijriDay = h[2];
        if (!started) {
            started = true;
            selectedYear = todayYear;
            selectedMonth = todayMonth;
            selectedDay = todayDay;
            selectedHijriYear = todayHijriYear;
            selectedHijriMonth = todayHijriMonth;
            selectedHijriDay = todayHijriDay;
        }
        loadYear(isHijri ? selectedHijriYear : selectedYear, isHijri);
    }

    public String[][] loadYear(int year, boolean isHijri) {
        return yearData = loader.loadYearData(year, isHijri, false);
    }

    /** That year's table, or null outside the years the tables cover (loading those reloads all). */
    String[][] table(int year, boolean hijri) {
        if (hijri ? year < 1400 || year > 1472 : year < 1980 || year > 2050) return null;
        return loader.loadYearData(year, hijri, false);
    }

    /** The days of a month, each the date in the other calendar; null when not in the tables. */
    String[] monthDays(int year, int month, boolean hijri) {
        if (month < 0) { year--; month = 11; } else if (month > 11) { year++; month = 0; }
        String[][] t = table(year, hijri);
        return t == null ? null : t[month];
    }

    public String[][] buildMonthGrid() {
        boolean h = isHijri;
        int y = h ? selectedHijriYear : selectedYear, m = h ? selectedHijriMonth : selectedMonth;
        String[] days = loadYear(y, h)[m];
        String[] prev = monthDays(y, m - 1, h), next = monthDays(y, m + 1, h);
        Calendar first = h ? calendar(ymd(days[0])) : calendar(new int[] { y, m + 1, 1 });
        int lead = first.get(Calendar.DAY_OF_WEEK) - 1;
        String[][] grid = new String[42][];
        for (int i = 0; i < 42; i++) {
            int d = i - lead + 1;
            if (d >= 1 && d <= days.length) {
                grid[i] = new String[] { "" + d, text(ymd(days[d - 1])) };
            } else {
                // Cells of the neighbouring months carry their own date Y-M-D; blank when not in the tables.
                String[] other = d < 1 ? prev : next;
                int oy = y, om = m + (d < 1 ? -1 : 1);
                if (om < 0) { oy--; om = 11; } else if (om > 11) { oy++; om = 0; }
                int od = d < 1 ? (other == null ? 0 : other.length + d) : d - days.length;
                grid[i] = other == null ? new String[] { "---", "" }
                        : new String[] { oy + "-" + (om + 1) + "-" + od, text(ymd(other[od - 1])) };
            }
        }
        title = (h ? HIJRI_MONTHS : MONTHS)[m] + " " + y;
        int[] a = ymd(days[0]), b = ymd(days[days.length - 1]);
        String[] names = h ? MONTHS : HIJRI_MONTHS;
        rangeTitle = names[a[1] - 1] + (a[0] != b[0] ? " " + a[0] : "")
                + (a[1] != b[1] || a[0] != b[0] ? " - " + names[b[1] - 1] : "") + " " + b[0];
        String[][] times = new String[days.length][];
        try {
            for (int d = 1; d <= days.length; d++) {
                Calendar c = h ? calendar(ymd(days[d - 1])) : calendar(new int[] { y, m + 1, d });
                // The saved settings of PrayerTimes, no offsets.
                List<String> t = PrayerTimeCalculator.calculate(c);
                // Midnight is halfway between sunset and the next fajr.
                int sunset = minutes(t.get(4)), fajr = minutes(t.get(0)) + 24 * 60;
                t.add(clock((sunset + (fajr - sunset) / 2) % (24 * 60)));
                times[d - 1] = t.toArray(new String[0]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dayPrayerTimes = times;
        return grid;
    }

    public String[][] nextMonth() {
        return moveMonth(1);
    }

    public String[][] previousMonth() {
        return moveMonth(-1);
    }

    String[][] moveMonth(int step) {
        int y = isHijri ? selectedHijriYear : selectedYear, m = (isHijri ? selectedHijriMonth : selectedMonth) + step;
        if (m < 0) { y--; m = 11; } else if (m > 11) { y++; m = 0; }
        if (isHijri ? y >= 1400 && y <= 1472 : y >= 1980 && y <= 2050) {
            if (isHijri) { selectedHijriYear = y; selectedHijriMonth = m; } else { selectedYear = y; selectedMonth = m; }
        }
        return buildMonthGrid();
    }

    public boolean isToday(int day) {
        return isHijri ? selectedHijriYear == todayHijriYear && selectedHijriMonth == todayHijriMonth && day == todayHijriDay
                : selectedYear == todayYear && selectedMonth == todayMonth && day == todayDay;
    }

    /** Switches the mode; on a change shows the month holding that day in the other calendar and returns its day there. */
    public int selectDay(boolean toHijri, int day) {
        boolean changed = toHijri != isHijri;
        isHijri = toHijri;
        if (!changed || day <= 0) return day;
        // The shown month is the one of the mode just left.
        String[] days = toHijri ? monthDays(selectedYear, selectedMonth, false)
                : monthDays(selectedHijriYear, selectedHijriMonth, true);
        int[] d = ymd(days[Math.min(day, days.length) - 1]);
        if (toHijri) {
            selectedHijriYear = d[0]; selectedHijriMonth = d[1] - 1; selectedHijriDay = d[2];
        } else {
            selectedYear = d[0]; selectedMonth = d[1] - 1; selectedDay = d[2];
        }
        return d[2];
    }

    /** "-1 day": the shown Hijri month ends a day earlier and the next one starts a day earlier. */
    public String[][] shiftHijriMonths() {
        return adjustHijriMonth(false);
    }

    /** "+1 day": the shown Hijri month ends a day later and the next one starts a day later. */
    public String[][] buildHijriMonths() {
        return adjustHijriMonth(true);
    }

    String[][] adjustHijriMonth(boolean longer) {
        int y = selectedHijriYear, m = selectedHijriMonth, ny = m == 11 ? y + 1 : y, nm = (m + 1) % 12;
        String[][] cur = table(y, true), next = ny == y ? cur : table(ny, true);
        if (cur == null || next == null) return buildMonthGrid();
        List<String> a = new ArrayList<String>(Arrays.asList(cur[m])), b = new ArrayList<String>(Arrays.asList(next[nm]));
        if (longer ? b.size() < 2 : a.size() < 2) return buildMonthGrid();
        if (longer) a.add(b.remove(0)); else b.add(0, a.remove(a.size() - 1));
        cur[m] = a.toArray(new String[0]);
        next[nm] = b.toArray(new String[0]);
        loader.saveYearData(join(cur), y, true);
        if (ny != y) loader.saveYearData(join(next), ny, true);
        // Every day of both months gets its Hijri date rewritten in the Gregorian tables.
        Map<Integer, String[][]> gregorian = new HashMap<Integer, String[][]>();
        putHijriDates(gregorian, y, m, cur[m]);
        putHijriDates(gregorian, ny, nm, next[nm]);
        for (Map.Entry<Integer, String[][]> e : gregorian.entrySet()) {
            loader.saveYearData(join(e.getValue()), e.getKey(), false);
        }
        // Today's Hijri date may have moved too.
        initialize(context, isHijri);
        return buildMonthGrid();
    }

    void putHijriDates(Map<Integer, String[][]> gregorian, int hy, int hm, String[] days) {
        for (int k = 0; k < days.length; k++) {
            int[] g = ymd(days[k]);
            String[][] t = gregorian.get(g[0]);
            if (t == null && (t = table(g[0], false)) == null) continue;
            gregorian.put(g[0], t);
            String old = t[g[1] - 1][g[2] - 1];
            t[g[1] - 1][g[2] - 1] = hy + "-" + (hm + 1) + "-" + (k + 1) + (old.contains(";") ? old.substring(old.indexOf(";")) : "");
        }
    }

    static String[] join(String[][] rows) {
        String[] out = new String[12];
        for (int i = 0; i < 12; i++) {
            StringBuilder sb = new StringBuilder();
            for (String s : rows[i]) sb.append(sb.length() > 0 ? "," : "").append(s);
            out[i] = sb.toString();
        }
        return out;
    }

    /** A table entry "Y-M-D" (any ";text" after the day dropped) as numbers. */
    static int[] ymd(String entry) {
        String[] p = entry.split(";")[0].trim().split("-");
        return new int[] { Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]) };
    }

    static String text(int[] d) {
        return d[0] + "-" + d[1] + "-" + d[2];
    }

    static Calendar calendar(int[] d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(d[0], d[1] - 1, d[2], 12, 0);
        return c;
    }

    /** "h:mm am" as minutes of the day. */
    static int minutes(String time) {
        String[] p = time.trim().toLowerCase().split("[: ]+");
        return Integer.parseInt(p[0]) % 12 * 60 + Integer.parseInt(p[1]) + (p[2].startsWith("p") ? 12 * 60 : 0);
    }

    static String clock(int minutes) {
        int h = minutes / 60, min = minutes % 60;
        return (h > 12 ? h - 12 : h) + ":" + (min < 10 ? "0" : "") + min + (minutes < 12 * 60 ? " am" : " pm");
    }
}
