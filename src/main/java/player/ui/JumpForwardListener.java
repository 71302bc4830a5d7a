/*
 * Click handler that moves the shared player forward five seconds when the target stays within the
 * activity's duration, updating currentPosition before the seek.
 */
package player.ui;

import android.widget.Toast;

import com.alrorex.quran.MediaActivity;

public final class JumpForwardListener implements android.view.View.OnClickListener {
    public final MediaActivity activity;

    @Override
    public final void onClick(android.view.View view) {
        double cp = activity.currentPosition;
        cp = ((int)cp) + 5000;

        // Example: at 58,000 ms with a duration of 60,000 the target 63,000 is refused; a target
        // equal to the duration is allowed.
        if (cp <= activity.duration) {
            // The position advances before seekTo, so it changes even if the seek throws.
            activity.currentPosition = activity.currentPosition + 5000;
            try {
                PlayerHolder.instance.mediaPlayer.seekTo((int) activity.currentPosition);
                Toast.makeText(activity.getApplicationContext(), "You have Jumped forward 5 seconds", Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {}
            return;
        }

        Toast.makeText(activity.getApplicationContext(), "Cannot jump forward 5 seconds", Toast.LENGTH_SHORT).show();
    }

    public JumpForwardListener(MediaActivity activity) {
        this.activity = activity;
    }
}
