/*
 * Checks the shared HijriCalendar's month grids, how it stops at the ends of its tables, and how
 * it carries a day adjustment through later months. Each grid cell is a pair: a day, then the date
 * in the other calendar. Days of the shown month give only their number, while cells outside it
 * give a full year-month-day. Gregorian months count from 0 in the selection fields but from 1 in
 * date strings. Weeks start on Sunday, since 1 December 2024 sits in cell 0.
 */
package app.calendar.dialogs;

import com.alrorex.islamiccalendar.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HijriCalendarTest extends AppTestBase {
    final HijriCalendar cal = HijriCalendar.instance;

    /**
     * Zulhijjah 1446 starts in cell 3 and its day 29 lands in cell 31, so 1 Muharram fills cell
     * 32. Muharram then starts in cell 4, and its day 30 in cell 33 shows it is 30 days long.
     */
    @Test
    public void gridsOfShortAndLongMonthsAcrossYearEnds() {
        cal.initialize(RuntimeEnvironment.getApplication(), true);
        show(true, 1446, 11);
        String[][] g = cal.buildMonthGrid();
        assertEquals("Zulhijjah 1446 / May - June 2025", cal.title + " / " + cal.rangeTitle);
        cell(g, 2, "1446-11-29", "2025-5-27");
        cell(g, 3, "1", "2025-5-28");
        cell(g, 31, "29", "2025-6-25");
        cell(g, 32, "1447-1-1", "2025-6-26");
        g = cal.nextMonth();
        assertEquals("Muharram 1447", cal.title);
        cell(g, 3, "1446-12-29", "2025-6-25");
        cell(g, 33, "30", "2025-7-25");
        cell(g, 34, "1447-2-1", "2025-7-26");
        cal.previousMonth();
        assertEquals("Zulhijjah 1446", cal.title);

        // Month 11 is December here, and rangeTitle names the Hijri months the shown Gregorian
        // month spans.
        show(false, 2024, 11);
        g = cal.buildMonthGrid();
        assertEquals("December 2024 / Jumadil Awal - Jumadil Akhir 1446", cal.title + " / " + cal.rangeTitle);
        cell(g, 0, "1", "1446-5-29");
        cell(g, 31, "2025-1-1", "1446-7-1");
        g = cal.nextMonth();
        assertEquals("January 2025", cal.title);
        cell(g, 2, "2024-12-31", "1446-6-30");
        cell(g, 3, "1", "1446-7-1");
        show(false, 2025, 5);
        cal.buildMonthGrid();
        assertEquals("Zulhijjah 1446 - Muharram 1447", cal.rangeTitle);
    }

    /**
     * Cells 41 and 0 fall past the ends of the Gregorian table (1980 to 2050) and the Hijri one
     * (1400 to 1472). There nextMonth and previousMonth keep the month, and those cells read "---"
     * with an empty other date.
     */
    @Test
    public void monthStaysAtTheTablesEndsAndDaysBeyondAreBlank() {
        cal.initialize(RuntimeEnvironment.getApplication(), true);
        show(false, 2050, 11);
        cell(cal.nextMonth(), 41, "---", "");
        assertEquals("December 2050", cal.title);
        show(false, 1980, 0);
        cell(cal.previousMonth(), 0, "---", "");
        assertEquals("January 1980", cal.title);
        show(true, 1472, 11);
        cell(cal.nextMonth(), 41, "---", "");
        assertEquals("Zulhijjah 1472", cal.title);
        show(true, 1400, 0);
        cell(cal.previousMonth(), 0, "---", "");
        assertEquals("Muharram 1400", cal.title);
    }

    @Test
    public void dayAdjustmentIsCarriedOnUntilNoMonthHas31Or28Days() {
        cal.initialize(RuntimeEnvironment.getApplication(), true);
        // Rajab and Shaaban 1448 have 30 days: "-1 day" on Rajab gives Shaaban's last day to Ramadan
        show(true, 1448, 6);
        // loadYear with true gives a Hijri year's months as arrays of Gregorian date strings; with
        // false it gives a Gregorian year's months as arrays of Hijri date strings.
        String rajab30 = cal.loadYear(1448, true)[6][29];
        cal.shiftHijriMonths();
        String[][] year = cal.loadYear(1448, true);
        assertEquals(29, year[6].length);
        assertEquals(rajab30, year[7][0]);
        for (int month = 7; month < 12; month++) assertTrue(year[month].length == 29 || year[month].length == 30);
        // Reading the moved date back through the Gregorian table shows that the reverse mapping
        // was updated too.
        int[] moved = HijriCalendar.dateParts(rajab30);
        assertEquals("1448-8-1", cal.loadYear(moved[0], false)[moved[1] - 1][moved[2] - 1]);

        // Zulkaidah and Zulhijjah 1446 have 29 days: "+1 day" on Zulkaidah takes 1 Muharram 1447 for Zulhijjah
        show(true, 1446, 10);
        String muharram1 = cal.loadYear(1447, true)[0][0];
        // Here the adjustment lengthens Zulkaidah, so the days it pushes on cross into the next
        // year and shorten Muharram 1447.
        cal.buildHijriMonths();
        assertEquals(30, cal.loadYear(1446, true)[10].length);
        String[] zulhijjah = cal.loadYear(1446, true)[11];
        assertEquals(29, zulhijjah.length);
        assertEquals(muharram1, zulhijjah[28]);
        assertEquals(29, cal.loadYear(1447, true)[0].length);
    }

    void show(boolean hijri, int year, int month) {
        cal.isHijri = hijri;
        if (hijri) { cal.selectedHijriYear = year; cal.selectedHijriMonth = month; }
        else { cal.selectedYear = year; cal.selectedMonth = month; }
    }

    static void cell(String[][] grid, int i, String day, String other) {
        assertArrayEquals(new String[]{day, other}, grid[i]);
    }
}
