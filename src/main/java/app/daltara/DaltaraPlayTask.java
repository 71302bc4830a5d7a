/*
 * Timer task that creates the manager's shared player from the given raw resource, starts it once
 * prepared, and attaches a DaltaraReleaseListener that hides the view and releases the player on
 * completion. Unlike DaltaraManager's own path it never makes daltaraView visible.
 */
package app.daltara;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.TimerTask;

public class DaltaraPlayTask extends TimerTask {
    public final int daltaraResId;
    public final Context context;
    public final DaltaraManager manager;

    public DaltaraPlayTask(DaltaraManager manager, Context context, int daltaraResId) {
        this.manager = manager;
        this.context = context;
        this.daltaraResId = daltaraResId;
    }

    @Override
    public void run() {
        try {
            this.manager.mediaPlayer = MediaPlayer.create(this.context, daltaraResId);

            this.manager.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            this.manager.mediaPlayer.setOnCompletionListener(new DaltaraReleaseListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
