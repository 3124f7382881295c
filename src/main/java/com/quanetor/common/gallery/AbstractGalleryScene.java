/*
 * Builds and runs a full-screen swipeable picture viewer. onCreate stacks a black root layout
 * holding the paging gallery, a centered progress image and an overlay view, then ties adapter
 * selection and load changes to zoom reset and progress updates. Enter and exit transitions hide
 * the gallery and animate a drawable in the overlay between a thumbnail rect and the fitted
 * picture over 300 ms. While mAnimator is non-null a transition is running: touches are swallowed
 * and back returns true without acting. The root layout sends pinches, double taps and drags of a
 * zoomed picture to the selected ZoomImageView and passes all other touches to the gallery.
 */
package com.quanetor.common.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanetor.common.urldrawable.URLDrawable;
import com.quanetor.common.widget.AdapterView;
import com.quanetor.common.widget.PreloadGallery;
import com.quanetor.shanzai.R;

/**
 * The swipeable full-screen picture scene of the gallery. Its root (root_gallery_layout) holds
 * the gallery widget, the download progress ring (progresscircle) and the view of the
 * zoom-from-thumbnail animation. Pinch and double tap zoom the picture shown, a drag pans a zoomed
 * picture, a swipe pages (PreloadGallery) and a long press calls onItemLongClick.
 */
public abstract class AbstractGalleryScene extends ImageScene implements AdapterView.OnItemLongClickListener
{
    /**
     * Length of each enter and exit transition, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 300;
    /**
     * Converted to pixels with the screen density in onCreate; for example, 48 dp at density 2.0
     * gives a 96 px square.
     */
    private static final int PROGRESS_SIZE_DP = 48;

    protected Activity mContext;
    protected PreloadGallery mGallery;
    protected AbstractImageAdapter mAdapter;
    protected AbstractProgressView mProgressView;
    private TransitionView mTransitionView;
    /**
     * Non-null only while runTransition's animator runs; isAnimating reads it and the end listener
     * clears it.
     */
    private ValueAnimator mAnimator;

    public AbstractGalleryScene(Activity activity)
    {
        mContext = activity;
    }

    /** Fills the data of the scene once its views exist (end of onCreate). */
    public abstract void initData();

    /** The adapter of the gallery widget. */
    protected abstract AbstractImageAdapter createGalleryAdapter(Context context);

    /** The download progress view (GalleryProgressView). */
    protected AbstractProgressView createProgressView()
    {
        return new GalleryProgressView();
    }

    @Override
    public void onCreate(ViewGroup parent)
    {
        // RelativeLayout draws later children on top, so the transition view, added last, covers
        // both the gallery and the progress image while it is visible.
        GestureLayout root = new GestureLayout(mContext);
        root.setId(R.id.root_gallery_layout);
        root.setBackgroundColor(Color.BLACK);
        mGallery = new PreloadGallery(mContext);
        root.addView(mGallery, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ImageView progress = new ImageView(mContext);
        progress.setId(R.id.progresscircle);
        progress.setVisibility(View.INVISIBLE);
        int size = (int) (PROGRESS_SIZE_DP * mContext.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(size, size);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(progress, progressParams);
        mTransitionView = new TransitionView(mContext);
        mTransitionView.setVisibility(View.GONE);
        root.addView(mTransitionView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // toRootRect and fitRect measure against getRootView(), so the rects they produce are
        // relative to this root.
        setRootView(root);

        // The adapter is created before the listeners below, because they dereference mAdapter.
        mAdapter = createGalleryAdapter(mContext);
        mGallery.setOnItemLongClickListener(this);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Every child is reset, not just the new page, so neighbouring pages come back
                // fitted; the progress view then follows the new picture.
                mAdapter.setSelectedIndex(position);
                resetZoom();
                updateProgress();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                updateProgress();
            }
        });
        mAdapter.setOnImageLoadListener(new AbstractImageAdapter.OnImageLoadListener()
        {
            @Override
            public void onImageLoadChanged(int position)
            {
                // Load changes of pictures off screen are ignored; only the shown picture moves
                // the progress view.
                if (position == mGallery.getSelectedItemPosition())
                    updateProgress();
            }
        });
        // The starting index is read from the adapter and applied after setAdapter, so the gallery
        // opens on that picture.
        int index = mAdapter.getSelectedIndex();
        mGallery.setAdapter(mAdapter);
        mGallery.setSelection(index);

        // The progress view is created after the listeners are attached; until then updateProgress
        // returns early, so callbacks fired by setAdapter or setSelection do nothing.
        mProgressView = createProgressView();
        mProgressView.init(mContext, this);
        mProgressView.show();
        // Called last, once the views, adapter and progress view all exist.
        initData();
    }

