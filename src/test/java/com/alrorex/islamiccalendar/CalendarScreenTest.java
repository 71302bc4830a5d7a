package com.alrorex.islamiccalendar;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CalendarScreenTest extends AppTestBase {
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
    }
}
