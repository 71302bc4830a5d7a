/*
 * List adapter for the suras of one directory. getView draws each row and attaches its click and
 * long-click listeners. A click plays the local title.mp3 or starts a background download, and the
 * long-click picker returns through onChoice to delete a file or cancel a download. Download state
 * lives in public fields shared with DownloadTask, ProgressUpdater and DownloadCompleteTask:
 * playingIndex picks the item, the progress views show the percent, connection lets a cancel cut
 * the transfer, and downloading tells the completion step whether the copy ended.
 */
package player.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrorex.islamiccalendar.R;
import com.alrorex.quran.MediaActivity;

import app.calendar.core.ChoiceListener;
import app.calendar.core.AppHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SuraAdapter extends ArrayAdapter<SuraItem> implements ChoiceListener {
    public final LayoutInflater inflater;
    public final ArrayList<SuraItem> items;
    public final MediaActivity activity;
    public final String dirId;
    /**
     * Row of the current download, set by playOrDownload; -1 when unset or after a local file is
     * played.
     */
    public int playingIndex;
    /**
     * Row last long-clicked, or -1; onChoice acts on it.
     */
    public int selectedIndex;
    /**
     * Progress area of the last clicked row, set by RowClickListener just before playOrDownload
     * reads it.
     */
    public RelativeLayout progressLayout;
    /**
     * Open transfer of DownloadTask, or null; onChoice disconnects it to cancel.
     */
    public HttpURLConnection connection;
    /**
     * Set when a download starts and cleared by DownloadTask only once the copy ends;
     * DownloadCompleteTask branches on it.
     */
    public boolean downloading;
    /**
     * Last percent applied on the main thread; DownloadTask compares against it to skip needless
     * posts.
     */
    public int progress;
    public TextView progressText;
    public ProgressBar progressBar;
    /**
     * Executor of the latest download; while it is not terminated, a new download is refused.
     */
    public ExecutorService executor;

    public SuraAdapter(MediaActivity activity, LayoutInflater inflater, int layoutId, ArrayList<SuraItem> items, String dirId) {
        super(activity, layoutId, items);
        playingIndex = -1;
        selectedIndex = -1;
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
        this.dirId = dirId;
        downloading = false;
    }

    /**
     * Shows the duration on the current row and marks that row downloaded; with no current row it
     * does nothing. Example: "02:15" becomes "Duration: 02:15".
     */
    public void setDuration(final String duration) {
        if (playingIndex > -1) {
            items.get(playingIndex).duration = "Duration: " + duration;
            try {
                items.get(playingIndex).downloaded = true;
            } catch (Exception ignored) {}
            notifyDataSetChanged();
        }
    }

    /**
     * Handles the picker result for selectedIndex. Delete removes title.mp3 and clears the flag.
     * Cancel Download also disconnects the transfer, which makes DownloadTask's read fail. Any
     * other choice returns before the refresh.
     */
    @Override
    public void onChoice(Object choice) {
        try {
            if (choice.toString().equals("Delete")) {
                final File file = new File(activity.getFilesDir(), items.get(selectedIndex).title + ".mp3");
                file.delete();
                items.get(selectedIndex).downloaded = false;
                Toast.makeText(activity, "Sura " + items.get(selectedIndex).title + " has been deleted successfully.", Toast.LENGTH_SHORT).show();
            } else if (choice.toString().equals("Cancel Download")) {
                try {
                    if (connection != null) {
                        connection.disconnect();
                        connection = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removing the partial file matters because playOrDownload would otherwise find it
                // and play it instead of downloading again.
                final File file = new File(activity.getFilesDir(), items.get(selectedIndex).title + ".mp3");
                file.delete();
                items.get(selectedIndex).downloaded = false;
                Toast.makeText(activity, "Sura " + items.get(selectedIndex).title + " is not downloaded completely.", Toast.LENGTH_SHORT).show();
            } else {
                return;
            }
            // Redraws the rows so their icons follow the changed flags.
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the local copy if it exists; otherwise, when online and no other download is running,
     * starts one background download for this position.
     */
    public final void playOrDownload(final int position) {
        // Check availability of sura file locally
        final String title = items.get(position).title;
        // Same name and directory that DownloadTask writes to, so a finished download is found
        // here next time.
        final File file = new File(activity.getFilesDir(), title + ".mp3");
        boolean found = file.exists();
        if (found) {
            activity.playSura(title, file.getPath());
        }
        if (!found) {
            // A running download owns the shared index, progress views and connection.
            if (executor != null && !executor.isTerminated()) {
                Toast.makeText(activity, "Please wait until the download is completed", Toast.LENGTH_SHORT).show();
            } else if (AppHelper.instance.isOnline(activity)) { // Check internet connection
                playingIndex = position;
                // Hides the second child of the progress area and shows the first, which holds the
                // bar as child 0 and the percent text as child 1.
                progressLayout.getChildAt(1).setVisibility(View.INVISIBLE);
                progressLayout.getChildAt(0).setVisibility(View.VISIBLE);
                progressText = (TextView) ((RelativeLayout) progressLayout.getChildAt(0)).getChildAt(1);
                progressBar = (ProgressBar) ((RelativeLayout) progressLayout.getChildAt(0)).getChildAt(0);
                progressText.setText("0 %");
                progressBar.setProgress(0);
                // A new single-thread executor is made for each download; it ends with its task.
                executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                // Set before the task starts so that DownloadCompleteTask can tell a finished
                // copy, where the flag has been cleared, from one cut short.
                downloading = true;
                executor.execute(new DownloadTask(this, handler));
                // shutdown lets the queued task run and lets isTerminated turn true once it ends,
                // which opens the check above to the next download.
                executor.shutdown();
            } else {
                Toast.makeText(activity, "Internet is not connected", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Playing a local file is not a download, so the current index is cleared.
            playingIndex = -1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates a row and caches its child views only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_sura, parent, false);

            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.playTitle);
            holder.duration = convertView.findViewById(R.id.duration);
            holder.icon = convertView.findViewById(R.id.statusIcon);

            TextView txtProgress = convertView.findViewById(R.id.txtProgress);
            ProgressBar progressBar = convertView.findViewById(R.id.progressBar);
            holder.progressLayout = convertView.findViewById(R.id.progressBarInfo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (items.size() > 0) {
            try {
                final SuraItem item = items.get(position);
                // Example: position 8 with title X shows "009. X".
                final String title = String.format(Locale.US, "%03d", position + 1) + ". " + item.title;
                holder.title.setText(title);
                holder.duration.setText(Html.fromHtml(item.duration + "\tSize: " + item.size));
                holder.icon.setVisibility(View.VISIBLE);

                if (item.downloaded) {
                    holder.icon.setImageResource(R.drawable.play);
                } else {
                    holder.icon.setImageResource(R.drawable.download);
                }

                // Progress is hidden on every bind, so a recycled row does not keep a bar from the
                // row it showed before.
                holder.progressLayout.setVisibility(View.INVISIBLE);
                // The id carries the position that RowClickListener and SuraLongClickListener read
                // back.
                convertView.setId(position);
                // New listeners are attached on every bind, replacing those left from the row's
                // previous position.
                convertView.setOnClickListener(new RowClickListener(this));
                convertView.setOnLongClickListener(new SuraLongClickListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }
}
