/* Stand-in for RxBinding 1's RxView under its shrunk name (com.b.a.b.a_2): a(View) = clicks(View),
 * handed on to the served com.jakewharton.rxbinding.view.RxView, an Observable over RxJava 1 that
 * emits once per click of the view while subscribed. */
package com.b.a.b;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public final class a_2 {

    private a_2() {
    }

    /** clicks */
    public static Observable<Void> a(View view) {
        return RxView.clicks(view);
    }
}
