/*
 * When a city is picked, records its position as the activity's cityIndex, passes that city's
 * stored offset to the timezone wheels, then refreshes the timezone label and the prayer times;
 * any exception is printed and the remaining steps are skipped.
 */
package app.prayer;

import android.view.View;
import android.widget.AdapterView;

import com.alrorex.prayer.PrayerTimeSettingActivity;

/**
 * Applies the selected city's time offset and refreshes the settings screen
 */
public class TimeSelectListener implements AdapterView.OnItemSelectedListener {
    public final PrayerTimeSettingActivity activity;
    public TimeSelectListener(PrayerTimeSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
        try {
            activity.cityIndex = position;
            // The stored double is cast to long, dropping any fraction.
            activity.setupTimezoneWheels((long) activity.cityCoordinates[position][2]);
            activity.updateTimezoneLabel();
            activity.refreshPrayerTimes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
