/*
 * Main-thread step that DownloadTask posts after a download attempt. The adapter's downloading
 * flag tells whether the file copy reached its end. If it did, the row is announced and marked as
 * downloaded. If not, the sura is played from the remote url instead.
 */
package player.ui;

import android.widget.Toast;

public final class DownloadCompleteTask implements Runnable {
    public final SuraAdapter adapter;
    public final String path;

    @Override
    public final void run() {
        try {
            // DownloadTask clears the flag only after the whole file has been written, so a
            // cleared flag means a finished copy.
            if (!adapter.downloading) {
                Toast.makeText(adapter.activity, "Download is completed", Toast.LENGTH_LONG).show();
                if (adapter.playingIndex > -1) {
                    try {
                        adapter.items.get(adapter.playingIndex).downloaded = true;
                    } catch (Exception ignored) {}
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Here path is the url returned by the API, not a local file.
                adapter.activity.playSura(adapter.items.get(adapter.playingIndex).title, path);
                adapter.downloading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DownloadCompleteTask(SuraAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }
}
