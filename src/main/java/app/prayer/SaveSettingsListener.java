/*
 * Saves the prayer settings screen and closes it. It copies timezone, Asr method, the ramadan
 * radio choice, calculation method and location into AppHelper.instance, then writes them as one
 * comma-joined cache entry. It writes one further cache entry per prayer. Only after saving does
 * it schedule alarms through DaltaraManager and finish the activity.
 */
package app.prayer;

import android.view.View;

import com.alrorex.prayer.PrayerTimeSettingActivity;

import app.daltara.DaltaraManager;
import app.calendar.core.AppHelper;

public final class SaveSettingsListener implements View.OnClickListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onClick(View view) {
		PrayerTimeSettingActivity activity2 = this.activity;
		// Parses text such as "Timezone: +05:30" into ["05", "30"]. A negative hour also makes the
		// minutes negative, so "- 05:30" is -5.5 h.
		String[] tokens = activity2.timeZoneText.getText().toString().replace("Timezone: ", "").replace("+", "").replace(" ", "").split(":");
		try {
			// For example "+05:30" gives 5 × 3600000 + 30 × 60000 = 19800000 ms and "-05:30" gives
			// -19800000; if parsing fails, the previous offset is kept.
			AppHelper.instance.timezoneOffset = (Long.parseLong(tokens[0]) * 3600000) + ((tokens[0].startsWith("-") ? -1 : 1) * Long.parseLong(tokens[1]) * 60000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppHelper.instance.asrMethod = 0;
		if (activity2.hanafiRadio.isChecked()) {
			AppHelper.instance.asrMethod = CalculationMethod.HANAFI;
		}
		// When none of the three radios is checked, highLatMethod keeps its previous value.
		if (activity2.ramadanAlwaysRadio.isChecked()) {
			AppHelper.instance.highLatMethod = 0;
		} else if (activity2.ramadanInRamadanRadio.isChecked()) {
			AppHelper.instance.highLatMethod = 1;
		} else if (activity2.ramadanNeverRadio.isChecked()) {
			AppHelper.instance.highLatMethod = 2;
		}
		// A positive adjustment is what makes RamadanTimeDialog show the method line instead of
		// the setup prompt.
		AppHelper.instance.adjustment = 1;
		AppHelper helper = AppHelper.instance;
		helper.calcMethod = activity2.methodSpinner.getSelectedItemPosition();
		helper.country = activity2.countryNames[activity2.countrySpinner.getSelectedItemPosition()];
		helper.city = activity2.labels[activity2.cityIndex];
		AppHelper.instance.latitude = activity2.cityCoordinates[activity2.cityIndex][0];
		AppHelper.instance.longitude = activity2.cityCoordinates[activity2.cityIndex][1];
		// Ten comma-separated fields in a fixed order, with a constant -1 in eighth place.
		AppHelper.instance.updateCache(0, "prayer_time_settings", AppHelper.instance.timezoneOffset + "," + AppHelper.instance.calcMethod + "," + AppHelper.instance.country + "," + AppHelper.instance.city + "," + AppHelper.instance.latitude + "," + AppHelper.instance.longitude + "," + AppHelper.instance.asrMethod + ",-1," + AppHelper.instance.adjustment + "," + AppHelper.instance.highLatMethod);
		int i = 0;
		while (true) {
			if (i >= activity2.prayerTimes.length) {
				break;
			}
			try {
				// flag is reused: it holds "0" for the enabled field, then becomes "1" only if the
				// prayer is silent.
				String flag = "0";
				StringBuilder entry = new StringBuilder().append(activity2.prayerTimes[i].enabled ? "1" : flag).append(";");
				if (activity2.prayerTimes[i].silent) {
					flag = "1";
				}
				// One entry per prayer: enabled;silent;offsetText;offsetMinutes;time, with flags written as
				// 1 or 0.
				helper.updateCache(0, "PRAYERTIMES_CUSTOMIZED_INFO_" + i, (((entry.append(flag).toString() + ";") + activity2.prayerTimes[i].offsetText) + ";" + activity2.prayerTimes[i].offsetMinutes) + ";" + activity2.prayerTimes[i].time);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			i++;
		}
		DaltaraManager.instance.scheduleAlarm(activity2);
		activity2.finish();
	}

	public SaveSettingsListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
