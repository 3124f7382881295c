/* Stand-in for DefaultEventRenderer of AgendaCalendarView (render.DefaultEventRenderer, shrunk to
 * b.d): draws a BaseCalendarEvent as a colour mark, its title and its location; a "no events"
 * line in grey. */
package com.github.tibolte.agendacalendarview.b;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tibolte.agendacalendarview.a.BaseCalendarEvent;

public class d extends EventRenderer<BaseCalendarEvent> {

    public d() {
        super(BaseCalendarEvent.class);
    }

    /**
     * Builds the event row in code and keeps its parts in the row's tag for render to read back.
     * The library's default renderer instead inflates its own layout resource, named by
     * getEventLayout, and finds the parts by id.
     */
    @Override
    public View createView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(context, 8);
        row.setPadding(pad, pad, pad, pad);
        View mark = new View(context);
        LinearLayout.LayoutParams markLp = new LinearLayout.LayoutParams(dp(context, 4), LinearLayout.LayoutParams.MATCH_PARENT);
        markLp.rightMargin = pad;
        row.addView(mark, markLp);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        texts.addView(title);
        TextView location = new TextView(context);
        location.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        location.setTextColor(Color.GRAY);
        texts.addView(location);
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.setTag(new View[]{mark, title, location});
        return row;
    }

    @Override
    public void render(View view, BaseCalendarEvent event) {
        View[] views = (View[]) view.getTag();
        TextView title = (TextView) views[1];
        TextView location = (TextView) views[2];
        views[0].setBackgroundColor(event.isPlaceholder() ? Color.TRANSPARENT : event.getColor());
        title.setText(event.getTitle());
        title.setTextColor(event.isPlaceholder() ? Color.GRAY : Color.BLACK);
        location.setText(event.getLocation());
        location.setVisibility(TextUtils.isEmpty(event.getLocation()) ? View.GONE : View.VISIBLE);
    }
}
