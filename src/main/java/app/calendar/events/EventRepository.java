package app.calendar.events;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The events of the shown month, refilled by CalendarActivity.renderMonth.
 */
public class EventRepository {
    public static final EventRepository instance = new EventRepository();
    /**
     * Shared list; the editor adds new records and updates edited ones in place.
     */
    public final ArrayList<EventRecord> events = new ArrayList<EventRecord>();

    public void addEvent(int id, String date, String title, String repeat, String reminder, String notification, boolean hasExtra) {
        events.add(new EventRecord(id, date, title, repeat, reminder, notification, hasExtra));
    }

    /**
     * True when the grid cell has a titled event other than a fixed holiday's own record.
     */
    public boolean hasNamedEvent(int gridPosition) {
        for (EventRecord event : events) {
            // A fixed holiday's own record carries its "month-day" key as notification: not a named event.
            if (event.id == gridPosition && !event.title.isEmpty() && !event.notification.matches("\\d+-\\d+")) return true;
        }
        return false;
    }

    // "2024-03-07" gives "Thursday, March 07, 2024"; text that does not parse is returned as it is.
    public String formatDate(String date) {
        try {
            return new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (Exception ex) {
            return date;
        }
    }
}
