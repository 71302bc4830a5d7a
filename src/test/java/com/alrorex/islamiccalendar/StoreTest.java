/*
 * Checks the key-value store behind AppHelper's cache and the parsing of the saved prayer settings
 * line. The first test writes through the shared singleton, saves it asynchronously and compares
 * it with a freshly loaded store, then searches and removes keys. The second test writes settings
 * lines with a bad field and with an optional tenth field, then checks which fields loadSettings
 * takes. Both tests use the same singletons, so each one sets up the store state it needs first.
 */
package com.alrorex.islamiccalendar;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.calendar.core.AppHelper;
import app.storage.KeyValueStore;

import static org.junit.Assert.assertEquals;

public class StoreTest extends AppTestBase {
    @Test
    public void multiLineValuesSurviveSaveAndLoad() {
        Context context = RuntimeEnvironment.getApplication();
        KeyValueStore.instance.load(context);
        // The value has newlines, an empty line and a trailing newline, so the saved form must
        // keep line breaks inside a value.
        AppHelper.instance.updateCache(0, "GREGORIAN:2030", "1451-7-28,1451-7-29\n1451-8-1;note\n\n1451-9-1\n");
        AppHelper.instance.updateCache(0, "Simply", "one line");
        AppHelper.instance.updateCache(0, "empty", "");
        KeyValueStore.instance.saveAsync(context);
        // The save runs asynchronously, so the test waits before a new store reads the file back.
        settle();
        KeyValueStore loaded = new KeyValueStore();
        loaded.load(context);
        assertEquals(KeyValueStore.instance.values, loaded.values);
        // Keys are expected back lowercased and sorted, so "GREGORIAN:2030" is stored as
        // "gregorian:2030" and "Simply" as "simply".
        assertEquals("[empty, gregorian:2030, simply]", loaded.keys.toString());
        // matches apart from each other in the sorted keys are all found, and all removed
        assertEquals(2, loaded.search("Y", 1).size());
        assertEquals(2, loaded.search("mp", 2).size());
        loaded.removeMatching("mp", 2);
        assertEquals("[gregorian:2030]", loaded.keys.toString());
    }

    @Test
    public void settingsFieldsAreReadOneByOne() {
        AppHelper times = AppHelper.instance;
        KeyValueStore.instance.loaded = true;
        times.highLatMethod = 3;
        // The unparsable second field "bad" is expected to leave calcMethod at 3 and not stop the
        // fields after it. The line has only nine fields, so highLatMethod keeps the 3 set above.
        times.updateCache(0, "prayer_time_settings", "7200000,bad,Egypt,Cairo,30.05,31.25,2,-1,1");
        times.loadSettings(RuntimeEnvironment.getApplication());
        assertEquals(7200000L, times.timezoneOffset);
        assertEquals(3, times.calcMethod);
        assertEquals("Egypt", times.country);
        assertEquals("Cairo", times.city);
        assertEquals(30.05, times.latitude, 0);
        assertEquals(31.25, times.longitude, 0);
        assertEquals(2, times.asrMethod);
        assertEquals(1, times.adjustment);
        assertEquals(3, times.highLatMethod);

        // With a tenth field present, highLatMethod is read from it, giving 2.
        times.updateCache(0, "prayer_time_settings", "7200000,5,Egypt,Cairo,30.05,31.25,2,-1,1,2");
        times.loadSettings(RuntimeEnvironment.getApplication());
        assertEquals(2, times.highLatMethod);
    }
}
