/*
 * Clears the edit dialog's radio selection, then checks everyDaysRadio. The save step then reads
 * the every-days input and stores "EVERY:n" as the repeat value.
 */
package app.calendar.events;

import android.view.View;

/**
 * Selects the every-days repeat option alone, like SelectEveryDaysOptionListener.
 */
public final class SelectAltOptionListener implements View.OnClickListener {
    public final EventEditDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.clearRadioSelection();
        this.dialog.everyDaysRadio.setChecked(true);
    }

    public SelectAltOptionListener(EventEditDialog dialog) {
        this.dialog = dialog;
    }
}
