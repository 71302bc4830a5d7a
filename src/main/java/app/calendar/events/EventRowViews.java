/*
 * Holds the date, subtitle, title, arrow and icon views of one event list row.
 */
package app.calendar.events;

import android.widget.ImageView;
import android.widget.TextView;

public class EventRowViews {
    public TextView dateView;
    public TextView subtitleView;
    public TextView titleView;
    public ImageView arrowView;
    public ImageView iconView;

    public EventRowViews() {
    }
}
