/*
 * Click handler that moves the shared player back five seconds, keeping the activity's
 * currentPosition in step, and refuses when the target would be zero or less.
 */
package player.ui;

import android.widget.Toast;

import com.alrorex.quran.MediaActivity;

public final class JumpBackListener implements android.view.View.OnClickListener {
    public final MediaActivity activity;

    @Override
    public final void onClick(android.view.View view) {
        double cp = activity.currentPosition;
        cp = ((int)cp) - 5000;

        // Example: at 4,200 ms the target is -800, so only the refusal toast shows; at exactly
        // 5,000 ms the target 0 is refused as well.
        if (cp <= 0) {
            Toast.makeText(activity.getApplicationContext(), "Cannot jump backward 5 seconds", Toast.LENGTH_SHORT).show();
            return;
        }

        cp = activity.currentPosition;
        cp = cp - 5000;
        activity.currentPosition = cp;

        try {
            PlayerHolder.instance.mediaPlayer.seekTo((int) cp);
            Toast.makeText(activity.getApplicationContext(), "You have Jumped backward 5 seconds", Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {}
    }

    public JumpBackListener(MediaActivity activity) {
        this.activity = activity;
    }
}
