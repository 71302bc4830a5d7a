// Stands in for the ad library's initialisation status (shrunk name d.c.b.a.a.v.b_2).
package d.c.b.a.a.v;

public class b_2 {
}
