/*
 * Click handler that lowers its activity's shared counter by one and then redraws the display.
 */
package app.counter;

import android.view.View;

import com.alrorex.tasbeeh.TasbeehActivity;

public final class DecrementListener implements View.OnClickListener {
    public final TasbeehActivity activity;

    public DecrementListener(TasbeehActivity tasbeehActivity) {
        activity = tasbeehActivity;
    }

    @Override
    public void onClick(View v) {
        final TasbeehActivity tasbeehActivity = activity;

        // At 0 nothing changes and no redraw runs, so the count never drops below zero.
        if (tasbeehActivity.count > 0) {
            tasbeehActivity.count--;
            tasbeehActivity.updateDisplay();
        }
    }
}
