/*
 * Shows, in a dialog that back presses and outside touches cannot close, the events of one
 * calendar cell and lets the user open rows for editing or details. The constructor fills events,
 * builds the header and day-count labels from the first event's date, and binds EventAdapter to
 * that same list. Edit dialogs opened from rows report back through onChoice, which refills the
 * list, refreshes the adapter and sets changed. CloseDialogListener reads changed on close to
 * decide whether to pass "UpdateEvent" on to listener.
 */
package app.calendar.events;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.calendar.core.ChoiceListener;
import app.util.StringUtils;
import com.alrorex.islamiccalendar.CalendarActivity;
import com.alrorex.islamiccalendar.R;

import java.util.ArrayList;

/**
 * Lists every titled event whose id equals gridPosition and reports to the listener whether anything
 * changed.
 */
public class EventsDateDialog extends Dialog implements ChoiceListener {
    /**
     * Host activity, also used by the row click listeners to open edit and info dialogs.
     */
    public final CalendarActivity activity;
    /**
     * May be null, in which case closing the dialog notifies nobody.
     */
    public final ChoiceListener listener;
    public final int gridPosition;
    public final EventAdapter adapter;
    public final ListView listView;
    /**
     * Used as the adapter's backing list. It is final, so it is always refilled in place and never
     * replaced.
     */
    public final ArrayList<EventRecord> events = new ArrayList();

    /**
     * Set once an add or update comes back through onChoice, and read by CloseDialogListener when
     * the dialog closes.
     */
    public boolean changed = false;

    public EventsDateDialog(CalendarActivity activity, int gridPosition, ChoiceListener listener) {
        super(activity, R.style.w90);
        this.activity = activity;
        this.listener = listener;
        this.gridPosition = gridPosition;
        // FEATURE_NO_TITLE must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_show_date_events);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        // Must run before the header code below, which reads the first filtered event's date.
        this.reloadEvents();
        String date;
        // With no matching events, the header and day-count labels keep their layout text.
        if(this.events.size() > 0) {
            date = this.events.get(0).date;
            String header = StringUtils.newBuilder("Events on ").append(EventRepository.instance.formatDate(date)).toString();
            ((TextView)this.findViewById(R.id.eventDate)).setText(header);
            // The sign of daysUntil picks the label: 0 gives "Events are on today", -3 gives
            // "Events were 3 days ago", and 5 gives "5 days are remaining for the events".
            int days = DateHelper.instance.daysUntil(date);
            if(days == 0) {
                ((TextView)this.findViewById(R.id.labelEventDateInfo)).setText("Events are on today");
            } else {
                StringBuilder text = new StringBuilder();
                if(days < 0) {
                    text.append("Events were ").append(-days).append(" days ago");
                } else {
                    text.append(days).append(" days are remaining for the events");
                }

                ((TextView)this.findViewById(R.id.labelEventDateInfo)).setText(text.toString());
            }
        }

        // The adapter wraps the same events list, so reloadEvents followed by a notify call
        // updates the rows shown.
        this.adapter = new EventAdapter((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.row_date_events, this.events);
        this.listView = (ListView)this.findViewById(R.id.listEvents);
        this.listView.setAdapter(this.adapter);
        // Scheduled to run one second after construction.
        this.listView.postDelayed(new ListScrollRunnable(this), 1000L);
        this.findViewById(R.id.btnReturn).setOnClickListener(new CloseDialogListener(this));
        this.findViewById(R.id.bt1).setOnClickListener(new OpenEventDialogListener(this));
    }

    /**
     * Clears and refills events from the repository, keeping records whose id equals gridPosition
     * and whose title is non-empty. Callers must notify the adapter afterwards for the list to
     * show the change.
     */
    public final void reloadEvents() {
        this.events.clear();

        for(EventRecord event : EventRepository.instance.events) {
            if(this.gridPosition == event.id && !event.title.isEmpty()) {
                this.events.add(event);
            }
        }

    }

    /**
     * Called by edit dialogs opened from rows. Only String choices starting with "AddEvent" or
     * "UpdateEvent" reload; other strings are ignored, and a non-String choice throws
     * ClassCastException, which is caught and printed.
     */
    @Override
    public void onChoice(Object choice) {
        if(choice != null) {
            try {
                String action = (String)choice;
                if(action.startsWith("AddEvent") || action.startsWith("UpdateEvent")) {
                    this.reloadEvents();
                    this.adapter.notifyDataSetChanged();
                    this.adapter.notifyDataSetInvalidated();
                    this.changed = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Row adapter over events. Each row shows the event title and picks its click action from the
     * event's fields.
     */
    public class EventAdapter extends ArrayAdapter<EventRecord> {
        public final LayoutInflater inflater;
        // Enclosing dialog, reached by the row click listeners
        public final EventsDateDialog eventsDialog = EventsDateDialog.this;

        public EventAdapter(LayoutInflater inflater, int resource, ArrayList<EventRecord> items) {
            super(EventsDateDialog.this.activity, resource, items);
            this.inflater = inflater;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EventsDateDialog.EventAdapter.EventRowHolder row = null;
            // Inflates a row and caches its views in an EventRowHolder tag only when no recycled
            // view is given; recycled rows reuse that tag.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.row_date_events, parent, false);
                row = new EventsDateDialog.EventAdapter.EventRowHolder();
                row.rowContainer = (LinearLayout) convertView.findViewById(R.id.rowContainer);
                row.label = (TextView) convertView.findViewById(R.id.c0);
                row.arrow = (LinearLayout) convertView.findViewById(R.id.rightArrow);
                convertView.setTag(row);
            } else {
                row = (EventsDateDialog.EventAdapter.EventRowHolder) convertView.getTag();
            }
            // The container id is set to the row position each time, as rows are reused; click
            // listeners read it back as an index into events.
            row.rowContainer.setId(position);

            if (EventsDateDialog.this.events != null && EventsDateDialog.this.events.size() > 0 && EventsDateDialog.this.events.get(position) != null) {
                row.label.setText(EventsDateDialog.this.events.get(position).title);
                // When both repeat and reminder are non-empty, the arrow is shown and the row
                // opens the edit dialog. Otherwise a "NATIONAL" notification opens details, and
                // any other row gets a null listener, which clears one left from reuse.
                if (!EventsDateDialog.this.events.get(position).repeat.isEmpty() && !EventsDateDialog.this.events.get(position).reminder.isEmpty()) {
                    row.arrow.setVisibility(View.VISIBLE);
                    row.rowContainer.setOnClickListener(new EditRowClickListener(this));
                } else {
                    // INVISIBLE keeps the arrow's space in the row.
                    row.arrow.setVisibility(View.INVISIBLE);
                    if (EventsDateDialog.this.events.get(position).notification.equals("NATIONAL")) {
                        row.rowContainer.setOnClickListener(new ShowDetailsClickListener(this));
                    } else {
                        row.rowContainer.setOnClickListener(null);
                    }
                }
            }


            return convertView;
        }

        /**
         * Caches one row's looked-up views so that reused rows skip findViewById.
         */
        public class EventRowHolder {
            public LinearLayout rowContainer;
            public TextView label;
            public LinearLayout arrow;
        }
    }
}
