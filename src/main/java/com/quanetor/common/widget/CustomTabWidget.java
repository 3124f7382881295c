/*
 * A TabWidget whose tab switches can be vetoed: setCurrentTab first asks the registered
 * OnTabClickListener, and moves the selection only when no listener is set or the listener returns
 * false.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabWidget;

public class CustomTabWidget extends TabWidget {

	private OnTabClickListener mListener;
	
	public CustomTabWidget(Context context) {
		super(context);
	}
	public CustomTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTabClickListener(OnTabClickListener listener){
		mListener = listener;
	}

	@Override
	public void setCurrentTab(int index) {
		if (mListener != null && mListener.onTabClick(index)){
			//拦截掉
			
		}else{
			super.setCurrentTab(index);
		}
	}	
	
	public interface OnTabClickListener{
		boolean onTabClick(int index);
	}
	
}
