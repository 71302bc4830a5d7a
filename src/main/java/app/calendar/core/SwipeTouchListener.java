/*
 * Turns flings on a view into calendar navigation. A mostly horizontal fling moves
 * HijriCalendar.instance one month and a mostly vertical one moves it one year. The resulting grid
 * goes to the CalendarActivity passed as context. onTouch forwards every event to a
 * GestureDetector whose listener does this work, and a fling counts only when both distance and
 * speed on the dominant axis exceed 100.
 */
package app.calendar.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alrorex.islamiccalendar.CalendarActivity;

import app.calendar.dialogs.HijriCalendar;

public class SwipeTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;
    private final Context context;

    public SwipeTouchListener(Context context) {
        this.context = context;
        detector = new GestureDetector(context, new SwipeGestureListener());
    }

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private SwipeGestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent motion) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            boolean result = false;
            try {
                // The listener is attached by the calendar screen, which receives the new month grid
                CalendarActivity owner = (CalendarActivity) context;
                float diffYAcc = end.getY() - start.getY();
                float diffXAcc = end.getX() - start.getX();
                // Ties go to the vertical branch; distances are in pixels and speeds in pixels per
                // second.
                if (Math.abs(diffXAcc) > Math.abs(diffYAcc)) {
                    if (Math.abs(diffXAcc) > 100.0F && Math.abs(velocityX) > 100.0F) {
                        String[][] data;
                        // Positive dx is a rightward fling and shows the previous month; a
                        // leftward one shows the next.
                        if (diffXAcc > 0.0F) {
                            HijriCalendar calendar = HijriCalendar.instance;
                            data = calendar.previousMonth();
                            owner.renderMonth(data);
                        } else {
                            data = HijriCalendar.instance.nextMonth();
                            owner.renderMonth(data);
                        }
                        result = true;
                    }
                } else if (Math.abs(diffYAcc) > 100.0F && Math.abs(velocityY) > 100.0F) {
                    String[][] data;
                    // Positive dy is a downward fling and moves back a year; an upward one moves
                    // forward.
                    if (diffYAcc > 0.0F) {
                        HijriCalendar calendar = HijriCalendar.instance;
                        int previousYear = (calendar.isHijri ? calendar.selectedHijriYear : calendar.selectedYear) - 1;
                        // The tested bounds are exclusive, so Hijri 1400 to 1471 and Gregorian
                        // 1980 to 2050 pass; for example, Hijri 1445 flung down becomes 1444 and
                        // that year is loaded.
                        if (calendar.isHijri && previousYear > 1399 && previousYear < 1472) {
                            calendar.selectedHijriYear = previousYear;
                            calendar.loadYear(previousYear, calendar.isHijri);
                        } else if (previousYear > 1979 && previousYear < 2051) {
                            calendar.selectedYear = previousYear;
                            calendar.loadYear(previousYear, calendar.isHijri);
                        }
                        // The grid is rebuilt and the fling counts as handled even when the year
                        // stayed unchanged, as with Gregorian 1980 flung down.
                        data = calendar.buildMonthGrid();
                        owner.renderMonth(data);
                    } else {
                        HijriCalendar calendar = HijriCalendar.instance;
                        int nextYear = (calendar.isHijri ? calendar.selectedHijriYear : calendar.selectedYear) + 1;
                        if (calendar.isHijri && nextYear > 1399 && nextYear < 1472) {
                            calendar.selectedHijriYear = nextYear;
                            calendar.loadYear(nextYear, calendar.isHijri);
                        } else if (nextYear > 1979 && nextYear < 2051) {
                            calendar.selectedYear = nextYear;
                            calendar.loadYear(nextYear, calendar.isHijri);
                        }
                        data = calendar.buildMonthGrid();
                        owner.renderMonth(data);
                    }
                    result = true;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            return result;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        // The detector's result decides whether the view consumes the event.
        return detector.onTouchEvent(motion);
    }
}
