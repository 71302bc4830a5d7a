/*
 * Process-wide holder, reached through instance, for the one MediaPlayer and the title and path of
 * the current sura.
 */
package player.ui;

import android.media.MediaPlayer;

public class PlayerHolder {
    public static final PlayerHolder instance = new PlayerHolder();

    public MediaPlayer mediaPlayer;
    public String currentTitle;
    public String currentPath;

    public PlayerHolder() {
        currentTitle = "Nothing to play";
        currentPath = null;
    }

    /**
     * Creates a player only when none exists; PlayerCompletionListener nulls the field after
     * release so that a fresh player is made here.
     */
    public void initPlayer() {
        if (mediaPlayer == null) {
            currentTitle = "Nothing to play";
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
        }
    }
}
