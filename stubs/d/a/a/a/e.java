// Stands in for the billing library's result (shrunk name d.a.a.a.e): field a is the response code.
package d.a.a.a;

public class e {
    public final int a;

    public e(int a) {
        this.a = a;
    }

    @Override
    public String toString() {
        return "Response Code: " + a;
    }
}
