/*
 * Main-thread step posted by DownloadTask that records a new download percent on the adapter and
 * shows it in the row's text and progress bar.
 */
package player.ui;

public final class ProgressUpdater implements Runnable {
    public final SuraAdapter adapter;
    public final int progress;

    @Override
    public final void run() {
        adapter.progress = this.progress;
        adapter.progressText.setText(progress + "%");
        adapter.progressBar.setProgress(progress);
    }

    public ProgressUpdater(SuraAdapter adapter, int progress) {
        this.adapter = adapter;
        this.progress = progress;
    }
}
