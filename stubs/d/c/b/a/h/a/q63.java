// Stands in for the ad library's message layout info (shrunk name q63).
package d.c.b.a.h.a;

public final class q63 {
    public final Object instance;
    public final String info;
    public final Object[] objects;

    public q63(Object instance, String info, Object[] objects) {
        this.instance = instance;
        this.info = info;
        this.objects = objects;
    }
}
