// Stands in for the billing library's product query (shrunk name d.a.a.a.r): answers with the products asked for.
package d.a.a.a;

import com.android.billingclient.api.SkuDetails;

import app.billing.SkuDetailsHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class r implements Callable<Object> {
    private final b_2 client;
    private final List<m> products;
    private final SkuDetailsHandler handler;

    public r(b_2 client, String type, List<m> products, SkuDetailsHandler handler) {
        this.client = client;
        this.products = products;
        this.handler = handler;
    }

    @Override
    public Object call() {
        List<SkuDetails> details = new ArrayList<>();
        for (m product : products) {
            details.add(new SkuDetails(product.a));
        }
        client.d().post(() -> handler.onSkuDetailsResponse2(new e(0), details));
        return null;
    }
}
