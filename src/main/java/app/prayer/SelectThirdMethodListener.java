/*
 * Checks ramadanNeverRadio and clears the other two, which SaveSettingsListener saves as
 * highLatMethod 2; prayer times are not recomputed here.
 */
package app.prayer;

import android.view.View;

import com.alrorex.prayer.PrayerTimeSettingActivity;

public final class SelectThirdMethodListener implements View.OnClickListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onClick(View view) {
		PrayerTimeSettingActivity activity2 = this.activity;
		activity2.ramadanAlwaysRadio.setChecked(false);
		activity2.ramadanInRamadanRadio.setChecked(false);
		activity2.ramadanNeverRadio.setChecked(true);
	}

	public SelectThirdMethodListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
