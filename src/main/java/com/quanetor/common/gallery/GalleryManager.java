package com.quanetor.common.gallery;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quanetor.shanzai.R;

/**
 * Runs the gallery screen for its activity: builds the list model and the picture scene
 * (subclasses say which), puts them and a title bar into the activity's content, starts the
 * enter animation when the window first shows, and answers the activity's back key and its
 * questions about the picture shown.
 */
public abstract class GalleryManager
{
    /** Intent extra: screen rect of the thumbnail the gallery opens from (JumpUtil). */
    private static final String KEY_THUMBNAIL_BOUND = "KEY_THUMBNAL_BOUND";

    protected Activity mActivity;
    protected AbstractImageListModel mListModel;
    protected AbstractGalleryScene mGalleryScene;
    private View mTitleBar;
    private boolean mStarted;

    public GalleryManager()
    {
    }

    public abstract AbstractImageListModel createListModel(Activity activity);

    public abstract AbstractGalleryScene createGalleryScene(Activity activity, AbstractImageListModel listModel);

    /** True when the screen shows the picture scene. */
    public abstract boolean hasImageScene();

    public void onCreate(Activity activity)
    {
        mActivity = activity;
        FrameLayout content = new FrameLayout(activity);
        content.setBackgroundColor(Color.BLACK);
        mListModel = createListModel(activity);
        Rect thumbRect = activity.getIntent().getParcelableExtra(KEY_THUMBNAIL_BOUND);
        Object selected = mListModel.getSelectedItem();
        if (thumbRect != null && selected instanceof GalleryImage)
            ((GalleryImage) selected).thubmRect = thumbRect;
        if (hasImageScene())
        {
            mGalleryScene = createGalleryScene(activity, mListModel);
            mGalleryScene.setGalleryManager(this);
            mGalleryScene.onCreate(content);
        }
        mTitleBar = LayoutInflater.from(activity).inflate(R.layout.include_title_bar, content, false);
        content.addView(mTitleBar);
        activity.setContentView(content);
    }

    /**
     * The window shows: the first time, the scene starts and plays its enter animation.
     */
    public void onStart(Activity activity)
    {
        if (mStarted || mGalleryScene == null)
            return;
        mStarted = true;
        mGalleryScene.onStart();
        mGalleryScene.doEnterAnimation(true, true);
    }

    /**
     * True when the back key was used up here (a zoomed picture, or the exit animation that ends
     * the activity).
     */
    public boolean onBackEvent()
    {
        return mGalleryScene != null && mGalleryScene.back();
    }

    public View getTitleBar()
    {
        return mTitleBar;
    }

    /** The picture shown, or null. */
    public ImageInfo getCurrentImageInfo()
    {
        if (mGalleryScene == null || mGalleryScene.mGallery == null)
            return null;
        Object item = mGalleryScene.mGallery.getSelectedItem();
        return item instanceof ImageInfo ? (ImageInfo) item : null;
    }

    public int getCurrentPosition()
    {
        if (mGalleryScene == null || mGalleryScene.mGallery == null)
            return -1;
        return mGalleryScene.mGallery.getSelectedItemPosition();
    }

    /** The adapter of the pictures, when the list model is a GalleryAdapter; else null. */
    public GalleryAdapter getGalleryAdapter()
    {
        return mListModel instanceof GalleryAdapter ? (GalleryAdapter) mListModel : null;
    }
}
