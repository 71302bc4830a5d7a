package app.calendar.dialogs;

import android.view.View;

import com.alrorex.islamiccalendar.R;

/**
 * Passes the prayer time settings button id to the dialog's listener and dismisses the dialog.
 */
public final class PrayerSettingsOptionListener implements View.OnClickListener {
    public final RamadanTimeDialog dialog;

    public PrayerSettingsOptionListener(RamadanTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Same id as the settings button listener, so both buttons lead to the same handling.
        dialog.activity.onChoice(R.id.btnPrayerTimeSettings);
        dialog.dismiss();
    }
}
