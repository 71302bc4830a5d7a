/*
 * Moves one prayer time later through adjustPrayerTime(true, …) and shows the returned text in
 * that row.
 */
package app.prayer;

import android.view.View;

import com.alrorex.prayer.PrayerTimeSettingActivity;

public final class IncreaseTimeListener implements View.OnClickListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onClick(View view) {
		PrayerTimeSettingActivity activity2 = this.activity;
		// The clicked view's id minus 5454 gives the row index, so the buttons' ids must start
		// from that base.
		int num = view.getId() - 5454;
		activity2.prayerRows[num].timeText.setText(activity2.adjustPrayerTime(true, num));
	}

	public IncreaseTimeListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
