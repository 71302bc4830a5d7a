package app.storage;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// @@@@ Key Value Caching @@@@ //
public class KeyValueStore {
     public boolean loaded;
    public final ArrayList<String> keys;
    public static KeyValueStore instance = new KeyValueStore();
   
    public final Map<String, String> values;
    
    // Constructor
    public KeyValueStore() {
        this.loaded = false;
        keys = new ArrayList<String>();
        values = new HashMap<String, String>();
    }
    
    /*
     * Removes the keys starting with (0), ending with (1),
     * or containing (2) the given key. A prefix removal stops
     * after the run of matching keys ends.
     *
     * The search key (input key) is not case sensitive
     */
    public void removeMatching(String key, int criteria) {
        // Stored keys are lowercased on load, so the search key is lowercased to match them.
        key = key.toLowerCase();
        boolean found = false;
        // The loop walks this copy, so removing from keys inside the loop does not break the
        // iteration.
        final ArrayList<String> keysCopy = new ArrayList<String>(this.keys);

        synchronized (this.keys) {
            // The early break of the prefix removal assumes matches sit next to each other, as
            // they do for prefixes after load() sorts the keys.
            if (criteria == 0) {
                for (final String theKey : keysCopy) {
                    if (theKey.startsWith(key)) {
                        this.keys.remove(theKey);
                        this.values.remove(theKey);
                        found = true;
                    } else if (found) {
                        break;
                    }
                }
            } else if (criteria == 1) {
                for (final String theKey : keysCopy) {
                    if (theKey.endsWith(key)) {
                        this.keys.remove(theKey);
                        this.values.remove(theKey);
                    }
                }
            } else if (criteria == 2) {
                for (final String theKey : keysCopy) {
                    if (theKey.contains(key)) {
                        this.keys.remove(theKey);
                        this.values.remove(theKey);
                    }
                }
            }
        }
    }
    
    // Load db file
    public void load(Context context) {
        // Clear the old data
            keys.clear();
            values.clear();

            FileInputStream inputStream = null;
            try {
                inputStream = context.openFileInput("key_value_pairs.my_db");

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line, value;
                // Key of the entry being read; reset after each completed entry
                String key = "";
                StringBuilder sb = new StringBuilder();

                while ((line = reader.readLine()) != null) {
                    // Only the first line of an entry holds the separator, giving two parts. Later
                    // lines of a multi-line value have no separator and give one part.
                    final String[] parts = line.split("XW-X-YZ-X");

                    // Line starts a new entry
                    if (parts.length == 2) {
                        // Keys are lowercased here, so search and removeMatching compare against
                        // lowercase keys.
                        key = parts[0].toLowerCase();
                        value = parts[1];

                        // Data completed, save key-value
                        if (value.endsWith("RX-YX-X-Z")) {
                            // Strip the end marker
                            value = value.substring(0, value.length() - 9);

                            keys.add(key);
                            values.put(key, value);
                            sb = new StringBuilder();
                            
                            if (key.startsWith("arabic") && key.startsWith("gregorian")) {
                                // A key never starts with both prefixes
                            }
                            // Clearing key marks that no entry is in progress.
                            key = "";
                        } else { // Continue reading
                            // The newline that readLine() removed is put back, so a multi-line
                            // value keeps its line breaks.
                            sb.append(value); // Incomplete
                            sb.append("\n");
                        }

                    } else if (parts.length == 1) { // Continuation of a multi-line value
                        value = parts[0];

                        if (value.endsWith("RX-YX-X-Z")) {
                            // The finished value is the text buffered from earlier lines plus this
                            // last line, with the end marker removed.
                            value = sb.append(value.substring(0, value.length() - 9)).toString();
                            
                            keys.add(key);
                            values.put(key, value);
                            
                            if (key.startsWith("arabic") && key.startsWith("gregorian")) {
                                // A key never starts with both prefixes
                            }
                            sb = new StringBuilder();
                            key = "";
                        } else { // Continue reading
                            sb.append(value);
                            sb.append("\n");
                        }
                    }
                } // Done reading

                // Sorting groups keys with a shared prefix, which the early stop in search and
                // removeMatching relies on.
                Collections.sort(keys);
            } catch (Exception exception) {
                // Missing or unreadable file: keep whatever was read
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // Set even when the file is missing or reading failed, so loaded means a load was
            // tried, not that it found data.
            this.loaded = true;
        }
    
    public void saveAsync(Context context) {
        // The write runs off the calling thread. Each call creates a new executor, shut down once
        // the write ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new CacheWriter(this, context));
        executor.shutdown();
    }
    
    /**
     * Removes the key from both the list and the map so they stay in step.
     */
    public void remove(final String key) {
        this.keys.remove(key);
        this.values.remove(key);
    }
    
    /**
     * option 0 finds keys that start with the key, 1 keys that end with it, and 2 keys that
     * contain it. Any other option returns an empty list. Matching ignores case.
     */
    public ArrayList<SearchResult> search(final String theKey, final int option) {
        final String key = theKey.toLowerCase();
        boolean found = false;
        final ArrayList<SearchResult> searchResults = new ArrayList<SearchResult>();
        
        // Startwith
        if (option == 0) {
            // Once at least one key has matched, the first key that does not match ends the scan.
            for (final String storedKey : this.keys) {
                if (storedKey.startsWith(key)) {
                    searchResults.add(new SearchResult(storedKey, this.values.get(storedKey)));
                    found = true;
                } else if (found) {
                    break;
                }
            }
        }
        // Endswith
        else if (option == 1) {
            for (final String storedKey : this.keys) {
                if (storedKey.endsWith(key)) {
                    searchResults.add(new SearchResult(storedKey, this.values.get(storedKey)));
                }
            }
        }
        // Contains
        else if (option == 2) {
            for (final String storedKey : this.keys) {
                if (storedKey.contains(key)) {
                    searchResults.add(new SearchResult(storedKey, this.values.get(storedKey)));
                }
            }
        }
        
        return searchResults;
    }
}
