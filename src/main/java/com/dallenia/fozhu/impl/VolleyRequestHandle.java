/*
 * Wraps one request so that a holder of the interface it implements can cancel it; cancle forwards
 * to the wrapped request's cancel.
 */
package com.dallenia.fozhu.impl;

import com.quanetor.common.volley.Request;
import com.shizhefei.a.m;

public class VolleyRequestHandle implements m {

    private Request<?> request;

    public VolleyRequestHandle(Request<?> request) {
        this.request = request;
    }

    @Override
    public void cancle() {
        request.cancel();
    }

    public boolean isRunning() {
        return false;
    }
}
