/*
 * Screen-metric, unit-conversion and view-styling helpers for Android UI code. initDisplayInfo
 * reads display size and density from an Activity once into static fields, and the getters then
 * serve that cache; the conversion methods instead read the Resources density on every call. The
 * two elasticPadding methods add extra padding at both ends of a scroll view's first child. After
 * the first layout, they snap the scroll position back past that padding whenever the user lets go
 * near an edge. The other methods set text, colors and images on views from app resources, blur a
 * bitmap into an ImageView, and install a pull-to-refresh header.
 */
package com.quanetor.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quanetor.shanzai.R;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.header.JellyHeader;

public class UIUtil {
    /**
     * Filled by initDisplayInfo. Zero means not yet read, and getScreenWidth uses that as its
     * trigger to load.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Stays 0 until initDisplayInfo has run, since getDensity does not load it itself.
     */
    private static float density;


    public interface OnLoadPetTypeListener {
        void onComplete(String[] petTypes, int[] ids);
    }


    /**
     * 检查某个位置是否在屏幕显示范围内
     * 
     * @param activity
     * @param view
     * @return true：在可视范围内，false：不在可视范围内。
     */
    public static boolean inScreen(Activity activity, View view) {
        // These are the window coordinates of the view's top-left corner, and only that corner is
        // tested. A view whose corner is inside but whose body runs past the screen edge still
        // counts as in view. Bounds are strict: a view at (0, 200) on a 1080-wide screen returns
        // false because x must exceed 0.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int width = getScreenWidth(activity);
        int height = getScreenHeight(activity);
        if (x > 0 && y > 0 && x < width && y < height) {
            return true;
        }
        return false;
    }

