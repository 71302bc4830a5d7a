/*
 * Opens the edit dialog for the panel's event at the clicked view's id, with the panel as the edit
 * callback.
 */
package app.calendar.events;

import android.view.View;

public final class EditEventClickListener implements View.OnClickListener {
    public final EventListPanel panel;

    @Override
    public final void onClick(View view) {
        try {
            // Unlike the delete listener, this uses the id directly as the position, with no
            // offset subtracted.
            int position = view.getId();
            EventRecord event = panel.events.get(position);
            new EventEditDialog(panel.context, event, panel).show();
        } catch (Exception ex) {
        }
    }

    public EditEventClickListener(EventListPanel panel) {
        this.panel = panel;
    }
}
