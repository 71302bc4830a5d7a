/*
 * Flips the edit dialog's reminder checkbox on each click. While it is checked, SaveEventListener
 * requires reminder days and stores them as "REMINDER:n".
 */
package app.calendar.events;

import android.view.View;

public final class ToggleCheckBoxListener implements View.OnClickListener {
    public final EventEditDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.reminderCheckBox.setChecked(!this.dialog.reminderCheckBox.isChecked());
    }

    public ToggleCheckBoxListener(EventEditDialog dialog) {
        this.dialog = dialog;
    }
}
