/*
 * Builds a non-cancelable dialog with an HTML-formatted title and message and up to three choice
 * buttons; every button closes it and reports its label through a MessageButtonListener sharing
 * one listener and suffix.
 */
package app.calendar.core;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrorex.islamiccalendar.R;

public class MessageDialog extends Dialog {

    public MessageDialog(Context context, String title, ChoiceListener listener, String[] choices, String message, String suffix) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(title));
        LinearLayout buttonsContainer = (LinearLayout) findViewById(R.id.btnPanel);
        ((TextView) findViewById(R.id.message)).setText(Html.fromHtml(message));
        TextView[] buttons = new TextView[]{(TextView) findViewById(R.id.bt1), (TextView) findViewById(R.id.bt2), (TextView) findViewById(R.id.bt3)};
        // Choices beyond the third are ignored and unused buttons are removed from the panel;
        // choices {"Later", "Update"} label bt1 and bt2 and remove bt3. choices must not be null.
        for (int index = 0; index < buttons.length; index++) {
            if (index < choices.length) {
                buttons[index].setText(choices[index]);
                buttons[index].setOnClickListener(new MessageButtonListener(this, listener, suffix));
            } else {
                buttonsContainer.removeView(buttons[index]);
            }
        }
    }
}
