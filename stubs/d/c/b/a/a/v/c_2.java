// Stands in for the ad library's initialisation listener (shrunk name d.c.b.a.a.v.c_2).
package d.c.b.a.a.v;

public interface c_2 {
    void a(b_2 status);
}
