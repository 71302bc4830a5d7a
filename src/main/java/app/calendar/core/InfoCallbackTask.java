/*
 * Passes the response's info string to a ResultCallback with code 1; a missing info field or a
 * null response is swallowed and nothing is delivered.
 */
package app.calendar.core;

import org.json.JSONObject;

public final class InfoCallbackTask implements Runnable {
    public final ResultCallback callback;
    public final JSONObject response;

    public InfoCallbackTask(ResultCallback callback, JSONObject response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        if (callback != null) {
            try {
                callback.onResult(1, response.getString("info"));
            } catch (Exception ignore) {
            }
        }
    }
}
