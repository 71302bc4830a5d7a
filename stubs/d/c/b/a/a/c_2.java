// Stands in for the ad library's banner listener (shrunk name d.c.b.a.a.c_2).
package d.c.b.a.a;

public abstract class c_2 {
    public void b() {
    }

    public void c(l error) {
    }

    public void e() {
    }

    public void M() {
    }
}
