/*
 * Accepts a TLS session only for one fixed hostname, compared case-insensitively, and only when
 * the platform's default hostname verifier also accepts it.
 */
package app.calendar.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class TeleportHostnameVerifier implements HostnameVerifier {
    public static final TeleportHostnameVerifier INSTANCE = new TeleportHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return hostname.equalsIgnoreCase("api.teleport.org")
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
