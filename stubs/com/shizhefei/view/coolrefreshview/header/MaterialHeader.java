/* Stand-in for MaterialHeader (com.shizhefei.view.coolrefreshview.header, CoolRefreshView library):
 * a pull header showing a round progress indicator that turns with the pull and spins while
 * refreshing. It is a View (callers hide it with setVisibility). */
package com.shizhefei.view.coolrefreshview.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.PullHeader;

public class MaterialHeader extends FrameLayout implements PullHeader {

    private final ProgressBar mProgress;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);
        setPadding(0, padding, 0, padding);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.INVISIBLE);
        int size = (int) (40 * density);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public View createHeaderView(CoolRefreshView refreshView) {
        return this;
    }

    @Override
    public void onPullBegin(CoolRefreshView refreshView) {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPositionChange(CoolRefreshView refreshView, int status, int dy, int currentDistance) {
        int height = Math.max(1, getHeight());
        float percent = Math.min(1f, currentDistance / (float) height);
        mProgress.setScaleX(percent);
        mProgress.setScaleY(percent);
        mProgress.setRotation(currentDistance);
    }

    @Override
    public void onRefreshing(CoolRefreshView refreshView) {
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setScaleX(1f);
        mProgress.setScaleY(1f);
    }

    @Override
    public void onReset(CoolRefreshView refreshView, boolean pullRelease) {
        mProgress.setVisibility(View.INVISIBLE);
        mProgress.setRotation(0);
    }

    @Override
    public void onPullRefreshComplete(CoolRefreshView refreshView) {
    }
}
