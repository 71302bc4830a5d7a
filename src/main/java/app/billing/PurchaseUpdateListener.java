/*
 * Receives purchase updates for the activity and turns each purchase into a token request whose
 * reply goes to AcknowledgeListener. The constructor loads the cached PURCHASE_STATUS into
 * AppHelper.hourOffset and sets AppHelper.dst to whether it differs from 7; AcknowledgeListener,
 * SkuDetailsHandler and b() later overwrite hourOffset and that cache entry. billingClient must be
 * assigned before purchases arrive, since handlePurchase and SkuDetailsHandler cast and call it.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.alrorex.islamiccalendar.CalendarActivity;

import d.a.a.a.e;
import d.a.a.a.f;
import d.a.a.a.g;
import d.a.a.a.l;
import d.a.a.a.p;
import app.calendar.core.AppHelper;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PurchaseUpdateListener implements g {
    public final CalendarActivity activity;
    public d.a.a.a.a billingClient;

    public PurchaseUpdateListener(CalendarActivity activity) {
        this.activity = activity;
        // A missing or non-numeric cached value leaves hourOffset unchanged, so dst comes from
        // whatever AppHelper already held.
        try {
            AppHelper.instance.hourOffset = Integer.parseInt(
                    AppHelper.instance.getCachedValue(activity, "PURCHASE_STATUS"));
        } catch (Exception ignored) {
        }
        AppHelper times = AppHelper.instance;
        times.dst = times.hourOffset != 7;
    }

    public final void handlePurchase(Purchase purchase) {
        // Only purchases whose purchaseState is not 4 are handled; a missing state defaults to 1
        // and is handled, while 4 maps to 2 and is skipped.
        if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
            JSONObject json = purchase.c;
            // Prefers the token key and falls back to purchaseToken.
            String purchaseToken = json.optString("token", json.optString("purchaseToken"));
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            } else {
                f consumeParams = new f();
                consumeParams.a = purchaseToken;
                AcknowledgeListener acknowledgeListener = new AcknowledgeListener(this);
                d.a.a.a.b_2 client = (d.a.a.a.b_2) this.billingClient;
                e result;
                // When client.b() is false no request is sent and l.j goes straight to the
                // listener.
                if (!client.b()) {
                    result = l.j;
                } else {
                    // the request runs asynchronously and reports through the listener
                    if (client.g(new p(client, consumeParams, acknowledgeListener), 30000L,
                            new d.a.a.a.t(acknowledgeListener, consumeParams), client.d()) != null) {
                        return;
                    }
                    result = client.f();
                }
                acknowledgeListener.onAcknowledgeResponse(result, consumeParams.a);
            }
        }
    }

    public void b(e billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.a == 0 && purchases != null) {
                Iterator<Purchase> iterator = purchases.iterator();

                while (iterator.hasNext()) {
                    Purchase purchase = iterator.next();
                    this.handlePurchase(purchase);
                    // Stops at the first purchase after which hourOffset is 7, which is the first
                    // one if it was already 7.
                    if (AppHelper.instance.hourOffset == 7) {
                        break;
                    }
                }
                return;
            }

            // Reached when a is not 0 or the list is null; 1 is ignored, any other value is
            // logged, and 7 is handled like a completed acknowledgement.
            if (billingResult.a != 1) {
                AppHelper times = AppHelper.instance;
                times.log(billingResult.toString());
                if (billingResult.a == 7) {
                    times = AppHelper.instance;
                    times.hourOffset = 7;
                    times.updateCache(0, "PURCHASE_STATUS", times.hourOffset + "");
                    this.activity.onPurchaseCompleted();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
