/*
 * Supplies the short month labels and the day count shown in the event rows.
 */
package app.calendar.events;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateHelper {
    public static final DateHelper instance = new DateHelper();
    public final String[] shortMonthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    // Whole days from today to the yyyy-MM-dd date, negative when it is past.
    public int daysUntil(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Today is formatted and parsed back to drop the time of day, so both values fall at
            // midnight. Rounding absorbs a daylight-saving hour, and text that does not parse
            // gives 0.
            long today = format.parse(format.format(Calendar.getInstance().getTime())).getTime();
            return (int) Math.round((format.parse(date).getTime() - today) / 86400000.0);
        } catch (Exception ex) {
            return 0;
        }
    }
}
