// Stands in for the ad library's message marker interface (shrunk name i63).
package d.c.b.a.h.a;

public interface i63 {
}
