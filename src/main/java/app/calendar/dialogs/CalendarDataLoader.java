/*
 * Reads yearly conversion tables from the cache as rows of comma-separated fields, one row per
 * month, and writes edited tables back. Keys take the form "GREGORIAN:<year>" or "ARABIC:<year>".
 * A missing or empty entry makes loadYearData call preloadYearData, which copies the bundled asset
 * table for every supported year of both calendars into the cache before the lookup is repeated.
 * Both writing methods finish by asking KeyValueStore to save asynchronously.
 */
package app.calendar.dialogs;

import android.content.Context;

import app.calendar.core.AppHelper;
import app.storage.KeyValueStore;

/**
 * Loads and stores the yearly date conversion tables kept in the cache.
 */
public class CalendarDataLoader {
    public final Context context;

    public CalendarDataLoader(Context context) {
        this.context = context;
    }

    public String[][] loadYearData(int year, boolean isArabicMode, boolean forceRefresh) {
        // Returned with twelve null rows if an exception occurs before parsing starts, for example
        // when the key is still absent after preloading.
        String[][] result = new String[12][];

        try {
            String cacheKey = isArabicMode ? "ARABIC:" + year : "GREGORIAN:" + year;
            String yearData = null;

            if (!forceRefresh) {
                yearData = AppHelper.instance.getCachedValue(context, cacheKey);
            }

            if (yearData == null || yearData.length() == 0) {
                preloadYearData();
                yearData = AppHelper.instance.getCachedValue(context, cacheKey);
            }

            // Split by newline and check for validity
            String[] rows = yearData.split("\n");
            if (rows.length > 12) {
                // Invalid data, try loading fresh
                return loadYearData(year, isArabicMode, true);
            }

            result = new String[rows.length][];
            // Each row loses at most one comma: the leading one if present, otherwise a trailing
            // one. For example, " 1,2,3," becomes "1,2,3" and splits into three fields.
            for (int i = 0; i < rows.length; i++) {
                rows[i] = rows[i].trim();
                if (rows[i].startsWith(",")) {
                    rows[i] = rows[i].substring(1);
                } else if (rows[i].endsWith(",")) {
                    rows[i] = rows[i].substring(0, rows[i].length() - 1);
                }
                result[i] = rows[i].split(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public final void preloadYearData() {
        // Preload Gregorian years
        for (int year = 1980; year < 2051; year++) {
            AppHelper helper = AppHelper.instance;
            // Gregorian tables come from the e2a folder for 1980 through 2050, and the Arabic loop
            // below reads a2e for 1400 through 1472.
            String content = helper.readAsset("arabic/e2a/" + year + ".txt", context);
            helper.updateCache(0, "GREGORIAN:" + year, content);
        }

        // Preload Arabic years
        for (int year = 1400; year < 1473; year++) {
            AppHelper helper = AppHelper.instance;
            String content = helper.readAsset("arabic/a2e/" + year + ".txt", context);
            helper.updateCache(0, "ARABIC:" + year, content);
        }

        KeyValueStore.instance.saveAsync(context);
    }

    public final void saveYearData(String[] monthsData, int year, boolean isArabicMode) {
        String cacheKey = (isArabicMode ? "ARABIC" : "GREGORIAN") + ":" + year;

        StringBuilder result = new StringBuilder();
        // Only the first eleven entries are trimmed, stripped of a comma and followed by a
        // newline, while the twelfth is appended unchanged. So monthsData needs at least twelve
        // entries, and its first eleven are changed in place.
        for (int i = 0; i < 11; i++) {
            monthsData[i] = monthsData[i].trim();
            if (monthsData[i].startsWith(",")) {
                monthsData[i] = monthsData[i].substring(1);
            } else if (monthsData[i].endsWith(",")) {
                monthsData[i] = monthsData[i].substring(0, monthsData[i].length() - 1);
            }
            result.append(monthsData[i]).append("\n");
        }
        result.append(monthsData[11]);

        AppHelper.instance.updateCache(0, cacheKey, result.toString());
        KeyValueStore.instance.saveAsync(context);
    }
}
