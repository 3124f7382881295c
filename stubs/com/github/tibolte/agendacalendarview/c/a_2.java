/* Stand-in for BusProvider of AgendaCalendarView (com.github.tibolte.agendacalendarview.utils,
 * shrunk to c.a_2): the calendar's event bus over an RxJava subject. a() = getInstance,
 * a(Object) = send, b() = toObservable. */
package com.github.tibolte.agendacalendarview.c;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class a_2 {

    private static a_2 sInstance;

    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static synchronized a_2 a() {
        if (sInstance == null) {
            sInstance = new a_2();
        }
        return sInstance;
    }

    public void a(Object event) {
        mBus.onNext(event);
    }

    public Observable<Object> b() {
        return mBus;
    }
}
