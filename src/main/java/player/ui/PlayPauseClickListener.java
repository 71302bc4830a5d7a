/*
 * Click handler that toggles the shared player between paused and playing and swaps the activity's
 * button image to show what the next click will do.
 */
package player.ui;

import com.alrorex.islamiccalendar.R;
import com.alrorex.quran.MediaActivity;

public final class PlayPauseClickListener implements android.view.View.OnClickListener {
    public final MediaActivity activity;

    @Override
    public final void onClick(android.view.View view) {
        try {
            PlayerHolder holder = PlayerHolder.instance;

            // Any failure, such as a player that has not been created, leaves both the player and
            // the icon unchanged.
            if (holder.mediaPlayer.isPlaying()) {
                holder.mediaPlayer.pause();
                activity.buttonPause.setImageResource(R.drawable.start);
            } else {
                holder.mediaPlayer.start();
                activity.buttonPause.setImageResource(R.drawable.pause);
            }
        } catch (Exception ignored) {}
    }

    public PlayPauseClickListener(MediaActivity activity) {
        this.activity = activity;
    }
}
