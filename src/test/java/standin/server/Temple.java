package standin.server;

import java.io.IOException;
import java.util.List;

/** The temple side of the server stand-in in tests: what the temple's staff set on an order. */
public final class Temple {

    /** Sets the feedback pictures (comma-joined URLs) of the first line of the newest order. */
    public static void feedback(Store store, String urls) throws IOException {
        synchronized (store) {
            List<ContentState.Order> orders = store.state.content.orders;
            orders.get(orders.size() - 1).items.get(0).feedbackUrl = urls;
            store.changed();
            store.saveIfChanged();
        }
    }

    /** Marks the newest order done (已完成). */
    public static void finish(Store store) throws IOException {
        synchronized (store) {
            List<ContentState.Order> orders = store.state.content.orders;
            orders.get(orders.size() - 1).status = ContentState.FINISHED;
            store.changed();
            store.saveIfChanged();
        }
    }
}
