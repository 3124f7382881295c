/* Stand-in for EventRenderer of AgendaCalendarView (com.github.tibolte.agendacalendarview.render):
 * builds and fills the view of one event line of the agenda, for one event class. */
package com.github.tibolte.agendacalendarview.b;

import android.content.Context;
import android.view.View;

import com.github.tibolte.agendacalendarview.a.c;

public abstract class EventRenderer<T extends c> {

    private final Class<T> mType;

    protected EventRenderer(Class<T> type) {
        mType = type;
    }

    /** The event class this renderer draws. */
    public Class<T> getRenderType() {
        return mType;
    }

    public abstract View createView(Context context);

    public abstract void render(View view, T event);

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
