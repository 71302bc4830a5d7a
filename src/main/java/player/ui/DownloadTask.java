/*
 * Background job that downloads the sura at the adapter's playingIndex. It posts dir_id and
 * file_id to the app's API. When the reply's success value is 1, it streams the returned url into
 * a private file named after the sura title, posting ProgressUpdater to the main-thread handler as
 * the percent rises. It then posts DownloadCompleteTask, which uses the adapter's downloading flag
 * to decide what to show. playOrDownload must set playingIndex, the progress views and downloading
 * before this runs.
 */
package player.ui;

import android.content.Context;
import android.os.Handler;

import app.calendar.core.ApiClient;
import app.calendar.core.AppHelper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class DownloadTask implements Runnable {
    public final SuraAdapter adapter;
    public final Handler handler;

    @Override
    public final void run() {
        try {

            final ArrayList<NameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("dir_id", adapter.dirId));
            params.add(new BasicNameValuePair("file_id", adapter.items.get(adapter.playingIndex).fileId));

            final JSONObject json = ApiClient.instance.request("@PlayListAdapter", AppHelper.instance.apiUrl, "POST", params);

            // A null reply, a missing success field or any value other than 1 ends the task with
            // nothing posted, so no completion step runs.
            if (json != null) {
                if (!json.isNull("success")) {
                    final int success = json.getInt("success");
                    if (1 == success) {
                        final String path = json.getString("url").trim();
                        FileOutputStream output = null;
                        try {
                            String filename = adapter.items.get(adapter.playingIndex).title + ".mp3";
                            URL url = new URL(path);
                            // Kept on the adapter so a Cancel Download choice can disconnect it,
                            // which makes the read loop below throw.
                            adapter.connection = (HttpURLConnection) url.openConnection();
                            adapter.connection.connect();
                            InputStream input = adapter.connection.getInputStream();
                            // MODE_PRIVATE puts the file in the app's files directory, where
                            // playOrDownload looks for title.mp3, and it replaces any older file
                            // of that name.
                            output = adapter.activity.openFileOutput(filename, Context.MODE_PRIVATE);
                            long total = 0;
                            int count;
                            int newProgress;
                            long fileLength = adapter.connection.getContentLength();
                            // Define the size of the buffer as 128 KB
                            byte[] bits = new byte[131072];
                            adapter.progress = 0;
                            while ((count = input.read(bits)) > 0) {
                                total += count;
                                // Example: after 500,000 of 2,000,000 bytes the percent is
                                // 50,000,000 / 2,000,000 = 25.
                                newProgress = (int) (total * 100 / fileLength);
                                // Posts only when the percent rises above the last applied value.
                                // ProgressUpdater sets that value later on the main thread, so the
                                // same percent may be posted more than once.
                                if (adapter.progress < (int) (total * 100 / fileLength))
                                    handler.post(new ProgressUpdater(adapter, newProgress));
                                // writing data to file
                                output.write(bits, 0, count);
                            }
                            // closing output
                            output.close();
                            // Disconnect HttpURLConnection
                            adapter.connection.disconnect();
                            adapter.connection = null;
                            // Reached only when the copy ended without an exception;
                            // DownloadCompleteTask reads the cleared flag as success.
                            adapter.downloading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A copy cut short closes what the success path closes.
                            try {
                                if (output != null) output.close();
                                adapter.connection.disconnect();
                            } catch (Exception ignored) {}
                        }
                        // Posted after success and failure alike, carrying the remote url.
                        handler.post(new DownloadCompleteTask(adapter, path));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DownloadTask(SuraAdapter adapter, Handler handler) {
        this.adapter = adapter;
        this.handler = handler;
    }
}
