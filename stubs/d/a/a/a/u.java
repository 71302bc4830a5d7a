// Stands in for the billing library's product query timeout (shrunk name d.a.a.a.u).
package d.a.a.a;

import app.billing.SkuDetailsHandler;

public class u implements Runnable {
    private final SkuDetailsHandler handler;

    public u(SkuDetailsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.onSkuDetailsResponse2(new e(-3), null);
    }
}
