/*
 * Checks ramadanInRamadanRadio and clears the other two, which SaveSettingsListener saves as
 * highLatMethod 1; prayer times are not recomputed here.
 */
package app.prayer;

import android.view.View;

import com.alrorex.prayer.PrayerTimeSettingActivity;

public final class SelectSecondMethodListener implements View.OnClickListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onClick(View view) {
		PrayerTimeSettingActivity activity2 = this.activity;
		activity2.ramadanAlwaysRadio.setChecked(false);
		activity2.ramadanInRamadanRadio.setChecked(true);
		activity2.ramadanNeverRadio.setChecked(false);
	}

	public SelectSecondMethodListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
