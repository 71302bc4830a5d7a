// Stands in for the billing library's Purchase: field c is the purchase JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

public class Purchase {
    public final JSONObject c;

    public Purchase(JSONObject json) {
        c = json;
    }
}
