/*
 * Closes the date-events dialog on click. It sends "UpdateEvent" to the dialog's own listener only
 * when a listener exists and the dialog's events were changed.
 */
package app.calendar.events;

import android.view.View;

public final class CloseDialogListener implements View.OnClickListener {

    public final EventsDateDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if(dialog.listener != null && dialog.changed) {
            dialog.listener.onChoice("UpdateEvent");
        }
    }

    public CloseDialogListener(EventsDateDialog dialog) {
        this.dialog = dialog;
    }
}
