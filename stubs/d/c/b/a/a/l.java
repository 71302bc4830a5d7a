// Stands in for the ad library's load error (shrunk name d.c.b.a.a.l).
package d.c.b.a.a;

public class l extends a {
}
