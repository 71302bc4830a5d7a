/*
 * One table row: a day number and six upper-cased time strings.
 */
package app.calendar.dialogs;

public class RamadanDayRow {
	public int day;
	public String imsak, fajr, dhuhr, asr, maghrib, isha;
}
