/* Stand-in for EventBus 3 (org.greenrobot.eventbus.ThreadMode): the thread a @Subscribe method is
 * called on. */
package org.greenrobot.eventbus;

public enum ThreadMode {
    /** On the thread that posts the event. */
    POSTING,
    /** On the main thread: directly when posted there, else queued to the main looper. */
    MAIN,
    /** Off the main thread: on the posting thread if it is not the main one, else on the one
     * background thread (events delivered in order). */
    BACKGROUND,
    /** Always on a separate pool thread. */
    ASYNC
}
