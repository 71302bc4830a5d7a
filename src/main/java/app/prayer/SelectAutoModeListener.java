/*
 * Checks the Shafii radio and unchecks Hanafi, so SaveSettingsListener later stores asrMethod 0.
 */
package app.prayer;

import android.view.View;

import com.alrorex.prayer.PrayerTimeSettingActivity;

public final class SelectAutoModeListener implements View.OnClickListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onClick(View view) {
		PrayerTimeSettingActivity activity2 = this.activity;
		activity2.shafiiRadio.setChecked(true);
		activity2.hanafiRadio.setChecked(false);
		// Refreshes at once so the listed times match the new Asr choice.
		activity2.refreshPrayerTimes();
	}

	public SelectAutoModeListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
