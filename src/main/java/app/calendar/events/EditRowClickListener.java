/*
 * Opens the edit dialog for the clicked row's event. It reads the row position from the view id
 * that EventAdapter.getView sets, and the events dialog receives the edit result through onChoice.
 */
package app.calendar.events;

import android.view.View;

public final class EditRowClickListener implements View.OnClickListener {
    public final EventsDateDialog.EventAdapter adapter;

    @Override
    public final void onClick(View view) {
        try {
            new EventEditDialog(adapter.eventsDialog.activity, adapter.eventsDialog.events.get(view.getId()), adapter.eventsDialog).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public EditRowClickListener(EventsDateDialog.EventAdapter adapter) {
        this.adapter = adapter;
    }
}
