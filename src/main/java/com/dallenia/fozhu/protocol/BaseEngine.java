package com.dallenia.fozhu.protocol;

import com.dallenia.fozhu.manager.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the protocol engines (UserEngine, SystemEngine). The request bookkeeping (send,
 * genRequestItem, getRequestById, matching replies to requests) is BaseModuleEngine's; this class
 * adds the listeners of one engine instance, which register/unregister themselves and are told of
 * every result on the main thread.
 *
 * @param <T> the callback type of the engine (UserCallback, SystemCallback)
 */
public abstract class BaseEngine<T> extends BaseModuleEngine {

    /**
     * Copy-on-write, so a listener may unregister itself while it is being notified.
     */
    private final List<T> mCallbacks = new CopyOnWriteArrayList<T>();

    /**
     * Adding the same listener twice keeps one entry, so it is still called once per result.
     */
    public void register(T callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregister(T callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Posts to the main thread and there calls callBack once for each listener registered at that
     * moment; a listener removed before the post runs is not called.
     */
    protected void notifyDataChangedInMainThread(final CallBack<T> callBack) {
        if (callBack == null) {
            return;
        }
        ThreadManager.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                for (T callback : mCallbacks) {
                    callBack.call(callback);
                }
            }
        });
    }

    /**
     * What to do with each listener.
     */
    public interface CallBack<T> {
        void call(T callback);
    }
}