    /**
     * Long press on a picture; true when it was handled.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Declines every long press; subclasses override to handle one.
        return false;
    }

    /** Shows the download progress of the picture shown, or none. */
    private void updateProgress()
    {
        if (mProgressView == null)
            return;
        // A negative value stops the ring, the first non-negative value starts it, and later
        // values move it. For example, 0 gives start(0), then 40 gives setProgress(40), then -1
        // gives stop().
        int progress = mAdapter.getLoadProgress(mGallery.getSelectedItemPosition());
        if (progress < 0)
        {
            if (mProgressView.isStarted())
                mProgressView.stop();
        }
        else if (!mProgressView.isStarted())
        {
            mProgressView.start(progress);
        }
        else
        {
            mProgressView.setProgress(progress);
        }
    }

    private ZoomImageView getSelectedImageView()
    {
        // Null when there is no gallery yet or the selected page is not a ZoomImageView, so every
        // caller checks for null.
        View view = mGallery != null ? mGallery.getSelectedView() : null;
        return view instanceof ZoomImageView ? (ZoomImageView) view : null;
    }

    private void resetZoom()
    {
        for (int i = 0; i < mGallery.getChildCount(); i++)
        {
            View child = mGallery.getChildAt(i);
            if (child instanceof ZoomImageView)
                ((ZoomImageView) child).resetZoom();
        }
    }

    @Override
    public boolean isAnimating()
    {
        return mAnimator != null;
    }

    /**
     * Back: a zoomed picture goes back to fitted; otherwise the picture shrinks back into its
     * thumbnail and the activity finishes (true), or false when there is nothing to animate.
     */
    @Override
    public boolean back()
    {
        // Order matters: a zoomed picture is unzoomed first, a running transition swallows back,
        // and only then does the exit animation run; false lets the caller handle back itself.
        ZoomImageView view = getSelectedImageView();
        if (view != null && view.isZoomed())
        {
            view.resetZoom();
            return true;
        }
        if (isAnimating())
            return true;
        if (getThumbStartRect() != null && getSelectedDisplayRect() != null)
        {
            doExitAnimation(true, true);
            return true;
        }
        return false;
    }

    /**
     * Grows the picture shown out of the thumbnail it was opened from, then shows the gallery
     * (show). Without a thumbnail rect or a picture the gallery shows at once.
     */
    @Override
    public void doEnterAnimation(boolean anim, boolean show)
    {
        onEnterAnimationStart();
        // Each step depends on the previous one: no animation or no thumbnail makes start null,
        // which nulls clip, drawable and end in turn. An unloaded drawable or a zero size also
        // gives a null end, and the gallery is then shown at once.
        Rect start = anim ? getThumbStartRect() : null;
        // The picture grows out of the start rect, but only the thumbnail's own area is visible at
        // first; the clip then widens to the whole fitted picture.
        Rect clip = start != null ? toRootRect(((GalleryImage) mAdapter.getSelectedItem()).getThumbRect()) : null;
        Drawable drawable = start != null ? getAnimationDrawable() : null;
        RectF end = drawable != null ? fitRect(drawable) : null;
        if (end == null)
        {
            mGallery.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            onEnterAnimationEnd();
            return;
        }
        final boolean showAtEnd = show;
        // Hidden so that only the overlay picture is seen during the transition; the end runnable
        // sets the final visibility.
        mGallery.setVisibility(View.INVISIBLE);
        runTransition(drawable, new RectF(start), new RectF(clip), end, end, new Runnable()
        {
            @Override
            public void run()
            {
                mGallery.setVisibility(showAtEnd ? View.VISIBLE : View.INVISIBLE);
                onEnterAnimationEnd();
            }
        });
    }

