/*
 * Closes the given InfoDialog when the view it is attached to is clicked, and does nothing else.
 */
package app.calendar.events;

import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {
    public final InfoDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public DismissDialogListener(InfoDialog dialog) {
        this.dialog = dialog;
    }
}
