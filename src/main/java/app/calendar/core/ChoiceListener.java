/*
 * Receives a picked value: a button's text or an integer index.
 */
package app.calendar.core;

public interface ChoiceListener {
    void onChoice(Object obj);
}
