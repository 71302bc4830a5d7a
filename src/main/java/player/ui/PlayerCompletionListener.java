package player.ui;

import android.media.MediaPlayer;

/**
 * Runs when a track finishes playing; it resets and releases the shared player and puts a new one in
 * the holder for the next sura.
 */
public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerHolder holder;

    @Override
    public final void onCompletion(MediaPlayer completedPlayer) {
        try {
            MediaPlayer mp = this.holder.mediaPlayer;
            mp.reset();
            mp.release();
            this.holder.mediaPlayer = null;
            this.holder.initPlayer();
        } catch (Exception ignored) {}
    }

    public PlayerCompletionListener(PlayerHolder holder) {
        this.holder = holder;
    }
}
