package player.ui;

import android.media.MediaPlayer;

/**
 * Runs when a track finishes playing; it releases and resets the shared player.
 */
public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerHolder player;

    @Override
    public final void onCompletion(MediaPlayer completedPlayer) {
        try {
            MediaPlayer mp = this.player.mediaPlayer;
            mp.release();
            mp.reset();
        } catch (Exception ignored) {}
    }

    public PlayerCompletionListener(PlayerHolder player) {
        this.player = player;
    }
}
