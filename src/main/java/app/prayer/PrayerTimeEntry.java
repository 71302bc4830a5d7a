/*
 * Alarm settings for one prayer; a new entry starts disabled and not silent, with a zero offset.
 */
package app.prayer;

public class PrayerTimeEntry {
	public String time, offsetText;
	public int offsetMinutes;
	public boolean enabled, silent;
	public PrayerTimeEntry() {
		this.time = "00:00";
		this.offsetText = "+ 00 mins";
		this.offsetMinutes = 0;
		this.enabled = false;
		this.silent = false;
	}
}
