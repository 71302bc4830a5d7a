package app.calendar.dialogs;

import android.view.View;

/**
 * Dismisses the Name of Allah dialog when the cancel button is tapped.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final NameOfAllahDialog dialog;

    public CancelClickListener(NameOfAllahDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Closes the dialog only; nothing is reported back to any listener.
        dialog.dismiss();
    }
}
