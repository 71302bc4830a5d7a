// Stands in for the ad library's ad error (shrunk name d.c.b.a.a.a).
package d.c.b.a.a;

public class a {
}
