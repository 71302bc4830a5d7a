// Stands in for the billing library's ready-made results (shrunk name d.a.a.a.l).
package d.a.a.a;

public final class l {
    public static final e e = new e(5);   // developer error
    public static final e j = new e(-1);  // service disconnected
}
