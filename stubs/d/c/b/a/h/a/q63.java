// Stands in for the ad library's message layout info (shrunk name q63).
package d.c.b.a.h.a;

public final class q63 {
    public q63(Object instance, String info, Object[] objects) {
    }
}
