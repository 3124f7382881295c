/*
 * Full-screen image viewer driven by a GalleryManager. onCreate reads the image list, start index
 * and mode from the intent and creates GalleryManagerImpl, which builds the adapter and scene.
 * onResume builds the title bar once. Mode 200 adds a delete button and keeps a list of image
 * paths; on back or finish, that list is sent to the activity named by the caller under
 * select_result. Other modes hide the title bar and leave back handling to the manager first.
 * onDestroy also clears the caller's selection.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanetor.common.gallery.AbstractGalleryScene;
import com.quanetor.common.gallery.AbstractImageListModel;
import com.quanetor.common.gallery.GalleryAdapter;
import com.quanetor.common.gallery.GalleryManager;
import com.quanetor.common.gallery.GalleryScene;
import com.quanetor.common.gallery.ImageData;
import com.quanetor.common.gallery.ImageInfo;
import com.quanetor.common.utils.ULog;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.manager.SelectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图Activity
 */
public class GalleryActivity extends BaseActivity
{
    /**
     * Log Tag
     */
    private static final String TAG = "GalleryActivity";
    
    /**
     * Intent key
     */
    public final static String KEY_NAME = "gallery";
    
    /**
     * Result list
     */
    private ArrayList<String> mResultList;
    
    /**
     * GalleryManager
     */
    private GalleryManager mGalleryManager;
    
    /**
     * Gallery image list
     */
    private List<ImageData> mImageList;
    
    /**
     * Current image index
     */
    private int mCurrIndex;
    
    /**
     * Mode
     */
    private int mMode;
    
    /**
     * Class name of the calling activity
     */
    private String mFrom;
    /**
     * Set once mode 200 has reopened the calling activity, so onDestroy does not open it again
     */
    private boolean mReturned;
    
    /**
     * Title bar view
     */
    private View mTitleBar;
    
    /**
     * Left button
     */
    private TextView mLeftBtn;
    
    /**
     * Title text
     */
    private TextView mTitleView;
    
    /**
     * Right text
     */
    private TextView mRightBtn;
    
    /**
     * The intent extras are key_list (the images), key_index (the start position, default 0) and
     * key_mode (default 0, which hides the title bar).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // parse intent extra
        mImageList = getIntent().getParcelableArrayListExtra("key_list");
        mCurrIndex = getIntent().getIntExtra("key_index", 0);
        mMode = getIntent().getIntExtra("key_mode", 0);
        
        // init gallery manager.
        mGalleryManager = new GalleryManagerImpl();
        // If the manager fails to start, the activity logs the error and finishes; finishing from
        // onCreate skips onResume and goes straight to onDestroy.
        try
        {
            mGalleryManager.onCreate(this);
        }
        catch (Exception e)
        {
            ULog.e(TAG, "gallery manager create ex.", e);
            finish();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // mFrom is the class name of the caller. It is reopened in mode 200 and names the
        // SelectionManager that is cleared in onDestroy.
        mFrom = getIntent().getStringExtra("PeakConstants.FromWhere");
        
        // The null check builds the title bar and the result list only once, even though onResume
        // runs on every return to the screen.
        if (mTitleBar == null)
        {
            mTitleBar = mGalleryManager.getTitleBar();
            
            // left button
            mLeftBtn = (TextView) mTitleBar.findViewById(R.id.title_bar_btn_back);
            mLeftBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onLeftBtnClick();
                }
            });
            mLeftBtn.setVisibility(View.VISIBLE);
            
            mRightBtn = (TextView) mTitleBar.findViewById(R.id.title_right_btn);
            mRightBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onRightBtnClick();
                }
            });
            // mode 200: images can be removed from the result list
            if (mMode == 200)
            {
                mRightBtn.setVisibility(View.VISIBLE);
                mRightBtn.setText(R.string.story_pop_delete_icon);
                
                // title view
                mTitleView = (TextView) mTitleBar.findViewById(R.id.title_bar_text);
                
                // result list
                mResultList = new ArrayList<String>(mImageList.size());
                // Each image's largeImageFile is added in list order; onRightBtnClick later
                // removes entries by comparing against these same path strings.
                for (ImageData data : mImageList)
                {
                    mResultList.add(data.largeImageFile);
                }
            }
            else
            {
                // Outside mode 200, the whole title bar is hidden, so the delete button is never
                // visible.
                mRightBtn.setVisibility(View.GONE);
                mTitleBar.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Handle left button click
     */
    private void onLeftBtnClick()
    {
        onBackPressed();
    }
    
