/*
 * A ScrollView that can be told to stop taking touch gestures from its children, and that never
 * shows overscroll effects.
 */
package com.quanetor.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class DispatchActionMoveScrollView extends ScrollView {

	public boolean dispatchActionMove = false;
	public DispatchActionMoveScrollView(Context context) {
		super(context);
	}

	public DispatchActionMoveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DispatchActionMoveScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While dispatchActionMove is true this view never intercepts, so move events keep going
		// to the touched child and this view does not scroll from drags.
		if(dispatchActionMove){
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void setOverScrollMode(int overScrollMode) {
		// The requested mode is ignored and OVER_SCROLL_NEVER is always passed up.
		super.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

}
