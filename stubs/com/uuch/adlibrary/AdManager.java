/* Stand-in for AdDialog's AdManager (com.uuch.adlibrary.AdManager, the fork whose image listener
 * also hears the close button): shows the ads as a pager of images (loaded with Fresco, as the
 * library does) over a coloured backdrop in the activity's content, a second after showAdDialog.
 * The pager is the screen width less the padding (dp) on each side and as high as the width per
 * height ratio gives; a close button under it (when closeable) removes the dialog and reports the
 * ad on show; a tap on an image reports that ad. The enter animation and the page dots are left
 * out. */
package com.uuch.adlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.uuch.adlibrary.bean.AdInfo;
import com.uuch.adlibrary.utils.DisplayUtil;

import java.util.List;

/**
 * The setters only store fields, so they take effect the next time showAdDialog builds its views.
 * showAdDialog builds the whole tree at once, and a task posted to the main looper later attaches
 * it to the activity's content view. dismissAdDialog detaches whatever is attached. The adapter's
 * pages and the close button read the same ad list and listener fields.
 */
public class AdManager {

    public interface OnImageClickListener {
        void onImageClick(View view, AdInfo advInfo);

        void onCloseClick(View view, AdInfo advInfo);
    }

    private final Activity context;
    private final List<AdInfo> advInfoList;
    private int padding = 44;
    private float widthPerHeight = 0.75f;
    private boolean isDialogCloseable = true;
    private int backViewColor = Color.parseColor("#bf000000");
    private OnImageClickListener onImageClickListener;
    private FrameLayout rootView;
    private ViewPager viewPager;

    public AdManager(Activity context, List<AdInfo> advInfoList) {
        this.context = context;
        this.advInfoList = advInfoList;
    }

    public AdManager setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
        return this;
    }

    public AdManager setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public AdManager setWidthPerHeight(float widthPerHeight) {
        this.widthPerHeight = widthPerHeight;
        return this;
    }

    public AdManager setBackViewColor(int backViewColor) {
        this.backViewColor = backViewColor;
        return this;
    }

    public AdManager setDialogCloseable(boolean closeable) {
        this.isDialogCloseable = closeable;
        return this;
    }

    /**
     * animType is never read here, whereas the library chooses its enter animation from it.
     */
    public void showAdDialog(int animType) {
        int width = context.getResources().getDisplayMetrics().widthPixels
                - DisplayUtil.dip2px(context, padding * 2);
        int height = (int) (width / widthPerHeight);

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(backViewColor);
        rootView.setClickable(true);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        viewPager = new ViewPager(context);
        viewPager.setAdapter(new AdAdapter());
        column.addView(viewPager, new LinearLayout.LayoutParams(width, height));

        if (isDialogCloseable) {
            ImageView close = new ImageView(context);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            int size = DisplayUtil.dip2px(context, 40);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.topMargin = DisplayUtil.dip2px(context, 16);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAdDialog();
                    if (onImageClickListener != null && !advInfoList.isEmpty()) {
                        onImageClickListener.onCloseClick(v, advInfoList.get(viewPager.getCurrentItem()));
                    }
                }
            });
            column.addView(close, lp);
        }
        rootView.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // As the library does, the dialog appears a second later, when the images had time to load.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context.isFinishing() || rootView.getParent() != null) {
                    return;
                }
                ViewGroup content = (ViewGroup) context.getWindow().getDecorView()
                        .findViewById(android.R.id.content);
                content.addView(rootView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, 1000);
    }

    public void dismissAdDialog() {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private class AdAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return advInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final AdInfo advInfo = advInfoList.get(position);
            SimpleDraweeView image = new SimpleDraweeView(context);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick(v, advInfo);
                    }
                }
            });
            if (advInfo.getActivityImg() != null) {
                image.setImageURI(Uri.parse(advInfo.getActivityImg()));
            }
            return image;
        }
    }
}
