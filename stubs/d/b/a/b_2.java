// Stands in for the wheel picker's array adapter (shrunk name d.b.a.b_2).
package d.b.a;

import android.content.Context;

public class b_2<T> extends a {
    private final T[] items;

    public b_2(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
