/*
 * Flips the silent flag of the clicked prayer and swaps its icon between the platform's silent and
 * sound-on drawables.
 */
package app.prayer;

import android.view.View;

import com.alrorex.prayer.PrayerTimeSettingActivity;

public final class ToggleSilentListener implements View.OnClickListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onClick(View view) {
		PrayerTimeSettingActivity activity2 = this.activity;
		// The clicked view's id minus 9653 is the index into both prayerTimes and prayerRows.
		int num = view.getId() - 9653;
		activity2.prayerTimes[num].silent = !activity2.prayerTimes[num].silent;
		activity2.prayerRows[num].silentIcon.setImageResource(activity2.prayerTimes[num].silent ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
	}

	public ToggleSilentListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
