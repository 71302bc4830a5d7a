/*
 * Clears the edit dialog's radio selection, then checks the every-week option, which
 * SaveEventListener turns into the repeat value "WEEK".
 */
package app.calendar.events;

import android.view.View;

public final class SelectEveryWeekOptionListener implements View.OnClickListener {
    public final EventEditDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.clearRadioSelection();
        this.dialog.everyWeekRadio.setChecked(true);
    }

    public SelectEveryWeekOptionListener(EventEditDialog dialog) {
        this.dialog = dialog;
    }
}
