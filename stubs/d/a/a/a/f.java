// Stands in for the billing library's consume parameters (shrunk name d.a.a.a.f): field a is the purchase token.
package d.a.a.a;

public class f {
    public String a;
}
