/*
 * Opens the store listing for the app's own package and adds the fixed suffix "&reviewId=0" to the
 * request.
 */
package app.prayer;

import android.app.Activity;
import android.view.View;

import com.alrorex.prayer.PrayerTimeSettingActivity;

import app.calendar.core.AppHelper;

public final class RateAppListener implements View.OnClickListener {

	public final PrayerTimeSettingActivity activity;

	@Override
	public final void onClick(View view) {
		Activity activity2 = this.activity;
		// Using getPackageName means the listing follows whatever package the app is built as.
		AppHelper.instance.openStoreListing(activity2, activity2.getPackageName(), "&reviewId=0");
	}

	public RateAppListener(final PrayerTimeSettingActivity activity) {
		this.activity = activity;
	}
}