    /**
     * Shrinks the picture shown back into its thumbnail, then finishes the activity (dismiss).
     * Without a thumbnail rect it only finishes.
     */
    @Override
    public void doExitAnimation(boolean anim, boolean dismiss)
    {
        onExitAnimationStart();
        final boolean finish = dismiss;
        // Runs after the animation, or at once when there is nothing to animate.
        // overridePendingTransition(0, 0) keeps a window animation from playing after the shrink.
        Runnable end = new Runnable()
        {
            @Override
            public void run()
            {
                onExitAnimationEnd();
                if (finish)
                {
                    mContext.finish();
                    mContext.overridePendingTransition(0, 0);
                }
            }
        };
        ZoomImageView view = getSelectedImageView();
        Rect start = anim ? getThumbStartRect() : null;
        // The picture's current rect in root coordinates; back unzooms the picture before it gets
        // here.
        RectF from = start != null ? getSelectedDisplayRect() : null;
        // If any piece is missing, the end step runs at once, so the activity still finishes when
        // dismiss is set.
        if (from == null || view == null || view.getDrawable() == null)
        {
            end.run();
            return;
        }
        // This reverses the enter animation: the clip starts as the whole picture and shrinks to
        // the thumbnail rect while the picture shrinks to the start rect.
        Rect clip = toRootRect(((GalleryImage) mAdapter.getSelectedItem()).getThumbRect());
        Drawable drawable = view.getDrawable();
        mGallery.setVisibility(View.INVISIBLE);
        // Hidden so the ring does not stay drawn over the shrinking picture.
        mProgressView.hide();
        runTransition(drawable, from, from, new RectF(start), new RectF(clip), end);
    }

    /**
     * Empty hooks for subclasses. Each start hook is called first; the end hooks run after the
     * transition, or straight away when none runs.
     */
    public void onEnterAnimationStart()
    {
    }

    public void onEnterAnimationEnd()
    {
    }

    public void onExitAnimationStart()
    {
    }

    public void onExitAnimationEnd()
    {
    }

    /**
     * Where the picture shown starts its enter animation (root coordinates): the thumbnail rect,
     * widened by the part the thumbnail cut off; null when it was not opened from a thumbnail.
     */
    private Rect getThumbStartRect()
    {
        Object item = mAdapter != null ? mAdapter.getSelectedItem() : null;
        if (!(item instanceof GalleryImage))
            return null;
        GalleryImage image = (GalleryImage) item;
        Rect thumb = image.getThumbRect();
        if (thumb == null || thumb.isEmpty())
            return null;
        Rect start;
        // A start source rect given by the picture is used as it is, in place of the thumbnail
        // rect.
        if (image.getStartSrcRect() != null)
        {
            start = new Rect(image.getStartSrcRect());
        }
        else
        {
            start = new Rect(thumb);
            // A positive cut widens the rect by cut on the left and on the right; a negative cut
            // makes it taller by the same amount on the top and the bottom. For example, thumb
            // (0,0,100,100) with cut 20 gives (-20,0,120,100); with cut -20 it gives
            // (0,-20,100,120).
            int cut = image.getCutValue();
            if (cut > 0)
                start.inset(-cut, 0);
            else if (cut < 0)
                start.inset(0, cut);
        }
        // The start offsets are applied in screen coordinates before conversion to the root.
        start.offset(image.getStartX(), image.getStartY());
        return toRootRect(start);
    }

    /** The drawable of the enter animation, loaded (GalleryImage.getAnimationDrawable). */
    private Drawable getAnimationDrawable()
    {
        Drawable drawable = ((GalleryImage) mAdapter.getSelectedItem()).getAnimationDrawable();
        // A URLDrawable that has not yet SUCCESSED gets downloadImediatly called. If its status is
        // still not SUCCESSED after that call, null is returned and the enter animation is
        // skipped.
        if (drawable instanceof URLDrawable && ((URLDrawable) drawable).getStatus() != URLDrawable.SUCCESSED)
            ((URLDrawable) drawable).downloadImediatly();
        if (drawable instanceof URLDrawable && ((URLDrawable) drawable).getStatus() != URLDrawable.SUCCESSED)
            return null;
        return drawable;
    }

