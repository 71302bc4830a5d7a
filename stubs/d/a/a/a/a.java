// Stands in for the billing library's client type (shrunk name d.a.a.a.a): a(...) launches the purchase flow.
package d.a.a.a;

import android.app.Activity;

public abstract class a {
    public abstract e a(Activity activity, d_2 params);
}
