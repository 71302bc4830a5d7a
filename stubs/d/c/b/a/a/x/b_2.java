// Stands in for the ad library's interstitial load callback (shrunk name d.c.b.a.a.x.b_2).
package d.c.b.a.a.x;

import d.c.b.a.a.l;

public abstract class b_2 {
    public void a(l error) {
    }

    public void b(Object ad) {
    }
}
