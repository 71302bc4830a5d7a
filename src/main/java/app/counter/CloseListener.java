/*
 * Click handler that closes the activity it was built with by calling finish on it for each click.
 */
package app.counter;

import android.view.View;

import com.alrorex.tasbeeh.TasbeehActivity;

public final class CloseListener implements View.OnClickListener {
    public final TasbeehActivity activity;

    public CloseListener(TasbeehActivity tasbeehActivity) {
        activity = tasbeehActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
