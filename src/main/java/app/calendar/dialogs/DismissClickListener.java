package app.calendar.dialogs;

import android.view.View;

/**
 * Dismisses the year-jump dialog when the cancel button is tapped.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final YearJumpDialog dialog;

    public DismissClickListener(YearJumpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Closes without calling any listener.
        dialog.dismiss();
    }
}
