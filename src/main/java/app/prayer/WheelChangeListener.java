/*
 * Recomputes prayer times and the timezone label when a wheel value changes, but only while
 * wheelScrolling is false, so changes reported during a scroll are ignored here.
 */
package app.prayer;

import com.androidqa.wheel.WheelView;
import com.alrorex.prayer.PrayerTimeSettingActivity;

import app.wheel.listener.OnWheelChangedListener;

public final class WheelChangeListener implements OnWheelChangedListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onChanged(WheelView wheelView, int oldVal, int newVal) {
		PrayerTimeSettingActivity activity2 = this.activity;
		if (!activity2.wheelScrolling) {
			activity2.refreshPrayerTimes();
			activity2.updateTimezoneLabel();
		}
	}

	public WheelChangeListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
