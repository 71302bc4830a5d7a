/*
 * When a country is picked, reads that country's city file from the assets into the activity's
 * zoneNames, labels and cityCoordinates arrays, which share one index per city, and binds the
 * labels to the city spinner. If the stored city belongs to that country, it is added as an extra
 * last entry with its stored coordinates and offset. Any exception is printed, and the spinner is
 * then left without the new adapter.
 */
package app.prayer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.calendar.core.AppHelper;
import com.alrorex.islamiccalendar.R;
import com.alrorex.prayer.PrayerTimeSettingActivity;

import java.util.Arrays;

/**
 * Loads the cities of the selected country into the city dropdown
 *
 */
public class CitySelectListener implements AdapterView.OnItemSelectedListener {
	public final PrayerTimeSettingActivity activity;

	public CitySelectListener(PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int selectedPosition, long id) {
		// The asset path is built from the country name at the selected position; String.split
		// drops trailing empty strings, so a final newline adds no blank entry.
		activity.zoneNames = AppHelper.instance.readAsset("country/city/" + activity.countryNames[selectedPosition] + ".txt", activity).split("\n");
		// only the lines read from the file are parsed below
		int zoneCount = activity.zoneNames.length;
		activity.labels = new String[activity.zoneNames.length];
		activity.cityCoordinates = new double[activity.zoneNames.length][3];
		try {
			// append the stored city when it belongs to the selected country
			if (!(AppHelper.instance.city == null || AppHelper.instance.city.isEmpty() || AppHelper.instance.city.length() <= 3 || AppHelper.instance.country.isEmpty() || !activity.countryNames[selectedPosition].equalsIgnoreCase(AppHelper.instance.country))) {
				activity.zoneNames = Arrays.copyOf(activity.zoneNames, activity.zoneNames.length + 1);
				activity.zoneNames[activity.zoneNames.length - 1] = AppHelper.instance.city;
				activity.cityIndex = activity.zoneNames.length - 1;
				// Both arrays are reallocated one entry longer; the loop below has not filled them
				// yet, so nothing is lost.
				activity.labels = new String[activity.zoneNames.length];
				activity.cityCoordinates = new double[activity.zoneNames.length][3];
				activity.labels[activity.zoneNames.length - 1] = AppHelper.instance.city;
				activity.cityCoordinates[activity.zoneNames.length - 1][0] = AppHelper.instance.latitude;
				activity.cityCoordinates[activity.zoneNames.length - 1][1] = AppHelper.instance.longitude;
				// The stored offset is copied as it is, without the scaling applied to file
				// entries below.
				activity.cityCoordinates[activity.zoneNames.length - 1][2] = AppHelper.instance.timezoneOffset;
			}
			for (int i = 0; i < zoneCount; i++) {
				try {
					// Each line is read as name, latitude, longitude, offset separated by commas;
					// a short line throws after its earlier fields are set, and its remaining
					// slots keep null or 0.0.
					String[] temp = activity.zoneNames[i].split(",");
					activity.labels[i] = temp[0];
					activity.cityCoordinates[i][0] = Double.parseDouble(temp[1]);
					activity.cityCoordinates[i][1] = Double.parseDouble(temp[2]);
					// The fourth field is multiplied by 60,000, so a value of 330 becomes
					// 19,800,000.
					activity.cityCoordinates[i][2] = Double.parseDouble(temp[3]) * 60.0d * 1000.0d;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(activity.getApplicationContext(), R.layout.spinner_item, activity.labels);
			activity.citySpinner.setAdapter(cityAdapter);
			try {
				// The saved cityIndex is restored only for the country at countryIndex; any other
				// country starts at the first city.
				if (selectedPosition == activity.countryIndex) {
					activity.citySpinner.setSelection(activity.cityIndex);
				} else {
					activity.citySpinner.setSelection(0);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		return;
	}
}
