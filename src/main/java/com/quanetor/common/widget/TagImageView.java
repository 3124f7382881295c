/*
 * An image view loaded from a URL that holds an int position set by its caller and picks a scale
 * type based on whether the image load succeeded or failed.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quanetor.common.urldrawable.URLDrawable;
import com.quanetor.common.urldrawable.URLImageView;

public class TagImageView extends URLImageView {

	/**
	 * -1 until setPosition is called.
	 */
	private int position = -1;

	public TagImageView(Context context) {
		super(context);
	}

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void onLoadSuccessed(URLDrawable urlDrawable) {
		super.onLoadSuccessed(urlDrawable);
		// CENTER_CROP fills the view with a loaded image; after a failure CENTER shows the
		// drawable at its own size.
		setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public void onLoadFialed(URLDrawable urlDrawable, Throwable cause) {
		super.onLoadFialed(urlDrawable, cause);
		setScaleType(ImageView.ScaleType.CENTER);
	}

}
