package app.calendar.events;

/**
 * One event; id is the calendar grid position of its day (99 on the events screen).
 */
public class EventRecord {
    public int id;
    public String date;
    public String title;
    /**
     * Repeat, reminder and notification hold the saved forms, e.g. "EVERY:10", "REMINDER:3",
     * "NOTIFICATION".
     */
    public String repeat;
    public String reminder;
    public String notification;
    /**
     * When set, an edit appends "|TRUE" to the saved value.
     */
    public boolean hasExtra;

    public EventRecord(int id, String date, String title, String repeat, String reminder, String notification, boolean hasExtra) {
        this.id = id;
        this.date = date;
        this.title = title;
        this.repeat = repeat;
        this.reminder = reminder;
        this.notification = notification;
        this.hasExtra = hasExtra;
    }
}
