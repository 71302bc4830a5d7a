package app.calendar.dialogs;

import android.view.View;

/**
 * Closes the Names of Allah dialog the way its back key does.
 */
public final class NameOfAllahReturnListener implements View.OnClickListener {
    public final NameOfAllahDialog dialog;

    public NameOfAllahReturnListener(NameOfAllahDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.onBackPressed();
    }
}
