/*
 * Cache of one row's child views, kept as the row's tag by SuraAdapter.getView.
 */
package player.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
    public TextView title;
    public TextView duration;
    public ImageView icon;
    public RelativeLayout progressLayout;
}
