package app.prayer;

import android.view.View;
import android.widget.TextView;

import com.alrorex.islamiccalendar.R;
import com.alrorex.prayer.PrayerTimeSettingActivity;

public final class ToggleTimeEnabledListener implements View.OnClickListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onClick(View view) {
		PrayerTimeSettingActivity activity2 = this.activity;
		// Checkbox ids are 64561 plus the row index.
		int num = view.getId() - 64561;
		PrayerTimeEntry[] prayerTimeEntryArray = activity2.prayerTimes;
		prayerTimeEntryArray[num].enabled = !prayerTimeEntryArray[num].enabled;
		activity2.prayerRows[num].checkboxIcon.setImageResource(prayerTimeEntryArray[num].enabled ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked);
		TextView textView = activity2.prayerRows[num].timeText;
		PrayerTimeEntry[] prayerTimeEntryArray2 = activity2.prayerTimes;
		// Enabled rows show the absolute time; disabled rows show the offset text.
		textView.setText(prayerTimeEntryArray2[num].enabled ? prayerTimeEntryArray2[num].time : prayerTimeEntryArray2[num].offsetText);
	}

	public ToggleTimeEnabledListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
