/*
 * Holds the next prayer's type, time and ;-separated label, defaulting to -1, 0 and -.
 */
package app.daltara;

public class PrayerInfo {
    public int type = -1;
    public long time = 0;
    public String label = "-";

    @Override
    public String toString() {
        return type + ", " + time + ", " + label;
    }
}
