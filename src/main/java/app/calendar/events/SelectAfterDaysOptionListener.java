/*
 * Clears the edit dialog's radio selection, then checks the after-days option. SaveEventListener
 * saves that option as "AFTER:n", taking n from the after-days input.
 */
package app.calendar.events;

import android.view.View;

public final class SelectAfterDaysOptionListener implements View.OnClickListener {
    public final EventEditDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.clearRadioSelection();
        this.dialog.afterDaysRadio.setChecked(true);
    }

    public SelectAfterDaysOptionListener(EventEditDialog dialog) {
        this.dialog = dialog;
    }
}
