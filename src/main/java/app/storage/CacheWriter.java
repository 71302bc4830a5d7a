/*
 * Writes every entry of a KeyValueStore's values map to a private app file as a Runnable, which
 * KeyValueStore.saveAsync runs on a single-thread executor. Each entry becomes the key, a
 * separator marker, the value, an end marker and a newline. KeyValueStore.load uses the end marker
 * to rebuild values that span several lines.
 */
package app.storage;

import android.content.Context;

import java.io.FileOutputStream;
import java.util.Map;

// @@@@@ Key Value Caching @@@@ //
public final class CacheWriter implements Runnable {
    public final KeyValueStore store;
    public final Context context;

    public CacheWriter(KeyValueStore keyValueStore, Context context) {
        this.store = keyValueStore;
        this.context = context;
    }

    @Override
    public void run() {
        FileOutputStream outputStream = null;

        try {
            // MODE_PRIVATE replaces any existing file, so each run writes a full snapshot instead
            // of appending.
            outputStream = context.openFileOutput("key_value_pairs.my_db", Context.MODE_PRIVATE);

            for (Map.Entry<String, String> entry : store.values.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                StringBuilder sb = new StringBuilder();
                sb.append(key);
                sb.append("XW-X-YZ-X");
                sb.append(value);
                sb.append("RX-YX-X-Z");
                sb.append("\n");

                byte[] bytes = sb.toString().getBytes();
                outputStream.write(bytes, 0, bytes.length);
            }
            outputStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            // A failed write still closes the file.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
