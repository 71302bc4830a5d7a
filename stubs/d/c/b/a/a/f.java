// Stands in for the ad library's ad size (shrunk name d.c.b.a.a.f): width and height in dp.
package d.c.b.a.a;

public class f {
    public static final f q = new f(320, 50);
    public final int width;
    public final int height;
    public boolean d_4;  // adaptive

    public f(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
