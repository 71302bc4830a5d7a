// Stands in for the billing library's client (shrunk name d.a.a.a.b_2): connects at once, answers its calls
// off the main thread, and its purchase flow is cancelled by the user unless BillingClient.itemBought is set.
package d.a.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

public class b_2 extends BillingClient {
    private final g listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    // Token of the bought item not yet consumed
    volatile String token;

    public b_2(g listener) {
        this.listener = listener;
    }

    @Override
    public void startConnection(c_2 stateListener) {
        ready = true;
        handler.post(() -> stateListener.a(new e(0)));
    }

    public boolean b() {
        return ready;
    }

    public Handler d() {
        return handler;
    }

    public e f() {
        return ready ? new e(6) : l.j;
    }

    public Future<?> g(Callable<?> call, long timeout, Runnable onTimeout, Handler timeoutHandler) {
        FutureTask<?> task = new FutureTask<>(call);
        new Thread(task).start();
        timeoutHandler.postDelayed(() -> {
            if (!task.isDone()) {
                task.cancel(true);
                onTimeout.run();
            }
        }, timeout);
        return task;
    }

    @Override
    public e a(Activity activity, d_2 params) {
        if (!ready) {
            return l.j;
        }
        List<Purchase> purchases = null;
        e result = new e(1);
        if (itemBought) {
            try {
                token = UUID.randomUUID().toString();
                JSONObject json = new JSONObject().put("productId", params.skus.get(0).a())
                        .put("purchaseState", 0).put("purchaseToken", token);
                purchases = Collections.singletonList(new Purchase(json));
                result = new e(0);
            } catch (Exception ex) {
                result = new e(6);
            }
        }
        e answer = result;
        List<Purchase> bought = purchases;
        // Unlike the library, no purchase screen opens; the outcome is posted straight to the
        // listener.
        handler.post(() -> listener.b(answer, bought));
        return result;
    }
}
