/*
 * Holds one key and its value returned by KeyValueStore.search.
 */
package app.storage;

public class SearchResult {
    public String key;
    public String value;
    
    public SearchResult(String theKey, String theValue) {
        this.key = theKey;
        this.value = theValue;
    }
}