    /**
     * Handle right button click
     */
    private void onRightBtnClick()
    {
        // Nothing happens when the manager reports no current image.
        ImageInfo info = mGalleryManager.getCurrentImageInfo();
        if (info == null)
        {
            return;
        }
        if (mMode == 200)
        {
            // Removal is by value, so only the first equal path is removed. Example: with paths
            // [a, b, c] and b shown, the list becomes [a, c], and the adapter drops the page at
            // the current position.
            mResultList.remove(info.image.largeImageFile);
            
            // Deleting the last remaining image leaves an empty list, which onBackPressed then
            // returns to the caller as select_result.
            if (mResultList.isEmpty())
            {
                onBackPressed();
            }
            else
            {
                GalleryAdapter adapter = mGalleryManager.getGalleryAdapter();
                adapter.remove(mGalleryManager.getCurrentPosition());
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            // Runs every time the window gains focus, so the manager's onStart may be called more
            // than once per visit.
            mGalleryManager.onStart(this);
        }
    }
    @Override
    public void onBackPressed()
    {

        // In mode 200, back always reopens the caller with the current result list and a true
        // gallery flag. The manager's own back handling is skipped.
        if (mMode == 200)
        {
            Intent intent = new Intent();
            intent.setClassName(this, mFrom);
            intent.putStringArrayListExtra("select_result", mResultList);
            intent.putExtra(GalleryActivity.KEY_NAME, true);
            startActivity(intent);
            // Set before finish so onDestroy does not reopen the caller a second time.
            mReturned = true;
            finish();
            return;
        }
        // In other modes the manager handles back first; only when it declines does the default
        // back, which finishes the activity, run.
        if (!mGalleryManager.onBackEvent())
        {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Only a finish that back did not handle reopens the caller; a configuration change does not.
        if (mMode == 200 && isFinishing() && !mReturned)
        {
            // The same result intent as in onBackPressed.
            Intent intent = new Intent();
            intent.setClassName(this, mFrom);
            intent.putStringArrayListExtra("select_result", mResultList);
            intent.putExtra(GalleryActivity.KEY_NAME, true);
            startActivity(intent);
        }
        
        // clear selection
        SelectionManager manager = SelectionManager.getRoot().getSelectionManager(mFrom);
        // This runs in every mode, not just 200. A null manager means the caller registered none
        // under mFrom.
        if (manager != null)
        {
            manager.deSelectAll();
        }
    }
    
    /**
     * Gallery manager impl
     */
    private class GalleryManagerImpl extends GalleryManager
    {
        @Override
        public AbstractImageListModel createListModel(Activity activity)
        {
            // The adapter shows mImageList and starts at mCurrIndex, both read from the intent in
            // onCreate before the manager is created.
            GalleryAdapter galleryAdapter = new GalleryAdapter(activity, mImageList, mCurrIndex);
            return galleryAdapter;
        }
        
        @Override
        public AbstractGalleryScene createGalleryScene(Activity activity, AbstractImageListModel listModel)
        {
            return new GalleryScene(activity, listModel);
        }
        
        @Override
        public boolean hasImageScene()
        {
            // Always true, so the manager works with an image scene for every mode.
            return true;
        }
    }

    @Override
    protected int setLayoutId() {
        return 0;
    }
}
