// Stands in for the billing library's connection state listener (shrunk name d.a.a.a.c_2).
package d.a.a.a;

public interface c_2 {
    void a(e result);
}
