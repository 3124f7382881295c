/* Stand-in for EventBus 3 (org.greenrobot.eventbus.EventBus), replacing the library's class because
 * the code also calls it through shrunk members: a() = getDefault(), d(Object) = post,
 * e(Object) = postSticky, a(Class) = removeStickyEvent, b(Class) = hasSubscriberForEvent. Subscribers are found by reflection (public one-argument methods with
 * @Subscribe, superclasses included), events go to the subscribers of their class, superclasses
 * and interfaces, ordered by priority, on the thread their ThreadMode names. */
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EventBus {

    private static final String TAG = "EventBus";

    private static volatile EventBus defaultInstance;

    private static final Map<Class<?>, List<SubscriberMethod>> METHOD_CACHE = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Class<?>>> EVENT_TYPES_CACHE = new HashMap<>();

    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType = new HashMap<>();
    private final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    private final ThreadLocal<PostingState> postingState = new ThreadLocal<PostingState>() {
        @Override
        protected PostingState initialValue() {
            return new PostingState();
        }
    };

    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(daemon("EventBus-background"));
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool(daemon("EventBus-async"));

    /**
     * This constructor is package-private in this stub, so from other packages only the default
     * instance can be reached. EventBus's no-argument constructor is public and gives a separate
     * bus.
     */
    EventBus() {
    }

    public static EventBus getDefault() {
        EventBus instance = defaultInstance;
        if (instance == null) {
            synchronized (EventBus.class) {
                instance = defaultInstance;
                if (instance == null) {
                    instance = defaultInstance = new EventBus();
                }
            }
        }
        return instance;
    }

    /** getDefault(). */
    public static EventBus a() {
        return getDefault();
    }

    public void register(Object subscriber) {
        // A class with no @Subscribe methods is registered here with an empty list. EventBus
        // instead throws an EventBusException naming the class when neither it nor its
        // superclasses have such a public method.
        List<SubscriberMethod> methods = findSubscriberMethods(subscriber.getClass());
        synchronized (this) {
            // Registering the same subscriber a second time returns silently in this stub.
            // EventBus throws an EventBusException saying the subscriber is already registered to
            // the event.
            if (typesBySubscriber.containsKey(subscriber)) {
                return;
            }
            List<Class<?>> types = new ArrayList<>();
            typesBySubscriber.put(subscriber, types);
            for (SubscriberMethod method : methods) {
                subscribe(subscriber, method, types);
            }
        }
    }

    private void subscribe(Object subscriber, SubscriberMethod method, List<Class<?>> types) {
        Subscription subscription = new Subscription(subscriber, method);
        CopyOnWriteArrayList<Subscription> list;
        synchronized (subscriptionsByEventType) {
            list = subscriptionsByEventType.get(method.eventType);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                subscriptionsByEventType.put(method.eventType, list);
            }
        }
        int i = 0;
        while (i < list.size() && list.get(i).method.priority >= method.priority) {
            i++;
        }
        list.add(i, subscription);
        types.add(method.eventType);

        if (method.sticky) {
            for (Map.Entry<Class<?>, Object> entry : stickyEvents.entrySet()) {
                if (method.eventType.isAssignableFrom(entry.getKey())) {
                    postToSubscription(subscription, entry.getValue(), isMainThread());
                }
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return typesBySubscriber.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        List<Class<?>> types = typesBySubscriber.remove(subscriber);
        if (types == null) {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Class<?> type : types) {
            List<Subscription> list;
            synchronized (subscriptionsByEventType) {
                list = subscriptionsByEventType.get(type);
            }
            if (list == null) {
                continue;
            }
            for (Subscription s : list) {
                if (s.subscriber == subscriber) {
                    s.active = false;
                    list.remove(s);
                }
            }
        }
    }

    public void post(Object event) {
        PostingState state = postingState.get();
        state.queue.add(event);
        // An event posted from inside a subscriber waits until the current one has been delivered.
        if (state.posting) {
            return;
        }
        state.posting = true;
        state.mainThread = isMainThread();
        try {
            while (!state.queue.isEmpty()) {
                postSingleEvent(state.queue.remove(0), state.mainThread);
            }
        } finally {
            state.posting = false;
            state.mainThread = false;
        }
    }

    /** post(event). */
    public void d(Object event) {
        post(event);
    }

    /** postSticky(event): kept for subscribers registering later with sticky = true, then posted. */
    public void e(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    /** removeStickyEvent(eventType): returns the sticky event removed, or null. */
    public <T> T a(Class<T> eventType) {
        return eventType.cast(stickyEvents.remove(eventType));
    }

    /** hasSubscriberForEvent(eventClass). */
    public boolean b(Class<?> eventClass) {
        return hasSubscriberForEvent(eventClass);
    }

    public boolean hasSubscriberForEvent(Class<?> eventClass) {
        for (Class<?> type : lookupAllEventTypes(eventClass)) {
            List<Subscription> list;
            synchronized (subscriptionsByEventType) {
                list = subscriptionsByEventType.get(type);
            }
            if (list != null && !list.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void postSingleEvent(Object event, boolean mainThread) {
        boolean found = false;
        for (Class<?> type : lookupAllEventTypes(event.getClass())) {
            List<Subscription> list;
            synchronized (subscriptionsByEventType) {
                list = subscriptionsByEventType.get(type);
            }
            if (list == null) {
                continue;
            }
            for (Subscription s : list) {
                found = true;
                postToSubscription(s, event, mainThread);
            }
        }
        if (!found) {
            // This stub only logs. EventBus by default also posts a NoSubscriberEvent when no
            // subscriber takes an event.
            Log.d(TAG, "No subscribers registered for event " + event.getClass());
        }
    }

    private void postToSubscription(final Subscription s, final Object event, boolean mainThread) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (s.active) {
                    invoke(s, event);
                }
            }
        };
        switch (s.method.threadMode) {
            case MAIN:
                if (mainThread) {
                    invoke(s, event);
                } else {
                    new Handler(Looper.getMainLooper()).post(delivery);
                }
                break;
            case BACKGROUND:
                if (mainThread) {
                    backgroundExecutor.execute(delivery);
                } else {
                    invoke(s, event);
                }
                break;
            case ASYNC:
                asyncExecutor.execute(delivery);
                break;
            default:
                invoke(s, event);
                break;
        }
    }

    private void invoke(Subscription s, Object event) {
        try {
            s.method.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            // A subscriber's exception is only logged here. EventBus by default also posts a
            // SubscriberExceptionEvent carrying it, unless the failed event was itself a
            // SubscriberExceptionEvent.
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
                + s.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The class, its superclasses and all their interfaces. */
    private static List<Class<?>> lookupAllEventTypes(Class<?> eventClass) {
        synchronized (EVENT_TYPES_CACHE) {
            List<Class<?>> types = EVENT_TYPES_CACHE.get(eventClass);
            if (types == null) {
                types = new ArrayList<>();
                for (Class<?> clazz = eventClass; clazz != null; clazz = clazz.getSuperclass()) {
                    types.add(clazz);
                    addInterfaces(types, clazz.getInterfaces());
                }
                EVENT_TYPES_CACHE.put(eventClass, types);
            }
            return types;
        }
    }

    private static void addInterfaces(List<Class<?>> types, Class<?>[] interfaces) {
        for (Class<?> i : interfaces) {
            if (!types.contains(i)) {
                types.add(i);
                addInterfaces(types, i.getInterfaces());
            }
        }
    }

    /** The @Subscribe methods of the class and its superclasses; the platform's classes are not
     * searched, and a method overridden in a subclass is taken once. */
    private static List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
        List<SubscriberMethod> found = METHOD_CACHE.get(subscriberClass);
        if (found != null) {
            return found;
        }
        found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> clazz = subscriberClass; clazz != null; clazz = clazz.getSuperclass()) {
            String name = clazz.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : clazz.getDeclaredMethods()) {
                int modifiers = method.getModifiers();
                if ((modifiers & Modifier.PUBLIC) == 0
                    || (modifiers & (Modifier.STATIC | Modifier.ABSTRACT)) != 0
                    || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (params.length != 1 || subscribe == null) {
                    continue;
                }
                if (seen.add(method.getName() + '>' + params[0].getName())) {
                    found.add(new SubscriberMethod(method, params[0], subscribe));
                }
            }
        }
        METHOD_CACHE.put(subscriberClass, found);
        return found;
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    private static final class SubscriberMethod {
        final Method method;
        final Class<?> eventType;
        final ThreadMode threadMode;
        final int priority;
        final boolean sticky;

        SubscriberMethod(Method method, Class<?> eventType, Subscribe subscribe) {
            this.method = method;
            this.eventType = eventType;
            this.threadMode = subscribe.threadMode();
            this.priority = subscribe.priority();
            this.sticky = subscribe.sticky();
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final SubscriberMethod method;
        volatile boolean active = true;

        Subscription(Object subscriber, SubscriberMethod method) {
            this.subscriber = subscriber;
            this.method = method;
        }
    }

    private static final class PostingState {
        final List<Object> queue = new ArrayList<>();
        boolean posting;
        boolean mainThread;
    }
}
