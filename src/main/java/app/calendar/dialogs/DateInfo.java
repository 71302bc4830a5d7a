package app.calendar.dialogs;

/**
 * One row of the Names of Allah list; NameOfAllahDialog fills the fields by position.
 */
public class DateInfo {
    /**
     * All five fields stay null until assigned.
     */
    public String serial, arabicName, englishName, meaning, description;
}
