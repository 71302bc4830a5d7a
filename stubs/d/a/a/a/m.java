// Stands in for the billing library's product wrapper (shrunk name d.a.a.a.m).
package d.a.a.a;

public class m {
    public final String a;

    public m(String sku) {
        a = sku;
    }
}
