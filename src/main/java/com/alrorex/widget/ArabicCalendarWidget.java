/*
 * Home-screen widget provider that shows today's Islamic date, the weekday, the Gregorian date and
 * two prayer name/time pairs, and opens CalendarActivity when tapped. onReceive handles a custom
 * "update_calendar_widget" broadcast that carries a ready-made label, and also the standard widget
 * lifecycle broadcasts: it records enabled or disabled state through AppHelper's cache and, on
 * update, asks app.prayer.CalendarUtils for the next prayer. Both paths end in updateWidget, which
 * builds one RemoteViews and pushes it to every instance of this provider. Each section of
 * updateWidget has its own try/catch, so a failure in one section leaves the text set by the
 * others in place.
 */
package com.alrorex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alrorex.islamiccalendar.CalendarActivity;
import com.alrorex.islamiccalendar.R;

import app.daltara.PrayerInfo;
import app.calendar.core.AppHelper;
import app.calendar.dialogs.CalendarDataLoader;
import app.calendar.events.CalendarUtils;

import java.util.Calendar;

public class ArabicCalendarWidget extends AppWidgetProvider {

    /**
     * label is expected as two ';'-separated entries, each a name, a space and a time; a negative
     * timeIndex blanks the label, which makes the prayer parsing below fail and show "-"
     * placeholders.
     */
    public final void updateWidget(Context context, int timeIndex, String label) {
        // without a valid time index the label is not shown
        String widgetLabel = timeIndex > -1 ? label : "";

        // Any part not reached before an exception in the lookup below stays an empty string.
        String dateStr[] = {"","",""};
        try {
            String monthArabic = "";
            String[] monthArb = { "Muharram", "Safar", "Rabiul Awal", "Rabiul Sani", "Jumadil Awal", "Jumadil Akhir", "Rajab",
                    "Shaaban", "Ramadan", "Shawwal", "Zulkaidah", "Zulhijjah" };
            String dateData[];    //Year-Month-Date
            Calendar gregorianCalendar = Calendar.getInstance();
            gregorianCalendar.setTimeInMillis(System.currentTimeMillis());
            CalendarDataLoader loader = new CalendarDataLoader(context);

            int gMonth = gregorianCalendar.get(Calendar.MONTH);
            // loadYearData gives a month-by-day grid of "year-month-day" strings for the Gregorian
            // year; the day of month is 1-based, hence the -1 column.
            dateData = loader.loadYearData(gregorianCalendar.get(Calendar.YEAR),false,false)[gMonth][gregorianCalendar.get(Calendar.DATE)-1].split("-");
            // The middle field is a 1-based month number, so 9 selects "Ramadan".
            monthArabic = monthArb[Integer.parseInt(dateData[1])-1];
            monthArabic += " " + dateData[2] + ", " + dateData[0];
            // The day field may carry extra text after a ';'; cutting at it also drops the ",
            // year" appended after the day.
            if(monthArabic.contains(";")) monthArabic = monthArabic.substring(0, monthArabic.indexOf(";"));
            dateStr[0] = monthArabic;

            //Day name
            String[] daysList = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, which lines up with this list after the -1.
            String dayName = daysList[gregorianCalendar.get(Calendar.DAY_OF_WEEK)-1];
            dateStr[1] = dayName;

            //Gregorian month name
            String[] gMonthList = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
            String gregorianMonth = gMonthList[gregorianCalendar.get(Calendar.MONTH)] + " ";
            // Days below 10 are zero-padded, so day 5 shows as "05".
            gregorianMonth += gregorianCalendar.get(Calendar.DATE) < 10 ? "0" + gregorianCalendar.get(Calendar.DATE) : "" + gregorianCalendar.get(Calendar.DATE) ;
            gregorianMonth += ", " + gregorianCalendar.get(Calendar.YEAR);
            dateStr[2] = gregorianMonth;

        } catch (Exception err) {
            err.printStackTrace();
        }

        // build widget views
        RemoteViews widgetRemoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_calendar_widget);

        // update widget views with new data
        widgetRemoteViews.setTextViewText(R.id.widgetArabicDate, dateStr[0]);
        widgetRemoteViews.setTextViewText(R.id.widgetDayName, dateStr[1]);
        widgetRemoteViews.setTextViewText(R.id.widgetGregoDate, dateStr[2]);

