/*
 * Drives CalendarActivity through Robolectric and checks what it shows against java.time's
 * HijrahDate and LocalDate. It covers today's month and cell, event marks, moving by arrows,
 * flings and the year dialog, switching calendars, the day adjustment, prayer times with the
 * fasting bar, and the dialogs behind its buttons. Each day cell owns two text views, the day
 * number then the other calendar's day, and cells with a positive view id count as days of the
 * shown month. Actions go through onChoice with a button id as text, or through real clicks, and
 * settle lets stored changes finish before the checks.
 */
package com.alrorex.islamiccalendar;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.chrono.ChronoLocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.GregorianCalendar;
import java.util.List;

import app.calendar.core.HelpDialog;
import app.calendar.core.AppHelper;
import app.calendar.dialogs.HijriCalendar;
import app.calendar.dialogs.NameOfAllahDialog;
import app.calendar.dialogs.RamadanTimeDialog;
import app.calendar.dialogs.YearJumpDialog;
import app.calendar.events.EventEditDialog;
import app.calendar.prayer.PrayerTimeCalculator;
import app.calendar.prayer.PrayerUtils;

import static java.time.temporal.ChronoField.DAY_OF_MONTH;
import static java.time.temporal.ChronoUnit.DAYS;
import static java.time.temporal.ChronoUnit.MONTHS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarScreenTest extends AppTestBase {
    /**
     * Today's cell is at day + firstDayIndex - 1, and its day text at twice that, since each cell
     * has two text views. For example, day 10 with firstDayIndex 3 means cell 12 and text view 24.
     */
    @Test
    public void startShowsTodaysHijriMonthWithTodayMarked() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        settle();
        HijrahDate today = HijrahDate.from(LocalDate.now());
        String title = ((TextView) activity.findViewById(R.id.monthTitle1)).getText().toString();
        assertTrue(title, title.endsWith(" " + today.get(ChronoField.YEAR)));
        int day = today.get(ChronoField.DAY_OF_MONTH);
        assertEquals(day, activity.selectedCellId);
        TextView todayCell = activity.cellTextViews[2 * (day + activity.firstDayIndex - 1)];
        assertEquals("" + day, todayCell.getText().toString());
        assertEquals(activity.currentDateColor, todayCell.getCurrentTextColor());

        // 27 Rajab, a fixed holiday, in a month that is not today's
        do activity.onChoice("" + R.id.rightArrow); while (!text(activity, R.id.monthTitle1).startsWith("RAJAB"));
        // The do-while moves before it reads the title, so when today's month is Rajab it goes on
        // a full year to the next Rajab.
        View cell = activity.dayCells[27 + activity.firstDayIndex - 1];
        assertBackground(activity, R.drawable.rounded_rectangle_important_date_bg, cell);
        cell.performLongClick();
        EventEditDialog editor = (EventEditDialog) ShadowDialog.getLatestDialog();
        editor.eventNameField.setText("family visit");
        editor.findViewById(R.id.btnSaveEvent).performClick();
        settle();
        // Saving an event on the holiday swaps its background from the holiday drawable to the
        // national-date one.
        assertBackground(activity, R.drawable.rounded_rectangle_national_date_bg, cell);

        // the month's last day, with the next month's days after it in the grid, edits its own date
        int last = daysShown(activity) + activity.firstDayIndex - 1;
        // daysShown + firstDayIndex - 1 is the last day's cell, and its long-click editor must
        // take that cell's date key, not one of the following month's days.
        activity.dayCells[last].performLongClick();
        assertEquals(activity.cellDateKeys[last], ((EventEditDialog) ShadowDialog.getLatestDialog()).event.date);
    }

    /**
     * Compares constant states rather than drawable objects, since drawables loaded from one
     * resource share one state.
     */
    static void assertBackground(CalendarActivity activity, int drawable, View cell) {
        assertSame(activity.getDrawable(drawable).getConstantState(), cell.getBackground().getConstantState());
    }

    /**
     * A rightward fling goes back a month and an upward one forward a year, so from the month
     * before the start an upward fling lands eleven months past it. In Gregorian view a downward
     * fling goes back a year.
     */
    @Test
    public void arrowsSwipesAndYearJumpMoveTheMonth() {
        CalendarActivity a = start();
        HijrahDate month = HijrahDate.from(LocalDate.now()).with(DAY_OF_MONTH, 1);
        a.findViewById(R.id.rightArrow).performClick();
        assertMonth(a, month.plus(1, MONTHS));
        a.findViewById(R.id.leftArrow).performClick();
        assertMonth(a, month);
        fling(a, 300, 0);
        assertMonth(a, month.minus(1, MONTHS));
        fling(a, 0, -300);
        assertMonth(a, month.plus(11, MONTHS));

        a.onChoice("" + R.id.calendar_title);
        HijriCalendar cal = HijriCalendar.instance;
        LocalDate shown = LocalDate.of(cal.selectedYear, cal.selectedMonth + 1, 1);
        fling(a, 0, 300);
        assertMonth(a, shown.minusYears(1));
        fling(a, 0, -300);
        assertMonth(a, shown);

        a.findViewById(R.id.calendar_title).performLongClick();
        Dialog jump = ShadowDialog.getLatestDialog();
        assertTrue(jump instanceof YearJumpDialog);
        EditText year = jump.findViewById(R.id.editTextYear);
        for (String[] answer : new String[][]{{"", "Field can not be empty."},
                {"2051", "Please enter a year within the given limit."}}) {
            // Empty input and 2051, past the limit, each raise their toast and leave the dialog
            // open; 2030 then closes it and shows the same month in 2030.
            year.setText(answer[0]);
            jump.findViewById(R.id.btnOk).performClick();
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
            assertTrue(jump.isShowing());
        }
        year.setText("2030");
        jump.findViewById(R.id.btnOk).performClick();
        assertFalse(jump.isShowing());
        assertMonth(a, shown.withYear(2030));
    }

    /**
     * The title toggles the calendar and stores the choice in the cache under is_arabic, "0" for
     * Gregorian and "1" for Hijri. In Gregorian view today's cell stays selected.
     */
    @Test
    public void titleSwitchesBetweenHijriAndGregorianMonths() {
        CalendarActivity a = start();
        LocalDate today = LocalDate.now();
        a.findViewById(R.id.calendar_title).performClick();
        assertMonth(a, today.withDayOfMonth(1));
        assertEquals(today.getDayOfMonth(), a.selectedCellId);
        assertEquals("0", AppHelper.instance.getCachedValue(a, "is_arabic"));
        a.findViewById(R.id.calendar_title).performClick();
        assertMonth(a, HijrahDate.from(today).with(DAY_OF_MONTH, 1));
        assertEquals("1", AppHelper.instance.getCachedValue(a, "is_arabic"));
    }

    @Test
    public void minusOneDayShortensA30DayMonthAndSurvivesARestart() throws Exception {
        HijrahDate month = HijrahDate.from(LocalDate.now()).with(DAY_OF_MONTH, 1);
        // ahead starts at 1, so the adjusted month is never today's; it is the first later Hijri
        // month with 30 days, and day30 holds its 30th day as a Gregorian date.
        int ahead = 1;
        while (month.plus(ahead, MONTHS).lengthOfMonth() != 30) ahead++;
        LocalDate day30 = LocalDate.from(month.plus(ahead, MONTHS).plus(29, DAYS));
        CalendarActivity a = start();
        for (int i = 0; i < ahead; i++) a.onChoice("" + R.id.rightArrow);
        assertEquals("-1 day", text(a, R.id.labelDateAdjustment));
        a.findViewById(R.id.btnDateAdjustment).performClick();
        settle();
        assertEquals(29, daysShown(a));
        assertEquals("+1 day", text(a, R.id.labelDateAdjustment));
        a.onChoice("" + R.id.rightArrow);
        // The removed day becomes day 1 of the next month, so that day shows day30's
        // other-calendar day and its weekday sets firstDayIndex. getValue runs from Monday 1 to
        // Sunday 7, and % 7 turns Sunday into 0 for the Sunday-first grid.
        assertEquals("" + day30.getDayOfMonth(), underDay1(a));
        assertEquals(day30.getDayOfWeek().getValue() % 7, a.firstDayIndex);

        // After fresh singletons and a new store instance, the same month must still show 29 days.
        resetApp();
        CalendarActivity b = start();
        for (int i = 0; i < ahead; i++) b.onChoice("" + R.id.rightArrow);
        assertEquals(29, daysShown(b));
    }

    /**
     * A day other than today is clicked first (day 2 when today is day 1), and its times are
     * compared with the calculator's times for that date at noon.
     */
    @Test
    public void clickingADayShowsItsTimesTheCurrentPrayerAndTheFastingBar() {
        CalendarActivity a = start();
        HijrahDate today = HijrahDate.from(LocalDate.now());
        int day = today.get(DAY_OF_MONTH) == 1 ? 2 : 1;
        a.dayCells[day + a.firstDayIndex - 1].performClick();
        LocalDate date = LocalDate.from(today.with(DAY_OF_MONTH, day));
        List<String> times = PrayerTimeCalculator.calculate(new GregorianCalendar(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth(), 12, 0));
        int[] ids = {R.id.fajr, R.id.sunrize, R.id.dhuhr, R.id.asr, R.id.sunset, R.id.magrib, R.id.isha};
        for (int i = 0; i < 7; i++) assertEquals(times.get(i).toUpperCase(), text(a, ids[i]));
        a.dayCells[today.get(DAY_OF_MONTH) + a.firstDayIndex - 1].performClick();
        // getCurrentPrayer gives the index of the latest of its eight times already passed, and
        // only the label at that index may be black.
        int current = PrayerUtils.getCurrentPrayer(a).type;
        for (int i = 0; i < 8; i++) assertEquals(i == current, a.prayerNameLabels[i].getCurrentTextColor() == 0xFF000000);

        // The loop stops at once when today's month is Ramadan, and dayCells[firstDayIndex] is
        // always day 1.
        for (int i = 0; i < 12 && !text(a, R.id.monthTitle1).startsWith("RAMADAN"); i++) a.onChoice("" + R.id.rightArrow);
        a.dayCells[a.firstDayIndex].performClick();
        assertEquals(View.VISIBLE, bar(a));
        // With Fajr at 4:30 AM (270 minutes) and sunset at 6:45 PM (1125), the fast is 855 minutes
        // and reads "Today's Fasting: 14h 15m".
        int fast = minutes(text(a, R.id.sunset)) - minutes(text(a, R.id.fajr));
        assertEquals(String.format("Today's Fasting: %02dh %02dm", fast / 60, fast % 60), text(a, R.id.textRamadanDuration));
        // Day 1 of the month after Ramadan hides the bar, yet with highLatMethod 0, day 2 of that
        // same month shows it again.
        a.onChoice("" + R.id.rightArrow);
        a.dayCells[a.firstDayIndex].performClick();
        assertEquals(View.GONE, bar(a));
        AppHelper.instance.highLatMethod = 0;
        a.dayCells[a.firstDayIndex + 1].performClick();
        assertEquals(View.VISIBLE, bar(a));
    }

    /**
     * The screen starts on today's Hijri month, so the list has one row per day of it. Today's row
     * repeats the main screen's Fajr time and carries the color 0xFFF0D878.
     */
    @Test
    public void prayerTimeButtonShowsTheMonthsTimetable() {
        CalendarActivity a = start();
        a.onChoice("" + R.id.btnPrayerTime);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RamadanTimeDialog);
        ListView list = dialog.findViewById(R.id.ramadanTimingList);
        HijrahDate today = HijrahDate.from(LocalDate.now());
        assertEquals(today.lengthOfMonth(), list.getAdapter().getCount());
        View row = list.getAdapter().getView(today.get(DAY_OF_MONTH) - 1, null, list);
        assertEquals("" + today.get(DAY_OF_MONTH), ((TextView) row.findViewById(R.id.col0)).getText().toString());
        assertEquals(text(a, R.id.fajr), ((TextView) row.findViewById(R.id.col1)).getText().toString());
        assertEquals(0xFFF0D878, ((ColorDrawable) row.findViewById(R.id.rowContainer).getBackground()).getColor());
    }

    /**
     * Rows are 0-based, so row 98 is the last one and shows serial number 99.
     */
    @Test
    public void allahButtonListsTheNinetyNineNames() {
        CalendarActivity a = start();
        a.onChoice("" + R.id.btnAllah);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NameOfAllahDialog);
        ListAdapter names = ((ListView) dialog.findViewById(R.id.ramadanTimingList)).getAdapter();
        assertEquals(99, names.getCount());
        View row = names.getView(98, null, null);
        assertEquals("99", ((TextView) row.findViewById(R.id.serialNo)).getText().toString());
        dialog.findViewById(R.id.btnReturn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpButtonOpensHelpAndReturnClosesIt() {
        CalendarActivity a = start();
        a.onChoice("" + R.id.btnHelp);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog);
        assertTrue(help.isShowing());
        help.findViewById(R.id.btnReturn).performClick();
        assertFalse(help.isShowing());
    }

    static CalendarActivity start() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        settle();
        return activity;
    }

    static String text(CalendarActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts the cells with a positive view id, which the assertions take as the days of the shown
     * month.
     */
    static int daysShown(CalendarActivity a) {
        int days = 0;
        for (View cell : a.dayCells) if (cell.getId() > 0) days++;
        return days;
    }

    /** The screen shows the month from first: its year, length, and day 1's date in the other calendar. */
    static void assertMonth(CalendarActivity a, ChronoLocalDate first) {
        boolean hijri = first instanceof HijrahDate;
        String title = text(a, R.id.monthTitle1);
        assertTrue(title, title.endsWith(" " + first.get(ChronoField.YEAR)));
        // Only a Gregorian title is checked for its month name, against java.time's upper-case
        // enum name such as DECEMBER.
        if (!hijri) assertTrue(title, title.startsWith(((LocalDate) first).getMonth().name()));
        assertEquals(first.lengthOfMonth(), daysShown(a));
        ChronoLocalDate other = hijri ? LocalDate.from(first) : HijrahDate.from(first);
        assertEquals("" + other.get(DAY_OF_MONTH), underDay1(a));
    }

    /** A fling over the screen's swipe listener by dx, dy pixels. */
    static void fling(CalendarActivity a, float dx, float dy) {
        View main = a.findViewById(R.id.main);
        View.OnTouchListener swipe = shadowOf(main).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        // Sends a down at (400, 400), a move to half the offset, and an up at the full offset over
        // 40 ms. Screen y grows downward, so a negative dy is an upward fling.
        swipe.onTouch(main, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        swipe.onTouch(main, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400 + dx / 2, 400 + dy / 2, 0));
        swipe.onTouch(main, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400 + dx, 400 + dy, 0));
    }

    static int bar(CalendarActivity a) {
        return a.findViewById(R.id.ramadanDurationContainer).getVisibility();
    }

    /**
     * Day 1 sits in cell firstDayIndex, so its second text view, at 2 * firstDayIndex + 1, holds
     * the other calendar's day.
     */
    static String underDay1(CalendarActivity a) {
        return a.cellTextViews[2 * a.firstDayIndex + 1].getText().toString();
    }

    /**
     * Parses "h:mm AM" or "h:mm PM": "12:15 PM" gives 12 % 12 * 60 + 15 + 720 = 735, and "12:15
     * AM" gives 15.
     */
    static int minutes(String time) {
        String[] p = time.split("[: ]");
        return Integer.parseInt(p[0]) % 12 * 60 + Integer.parseInt(p[1]) + (p[2].equals("PM") ? 720 : 0);
    }
}
