package app.calendar.events;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alrorex.widget.ArabicCalendarWidget;

import app.calendar.core.PrayerTimes;
import app.daltara.PrayerInfo;

/**
 * Sends the widget the next prayer after an event is saved, so it redraws with the day's events.
 */
public final class WidgetUpdateRunnable implements Runnable {
    public final EventEditDialog dialog;

    @Override
    public final void run() {
        Context con = dialog.context;
        PrayerTimes times = PrayerTimes.instance;
        String widgetEnabled = times.getCachedValue(con, "APP_WIDGET");
        if (widgetEnabled != null && widgetEnabled.equals("ENABLED")) {
            try {
                PrayerInfo info = app.prayer.CalendarUtils.nextPrayerInfo(con);
                Intent intent = new Intent(con, ArabicCalendarWidget.class);
                intent.putExtra("timeIndex", info.type);
                intent.putExtra("widgetLabel", info.label);
                intent.setAction("update_calendar_widget");
                PendingIntent.getBroadcast(con, times.birthDate, intent, PendingIntent.FLAG_CANCEL_CURRENT).send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public WidgetUpdateRunnable(EventEditDialog dialog) {
        this.dialog = dialog;
    }
}
