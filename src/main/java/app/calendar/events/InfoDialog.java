/*
 * Builds a read-only message dialog in its constructor. Html.fromHtml turns the message's tags
 * into styled text, and the close button's listener holds this dialog so it can dismiss it.
 */
package app.calendar.events;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.alrorex.islamiccalendar.R;

/**
 * Shows a title and an html text, with a close button.
 */
public class InfoDialog extends Dialog {

    public InfoDialog(Context context, String title, String html) {
        super(context, R.style.w90);
        // This call must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_event_info);
        ((TextView) findViewById(R.id.eventInfoTitle)).setText(title);
        ((TextView) findViewById(R.id.eventInfoMessage)).setText(Html.fromHtml(html));
        findViewById(R.id.eventInfoClose).setOnClickListener(new DismissDialogListener(this));
    }
}
