package app.calendar.dialogs;

import android.content.Context;

import app.calendar.prayer.PrayerTimeCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Month model of the calendar screen: the shown month in Hijri or Gregorian mode, built from the
 * year tables of CalendarDataLoader, with the day's prayer times and the Hijri ±1 day adjustment.
 */
public class HijriCalendar {
    /**
     * Shared model; started survives later initialize calls, so the chosen month is kept while
     * today's date is refreshed.
     */
    public static final HijriCalendar instance = new HijriCalendar();
    /**
     * Indexed 0-11 like the month fields; table entries hold months 1-12, hence the -1 when
     * looking names up.
     */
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
        // Today's Hijri date comes from today's entry in the Gregorian table; todayDay - 1 because
        // rows are indexed from zero.
        int[] todayHijri = dateParts(loader.loadYearData(todayYear, false, false)[todayMonth][todayDay - 1]);
        todayHijriYear = todayHijri[0];
        todayHijriMonth = todayHijri[1] - 1;
        todayHijriDay = todayHijri[2];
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
        return loader.loadYearData(year, isHijri, false);
    }

    /** That year's table, or null outside the years the tables cover (loading those reloads all). */
    String[][] yearTable(int year, boolean hijri) {
        if (hijri ? year < 1400 || year > 1472 : year < 1980 || year > 2050) {
            return null;
        }
        return loader.loadYearData(year, hijri, false);
    }

    /** The days of a month, each the date in the other calendar; null when not in the tables. */
    String[] monthDays(int year, int month, boolean hijri) {
        int[] yearMonth = yearMonth(year, month);
        String[][] table = yearTable(yearMonth[0], hijri);
        return table == null ? null : table[yearMonth[1]];
    }

    /** Year and month (0-11) of a month that may be one before or after the given year's months. */
    static int[] yearMonth(int year, int month) {
        // Handles one step out only, e.g. (1445, -1) gives (1444, 11) and (2024, 12) gives (2025,
        // 0).
        if (month < 0) {
            return new int[] { year - 1, 11 };
        }
        if (month > 11) {
            return new int[] { year + 1, 0 };
        }
        return new int[] { year, month };
    }

    /**
     * Builds 42 cells, six Sunday-first weeks, each {label, date in the other calendar}; also sets
     * title, rangeTitle and dayPrayerTimes.
     */
    public String[][] buildMonthGrid() {
        boolean hijri = isHijri;
        int year = hijri ? selectedHijriYear : selectedYear;
        int month = hijri ? selectedHijriMonth : selectedMonth;
        String[] days = loadYear(year, hijri)[month];
        String[] previousDays = monthDays(year, month - 1, hijri);
        String[] nextDays = monthDays(year, month + 1, hijri);
        Calendar first = hijri ? calendar(dateParts(days[0])) : calendar(new int[] { year, month + 1, 1 });
        // DAY_OF_WEEK counts from Sunday = 1, so a month starting Wednesday (4) gets 3 leading
        // cells; in Hijri mode it is day 1's Gregorian weekday.
        int leadingCells = first.get(Calendar.DAY_OF_WEEK) - 1;
        String[][] grid = new String[42][];
        for (int cell = 0; cell < 42; cell++) {
            int day = cell - leadingCells + 1;
            if (day >= 1 && day <= days.length) {
                grid[cell] = new String[] { "" + day, dateText(dateParts(days[day - 1])) };
            } else {
                // Cells of the neighbouring months carry their own date Y-M-D; blank when not in the tables.
                String[] otherDays = day < 1 ? previousDays : nextDays;
                int[] other = yearMonth(year, month + (day < 1 ? -1 : 1));
                // E.g. cell day 0 after a 30-day previous month is its day 30, day -2 is 28; cell
                // day 32 of a 30-day month is next month's day 2.
                int otherDay = day < 1 ? (otherDays == null ? 0 : otherDays.length + day) : day - days.length;
                grid[cell] = otherDays == null ? new String[] { "---", "" }
                        : new String[] { other[0] + "-" + (other[1] + 1) + "-" + otherDay, dateText(dateParts(otherDays[otherDay - 1])) };
            }
        }
        title = (hijri ? HIJRI_MONTHS : MONTHS)[month] + " " + year;
        int[] firstDay = dateParts(days[0]);
        int[] lastDay = dateParts(days[days.length - 1]);
        String[] names = hijri ? MONTHS : HIJRI_MONTHS;
        // In Hijri mode e.g. "March - April 2024", or "December 2023 - January 2024" when the span
        // crosses a year.
        rangeTitle = names[firstDay[1] - 1] + (firstDay[0] != lastDay[0] ? " " + firstDay[0] : "")
                + (firstDay[1] != lastDay[1] || firstDay[0] != lastDay[0] ? " - " + names[lastDay[1] - 1] : "") + " " + lastDay[0];
        String[][] times = new String[days.length][];
        // One failing day ends the loop; its row and later ones stay null, yet the array still
        // replaces dayPrayerTimes.
        try {
            for (int day = 1; day <= days.length; day++) {
                Calendar date = hijri ? calendar(dateParts(days[day - 1])) : calendar(new int[] { year, month + 1, day });
                // The saved settings of AppHelper, no offsets.
                List<String> dayTimes = PrayerTimeCalculator.calculate(date);
                // Midnight is halfway between sunset and the next fajr.
                int sunset = minutes(dayTimes.get(4));
                // The next fajr is taken as today's plus a day, e.g. sunset 18:00 (1080) and fajr
                // 5:00 (1740) give 1410, "11:30 pm".
                int nextFajr = minutes(dayTimes.get(0)) + 24 * 60;
                // The modulo wraps past midnight: sunset 20:00 (1200) and fajr 5:00 give 1470 %
                // 1440 = 30, "0:30 am".
                dayTimes.add(clock((sunset + (nextFajr - sunset) / 2) % (24 * 60)));
                times[day - 1] = dayTimes.toArray(new String[0]);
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
        int[] target = yearMonth(isHijri ? selectedHijriYear : selectedYear, (isHijri ? selectedHijriMonth : selectedMonth) + step);
        int year = target[0];
        int month = target[1];
        // A target outside the tables keeps the selection, and the same month is rebuilt.
        if (isHijri ? year >= 1400 && year <= 1472 : year >= 1980 && year <= 2050) {
            if (isHijri) {
                selectedHijriYear = year;
                selectedHijriMonth = month;
            } else {
                selectedYear = year;
                selectedMonth = month;
            }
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
        // Same mode or a non-positive day: the mode is set, nothing is converted.
        if (!changed || day <= 0) {
            return day;
        }
        // The shown month is the one of the mode just left.
        String[] days = toHijri ? monthDays(selectedYear, selectedMonth, false)
                : monthDays(selectedHijriYear, selectedHijriMonth, true);
        // The day is clamped to the month's length, e.g. day 30 in a 29-day month reads day 29.
        int[] date = dateParts(days[Math.min(day, days.length) - 1]);
        if (toHijri) {
            selectedHijriYear = date[0];
            selectedHijriMonth = date[1] - 1;
            selectedHijriDay = date[2];
        } else {
            selectedYear = date[0];
            selectedMonth = date[1] - 1;
            selectedDay = date[2];
        }
        return date[2];
    }

    /** "-1 day": the shown Hijri month ends a day earlier and the next one starts a day earlier. */
    public String[][] shiftHijriMonths() {
        return adjustHijriMonth(false);
    }

    /** "+1 day": the shown Hijri month ends a day later and the next one starts a day later. */
    public String[][] buildHijriMonths() {
        return adjustHijriMonth(true);
    }

    /**
     * Moves one day across the shown month's end, then carries it on: while the following month
     * holds 31 days its last day starts the month after it, while it holds 28 it takes that month's
     * first day; it stops at a month of 29 or 30 days or where the tables end.
     */
    String[][] adjustHijriMonth(boolean longer) {
        int year = selectedHijriYear;
        int month = selectedHijriMonth;
        // "-1 day" starts by moving the shown month's last day forward; "+1 day" pulls the next
        // month's first day back.
        boolean giveLastDay = !longer;
        Map<Integer, String[][]> hijriTables = new HashMap<Integer, String[][]>();
        // Each changed month as year * 12 + month.
        TreeSet<Integer> changedMonths = new TreeSet<Integer>();
        while (true) {
            int nextYear = month == 11 ? year + 1 : year;
            int nextMonth = (month + 1) % 12;
            String[][] table = hijriTable(hijriTables, year);
            String[][] nextTable = hijriTable(hijriTables, nextYear);
            if (table == null || nextTable == null) {
                break;
            }
            List<String> days = new ArrayList<String>(Arrays.asList(table[month]));
            List<String> nextDays = new ArrayList<String>(Arrays.asList(nextTable[nextMonth]));
            // A month is never left without days; at one day the carrying stops.
            if (giveLastDay ? days.size() < 2 : nextDays.size() < 2) {
                break;
            }
            if (giveLastDay) {
                nextDays.add(0, days.remove(days.size() - 1));
            } else {
                days.add(nextDays.remove(0));
            }
            table[month] = days.toArray(new String[0]);
            nextTable[nextMonth] = nextDays.toArray(new String[0]);
            // E.g. month 11 of 1445 is 1445 * 12 + 11 = 17351; / 12 and % 12 recover both.
            changedMonths.add(year * 12 + month);
            changedMonths.add(nextYear * 12 + nextMonth);
            if (nextDays.size() != 31 && nextDays.size() != 28) {
                break;
            }
            giveLastDay = nextDays.size() == 31;
            year = nextYear;
            month = nextMonth;
        }
        // Nothing moved, at the tables' edge or a one-day month, so nothing is saved.
        if (changedMonths.isEmpty()) {
            return buildMonthGrid();
        }
        // Every day of the changed months gets its Hijri date rewritten in the Gregorian tables.
        TreeSet<Integer> changedYears = new TreeSet<Integer>();
        Map<Integer, String[][]> gregorian = new HashMap<Integer, String[][]>();
        for (int changed : changedMonths) {
            changedYears.add(changed / 12);
            putHijriDates(gregorian, changed / 12, changed % 12, hijriTables.get(changed / 12)[changed % 12]);
        }
        for (int changedYear : changedYears) {
            loader.saveYearData(join(hijriTables.get(changedYear)), changedYear, true);
        }
        for (Map.Entry<Integer, String[][]> entry : gregorian.entrySet()) {
            loader.saveYearData(join(entry.getValue()), entry.getKey(), false);
        }
        // Today's Hijri date may have moved too.
        initialize(context, isHijri);
        return buildMonthGrid();
    }

    /** A Hijri year's table, loaded once for one adjustment; null outside the tables. */
    String[][] hijriTable(Map<Integer, String[][]> hijriTables, int year) {
        if (!hijriTables.containsKey(year)) {
            hijriTables.put(year, yearTable(year, true));
        }
        return hijriTables.get(year);
    }

    /**
     * Writes index + 1 as the Hijri day into each day's Gregorian entry, keeping any ";text"; days
     * in years outside the tables are skipped.
     */
    void putHijriDates(Map<Integer, String[][]> gregorian, int hijriYear, int hijriMonth, String[] days) {
        for (int index = 0; index < days.length; index++) {
            int[] date = dateParts(days[index]);
            String[][] table = gregorian.get(date[0]);
            if (table == null && (table = yearTable(date[0], false)) == null) {
                continue;
            }
            gregorian.put(date[0], table);
            String old = table[date[1] - 1][date[2] - 1];
            table[date[1] - 1][date[2] - 1] = hijriYear + "-" + (hijriMonth + 1) + "-" + (index + 1)
                    + (old.contains(";") ? old.substring(old.indexOf(";")) : "");
        }
    }

    static String[] join(String[][] rows) {
        String[] joined = new String[12];
        for (int month = 0; month < 12; month++) {
            StringBuilder line = new StringBuilder();
            for (String day : rows[month]) {
                line.append(line.length() > 0 ? "," : "").append(day);
            }
            joined[month] = line.toString();
        }
        return joined;
    }

    /** A table entry "Y-M-D" (any ";text" after the day dropped) as numbers. */
    static int[] dateParts(String entry) {
        // E.g. "1445-9-1;note" gives {1445, 9, 1}; a malformed entry throws.
        String[] parts = entry.split(";")[0].trim().split("-");
        return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
    }

    static String dateText(int[] date) {
        return date[0] + "-" + date[1] + "-" + date[2];
    }

    /**
     * Takes a 1-based month; noon keeps the date from shifting when a DST change moves hours
     * around midnight.
     */
    static Calendar calendar(int[] date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date[0], date[1] - 1, date[2], 12, 0);
        return calendar;
    }

    /** "h:mm am" as minutes of the day. */
    static int minutes(String time) {
        String[] parts = time.trim().toLowerCase().split("[: ]+");
        // 12 counts as 0 before the pm offset, e.g. "12:05 am" is 5, "12:30 pm" is 750, "1:15 pm"
        // is 795.
        return Integer.parseInt(parts[0]) % 12 * 60 + Integer.parseInt(parts[1]) + (parts[2].startsWith("p") ? 12 * 60 : 0);
    }

    static String clock(int minutes) {
        int hours = minutes / 60;
        int minute = minutes % 60;
        // Midnight's hour prints as 0, e.g. 30 gives "0:30 am", while 750 gives "12:30 pm".
        return (hours > 12 ? hours - 12 : hours) + ":" + (minute < 10 ? "0" : "") + minute + (minutes < 12 * 60 ? " am" : " pm");
    }
}