    public static void initDisplayInfo(Activity activity) {
        // A null activity leaves the cache untouched, so the getters keep returning 0.
        if (activity == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static int getScreenWidth(Activity activity) {
        // Lazy load: the first call while the cache is zero fills all three cached fields, and
        // later calls ignore the activity argument.
        if (screenWidth == 0) {
            initDisplayInfo(activity);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Activity activity) {
        if (screenHeight == 0) {
            initDisplayInfo(activity);
        }
        return screenHeight;
    }

    /**
     * Returns the cached value only, which is 0 if neither a screen getter nor initDisplayInfo has
     * run yet.
     */
    public static float getDensity() {
        return density;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** 根据手机的分辨率dp转成为px(像素) */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px. Negative inputs are truncated toward
        // zero instead.
        final float scale = getScreenDensity(context);
        return (int) (dpValue * scale + 0.5f);
    }

    /** 根据手机的分辨率px(像素)转成为dp */
    public static int px2dip(Context context, float pxValue) {
        // 100 px at density 3.0 gives 33.33 + 0.5 = 33.83, which is cast to 33 dp.
        final float scale = getScreenDensity(context);
        return (int) (pxValue / scale + 0.5f);
    }
    
    /**
     * 根据手机的分辨率将px(像素)转成为sp
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so unlike px2dip the result changes
        // with the system font scale.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
    
    /**
     * Same rounding as dip2px, but it takes Resources directly for callers without a Context.
     */
    public static final int dp2px(float dpValue, Resources res) {
        return (int) (res.getDisplayMetrics().density * dpValue + 0.5f);
    }

    public static String getChannelID(Context context) {
        // The context argument is not used; the value comes from Global.
        return Global.getChannel();
    }

    public static String getVersion(Context context) {
        String pkName = context.getPackageName();
        String versionName = "";
        try {
            // Flag 0 asks for no extra package data, since only versionName is read.
            versionName = context.getPackageManager().getPackageInfo(pkName,
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the trace is printed and the initial "" is returned.
            ThrowableExtension.printStackTrace(e);
        }
        return versionName;
    }

    public static Drawable getUserDefaultDrawable(Context context, int sex) {
        if (sex==1) {
            return context.getResources().getDrawable(R.drawable.default_contacts_head);
        }else {
            return context.getResources().getDrawable(R.drawable.default_contacts_head);
        }
    }

    public static Drawable getBgDefaultDrawable(Context context) {
        // Always returns null, so callers must handle a missing drawable.
        return null;
    }
    public static void setSex(Context context,int sex,TextView tv) {
        if (context == null || tv == null) {
            return;
        }
        // Only 1 selects the man label and colorC5. Every other value, including 0, falls to the
        // woman label and colorC10.
        if (sex==1) {
            tv.setText(R.string.user_name_man);
            tv.setTextColor(context.getResources().getColor(R.color.colorC5));
        }else {
            tv.setText(R.string.user_name_woman);
            tv.setTextColor(context.getResources().getColor(R.color.colorC10));
        }
    }
    /**
     * Same choice as setSex, but the color resource goes to the ImageView instead of the text
     * color.
     */
    public static void setUserSex(Context context,int sex,TextView tv,ImageView imageView) {
        if (context == null || tv == null) {
            return;
        }
        if (sex==1) {
            tv.setText(R.string.user_name_man);
            imageView.setImageResource(R.color.colorC5);
        }else {
            tv.setText(R.string.user_name_woman);
            imageView.setImageResource(R.color.colorC10);
        }
    }

    public static void setZhuazhua(Context context,TextView tv,TextView tvZhuazhua) {
        if (context == null || tv == null) {
            return;
        }
        // tv's color is always set. The label text and its color are applied only when tvZhuazhua
        // is present.
        tv.setTextColor(context.getResources().getColor(R.color.colorC4));
        if (tvZhuazhua!=null){
            tvZhuazhua.setText(R.string.msg_list_item_zhuazhua);
            tvZhuazhua.setTextColor(context.getResources().getColor(R.color.colorzhuazhua));
        }

    }
    public static void setUserZhuazhua(Context context, TextView tv, TextView tvZhuazhua,ImageView imageView) {
        if (context == null || tv == null) {
            return;
        }
        tv.setTextColor(context.getResources().getColor(R.color.colorC4));
        if (tvZhuazhua!=null){
            tvZhuazhua.setText(R.string.msg_list_item_zhuazhua);
            tvZhuazhua.setTextColor(context.getResources().getColor(R.color.colorzhuazhua));
            // The ImageView is changed only inside this branch, so a null tvZhuazhua leaves it as
            // it was.
            imageView.setImageResource(R.color.white_color);
        }

    }

    public static String getUserDefaultSignature(Context context, String signature) {
        // TextUtils.isEmpty treats null and "" alike. A whitespace-only signature is returned
        // unchanged.
        if (TextUtils.isEmpty(signature)) {
            return context.getString(R.string.user_default_signature);
        } else {
            return signature;
        }
    }

    /**
     * 根据手机的分辨率将 sp 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        // Same rounding as dip2px: 12sp at scaledDensity 2.625 gives 31.5 + 0.5 = 32 px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * ImageView高斯模糊
     * @param orginBitmap
     * @param iv
     */
    public static Bitmap blur(Bitmap orginBitmap, ImageView iv) {
        // The blur works at one-eighth size, so an 800x400 ImageView gives a 100x50 bitmap. The
        // view must already be measured to at least 8 px each way, or a zero dimension makes
        // createBitmap throw.
        Bitmap bm = Bitmap.createBitmap((int) (iv.getMeasuredWidth() / 8f),
                (int) (iv.getMeasuredHeight() / 8f), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bm);
        // Translating then scaling maps a source point (x, y) to ((x − left)/8, (y − top)/8). That
        // way the part of orginBitmap under the view's position in its parent fills the small
        // bitmap from its origin. For example, with left 40, source x 40 lands at 0 and x 840 at
        // 100.
        canvas.translate(-iv.getLeft() / 8f, -iv.getTop() / 8f);
        canvas.scale(1 / 8f, 1 / 8f);
        Paint paint = new Paint();
        // Bitmap filtering smooths the 8x downscale before the blur.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(orginBitmap, 0, 0, paint);

        // Radius 10 is applied at 1/8 scale, and the small blurred bitmap is what gets set on the
        // view.
        bm = FastBlur.doBlur(bm, (int) 10, true);
        iv.setImageBitmap(bm);
        return bm;
    }
    /**
     * 给ScrollView加上弹性回弹效果
     * @param sv
     * @param maxOverScrollPixel 上下各方向最大的回弹距离
     */
    public static void elasticPadding(final ScrollView sv,final int maxOverScrollPixel) {
        // sv must already have a first child. Its original top and bottom padding are kept for the
        // snap targets. Enlarging the padding now gives maxOverScrollPixel of empty room at each
        // end that the user can drag into.
        View firstChild=sv.getChildAt(0);
        final int oldpt=firstChild.getPaddingTop();
        final int oldpb=firstChild.getPaddingBottom();
        firstChild.setPadding(firstChild.getPaddingLeft(), firstChild.getPaddingTop()+maxOverScrollPixel, firstChild.getPaddingRight(), firstChild.getPaddingBottom()+maxOverScrollPixel);
        // The rest waits for the first global layout, when the child's bottom and the view's
        // measured height are known.
        sv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // True between finger down and up or cancel. While it is set, checkStopped does
            // nothing, so snapping happens only after release.
            private boolean inTouch = false;
            private final Runnable checkStopped = new Runnable() {
                @Override
                public void run() {
                    int scrollY = sv.getScrollY();
                    // This is the gap between the bottom of the visible area and the child's
                    // bottom. The top test is checked first, so it wins when both edges are within
                    // range.
                    int fromBottom = sv.getChildAt(0).getBottom()- scrollY - sv.getMeasuredHeight();
                    if (scrollY <= maxOverScrollPixel && !inTouch) {
                        // Example: with max 50 and oldpt 0, scrollY 20 snaps to 50, hiding the
                        // added top padding.
                        scrollToTop();
                    } else if (fromBottom  <= maxOverScrollPixel && !inTouch) {
                        scrollToBottom();
                    }
                }
            };

            @SuppressLint("NewApi")
            private void disableOverScroll() {
                sv.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
            }
            private void scrollToTop() {
                sv.smoothScrollTo(
                        sv.getScrollX(),
                        maxOverScrollPixel-oldpt);
            }

            private void scrollToBottom() {
                // Example: child bottom 2000, measured height 1000, max 50 and oldpb 0 give a
                // target of 950, which leaves the 50 px of bottom padding below the visible area.
                sv.smoothScrollTo(
                        sv.getScrollX(),
                        sv.getChildAt(0).getBottom()
                                - sv.getMeasuredHeight()
                                - maxOverScrollPixel+oldpb);
            }

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once so this setup runs after the first layout only,
                // not on every relayout.
                sv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The SDK check guards the call on old platforms. Turning off native overscroll
                // leaves the padding as the only elastic effect.
                if(Build.VERSION.SDK_INT>9) {
                    disableOverScroll();
                }
                sv.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                || event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
                            inTouch = true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // Checks right after release in case no further scroll events follow.
                            inTouch = false;
                            sv.post(checkStopped);
                        }
                        // Returning false leaves the event to the ScrollView, so normal scrolling
                        // and flinging still work.
                        return false;
                    }
                });
                sv.getViewTreeObserver()
                        .addOnScrollChangedListener(
                                new ViewTreeObserver.OnScrollChangedListener() {
                                    @Override
                                    public void onScrollChanged() {
                                        // Debounce: each scroll step reposts the check 100 ms
                                        // later, so it runs once scrolling, including a fling, has
                                        // been quiet for 100 ms. The handler check skips a view
                                        // with no handler.
                                        if (!inTouch    && sv != null && sv.getHandler() != null) {
                                            sv.getHandler().removeCallbacks(checkStopped);
                                            sv.postDelayed(checkStopped, 100); // cancel previous watcher
                                        }
                                    }
                                });
                /**
                 * auto scroll to a edge
                 */

                sv.postDelayed(checkStopped, 300);

            }
        });

    }
    /**
     * 给HorizontalScrollView加上弹性回弹效果
     * @param sv
     * @param maxOverScrollPixel 左右各方向最大的回弹距离
     */
    public static void elasticPadding(final HorizontalScrollView sv,final int maxOverScrollPixel) {
        Log.i("","elasticPadding>>>>!!");
        // Same scheme as the ScrollView version on the x axis: left and right padding are
        // enlarged, and oldpt and oldpb hold the original left and right padding.
        View firstChild=sv.getChildAt(0);
        final int oldpt=firstChild.getPaddingLeft();
        final int oldpb=firstChild.getPaddingRight();
        firstChild.setPadding(firstChild.getPaddingLeft()+maxOverScrollPixel, firstChild.getPaddingTop(), firstChild.getPaddingRight()+maxOverScrollPixel, firstChild.getPaddingBottom());
        sv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean inTouch = false;
            private final Runnable checkStopped = new Runnable() {
                @Override
                public void run() {
                    int scrollX = sv.getScrollX();
                    // This is the gap between the visible area's right edge and the child's right
                    // edge; the left test wins when both edges are within range.
                    int fromRight = sv.getChildAt(0).getRight()- scrollX - sv.getMeasuredWidth();
                    if (scrollX <= maxOverScrollPixel && !inTouch) {
                        scrollToLeft();
                    } else if (fromRight  <= maxOverScrollPixel && !inTouch) {
                        scrollToRight();
                    }
                }
            };

            @SuppressLint("NewApi")
            private void disableOverScroll() {
                sv.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
            }
            private void scrollToLeft() {
                // The target x subtracts oldpt, which was read from the left padding.
                sv.smoothScrollTo(
                        maxOverScrollPixel-oldpt,sv.getScrollY()
                );
            }

            private void scrollToRight() {
                // Example: child right 3000, measured width 1080, max 40 and oldpb 0 give x =
                // 1880.
                sv.smoothScrollTo(
                        sv.getChildAt(0).getRight()
                                - sv.getMeasuredWidth()
                                - maxOverScrollPixel+oldpb,sv.getScrollY());
            }

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // As in the vertical version, setup runs once, after the first layout.
                sv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if(Build.VERSION.SDK_INT>9) {
                    disableOverScroll();
                }
                sv.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                || event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
                            inTouch = true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            inTouch = false;
                            sv.post(checkStopped);
                        }
                        return false;
                    }
                });
                sv.getViewTreeObserver()
                        .addOnScrollChangedListener(
                                new ViewTreeObserver.OnScrollChangedListener() {
                                    @Override
                                    public void onScrollChanged() {
                                        // Same 100 ms debounce as the vertical version.
                                        if (!inTouch    && sv != null && sv.getHandler() != null) {
                                            sv.getHandler().removeCallbacks(checkStopped);
                                            sv.postDelayed(checkStopped, 100); // cancel previous watcher
                                        }
                                    }
                                });
                /**
                 * auto scroll to a edge
                 */

                sv.postDelayed(checkStopped, 300);

            }
        });

    }

    public static void refreshHeader(CoolRefreshView coolRefreshView, Context context){

        // Each call builds a new JellyHeader and installs it as the pull header, with its loading
        // view inflated from layout_jelley_header.
        final JellyHeader promptHeaderView = new JellyHeader(context);
        promptHeaderView.setDragLayoutColor(ContextCompat.getColor(context, R.color.bg));
        promptHeaderView.setLoadingView(R.layout.layout_jelley_header);

        coolRefreshView.setPullHeader(promptHeaderView);
    }
}
