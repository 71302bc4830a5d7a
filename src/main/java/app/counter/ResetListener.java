/*
 * Click handler that sets its activity's shared counter back to zero and redraws the display.
 */
package app.counter;

import android.view.View;

import com.alrorex.tasbeeh.TasbeehActivity;

public final class ResetListener implements View.OnClickListener {
    public final TasbeehActivity activity;

    public ResetListener(TasbeehActivity tasbeehActivity) {
        activity = tasbeehActivity;
    }

    @Override
    public void onClick(View v) {
        final TasbeehActivity tasbeehActivity = activity;
        // If the count is already 0, the redraw is skipped.
        if (tasbeehActivity.count != 0) {
            tasbeehActivity.count = 0;
            tasbeehActivity.updateDisplay();
        }
    }
}
