/*
 * Moves one prayer time earlier through adjustPrayerTime(false, …) and shows the returned text in
 * that row.
 */
package app.prayer;

import android.view.View;

import com.alrorex.prayer.PrayerTimeSettingActivity;

public final class DecreaseTimeListener implements View.OnClickListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onClick(View view) {
		PrayerTimeSettingActivity activity2 = this.activity;
		// The clicked view's id minus 65465 gives the row index, so the buttons' ids must start
		// from that base.
		int num = view.getId() - 65465;
		activity2.prayerRows[num].timeText.setText(activity2.adjustPrayerTime(false, num));
	}

	public DecreaseTimeListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
