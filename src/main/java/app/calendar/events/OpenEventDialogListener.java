package app.calendar.events;

import android.view.View;

/**
 * Opens the editor for a new event on the dialog's day; the dialog gets the result.
 */
public final class OpenEventDialogListener implements View.OnClickListener {
    public final EventsDateDialog dialog;

    @Override
    public final void onClick(View view) {
        // The empty title marks the event as new for the editor; its date is the tapped cell's
        // key.
        EventRecord event = new EventRecord(dialog.gridPosition, dialog.activity.cellDateKeys[dialog.gridPosition], "", "", "", "", false);
        new EventEditDialog(dialog.activity, event, dialog).show();
    }

    public OpenEventDialogListener(EventsDateDialog dialog) {
        this.dialog = dialog;
    }
}
