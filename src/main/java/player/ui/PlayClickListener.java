/*
 * Click handler that replays the sura remembered by the activity, and does nothing unless both its
 * title and its path are non-null and non-empty.
 */
package player.ui;

import com.alrorex.quran.MediaActivity;

public final class PlayClickListener implements android.view.View.OnClickListener {
    public final MediaActivity activity;

    @Override
    public final void onClick(android.view.View view) {
        if ((activity.suraTitle != null) && (activity.suraPath != null) && (!activity.suraTitle.isEmpty()) && (!activity.suraPath.isEmpty())) {
            activity.playSura(activity.suraTitle, activity.suraPath);
        }
    }

    public PlayClickListener(MediaActivity activity) {
        this.activity = activity;
    }
}
