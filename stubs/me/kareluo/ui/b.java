/* Stand-in for PopupMenuView (me.kareluo.ui.PopupMenuView, shrunk to me.kareluo.ui.b): a popup
 * window holding an OptionMenuView made from a menu resource inflated into the given Menu. It
 * opens beside its anchor on the first of the preferred sites (top, left, right, bottom) where it
 * fits the window, and closes when the listener takes a tap (returns true).
 * a(int) = setOrientation, a(int[]) = setSites, a(OptionMenuView.a_2) = setOnMenuClickListener,
 * a(View) = show(anchor). */
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.view.SupportMenuInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class b extends PopupWindow {

    public static final int SITE_TOP = 0;
    public static final int SITE_LEFT = 1;
    public static final int SITE_RIGHT = 2;
    public static final int SITE_BOTTOM = 3;

    private final OptionMenuView mOptionMenuView;
    private int[] mSites = {SITE_BOTTOM, SITE_TOP, SITE_RIGHT, SITE_LEFT};
    private OptionMenuView.a_2 mListener;

    public b(Context context, int menuRes, Menu menu) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);

        new SupportMenuInflater(context).inflate(menuRes, menu);
        mOptionMenuView = new OptionMenuView(context);
        // This stub draws a plain rounded rectangle. The library's popup is a bubble with a
        // pointer drawn toward the anchor on the chosen site.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6333333);
        bg.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        mOptionMenuView.setBackground(bg);
        mOptionMenuView.setOptionMenus(menu);
        mOptionMenuView.setOnOptionMenuClickListener(new OptionMenuView.a_2() {
            @Override
            public boolean onOptionMenuClick(int position, a_2 menu) {
                if (mListener != null && mListener.onOptionMenuClick(position, menu)) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        setContentView(mOptionMenuView);
    }

    /** setOrientation (LinearLayout.HORIZONTAL or VERTICAL) */
    public void a(int orientation) {
        mOptionMenuView.setOrientation(orientation);
    }

    /** setSites, in order of preference */
    public void a(int[] sites) {
        mSites = sites;
    }

    /** setOnMenuClickListener */
    public void a(OptionMenuView.a_2 listener) {
        mListener = listener;
    }

    /** show beside the anchor */
    public void a(View anchor) {
        mOptionMenuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentWidth = mOptionMenuView.getMeasuredWidth();
        int contentHeight = mOptionMenuView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int width = anchor.getWidth();
        int height = anchor.getHeight();
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        // Centred on the anchor along the free axis, kept inside the frame.
        int centredX = x + width / 2 - contentWidth / 2;
        int offsetX = Math.max(frame.left, Math.min(centredX, frame.right - contentWidth)) - x;
        int centredY = y + height / 2 - contentHeight / 2;
        int offsetY = Math.max(frame.top, Math.min(centredY, frame.bottom - contentHeight)) - y - height;

        for (int site : mSites) {
            switch (site) {
                case SITE_TOP:
                    if (y - contentHeight > frame.top) {
                        showAsDropDown(anchor, offsetX, -height - contentHeight);
                        return;
                    }
                    break;
                case SITE_LEFT:
                    if (x - contentWidth > frame.left) {
                        showAsDropDown(anchor, -contentWidth, offsetY);
                        return;
                    }
                    break;
                case SITE_RIGHT:
                    if (x + width + contentWidth < frame.right) {
                        showAsDropDown(anchor, width, offsetY);
                        return;
                    }
                    break;
                case SITE_BOTTOM:
                    if (y + height + contentHeight < frame.bottom) {
                        showAsDropDown(anchor, offsetX, 0);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
