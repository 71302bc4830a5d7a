// Stands in for the billing library's consume timeout (shrunk name d.a.a.a.t).
package d.a.a.a;

import app.billing.AcknowledgeListener;

public class t implements Runnable {
    private final AcknowledgeListener listener;
    private final f params;

    public t(AcknowledgeListener listener, f params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        listener.onAcknowledgeResponse(new e(-3), params.a);
    }
}
