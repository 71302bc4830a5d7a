/*
 * Receives the SKU details reply started by BillingSetupListener and launches the purchase flow
 * for islamiccalendar20190621 through the owning PurchaseUpdateListener's client and activity.
 * Only the first matching entry is used; a non-zero result or a null list is just logged.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

import d.a.a.a.e;
import app.calendar.core.AppHelper;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsHandler {
    public final BillingSetupListener owner;

    public SkuDetailsHandler(BillingSetupListener owner) {
        this.owner = owner;
    }

    public final void onSkuDetailsResponse2(e billingResult, List skuDetailsList) {
        AppHelper.instance.log("onSkuDetailsResponse(): " + billingResult.a + "; " + skuDetailsList);
        if (billingResult.a == 0 && skuDetailsList != null) {
            for (Object o : skuDetailsList) {
                SkuDetails sku = (SkuDetails) o;
                if ("islamiccalendar20190621".equals(sku.a())) {
                    PurchaseUpdateListener purchaseListener = owner.owner;
                    try {
                        d.a.a.a.d_2.a paramsBuilder = new d.a.a.a.d_2.a();
                        ArrayList<SkuDetails> skuDetails = new ArrayList<>();
                        skuDetails.add(sku);
                        paramsBuilder.a = skuDetails;
                        // The flow gets a one-element list holding only the matched SKU.
                        d.a.a.a.d_2 flowParams = paramsBuilder.a();
                        e flowResult = purchaseListener.billingClient.a(purchaseListener.activity, flowParams);
                        AppHelper times = AppHelper.instance;
                        // The launch result's a field replaces hourOffset and is persisted as
                        // PURCHASE_STATUS, so the next PurchaseUpdateListener constructor reads it
                        // back.
                        times.hourOffset = flowResult.a;
                        times.updateCache(0, "PURCHASE_STATUS", times.hourOffset + "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Returns after the first match even if launching threw.
                    return;
                }
            }
        }
    }
}
