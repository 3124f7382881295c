/*
 * Looks up the calendar screen's agenda view, scroller picker and right title-bar text in the
 * inflated layout and stores them in the activity's fields, after the parent binding has bound its
 * own views. Each lookup fails with an exception naming the field if the id is absent or has the
 * wrong type. unbind clears the same fields.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.github.tibolte.agendacalendarview.AgendaCalendarView;
import com.quanetor.common.widget.CusTextView;
import com.dallenia.fozhu.R;

import wgc.shuwoom.scrollercalendar.ScrollerCalendar;

public class CalendarActivity_ViewBinding<T extends CalendarActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public CalendarActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mAgendaCalendarView = Utils.findRequiredViewAsType(source, R.id.agenda_calendar_view, "field 'mAgendaCalendarView'", AgendaCalendarView.class);
    target.mScrollerCalendar = Utils.findRequiredViewAsType(source, R.id.pickerView, "field 'mScrollerCalendar'", ScrollerCalendar.class);
    target.mCurrentDate = Utils.findRequiredViewAsType(source, R.id.title_right_blue_btn, "field 'mCurrentDate'", CusTextView.class);
  }

  @Override
  public void unbind() {
    // The target is held in a local before super.unbind() so the fields below can still be cleared
    // afterwards.
    T target = this.target;
    super.unbind();

    target.mAgendaCalendarView = null;
    target.mScrollerCalendar = null;
    target.mCurrentDate = null;
  }
}
