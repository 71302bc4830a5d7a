// Stands in for the billing library's consume call (shrunk name d.a.a.a.p): consumes the client's bought item.
package d.a.a.a;

import app.billing.AcknowledgeListener;

import java.util.concurrent.Callable;

public class p implements Callable<Object> {
    private final b_2 client;
    private final f params;
    private final AcknowledgeListener listener;

    public p(b_2 client, f params, AcknowledgeListener listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Object call() {
        e result = new e(8);  // item not owned
        if (params.a.equals(client.token)) {
            client.token = null;
            result = new e(0);
        }
        e answer = result;
        client.d().post(() -> listener.onAcknowledgeResponse(answer, params.a));
        return null;
    }
}
