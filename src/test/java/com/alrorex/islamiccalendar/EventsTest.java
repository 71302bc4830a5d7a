/*
 * Exercises user events through the real screens. Events are added and edited in EventEditDialog,
 * saved into KeyValueStore under keys of the form event|date|title, listed by EventsDateDialog and
 * EventsActivity, and read back after the store is rebuilt from disk. Country events cached under
 * CE:country:date appear in the same day list but open an InfoDialog instead of the editor. Each
 * step settles the main looper before it reads the newest dialog, because dialogs and list
 * refreshes arrive through posted work.
 */
package com.alrorex.islamiccalendar;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.calendar.core.AppHelper;
import app.calendar.events.EventEditDialog;
import app.calendar.events.EventRecord;
import app.calendar.events.EventRepository;
import app.calendar.events.EventRowViews;
import app.calendar.events.EventsDateDialog;
import app.calendar.events.InfoDialog;
import app.storage.KeyValueStore;
import com.alrorex.event.EventsActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class EventsTest extends AppTestBase {
    /**
     * Settles first, so that a dialog shown by posted work is already the latest one.
     */
    private static Dialog latest() {
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the title and then presses save, so each field error and each stored value comes from
     * the editor's own save path.
     */
    private static void save(EventEditDialog editor, String title) {
        editor.eventNameField.setText(title);
        editor.findViewById(R.id.btnSaveEvent).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void eventAddedFromDayCellIsListedAndEditable() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        settle();
        // Uses day 10 or 11, whichever is not selected. The cell index adds the month's leading
        // offset; for example, day 10 with firstDayIndex 3 is cell 12.
        int day = activity.selectedCellId == 10 ? 11 : 10, cell = day + activity.firstDayIndex - 1;
        String date = activity.cellDateKeys[cell];
        // A country event for the same date, stored as a JSON array of "title;;detail" strings.
        AppHelper.instance.updateCache(0, "CE:" + AppHelper.instance.country + ":" + date, "[\"Holiday;;Closed\"]");
        activity.onChoice("UpdateEvent");

        activity.dayCells[cell].performLongClick();
        save((EventEditDialog) latest(), "abc");
        // A three-letter title is refused with an error dialog, and nothing is stored.
        assertEquals("Error info", text(latest(), R.id.title));
        assertTrue(KeyValueStore.instance.search("EVENT|", 0).isEmpty());

        activity.dayCells[cell].performLongClick();
        save((EventEditDialog) latest(), "meeting ali");
        settle();
        // The store's values map is read with a lower-case key, although saving and search use the
        // EVENT| form. NEVER|NONE|NONE is an event with default options.
        assertEquals("NEVER|NONE|NONE", KeyValueStore.instance.values.get("event|" + date + "|meeting ali"));
        // Comparing constant states checks that the cell now uses the national-date background
        // drawable.
        assertSame(activity.getDrawable(R.drawable.rounded_rectangle_national_date_bg).getConstantState(),
                activity.dayCells[cell].getBackground().getConstantState());

        activity.dayCells[cell].performClick();
        EventsDateDialog dayDialog = (EventsDateDialog) latest();
        ListView list = dayDialog.listView;
        // The user event comes first and the seeded country event second.
        assertEquals(2, list.getChildCount());
        assertEquals("meeting ali", ((TextView) list.getChildAt(0).findViewById(R.id.c0)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("meeting ali", ((EventEditDialog) latest()).eventNameField.getText().toString());

        list.getChildAt(1).performClick();
        InfoDialog info = (InfoDialog) latest();
        // The info title is the date in the US locale, as the full month name and a two-digit day.
        assertEquals("On " + LocalDate.parse(date).format(DateTimeFormatter.ofPattern("MMMM dd", Locale.US)), text(info, R.id.eventInfoTitle));
        assertEquals("Holiday\n\nClosed", text(info, R.id.eventInfoMessage).trim());
        // a row reused for another position opens that position's event
        dayDialog.adapter.getView(0, list.getChildAt(1), list).performClick();
        assertEquals("meeting ali", ((EventEditDialog) latest()).eventNameField.getText().toString());

        // bt1 in the day dialog opens a blank editor for the same date; after saving, the list
        // grows to three rows.
        dayDialog.findViewById(R.id.bt1).performClick();
        save((EventEditDialog) latest(), "second event");
        settle();
        assertEquals(3, dayDialog.listView.getChildCount());
    }

    @Test
    public void eventsScreenEditsDeletesAndKeepsEventsAfterRestart() {
        Context context = RuntimeEnvironment.getApplication();
        KeyValueStore.instance.load(context);
        // Two events are seeded straight into the cache; the second value carries repeat, reminder
        // and notification options.
        AppHelper.instance.updateCache(0, "EVENT|2030-01-05|exam", "YEAR|NONE|NONE|TRUE");
        AppHelper.instance.updateCache(0, "EVENT|2030-02-07|trip", "WEEK|REMINDER:2|NOTIFICATION");
        EventsActivity screen = Robolectric.buildActivity(EventsActivity.class).setup().get();
        settle();
        assertEquals(2, screen.listEvents.getChildCount());
        assertEquals("trip", rowText(screen, 1, R.id.titleView));
        // Rows are in date order, so January's exam is row 0; dates are shown as short month, day
        // and year.
        assertEquals("Jan 05, 2030", rowText(screen, 0, R.id.dateView));

        ((EventRowViews) screen.listEvents.getChildAt(0).getTag()).arrowView.performClick();
        save((EventEditDialog) latest(), "final exam");
        settle();
        ((EventRowViews) screen.listEvents.getChildAt(1).getTag()).iconView.performClick();
        Dialog ask = latest();
        // The delete question names the event and its date; bt2 confirms it.
        assertTrue(text(ask, R.id.message).contains("trip on Feb 07, 2030"));
        ask.findViewById(R.id.bt2).performClick();
        settle();
        assertEquals(1, screen.listEvents.getChildCount());
        assertEquals("final exam", rowText(screen, 0, R.id.titleView));

        // A fresh store loaded from disk shows that the rename and the delete were written, not
        // just held in memory.
        KeyValueStore.instance = new KeyValueStore();
        KeyValueStore.instance.load(context);
        assertEquals(1, KeyValueStore.instance.search("EVENT|", 0).size());
        // The renamed event keeps its old options under the new key.
        assertEquals("YEAR|NONE|NONE|TRUE", KeyValueStore.instance.values.get("event|2030-01-05|final exam"));
        screen = Robolectric.buildActivity(EventsActivity.class).setup().get();
        settle();
        assertEquals(1, screen.listEvents.getChildCount());
    }

    private static String rowText(EventsActivity screen, int row, int id) {
        return ((TextView) screen.listEvents.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void saveRefusesEachBadFieldAndStoresTheOptions() {
        // A plain activity is enough context for the editor and its error dialog.
        Context context = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        KeyValueStore.instance.load(context);
        EventEditDialog editor = new EventEditDialog(context, new EventRecord(5, "2030-03-07", "", "", "", "", false), null);
        editor.everyDaysRadio.performClick();
        editor.reminderCheckBox.setChecked(true);
        editor.reminderDaysInput.setText("0");
        save(editor, "abc");
        // All failing checks are reported together in one message: a title under four characters,
        // an every-days repeat with no day count, and reminder days of 0.
        assertEquals("Username is 4 to 32 characters. Please insert the value of repeat days. Reminder days should be at least 1.",
                text(AppHelper.instance.dialog, R.id.message).trim());
        // After the after-days field is clicked, the after-days value is the one checked, so the
        // letter x fails there; the cleared reminder field now needs a value.
        editor.afterDaysInput.performClick();
        editor.afterDaysInput.setText("x");
        editor.reminderDaysInput.setText("");
        save(editor, "abcd");
        assertEquals("Invalid value for after days. Please insert the value of reminder days.",
                text(AppHelper.instance.dialog, R.id.message).trim());
        // Neither refused save wrote a key.
        assertTrue(KeyValueStore.instance.keys.isEmpty());

        editor.everyDaysRadio.performClick();
        editor.everyDaysInput.setText("10");
        editor.reminderDaysInput.setText("2");
        editor.notificationCheckBox.setChecked(true);
        save(editor, "abcd");
        // The stored value joins the repeat, reminder and notification parts with |, and the
        // record is also added to EventRepository's list.
        assertEquals("EVERY:10|REMINDER:2|NOTIFICATION", KeyValueStore.instance.values.get("event|2030-03-07|abcd"));
        assertEquals("abcd", EventRepository.instance.events.get(0).title);
    }
}
