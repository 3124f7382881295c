/*
 * An image view that draws a translucent color mask while pressed. The touch listener set in init
 * updates the pressed state through updateState, and onDraw paints the mask over the image
 * whenever isPressed is true. Releases are posted to a Handler, so the mask clears after the
 * current event is done.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import junit.framework.Assert;

public class MaskImageView extends TagImageView{
	public static final String TAG = "MicroMsg.MaskImageView";
	/**
	 * Mask color; the default of alpha 90 out of 255 with black gives a translucent black overlay.
	 */
	private int alpha = 90;
	private int red = 0;
	private int green = 0;
	private int blue = 0;
	private boolean enable = true;
	
	public void settouchEnable(boolean flag){
		enable = flag;
	}
	/**
	 * Action codes 0, 1 and 3 are DOWN, UP and CANCEL. The method returns true to consume the
	 * event only when the view is neither clickable nor long-clickable, so clickable views still
	 * get normal click handling.
	 */
	public boolean updateState(View view, MotionEvent motionEvent)
    {
        boolean flag = true;
        switch(motionEvent.getAction())
        {
        case 0: // '\0'
            view.setPressed(true);
            view.invalidate();
            // Drops a pending release, so a quick second press keeps the mask.
            hander.removeCallbacks(refresh);
            break;

        case 1: // '\001'
            hander.post(refresh);
            break;

        case 3: // '\003'
            hander.post(refresh);
            break;
        }
        if(isClickable() || isLongClickable())
            flag = false;
        return flag;
    }
	public MaskImageView(Context context) {
		super(context);
		init();
	}
	
	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
    private Handler hander;
    private Runnable refresh;
	
	private void init() {
		hander = new Handler();
		refresh = new Runnable(){
			public void run()
			{
				setPressed(false);
				invalidate();
			}
		};
		super.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionevent) {
				if(!enable)
					return false;
				return updateState(view, motionevent);
			}
		});
	}
	
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(isPressed())
        	canvas.drawARGB(alpha, red, green, blue);
    }

	/**
	 * Throws AssertionFailedError, which keeps the listener installed by init in place.
	 */
	@Deprecated  
    public void setOnTouchListener(OnTouchListener l)
    {
		Assert.assertTrue(false);
    }
	
	public void setMaskARGB(int a,int r,int g,int b){
		alpha = a;
		red = r;
		green = g;
		blue = b; 
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	/**
	 * Uses only the width spec's size for both sides, so the view is always square.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(size,size);
	}

}
