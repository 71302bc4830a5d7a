/*
 * Runs when a player started by DaltaraManager finishes: it stops, resets and releases the
 * manager's shared player, clears the field and hides daltaraView, and when AppHelper.dst is true
 * posts a DelayedActionRunnable to run 5000 ms later.
 */
package app.daltara;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import app.calendar.core.AppHelper;

public final class DaltaraCompletionListener implements MediaPlayer.OnCompletionListener {
    public final DaltaraManager manager;
    public final Context context;

    public DaltaraCompletionListener(DaltaraManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        try {
            MediaPlayer current = manager.mediaPlayer;
            if (current != null) {
                if (current.isPlaying()) {
                    manager.mediaPlayer.stop();
                }
                manager.mediaPlayer.reset();
                manager.mediaPlayer.release();
                // Clearing the field lets checkAndPlayDaltara start a fresh player instead of
                // calling into a released one.
                manager.mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try so the view is still hidden when releasing fails.
        try {
            manager.daltaraView.setVisibility(View.INVISIBLE);
            if (AppHelper.instance.dst) {
                (new Handler()).postDelayed(new DelayedActionRunnable(context), 5000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
