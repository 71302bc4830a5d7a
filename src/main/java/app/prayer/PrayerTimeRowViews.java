/*
 * The views of one prayer row; the same index addresses prayerRows and prayerTimes.
 */
package app.prayer;

import android.widget.ImageView;
import android.widget.TextView;

public class PrayerTimeRowViews {
	public TextView titleText, subtitleText, timeText;
	public ImageView checkboxIcon, decreaseIcon, increaseIcon, silentIcon;
}
