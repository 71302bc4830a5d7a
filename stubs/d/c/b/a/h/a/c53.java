// Stands in for the ad library's message base (shrunk name c53): keeps each message type's default instance.
package d.c.b.a.h.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class c53<M, B> {
    private static final Map<Class<?>, Object> defaults = new ConcurrentHashMap<>();

    public static void s(Class<?> type, Object instance) {
        defaults.put(type, instance);
    }

    // Operation 5 of u(...) makes a new builder
    @SuppressWarnings("unchecked")
    public final B n() {
        return (B) u(5, null, null);
    }

    protected abstract Object u(int op, Object arg1, Object arg2);
}
