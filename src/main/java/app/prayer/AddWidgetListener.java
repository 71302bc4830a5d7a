/*
 * Asks the launcher to pin the ArabicCalendarWidget when the button is clicked.
 */
package app.prayer;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;

import com.alrorex.prayer.PrayerTimeSettingActivity;
import com.alrorex.widget.ArabicCalendarWidget;

public final class AddWidgetListener implements View.OnClickListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onClick(View view) {
		Activity activity2 = this.activity;
		AppWidgetManager appWidgetManager = activity2.getSystemService(AppWidgetManager.class);
		ComponentName widgetProvider = new ComponentName(activity2, ArabicCalendarWidget.class);
		// When the launcher cannot pin widgets the click does nothing; the null extras and
		// callback mean no result comes back to the activity.
		if (appWidgetManager.isRequestPinAppWidgetSupported()) {
			appWidgetManager.requestPinAppWidget(widgetProvider, null, null);
		}
	}

	public AddWidgetListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
