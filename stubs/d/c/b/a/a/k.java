// Stands in for the ad library's full-screen content callback (shrunk name d.c.b.a.a.k); c() is "dismissed".
package d.c.b.a.a;

public abstract class k {
    public void a() {
    }

    public void b(a error) {
    }

    public void c() {
    }
}
