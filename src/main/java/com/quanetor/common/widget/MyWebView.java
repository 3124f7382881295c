/*
 * Extends the com.tencent.smtt WebView and reports touch, drag and hover events as unhandled,
 * while claiming every long key press as handled.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr,
                     boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context) {
		super(context);
	}

	/**
	 * super.onTouchEvent runs inside the log call, so the page still handles the touch; the method
	 * then reports the event as not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("touchevent", "touchevent"+super.onTouchEvent(event));
		return false;
	}

	/**
	 * Returning true consumes the long press, so no default long-press action runs.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onDragEvent(DragEvent event) {
		return false;
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		return false;
	}
}
