package app.prayer;

/**
 * Calculation method names, indexed by AppHelper.calcMethod (default 3), and the Asr school
 * value for Hanafi (Shafii is 0).
 */
public class CalculationMethod {
    /**
     * Order must match PrayerTimeCalculator.METHODS, whose index 0 is built by hand.
     */
    public static final String[] NAMES = {
            "Ithna Ashari",
            "University of Islamic Sciences, Karachi",
            "Islamic Society of North America",
            "Muslim World League",
            "Umm al-Qura University, Makkah",
            "Egyptian General Authority of Survey"};
    /**
     * Compared with asrMethod; any other value gives the Shafii school.
     */
    public static final int HANAFI = 1;
}
