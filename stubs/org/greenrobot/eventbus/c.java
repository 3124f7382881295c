/* Stand-in for EventBus 3 under its shrunk name (org.greenrobot.eventbus.c): the same bus as
 * EventBus (c.a() and EventBus.getDefault() are one instance); a(Object) = register,
 * b(Object) = isRegistered; b(Class) = hasSubscriberForEvent and d(Object) = post come from
 * EventBus. */
package org.greenrobot.eventbus;

public class c extends EventBus {

    c() {
    }

    /** getDefault(). */
    public static c a() {
        return (c) getDefault();
    }

    /** register(subscriber). */
    public void a(Object subscriber) {
        register(subscriber);
    }

    /** isRegistered(subscriber). */
    public boolean b(Object subscriber) {
        return isRegistered(subscriber);
    }
}
