/*
 * Click handler that closes the media screen by finishing the activity it was given.
 */
package player.ui;

import com.alrorex.quran.MediaActivity;

public final class CloseClickListener implements android.view.View.OnClickListener {
    public final MediaActivity activity;

    @Override
    public final void onClick(android.view.View view) {
        activity.finish();
    }

    public CloseClickListener(MediaActivity activity) {
        this.activity = activity;
    }
}
