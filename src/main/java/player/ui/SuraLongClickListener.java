/*
 * Long-click handler that stores the row as selectedIndex. For a downloaded row that is not the
 * current download, it asks through a picker whether to delete the file, and the adapter receives
 * the choice.
 */
package player.ui;

import app.calendar.core.AppHelper;

public final class SuraLongClickListener implements android.view.View.OnLongClickListener {
    public final SuraAdapter adapter;

    @Override
    public final boolean onLongClick(android.view.View view) {
        try {
            adapter.selectedIndex = view.getId();

            if ((adapter.selectedIndex != adapter.playingIndex) && (adapter.items.get(adapter.selectedIndex).downloaded)) {
                AppHelper.instance.showPicker(adapter.activity, "Warning", "Do you want to delete Sura " + adapter.items.get(adapter.selectedIndex).title + "?", new String[]{"Delete", "Back"}, adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true in every case, so the long press is consumed and no click follows.
        return true;
    }

    public SuraLongClickListener(SuraAdapter adapter) {
        this.adapter = adapter;
    }
}
