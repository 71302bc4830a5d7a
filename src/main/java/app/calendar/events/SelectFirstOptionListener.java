package app.calendar.events;

import android.view.View;

/**
 * Selects the after-days repeat option alone.
 */
public final class SelectFirstOptionListener implements View.OnClickListener {
    public final EventEditDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.clearRadioSelection();
        this.dialog.afterDaysRadio.setChecked(true);
    }

    public SelectFirstOptionListener(EventEditDialog dialog) {
        this.dialog = dialog;
    }
}
