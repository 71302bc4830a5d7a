// Stands in for the ad library's ad request (shrunk name d.c.b.a.a.e) and its builder e.a.
package d.c.b.a.a;

public class e {
    public e(a builder) {
    }

    public static class a {
    }
}
