// Stands in for the ad library's builder of message xn (shrunk name wn).
package d.c.b.a.h.a;

public final class wn {
    public wn(Object unused) {
    }
}
