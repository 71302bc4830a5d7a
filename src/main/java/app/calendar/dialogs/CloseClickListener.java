package app.calendar.dialogs;

import android.view.View;

/**
 * Dismisses the Ramadan dialog when the close button is tapped.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final RamadanTimeDialog dialog;

    public CloseClickListener(RamadanTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Closes without notifying the activity, unlike the settings button.
        dialog.dismiss();
    }
}
