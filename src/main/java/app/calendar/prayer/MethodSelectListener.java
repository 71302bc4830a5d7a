/*
 * Connects the settings screen's method spinner to its activity. Every reported selection, even of
 * the same method, reruns refreshPrayerTimes. The chosen position is not passed on, and clearing
 * the selection does nothing.
 */
package app.calendar.prayer;

import android.view.View;
import android.widget.AdapterView;

import com.alrorex.prayer.PrayerTimeSettingActivity;

/**
 * Recomputes the settings screen's prayer times when another calculation method is chosen.
 */
public class MethodSelectListener implements AdapterView.OnItemSelectedListener {
    public final PrayerTimeSettingActivity activity;

    public MethodSelectListener(PrayerTimeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
        activity.refreshPrayerTimes();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {
    }
}
