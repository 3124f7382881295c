package com.quanetor.common.share;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description 支付入口基类
 *
 * One payment runs at a time: pay() starts it (payStart), notifyResult(code) ends it (payEnd) and
 * tells every registered listener. Result codes: 0 paid, 1 cancelled, -1 failed. Listeners are
 * held weakly, so a screen that goes away is simply skipped.
 */
public abstract class PayEntry {

    public interface OnPayListener {
        void onPayResult(int payType, int resultCode);
    }

    /**
     * A copy-on-write list, so a listener may unregister while the result is being handed out.
     */
    protected final List<WeakReference<OnPayListener>> mListeners = new CopyOnWriteArrayList<>();

    private volatile boolean mPaying;

    /**
     * Registering the same listener twice keeps one entry.
     */
    public void registerListener(OnPayListener listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<OnPayListener> weak : mListeners) {
            if (weak.get() == listener) {
                return;
            }
        }
        mListeners.add(new WeakReference<>(listener));
    }

    /**
     * Also drops the entries whose listener is gone.
     */
    public void unregisterListener(OnPayListener listener) {
        for (WeakReference<OnPayListener> weak : mListeners) {
            OnPayListener l = weak.get();
            if (l == null || l == listener) {
                mListeners.remove(weak);
            }
        }
    }

    public boolean isPaying() {
        return mPaying;
    }

    protected void payStart() {
        mPaying = true;
    }

    protected void payEnd() {
        mPaying = false;
    }

    /**
     * The payment's parameters, as the channel's SDK takes them.
     */
    public abstract void setModel(Object model);

    public abstract void pay();

    public abstract void notifyResult(int result);
}
