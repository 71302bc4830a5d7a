// Stands in for the ad library's ad error (shrunk name d.c.b.a.a.a).
package d.c.b.a.a;

public class a {
    public final int a;
    public final String b;

    public a(int code, String message) {
        a = code;
        b = message;
    }
}
