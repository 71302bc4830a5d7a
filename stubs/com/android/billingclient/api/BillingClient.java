// Stands in for the billing library's BillingClient: its builder makes the client stand-in d.a.a.a.b_2.
package com.android.billingclient.api;

import android.content.Context;

import d.a.a.a.b_2;
import d.a.a.a.c_2;
import d.a.a.a.g;

public abstract class BillingClient extends d.a.a.a.a {
    // A test sets this to make the purchase flow deliver a bought item; otherwise the user cancels.
    public static boolean itemBought;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(c_2 listener);

    public static final class Builder {
        private g listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(g listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike the billing library, build here never rejects a missing listener.
         */
        public BillingClient build() {
            return new b_2(listener);
        }
    }
}
