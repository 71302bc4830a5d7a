/*
 * Smooth-scrolls the given dialog's event list toward a position past its last row, so that the
 * list ends at its final entry.
 */
package app.calendar.events;

import android.widget.ListView;

/**
 * Scrolls the day's events list to its end.
 */
public final class ListScrollRunnable implements Runnable {
    public final EventsDateDialog dialog;

    @Override
    public final void run() {
        ListView listView = this.dialog.listView;
        listView.smoothScrollToPosition(listView.getCount() + 1);
    }

    public ListScrollRunnable(EventsDateDialog dialog) {
        this.dialog = dialog;
    }
}
