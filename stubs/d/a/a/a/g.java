// Stands in for the billing library's purchases listener (shrunk name d.a.a.a.g).
package d.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface g {
    void b(e result, List<Purchase> purchases);
}
