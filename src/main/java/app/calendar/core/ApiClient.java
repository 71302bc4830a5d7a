/*
 * Sends a request to the server as URL query parameters and parses the reply body as one JSON
 * object. request appends device, app and version values from AppHelper to the caller's list. It
 * opens either an HTTPS connection, set up through initSsl and TeleportHostnameVerifier, or a
 * plain HTTP one, and returns null on any failure.
 */
package app.calendar.core;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ApiClient {
    public static final ApiClient instance = new ApiClient();

    /**
     * Installs a fresh TLS socket factory as the process-wide default for HttpsURLConnection; a
     * failure leaves the previous default in place.
     */
    public static void initSsl() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null trust managers keep the platform's default certificate validation
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignore) {
        }
    }

    /**
     * Only the methodType "POST" does any work; any other value returns null.
     */
    public JSONObject request(String endpoint, String prefix, String methodType, List<NameValuePair> params) {
        JSONObject result = null;
        HttpURLConnection conn = null;
        try {
            if (methodType.equals("POST")) {
                // These appends change the caller's list, so reusing one list for two requests
                // repeats these pairs.
                params.add(new BasicNameValuePair("device", AppHelper.instance.deviceId));
                params.add(new BasicNameValuePair("app", AppHelper.instance.packageName));
                params.add(new BasicNameValuePair("version", "" + AppHelper.instance.versionCode));
                // Parameters are URL-encoded as UTF-8 into the query string, as
                // prefix?key=value&device=…&app=…&version=….
                String fullUrl = prefix + "?" + URLEncodedUtils.format(params, "utf-8");
                URL url = new URL(fullUrl);
                if (url.getProtocol().toLowerCase().equals("https")) {
                    initSsl();
                    HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                    // The verifier accepts only its one fixed host, so an HTTPS prefix naming any
                    // other host fails and the method returns null.
                    httpsConn.setHostnameVerifier(TeleportHostnameVerifier.INSTANCE);
                    conn = httpsConn;
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }

                // Read response from server
                InputStream is = conn.getInputStream();
                // Read as UTF-8 line by line, the charset the server's JSON is sent in.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line keeps a trailing newline, which the JSON parser treats as
                    // whitespace.
                    sb.append(line + "\n");
                }
                is.close();
                String json = sb.toString();
                // A body that is not a single JSON object throws here and the method returns null.
                result = new JSONObject(json);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // null also follows any connection or read failure, after finally has closed the
        // connection.
        return result;
    }
}
