/*
 * Checks the Hanafi radio and unchecks Shafii, so SaveSettingsListener later stores
 * CalculationMethod.HANAFI.
 */
package app.prayer;

import android.view.View;

import com.alrorex.prayer.PrayerTimeSettingActivity;

public final class SelectManualModeListener implements View.OnClickListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onClick(View view) {
		PrayerTimeSettingActivity activity2 = this.activity;
		activity2.shafiiRadio.setChecked(false);
		activity2.hanafiRadio.setChecked(true);
		// Refreshes at once so the listed times match the new Asr choice.
		activity2.refreshPrayerTimes();
	}

	public SelectManualModeListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
