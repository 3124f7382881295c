/* Stand-in for JellyHeader (com.shizhefei.view.coolrefreshview.header, CoolRefreshView library): a
 * pull header filled with the drag color (setDragLayoutColor) that shows the given loading layout
 * (setLoadingView) while refreshing. */
package com.shizhefei.view.coolrefreshview.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.PullHeader;

public class JellyHeader extends FrameLayout implements PullHeader {

    private View mLoadingView;

    public JellyHeader(Context context) {
        this(context, null);
    }

    public JellyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
    }

    public void setDragLayoutColor(int color) {
        setBackgroundColor(color);
    }

    public void setLoadingView(int layoutId) {
        if (mLoadingView != null) {
            removeView(mLoadingView);
        }
        mLoadingView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        ViewGroup.LayoutParams params = mLoadingView.getLayoutParams();
        if (params instanceof LayoutParams) {
            ((LayoutParams) params).gravity = Gravity.CENTER;
        }
        mLoadingView.setVisibility(View.INVISIBLE);
        addView(mLoadingView);
    }

    @Override
    public View createHeaderView(CoolRefreshView refreshView) {
        return this;
    }

    @Override
    public void onPullBegin(CoolRefreshView refreshView) {
    }

    /**
     * Empty in this stub, so the header keeps the same flat colored shape however far it is
     * pulled. The library's JellyHeader redraws its jelly-shaped drag layout from the pull
     * distance here.
     */
    @Override
    public void onPositionChange(CoolRefreshView refreshView, int status, int dy, int currentDistance) {
    }

    @Override
    public void onRefreshing(CoolRefreshView refreshView) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReset(CoolRefreshView refreshView, boolean pullRelease) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPullRefreshComplete(CoolRefreshView refreshView) {
    }
}
