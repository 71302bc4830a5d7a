/*
 * Clears the radio selection and checks the every-days option. On save, the number typed in the
 * every-days input becomes "EVERY:n".
 */
package app.calendar.events;

import android.view.View;

public final class SelectEveryDaysOptionListener implements View.OnClickListener {
    public final EventEditDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.clearRadioSelection();
        this.dialog.everyDaysRadio.setChecked(true);
    }

    public SelectEveryDaysOptionListener(EventEditDialog dialog) {
        this.dialog = dialog;
    }
}
