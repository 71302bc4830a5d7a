/*
 * Click handler that closes the HelpDialog it holds, attached by HelpDialog to its return button.
 */
package app.calendar.core;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final HelpDialog dialog;

    public DialogDismissListener(HelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
