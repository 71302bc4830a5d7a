/*
 * Handles the billing setup result: when its a field is 0 it queries the shared billing client for
 * the single in-app SKU islamiccalendar20190621 and hands the answer to a SkuDetailsHandler, which
 * launches the purchase flow. The reply arrives later through the handler when client.g returns
 * non-null; otherwise the handler is called at once with client.f() and a null list.
 */
package app.billing;

import android.text.TextUtils;

import d.a.a.a.e;
import d.a.a.a.l;
import d.a.a.a.m;
import d.a.a.a.r;
import d.a.a.a.u;

import java.util.ArrayList;
import java.util.List;

public class BillingSetupListener implements d.a.a.a.c_2 {
    public final PurchaseUpdateListener owner;

    public BillingSetupListener(PurchaseUpdateListener owner) {
        this.owner = owner;
    }

    public void a(e billingResult) {
        if (billingResult.a == 0) {
            ArrayList<String> list = new ArrayList<>();
            list.add("islamiccalendar20190621");
            List<String> list2 = new ArrayList<>(list);
            SkuDetailsHandler handler = new SkuDetailsHandler(this);
            d.a.a.a.b_2 client = (d.a.a.a.b_2) this.owner.billingClient;
            e result;
            // If client.b() is false no query is sent and l.j goes to the handler, which with a
            // null list only logs it.
            if (!client.b()) {
                result = l.j;
            } else if (TextUtils.isEmpty("inapp")) {
                d.c.b.a.h.g.a.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                result = l.e;
            } else {
                ArrayList skuList = new ArrayList();
                for (String sku : list2) {
                    // An empty SKU throws out of this method uncaught.
                    if (TextUtils.isEmpty(sku)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    skuList.add(new m(sku));
                }
                // the query runs asynchronously and reports through the handler
                if (client.g(new r(client, "inapp", skuList, handler), 30000L, new u(handler), client.d()) != null) {
                    return;
                }
                result = client.f();
            }
            handler.onSkuDetailsResponse2(result, null);
        }
    }
}
