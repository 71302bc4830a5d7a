/*
 * Click handler that raises its activity's shared counter by one and then redraws the display.
 */
package app.counter;

import android.view.View;

import com.alrorex.tasbeeh.TasbeehActivity;

public final class IncrementListener implements View.OnClickListener {
    public final TasbeehActivity activity;

    public IncrementListener(TasbeehActivity tasbeehActivity) {
        activity = tasbeehActivity;
    }

    @Override
    public void onClick(View v) {
        final TasbeehActivity tasbeehActivity = activity;
        // The count is capped at 99999: a click at 99999 changes nothing and skips the redraw.
        if (tasbeehActivity.count < 99999) {
            tasbeehActivity.count++;
            tasbeehActivity.updateDisplay();
        }
    }
}
