/*
 * Clears the edit dialog's radio selection, then checks the never option, which SaveEventListener
 * saves as "NEVER", its default too.
 */
package app.calendar.events;

import android.view.View;

public final class SelectNeverOptionListener implements View.OnClickListener {
    public final EventEditDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.clearRadioSelection();
        this.dialog.neverRadio.setChecked(true);
    }

    public SelectNeverOptionListener(EventEditDialog dialog) {
        this.dialog = dialog;
    }
}
