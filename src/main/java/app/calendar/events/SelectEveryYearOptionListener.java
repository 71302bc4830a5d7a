/*
 * Clears the edit dialog's radio selection, then checks the every-year option, which
 * SaveEventListener turns into the repeat value "YEAR".
 */
package app.calendar.events;

import android.view.View;

public final class SelectEveryYearOptionListener implements View.OnClickListener {
    public final EventEditDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.clearRadioSelection();
        this.dialog.everyYearRadio.setChecked(true);
    }

    public SelectEveryYearOptionListener(EventEditDialog dialog) {
        this.dialog = dialog;
    }
}
