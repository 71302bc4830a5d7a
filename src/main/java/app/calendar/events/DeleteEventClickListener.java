/*
 * Asks for confirmation before deleting one of the panel's events. It shows the event's title and
 * its formatted date in a No/Yes message dialog, with the panel as that dialog's listener.
 */
package app.calendar.events;

import android.view.View;

import app.calendar.core.MessageDialog;

public final class DeleteEventClickListener implements View.OnClickListener {
    public final EventListPanel panel;

    @Override
    public final void onClick(View view) {
        try {
            // The clicked view's id is the list position plus a fixed offset
            int position = view.getId() - 3423423;
            final EventRecord event = panel.events.get(position);
            // The date is split on "-" into year, month and day, so a month part of 3 reads
            // shortMonthNames[2]. A bad id, a bad position or a malformed date throws, and the
            // click then does nothing.
            String[] dateParts = event.date.split("-");
            int month = Integer.parseInt(dateParts[1]);
            String dateDescription = DateHelper.instance.shortMonthNames[month - 1] + " " + dateParts[2] + ", " + dateParts[0];
            new MessageDialog(panel.context, "Delete Event", panel, new String[]{"No", "Yes"}, "Do you really want to delete the event?<br><br>" + event.title + " on " + dateDescription, position + "").show();
        } catch (Exception ex) {
        }
    }

    public DeleteEventClickListener(EventListPanel panel) {
        this.panel = panel;
    }
}
