/*
 * Shows the help layout as a full-screen, titleless dialog that only the return button or the back
 * key closes.
 */
package app.calendar.core;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alrorex.islamiccalendar.CalendarActivity;
import com.alrorex.islamiccalendar.R;

public class HelpDialog extends Dialog {

    public HelpDialog(CalendarActivity activity) {
        super(activity, R.style.full_screen_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_help);
        // The dialog fills the screen, and FLAG_FULLSCREEN hides the status bar.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With cancelling off, the default back handling would do nothing, so onBackPressed below
        // dismisses explicitly; a touch outside still leaves the dialog open.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btnReturn).setOnClickListener(new DialogDismissListener(this));
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
