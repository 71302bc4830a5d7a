/*
 * Receives the result of the token request sent by PurchaseUpdateListener.handlePurchase; when its
 * a field is 0 it stores 7 in AppHelper.hourOffset, persists it as PURCHASE_STATUS and tells the
 * activity the purchase completed.
 */
package app.billing;

import d.a.a.a.e;
import app.calendar.core.AppHelper;

public final class AcknowledgeListener {
    public final PurchaseUpdateListener owner;

    public AcknowledgeListener(PurchaseUpdateListener owner) {
        this.owner = owner;
    }

    public final void onAcknowledgeResponse(e billingResult, String purchaseToken) {
        if (billingResult.a == 0) {
            AppHelper times = AppHelper.instance;
            times.hourOffset = 7;
            times.updateCache(0, "PURCHASE_STATUS", times.hourOffset + "");
            owner.activity.onPurchaseCompleted();
        }
    }
}
