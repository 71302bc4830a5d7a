/*
 * Flips whether the clicked prayer is enabled and updates its checkbox icon and time text to
 * match.
 */
package app.prayer;

import android.view.View;

import com.alrorex.islamiccalendar.R;
import com.alrorex.prayer.PrayerTimeSettingActivity;

public final class ToggleTimeEnabledListener implements View.OnClickListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onClick(View view) {
		PrayerTimeSettingActivity activity2 = this.activity;
		// The clicked view's id minus 64561 gives the shared index into prayerTimes and
		// prayerRows.
		int num = view.getId() - 64561;
		activity2.prayerTimes[num].enabled = !activity2.prayerTimes[num].enabled;
		activity2.prayerRows[num].checkboxIcon.setImageResource(activity2.prayerTimes[num].enabled ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked);
		// An enabled prayer shows its time; a disabled one shows its offset text instead, such as
		// the default "+ 00 mins".
		activity2.prayerRows[num].timeText.setText(activity2.prayerTimes[num].enabled ? activity2.prayerTimes[num].time : activity2.prayerTimes[num].offsetText);
	}

	public ToggleTimeEnabledListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
