package player.ui;

import android.media.MediaPlayer;

/**
 * Runs when a track finishes playing; it resets and releases the shared player and puts a new one in
 * the holder for the next sura.
 */
public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerHolder player;

    @Override
    public final void onCompletion(MediaPlayer completedPlayer) {
        try {
            MediaPlayer mp = this.player.mediaPlayer;
            mp.reset();
            mp.release();
            this.player.mediaPlayer = null;
            this.player.initPlayer();
        } catch (Exception ignored) {}
    }

    public PlayerCompletionListener(PlayerHolder player) {
        this.player = player;
    }
}
