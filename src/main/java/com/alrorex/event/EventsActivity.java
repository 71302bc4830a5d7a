/*
 * Reads every key-value entry whose key starts with "EVENT|", turns each into an EventRecord and
 * shows them in a ListView, then posts a delayed scroll on the list. onCreate must find the list
 * view before it calls loadEvents, because loadEvents sets the list's adapter. onCreate and
 * onResume both show the banner with AppHelper's dst value, and onResume also hides the system UI
 * each time the screen returns.
 */
package com.alrorex.event;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrorex.islamiccalendar.R;

import app.calendar.events.EventRecord;
import app.calendar.events.CalendarUtils;
import app.calendar.events.EventListPanel;
import app.calendar.events.FinishActivityListener;
import app.calendar.events.ScrollToEndRunnable;
import app.calendar.core.AdManager;
import app.calendar.core.AppHelper;
import app.storage.SearchResult;
import app.storage.KeyValueStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Displays the saved events in a list.
 */
public class EventsActivity extends Activity
{
    /**
     * Assigned in onCreate before loadEvents runs; loadEvents sets its adapter.
     */
    public ListView listEvents;
    public void loadEvents() {
        try {
            KeyValueStore kvs = KeyValueStore.instance;
            ArrayList<SearchResult> results = kvs.search("EVENT|", 0);
            if (results.size() > 0) {
                ArrayList<EventRecord> rec = new ArrayList<EventRecord>();
                for (SearchResult kvp : results) {
                    try {
                        String key = kvp.key;
                        String val = kvp.value;
                        // Keys follow EVENT|date|name, so a key "EVENT|d|Eid" yields date "d" and
                        // name "Eid". A key with fewer than three parts throws here, and the inner
                        // catch skips only that entry.
                        String[] keyArr = key.split("\\|");
                        String[] valArr = val.split("\\|");
                        String name = keyArr[2];
                        String date = keyArr[1];
                        // keep only one entry per event name
                        for (int i = 0; i < rec.size(); i++) {
                            // An earlier record with the same title is removed only when the new
                            // date is after it. The new record is added below either way, so each
                            // pass drops at most one older match.
                            if (name.equals(rec.get(i).title) && CalendarUtils.instance.isAfterDate(date, rec.get(i).date)) {
                                rec.remove(i);
                                break;
                            }
                        }

                        // A value with exactly four "|" fields marks an annual event. The first
                        // three fields fill the record, so a value with fewer than three fields
                        // throws and is skipped. Every record gets id 99.
                        boolean annual = valArr.length == 4;
                        EventRecord er = new EventRecord(99, date, name, valArr[0], valArr[1], valArr[2], annual);
                        rec.add(er);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs only when the search found at least one entry. With no results, the list
                // keeps the adapter it already had.
                EventListPanel mAdapter = new EventListPanel(this, (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.row_events, rec);
                listEvents.setAdapter(mAdapter);
                ScrollToEndRunnable r = new ScrollToEndRunnable(this);
                // The scroll runnable runs 1000 ms after this call, not at once.
                listEvents.postDelayed(r, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lifecycle hook that is called when the activity is started
     * @param savedInstanceState - unused
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        AppHelper helper = AppHelper.instance;

        // Show the banner
        AdManager adMan = AdManager.instance;
        // The banner is shown again in onResume.
        adMan.showBanner(this, helper.dst);

        // Get list view
        listEvents = (ListView) findViewById(R.id.listEvents);

        // Set today as labels
        String today = "Today: " + new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US).format(Calendar.getInstance().getTime());
        TextView labelToday = (TextView) this.findViewById(R.id.labelToday);
        labelToday.setText(today);
        View btnReturn = this.findViewById(R.id.btnReturn);
        btnReturn.setOnClickListener(new FinishActivityListener(this));
        // load all events from storage
        loadEvents();
    }

    /**
     * Called when the activity is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppHelper helper = AppHelper.instance;
        helper.hideSystemUi(this);
        AdManager adMan = AdManager.instance;
        adMan.showBanner(this, helper.dst);
    }
}
