/*
 * An ImageView that is placed by a PointF: setMPointF sets the view's X and Y to the point's
 * coordinates.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;

public class MoveImageView extends ImageView {

	public MoveImageView(Context context) {
		super(context);
	}

	public void setMPointF(PointF mPointF) {
		this.setX(mPointF.x);
		this.setY(mPointF.y);
	}

}
