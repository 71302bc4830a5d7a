/*
 * Click handler that ends the daltara early: it releases the manager's shared player the same way
 * the completion listeners do, then hides daltaraView.
 */
package app.daltara;

import android.media.MediaPlayer;
import android.view.View;

public final class StopDaltaraClickListener implements View.OnClickListener {
    public final DaltaraManager manager;

    public StopDaltaraClickListener(DaltaraManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        try {
            MediaPlayer current = manager.mediaPlayer;
            if (current != null) {
                if (current.isPlaying()) {
                    manager.mediaPlayer.stop();
                }
                manager.mediaPlayer.reset();
                manager.mediaPlayer.release();
                manager.mediaPlayer = null;
            }
        } catch (Exception ignored) {
        }
        // Outside the try so the view is hidden even when releasing the player throws.
        manager.daltaraView.setVisibility(View.INVISIBLE);
    }
}
