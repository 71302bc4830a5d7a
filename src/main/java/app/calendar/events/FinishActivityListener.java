/*
 * Closes the events activity by calling finish when the view it is attached to is clicked.
 */
package app.calendar.events;

import android.view.View;

import com.alrorex.event.EventsActivity;

public final class FinishActivityListener implements View.OnClickListener {
    public final EventsActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public FinishActivityListener(EventsActivity activity) {
        this.activity = activity;
    }
}