        //Update multiple prayer timings
        try {
            // For "Asr 3:45 PM;Maghrib 6:10 PM" the labels become "Asr"/"Maghrib" and the times
            // "3:45 PM"/"6:10 PM". An entry without a space makes indexOf return -1 and substring
            // throw, and a single entry throws on widgetLabels[1]; both cases land in the catch.
            String[] widgetLabels = widgetLabel.split(";");
            String prayerLabel1 = widgetLabels[0].substring(0, widgetLabels[0].indexOf(" "));
            String prayerTime1 = widgetLabels[0].substring(widgetLabels[0].indexOf(" ") + 1);

            String prayerLabel2 = widgetLabels[1].substring(0, widgetLabels[1].indexOf(" "));
            String prayerTime2 = widgetLabels[1].substring(widgetLabels[1].indexOf(" ") + 1);

            widgetRemoteViews.setTextViewText(R.id.widgetPrayerTime1, prayerTime1);
            widgetRemoteViews.setTextViewText(R.id.widgetPrayerTime2, prayerTime2);

            widgetRemoteViews.setTextViewText(R.id.widgetPrayerLabel1, prayerLabel1);
            widgetRemoteViews.setTextViewText(R.id.widgetPrayerLabel2, prayerLabel2);

        } catch (Exception err) {
            err.printStackTrace();
            widgetRemoteViews.setTextViewText(R.id.widgetPrayerTime1, "-");
            widgetRemoteViews.setTextViewText(R.id.widgetPrayerTime2, "-");
            widgetRemoteViews.setTextViewText(R.id.widgetPrayerLabel1, "");
            widgetRemoteViews.setTextViewText(R.id.widgetPrayerLabel2, "");
        }

        try {
            //Change color if it is an islamic event day
            boolean isEvent = CalendarUtils.instance.getEvents(true).size() > 0 ? true : false;
            if(isEvent){
                widgetRemoteViews.setTextColor(R.id.widgetPrayerTime1, Color.parseColor("#d6ff73"));     //Green
                widgetRemoteViews.setTextColor(R.id.widgetPrayerTime2, Color.parseColor("#d6ff73"));     //Green
                widgetRemoteViews.setTextColor(R.id.widgetPrayerLabel1, Color.parseColor("#d6ff73"));    //Green
                widgetRemoteViews.setTextColor(R.id.widgetPrayerLabel2, Color.parseColor("#d6ff73"));    //Green
            }else{
                widgetRemoteViews.setTextColor(R.id.widgetPrayerTime1, Color.parseColor("#ffffff"));     //White
                widgetRemoteViews.setTextColor(R.id.widgetPrayerTime2, Color.parseColor("#ffffff"));     //White
                widgetRemoteViews.setTextColor(R.id.widgetPrayerLabel1, Color.parseColor("#ffffff"));    //White
                widgetRemoteViews.setTextColor(R.id.widgetPrayerLabel2, Color.parseColor("#ffffff"));    //White
            }
        }catch (Exception err){
            err.printStackTrace();
        }

        // open new activity on click
        Intent newActIntent = new Intent(context, CalendarActivity.class);
        // The request code comes from AppHelper, and the flags are 0, so an existing
        // PendingIntent with the same code is reused.
        PendingIntent pendingNewActIntent = PendingIntent.getActivity(context, AppHelper.instance.requestCode, newActIntent, 0);
        widgetRemoteViews.setOnClickPendingIntent(R.id.widgetClickable, pendingNewActIntent);

        // Updating by ComponentName applies the same views to every placed instance of this
        // widget.
        ComponentName componentName = new ComponentName(context, ArabicCalendarWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(componentName, widgetRemoteViews);
    }


    /**
     * super.onReceive is not called, so AppWidgetProvider's onUpdate, onEnabled and onDisabled
     * callbacks never fire and every action is matched here. A null action throws on equals and is
     * swallowed by the catch.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // get action that triggered receiver
            String intentAction = intent.getAction();

            //Update cache if user enables or disables widget
            if (intentAction.equals("update_calendar_widget")) {

                // receive data from broadcaster
                int alarmIndex = intent.getIntExtra("timeIndex", -1);
                // timeIndex falls back to -1 when the extra is absent, and updateWidget then
                // treats the label as blank.
                String widgetLabel = "";

                if(intent.hasExtra("widgetLabel")) widgetLabel = intent.getStringExtra("widgetLabel");

                // nothing to show without a label
                if (TextUtils.isEmpty(widgetLabel))
                    return;

                // Reached only with a non-empty label; an empty one returns early and leaves the
                // widget unchanged.
                updateWidget(context, alarmIndex, widgetLabel);

            } else if (intentAction.contains("APPWIDGET_ENABLED")) {

                // The platform sends ENABLED when the first instance is placed and DISABLED when
                // the last is removed, so the APP_WIDGET cache entry tracks whether any widget
                // exists.
                AppHelper.instance.updateCache(0, "APP_WIDGET", "ENABLED");

            } else if (intentAction.contains("APPWIDGET_DISABLED")) {

                AppHelper.instance.updateCache(0, "APP_WIDGET", "DISABLED");

            } else if (intentAction.contains("APPWIDGET_UPDATE") || intentAction.contains("APPWIDGET_UPDATE_OPTIONS")) {

                // contains matches both APPWIDGET_UPDATE and APPWIDGET_UPDATE_OPTIONS, so either
                // one marks the widget enabled and redraws it, passing the next prayer's type as
                // timeIndex along with its label.
                AppHelper.instance.updateCache(0, "APP_WIDGET", "ENABLED");
                PrayerInfo nextSalat = app.prayer.CalendarUtils.nextPrayerInfo(context);
                updateWidget(context, nextSalat.type, nextSalat.label);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
