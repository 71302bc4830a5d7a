/*
 * Prepared callback for DaltaraManager's player: it shows daltaraView and then starts playback, so
 * the view must already be set or this throws.
 */
package app.daltara;

import android.media.MediaPlayer;
import android.view.View;

public final class DaltaraPreparedListener implements MediaPlayer.OnPreparedListener {
    public final DaltaraManager manager;

    public DaltaraPreparedListener(DaltaraManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        manager.daltaraView.setVisibility(View.VISIBLE);
        mediaPlayer.start();
    }
}
