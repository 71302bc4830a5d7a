// Stands in for the wheel picker's text adapter (shrunk name d.b.a.a): text colour b, text size c (sp).
package d.b.a;

public abstract class a {
    public int b = 0xFF101010;
    public int c = 24;

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
