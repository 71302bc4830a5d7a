/*
 * Click handler that finishes the given QiblaActivity, closing that screen whenever its view is
 * clicked.
 */
package app.qibla;

import android.view.View;

import com.alrorex.qibla.QiblaActivity;

/**
 * Closes the Qibla Finder when clicked
 *
 */
public final class CloseClickListener implements View.OnClickListener {
    public final QiblaActivity activity;
    public CloseClickListener(QiblaActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