    /** Where the picture shown is now (root coordinates); null when it has none. */
    private RectF getSelectedDisplayRect()
    {
        ZoomImageView view = getSelectedImageView();
        RectF rect = view != null ? view.getDisplayRect() : null;
        if (rect == null)
            return null;
        // The display rect is in the page's own coordinates; adding the gallery's offset in the
        // root and the page's offset in the gallery moves it into root coordinates.
        rect.offset(mGallery.getLeft() + view.getLeft(), mGallery.getTop() + view.getTop());
        return rect;
    }

    /** Screen coordinates to the root's. */
    private Rect toRootRect(Rect screen)
    {
        int[] location = new int[2];
        // For example, a root at screen (0,75) turns the screen rect (10,200,110,300) into
        // (10,125,110,225).
        getRootView().getLocationOnScreen(location);
        Rect rect = new Rect(screen);
        rect.offset(-location[0], -location[1]);
        return rect;
    }

    /** The drawable fitted into the root (centered); null when either has no size. */
    private RectF fitRect(Drawable drawable)
    {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        ViewGroup root = getRootView();
        if (width <= 0 || height <= 0 || root.getWidth() <= 0 || root.getHeight() <= 0)
            return null;
        RectF rect = new RectF(0, 0, width, height);
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio and centers the result. For example, a 400x200 drawable in
        // a 1080x1920 root scales by 2.7 to 1080x540, with the top at (1920-540)/2 = 690, giving
        // (0,690,1080,1230).
        matrix.setRectToRect(rect, new RectF(0, 0, root.getWidth(), root.getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.mapRect(rect);
        return rect;
    }

    private void runTransition(Drawable drawable, final RectF fromRect, final RectF fromClip, final RectF toRect, final RectF toClip,
                               final Runnable end)
    {
        mTransitionView.mDrawable = drawable;
        mTransitionView.setVisibility(View.VISIBLE);
        // Frame 0 is set before the animator starts, so the overlay never draws stale rects from
        // the last transition.
        mTransitionView.setFraction(fromRect, fromClip, toRect, toClip, 0);
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mTransitionView.setFraction(fromRect, fromClip, toRect, toClip, (Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Cleared before end.run, so the end step and its hooks already see isAnimating()
                // as false, and touches and back work again.
                mAnimator = null;
                mTransitionView.setVisibility(View.GONE);
                mTransitionView.mDrawable = null;
                end.run();
            }
        });
        mAnimator.start();
    }

    /**
     * Draws the animated picture: the drawable in a rect moving between two rects, clipped to a
     * rect moving between two others.
     */
    private static class TransitionView extends View
    {
        Drawable mDrawable;
        private final RectF mRect = new RectF();
        private final RectF mClip = new RectF();

        TransitionView(Context context)
        {
            super(context);
        }

        void setFraction(RectF fromRect, RectF fromClip, RectF toRect, RectF toClip, float fraction)
        {
            lerp(mRect, fromRect, toRect, fraction);
            lerp(mClip, fromClip, toClip, fraction);
            invalidate();
        }

        private static void lerp(RectF out, RectF from, RectF to, float fraction)
        {
            // Each edge moves linearly; for example, a left edge going from 0 to 100 is at 25 when
            // the fraction is 0.25.
            out.set(from.left + (to.left - from.left) * fraction, from.top + (to.top - from.top) * fraction,
                    from.right + (to.right - from.right) * fraction, from.bottom + (to.bottom - from.bottom) * fraction);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            if (mDrawable == null)
                return;
            // The bounds are saved and restored because the exit animation draws the
            // ZoomImageView's own drawable; leaving them changed would move the picture inside
            // that view.
            Rect old = new Rect(mDrawable.getBounds());
            canvas.save();
            canvas.clipRect(mClip);
            mDrawable.setBounds(Math.round(mRect.left), Math.round(mRect.top), Math.round(mRect.right), Math.round(mRect.bottom));
            mDrawable.draw(canvas);
            canvas.restore();
            mDrawable.setBounds(old);
        }
    }

    /**
     * The scene's root: sees every touch before the gallery does. Pinches and double taps zoom the
     * picture shown; once a picture is zoomed, a drag pans it instead of paging. Everything else
     * goes on to the gallery (paging, long press).
     */
    private class GestureLayout extends RelativeLayout
    {
        private final ScaleGestureDetector mScaleDetector;
        private final GestureDetector mTapDetector;
        private final int mTouchSlop;
        /** The gesture is a zoom or pan: the gallery does not get it. */
        private boolean mTaken;
        /**
         * True after a down or a change in the number of fingers, so the next one-finger move only
         * records its position and does not pan by a jump from a stale last point.
         */
        private boolean mResetLast;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private float mLastY;

        GestureLayout(Context context)
        {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
            {
                @Override
                public boolean onScale(ScaleGestureDetector detector)
                {
                    ZoomImageView view = getSelectedImageView();
                    if (view != null && !isAnimating())
                        view.zoomBy(detector.getScaleFactor(), detector.getFocusX() - offsetX(view), detector.getFocusY() - offsetY(view));
                    return true;
                }
            });
            mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onDoubleTap(MotionEvent e)
                {
                    ZoomImageView view = getSelectedImageView();
                    if (view != null && !isAnimating())
                        view.toggleZoom(e.getX() - offsetX(view), e.getY() - offsetY(view));
                    return true;
                }
            });
            // With long press off in this detector, long presses are left to the gallery.
            mTapDetector.setIsLongpressEnabled(false);
        }

        /**
         * These offsets turn root coordinates into page coordinates, the reverse of
         * getSelectedDisplayRect.
         */
        private float offsetX(View view)
        {
            return mGallery.getLeft() + view.getLeft();
        }

        private float offsetY(View view)
        {
            return mGallery.getTop() + view.getTop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev)
        {
            if (isAnimating())
                return true;
            // Both detectors see every event, including the ones passed on to the gallery, so a
            // double tap is caught even though the gallery also gets the taps.
            mScaleDetector.onTouchEvent(ev);
            mTapDetector.onTouchEvent(ev);
            int action = ev.getActionMasked();
            ZoomImageView view = getSelectedImageView();
            if (action == MotionEvent.ACTION_DOWN)
            {
                mTaken = false;
                mDownX = ev.getX();
                mDownY = ev.getY();
                mResetLast = true;
            }
            else if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
            {
                mResetLast = true;
            }
            if (!mTaken && view != null)
            {
                // A second finger or a scale in progress makes a pinch. A drag counts as a pan
                // only on a zoomed picture and only once it leaves the slop from the down point;
                // for example, with a 24 px slop, a move of (15,20) is 25 px away and counts.
                boolean pinch = ev.getPointerCount() > 1 || mScaleDetector.isInProgress();
                boolean pan = action == MotionEvent.ACTION_MOVE && view.isZoomed()
                        && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop;
                if (pinch || pan)
                {
                    mTaken = true;
                    // The gallery gets a CANCEL copy so it drops a scroll or long press it has
                    // started before this layout takes the gesture over.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (!mTaken)
                return super.dispatchTouchEvent(ev);
            // Only one-finger moves outside a pinch pan the picture; the scale detector handles
            // moves during a pinch.
            if (action == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1 && !mScaleDetector.isInProgress() && view != null)
            {
                if (!mResetLast)
                    view.panBy(ev.getX() - mLastX, ev.getY() - mLastY);
                mResetLast = false;
                mLastX = ev.getX();
                mLastY = ev.getY();
            }
            // The end of the gesture releases it, so the next gesture goes to the gallery again
            // unless it is taken.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                mTaken = false;
            // Taken events are consumed here and never reach the gallery.
            return true;
        }
    }
}
