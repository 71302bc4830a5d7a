/*
 * Completion callback for players made by DaltaraPlayTask: it hides the manager's view, then stops
 * the shared player if still playing, resets, releases and clears it so later checks see null.
 */
package app.daltara;

import android.media.MediaPlayer;
import android.view.View;

public final class DaltaraReleaseListener implements MediaPlayer.OnCompletionListener {
    public final DaltaraPlayTask task;

    public DaltaraReleaseListener(DaltaraPlayTask task) {
        this.task = task;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        try {
            // Guarded separately so a missing view does not prevent the player release below.
            task.manager.daltaraView.setVisibility(View.INVISIBLE);
        } catch (Exception ignored) {
        }
        MediaPlayer current = task.manager.mediaPlayer;
        if (current != null) {
            if (current.isPlaying()) {
                task.manager.mediaPlayer.stop();
            }
            task.manager.mediaPlayer.reset();
            task.manager.mediaPlayer.release();
            task.manager.mediaPlayer = null;
        }
    }
}
