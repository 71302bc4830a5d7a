/*
 * Passes a click on to the edit dialog's event spinner through performClick, so the spinner acts
 * as if it were tapped.
 */
package app.calendar.events;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {
    public final EventEditDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.eventSpinner.performClick();
    }

    public ForwardClickListener(EventEditDialog dialog) {
        this.dialog = dialog;
    }
}
