/*
 * Smoothly scrolls the activity's event list toward its end, aiming one position past the item
 * count, beyond the last row.
 */
package app.calendar.events;

import android.widget.ListView;

import com.alrorex.event.EventsActivity;

public final class ScrollToEndRunnable implements Runnable {
    public final EventsActivity activity;

    @Override
    public final void run() {
        ListView listView = this.activity.listEvents;
        listView.smoothScrollToPosition(listView.getCount() + 1);
    }

    public ScrollToEndRunnable(EventsActivity activity) {
        this.activity = activity;
    }
}
