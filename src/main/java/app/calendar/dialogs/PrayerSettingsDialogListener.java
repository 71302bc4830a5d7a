package app.calendar.dialogs;

import android.view.View;

import com.alrorex.islamiccalendar.R;

/**
 * Passes the prayer time settings button id to the dialog's listener and dismisses the dialog.
 */
public final class PrayerSettingsDialogListener implements View.OnClickListener {
    public final RamadanTimeDialog dialog;

    public PrayerSettingsDialogListener(RamadanTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The id is reported before dismissing, so the listener runs while the dialog is still
        // showing.
        dialog.activity.onChoice(R.id.btnPrayerTimeSettings);
        dialog.dismiss();
    }
}
