/*
 * Inflates each row once and stores its views in an EventRowViews tag, so recycled rows reuse
 * them. The edit and delete icons keep one listener each per row and learn which event they serve
 * from the view id, which is reset on every bind. A delete confirmation returns through onChoice
 * as "Yes" followed by the position. The record is then removed from the list and the store, and
 * the activity reloads its events.
 */
package app.calendar.events;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.calendar.core.ChoiceListener;
import app.calendar.core.AppHelper;
import app.storage.KeyValueStore;
import com.alrorex.event.EventsActivity;
import com.alrorex.islamiccalendar.R;

import java.util.ArrayList;

/**
 * Rows of the events screen, each with an edit arrow (id = position) and a delete icon (id =
 * position + 3423423); it receives the editor's and the delete dialog's choices.
 */
public class EventListPanel extends ArrayAdapter<EventRecord> implements ChoiceListener {
    public final EventsActivity context;
    public final LayoutInflater inflater;
    public final int layout;
    public final ArrayList<EventRecord> events;

    public EventListPanel(EventsActivity context, LayoutInflater inflater, int layout, ArrayList<EventRecord> events) {
        super(context, layout, events);
        this.context = context;
        this.inflater = inflater;
        this.layout = layout;
        this.events = events;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventRowViews row;
        // A new row gets its views and listeners once. A recycled row already has them in its tag,
        // so only its text and ids change below.
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
            row = new EventRowViews();
            row.dateView = (TextView) convertView.findViewById(R.id.dateView);
            row.subtitleView = (TextView) convertView.findViewById(R.id.subtitleView);
            row.titleView = (TextView) convertView.findViewById(R.id.titleView);
            row.arrowView = (ImageView) convertView.findViewById(R.id.arrowView);
            row.iconView = (ImageView) convertView.findViewById(R.id.iconView);
            row.arrowView.setOnClickListener(new EditEventClickListener(this));
            row.iconView.setOnClickListener(new DeleteEventClickListener(this));
            convertView.setTag(row);
        } else {
            row = (EventRowViews) convertView.getTag();
        }
        EventRecord event = events.get(position);
        String[] date = event.date.split("-");
        // For example, 2024-03-07 shows "Mar 07, 2024"; the day keeps its leading zero because it
        // is used as text.
        row.dateView.setText(DateHelper.instance.shortMonthNames[Integer.parseInt(date[1]) - 1] + " " + date[2] + ", " + date[0]);
        row.titleView.setText(event.title);
        int days = DateHelper.instance.daysUntil(event.date);
        // A repeat of EVERY:3 reads "every 3". A daysUntil result of -2 gives "2 days ago".
        row.subtitleView.setText("Repeat: " + event.repeat.replace(':', ' ').toLowerCase() + ", " + (days == 0 ? "today" : days > 0 ? days + " days remaining" : -days + " days ago"));
        // The ids must be set on every bind, because a recycled row may now show another position.
        // The offset keeps the delete icon's id apart from the arrow's.
        row.arrowView.setId(position);
        row.iconView.setId(position + 3423423);
        return convertView;
    }

    @Override
    public void onChoice(Object choice) {
        try {
            String action = (String) choice;
            if (action.startsWith("Yes")) {
                // The text after "Yes" is the position, so "Yes4" removes the fifth event. Its key
                // EVENT|date|title goes to updateCache with a null value, and the store is saved
                // asynchronously.
                EventRecord event = events.remove(Integer.parseInt(action.substring(3)));
                AppHelper.instance.updateCache(1, "EVENT|" + event.date + "|" + event.title, null);
                KeyValueStore.instance.saveAsync(context);
                notifyDataSetChanged();
                context.loadEvents();
            } else if (action.startsWith("UpdateEvent")) {
                context.loadEvents();
            }
        } catch (Exception ex) {
            // A choice that is not text, or that has no number after Yes, is printed and ignored.
            ex.printStackTrace();
        }
    }
}
