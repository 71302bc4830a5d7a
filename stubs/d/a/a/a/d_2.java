// Stands in for the billing library's purchase flow parameters (shrunk name d.a.a.a.d_2) and their builder d_2.a.
package d.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class d_2 {
    public final ArrayList<SkuDetails> skus;

    d_2(ArrayList<SkuDetails> skus) {
        this.skus = skus;
    }

    public static class a {
        public ArrayList<SkuDetails> a;

        public d_2 a() {
            return new d_2(a);
        }
    }
}
