/*
 * Sends one server request built from parallel key and value arrays. When the reply's success
 * field is 1, it posts an InfoCallbackTask to the given handler, so the callback runs on that
 * handler's thread.
 */
package app.calendar.core;

import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class ServerRequestTask implements Runnable {
    public final AppHelper host;
    public final String[] keys;
    public final String[] values;
    public final String endpoint;
    public final Handler handler;
    public final ResultCallback callback;

    public ServerRequestTask(
            AppHelper host,
            String[] keys,
            String[] values,
            String endpoint,
            Handler handler,
            ResultCallback callback) {
        this.host = host;
        this.keys = keys;
        this.values = values;
        this.endpoint = endpoint;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            ArrayList<NameValuePair> params = new ArrayList<>();
            // values must be at least as long as keys; a shorter array throws and, like a null or
            // failed response, ends the task silently with no callback.
            for (int i = 0; i < keys.length; i++) {
                params.add(new BasicNameValuePair(keys[i], values[i]));
            }
            JSONObject response = ApiClient.instance.request("@Util/" + endpoint, host.apiUrl, "POST", params);
            if (response.getInt("success") == 1) {
                handler.post(new InfoCallbackTask(callback, response));
            }
        } catch (Exception ignore) {
        }
    }
}
