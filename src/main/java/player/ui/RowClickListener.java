/*
 * Click handler for a sura row that finds the row's progress area and passes the row's position,
 * which getView stores as the view id, to playOrDownload.
 */
package player.ui;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class RowClickListener implements android.view.View.OnClickListener {
    public final SuraAdapter adapter;

    @Override
    public final void onClick(android.view.View view) {
        try {
            LinearLayout ll = (LinearLayout) view;
            // Expects the row to be a LinearLayout whose first child holds the progress
            // RelativeLayout as its second child.
            adapter.progressLayout = (RelativeLayout) ((LinearLayout) ll.getChildAt(0)).getChildAt(1);
            adapter.playOrDownload(view.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RowClickListener(SuraAdapter adapter) {
        this.adapter = adapter;
    }
}
