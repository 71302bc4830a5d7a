/*
 * Gathers event records from the key-value store for the events screen, either for today or for
 * every date. It runs one prefix search for user events and one for the current country's national
 * entries. Each record gets id 99, and an entry that fails to parse is printed and skipped so the
 * rest still load.
 */
package app.calendar.events;

import app.calendar.core.AppHelper;
import app.storage.KeyValueStore;
import app.storage.SearchResult;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtils {
    public static final CalendarUtils instance = new CalendarUtils();

    // Both dates are yyyy-MM-dd, so text order is date order.
    public boolean isAfterDate(String date, String other) {
        return date.compareTo(other) > 0;
    }

    /**
     * Stored events (EVENT|date|title) and national entries (CE:<country>:date) of today, or of
     * every date when today is false.
     */
    public ArrayList<EventRecord> getEvents(boolean today) {
        ArrayList<EventRecord> events = new ArrayList<EventRecord>();
        // With an empty date the prefixes become "EVENT|" and "CE:<country>:", so both searches
        // match every date; the US locale keeps the digits ASCII on any device.
        String date = today ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()) : "";
        for (SearchResult result : KeyValueStore.instance.search("EVENT|" + date, 0)) {
            try {
                String[] key = result.key.split("\\|");
                String[] value = result.value.split("\\|");
                // The key is EVENT|date|title and the value is
                // repeat|reminder[|notification[|extra]]. A missing notification becomes NONE, and
                // hasExtra is true only with exactly four value fields.
                events.add(new EventRecord(99, key[1], key[2], value[0], value[1], value.length > 2 ? value[2] : "NONE", value.length == 4));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        for (SearchResult result : KeyValueStore.instance.search("CE:" + AppHelper.instance.country + ":" + date, 0)) {
            try {
                JSONArray array = new JSONArray(result.value);
                for (int i = 0; i < array.length(); i++) {
                    // Each key's JSON array holds that date's names. The date is the text after
                    // the key's last colon, and ";;" is stripped from each name.
                    events.add(new EventRecord(99, result.key.substring(result.key.lastIndexOf(':') + 1), array.getString(i).replace(";;", ""), "", "", "NATIONAL", false));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return events;
    }
}
