/*
 * Receives a request's status code and response text.
 */
package app.calendar.core;

public interface ResultCallback {
    void onResult(int status, String result);
}
