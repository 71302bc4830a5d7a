/*
 * Shared listener whose single callback ignores the status it receives.
 */
package app.calendar.core;

public final class NoOpAdListener implements d.c.b.a.a.v.c_2 {
    public static final NoOpAdListener INSTANCE = new NoOpAdListener();

    @Override
    public void a(d.c.b.a.a.v.b_2 status) {
    }
}
