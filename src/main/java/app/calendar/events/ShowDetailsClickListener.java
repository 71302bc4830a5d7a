/*
 * Asks the activity for HTML details on the clicked row's event id, using the view id as the row
 * position. It shows those details in an InfoDialog titled with the event's month and day.
 */
package app.calendar.events;

import android.view.View;

public final class ShowDetailsClickListener implements View.OnClickListener {
    public final EventsDateDialog.EventAdapter adapter;

    @Override
    public final void onClick(View view) {
        try {
            String details = adapter.eventsDialog.activity.buildEventsHtml("" + adapter.eventsDialog.events.get(view.getId()).id);
            // An empty result shows nothing. Otherwise a month part of 3 picks "March", and the
            // day part follows it in the title.
            if (!details.equals("")) {
                String[] dateArray = adapter.eventsDialog.events.get(view.getId()).date.split("-");
                String date = (new String[]{"January", "February", "March", "April", "May", "June", "July", "August",
                        "September", "October", "November", "December"})[Integer.parseInt(dateArray[1]) - 1] + " " + dateArray[2];
                new InfoDialog(adapter.eventsDialog.activity, "On " + date, details).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ShowDetailsClickListener(EventsDateDialog.EventAdapter adapter) {
        this.adapter = adapter;
    }
}
