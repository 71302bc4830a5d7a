/*
 * The trimmed input must be non-empty and lie between the dialog's minYear and maxYear inclusive.
 * If it fails either check, a long toast shows the reason and the dialog stays open.
 */
package app.calendar.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.calendar.core.ChoiceListener;

/**
 * Validates the entered year, then dismisses the dialog and sends the result.
 */
public final class YearJumpClickListener implements View.OnClickListener {
    public final YearJumpDialog dialog;
    public final Context context;
    public final ChoiceListener callback;

    public YearJumpClickListener(YearJumpDialog dialog, Context context, ChoiceListener callback) {
        this.dialog = dialog;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        String enteredYear = dialog.yearInput.getText().toString().trim();
        String validationError;
        if (enteredYear.length() == 0) {
            validationError = "Field can not be empty.";
        } else {
            int yearValue = Integer.parseInt(enteredYear);
            if (yearValue < dialog.minYear || yearValue > dialog.maxYear) {
                validationError = "Please enter a year within the given limit.";
            } else {
                // An empty message marks success. For example, with limits 1400 and 1472, " 1445 "
                // passes and is sent as {"JumpYear", "1445"}, while "1500" gets the range message.
                validationError = "";
            }
        }
        if (validationError.length() > 0) {
            Toast.makeText(context, validationError, Toast.LENGTH_LONG).show();
        } else {
            // The dialog is dismissed before the callback runs, so the callback acts once the
            // dialog has closed.
            dialog.dismiss();
            callback.onChoice(new String[]{"JumpYear", enteredYear});
        }
    }
}
