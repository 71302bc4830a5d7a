/*
 * Click handler for MessageDialog buttons: passes the clicked button's text, with suffix appended
 * when not null, to the listener, then closes the dialog either way.
 */
package app.calendar.core;

import android.view.View;
import android.widget.TextView;

public final class MessageButtonListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final ChoiceListener listener;
    public final String suffix;

    public MessageButtonListener(MessageDialog dialog, ChoiceListener listener, String suffix) {
        this.dialog = dialog;
        this.listener = listener;
        this.suffix = suffix;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            Object selection = null;
            if (suffix == null) {
                // Without a suffix the value is a CharSequence, not a String, so listeners compare
                // it through toString.
                selection = ((TextView) view).getText();
            } else {
                selection = ((TextView) view).getText() + suffix;
            }
            listener.onChoice(selection);
        }
        dialog.dismiss();
    }
}
