/*
 * Shows local media from one album (or the recent-photos album when no album id arrives) in a
 * three-column grid of square cells, and acts on taps according to the select mode in the
 * launching intent. onCreate first measures cell size, then reads the intent extras and fetches a
 * SelectionManager keyed by the "PeakConstants.FromWhere" extra, then builds the grid and adapter.
 * onResume starts a QueryPhotoTask that loads and tags the media off the UI thread, then hands the
 * list to the adapter. Selection changes come back through onSelectionChange only while the
 * activity is resumed. onDestroy stores the album's item count in
 * AlbumUtil.sLastAlbumPhotoCountMap, and the next query compares against that count.
 */
package com.dallenia.fozhu.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.quanetor.common.utils.AlbumUtil;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CameraView;
import com.quanetor.common.widget.CusButton;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.data.LocalMediaInfo;
import com.dallenia.fozhu.data.MediaFileFilter;
import com.dallenia.fozhu.fragment.BaseLazyFragment;
import com.dallenia.fozhu.impl.adapter.PhotoListAdapter;
import com.dallenia.fozhu.manager.SelectionManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoListActivity extends TitleBarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SelectionManager.OnSelectionChangeListener {
    static final String TAG = "PhotoListActivity";
    /**
     * Used both as the grid's column count and as the divisor in the cell-width calculation, so
     * the two always agree.
     */
    private static final int COLUMN_COUNT = 3;

    private static final int CAMERA_ITEM = 0;
    private String albumId;
    private String albumName;
    private int mMode;// 选择模式
    private int mShowMediaType;// 显示的图片类型
    private int mItemPadding;
    private int mEdgePadding;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    /**
     * Side length in pixels of each square cell, computed once in initConfig and passed to the
     * adapter.
     */
    int mImageWidth;
    int mImageHeight;

    GridView mGridView;
    PhotoListAdapter photoListAdapter = null;

    private SelectionManager mSeletionManger;

    TextView previewBtn;
    CusButton confirmBtn;

    ArrayList<String> selectedPhotoList;
    int maxSelectNum = 1;

    /**
     * Set when a camera result returns while more than one photo may be picked; while it is true,
     * onResume does not start a new query.
     */
    private boolean mQueryPhotoAfterScan;

    /**
     * 用于查询图片操作task
     */
    AsyncTask<Object, Object, List<LocalMediaInfo>> queryPhotoTask;

    // 与相机结合的代码
    private Camera mCamera;
    private CameraView mPreview;
    private String mCurrentPhotoPath;
    private boolean isSingleNeedEdit = false;

    /**
     * Read from the intent and forwarded unchanged when switching to the album list.
     */
    private int mCurrentQualityType = 0;
    private String customSendBtnText;
    private boolean mShowPreview = false;// 是否显示自定义内容（预览）
    private boolean mShowIconPreview = false;// 头像裁剪预览窗口
    private boolean mEnterFromAio = false;

    View bottomBar;
    View troopAlbumBar;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        if (mShowPreview) {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }
        // Order matters: initConfig must fill mImageWidth before initUI sizes the grid, and
        // initData must set mSeletionManger and mMode before initUI builds the adapter with them.
        initConfig();
        Intent intent = getIntent();

        initData(intent);
        initUI();
        ULog.d(TAG, " onCreate(),extra is:" + intent.getExtras());
        setupRight(true, false, R.string.album);
        setupTitle(true, R.string.select_photo_from_photo_list);
    }

    private void initConfig() {
        Resources res = getResources();
        mEdgePadding = res.getDimensionPixelSize(R.dimen.new_photo_list_cell_edge_padding);
        mHorizontalSpacing = res.getDimensionPixelSize(R.dimen.new_photo_list_cell_horizontal_spacing);
        mVerticalSpacing = res.getDimensionPixelSize(R.dimen.new_photo_list_cell_vertical_spacing);
        mItemPadding = UIUtil.dip2px(this, 1.0F);
        DisplayMetrics dm = res.getDisplayMetrics();
        // Screen width minus both edge paddings and the two inner gaps, split evenly; e.g. width
        // 1080, edge 10, spacing 6 gives (1080 - 20 - 12) / 3 = 349 with integer division.
        mImageWidth = (dm.widthPixels - mEdgePadding * 2
                - mHorizontalSpacing * (COLUMN_COUNT - 1)) / COLUMN_COUNT;
        // Cells are square.
        mImageHeight = mImageWidth;
    }

    @Override
    public void onRightButtonClick() {
        // Reuses the incoming intent so every selection extra carries over to the album list, adds
        // the quality type, then finishes this screen.
        Intent intent = getIntent();
        intent.putExtra("PhotoConst.CURRENT_QUALITY_TYPE", mCurrentQualityType);
        intent.setClass(this, AlbumListActivity.class);
        startActivity(intent);
        finish();
        AlbumUtil.anim(this, true, false);
    }

    /**
     * 点击ActionBar返回时，清除已选择的图片
     */
    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        AlbumUtil.anim(this, false, false);
        if (mSeletionManger != null) {
            // Clears the shared selection so the next picker opened with the same FromWhere key
            // starts empty.
            mSeletionManger.deSelectAll();
        }
    }

    /**
     * 点击系统返回时，清除已选择的图片
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AlbumUtil.anim(this, false, false);
        if (mSeletionManger != null) {
            mSeletionManger.deSelectAll();
        }
    }

    private void initData(Intent intent) {
        ULog.d(TAG, " initData(),intent extras is:" + intent.getExtras());
        albumId = intent.getStringExtra("ALBUM_ID");
        albumName = intent.getStringExtra("ALBUM_NAME");
        // "$RecentAlbumId" is also the key onDestroy checks before adjusting the stored count.
        if (albumId == null) {// 未指定相册时显示最近图片
            albumId = "$RecentAlbumId";
            albumName = null;
        }
        // Created only once, so an onNewIntent call keeps the paths already collected.
        if (selectedPhotoList == null) {
            selectedPhotoList = new ArrayList<String>();
        }
        // Defaults to 1, the select-and-edit mode.
        mMode = intent.getIntExtra("select_mode", 1);
        maxSelectNum = intent
                .getIntExtra("select_max", 1);
        isSingleNeedEdit = intent.getBooleanExtra("PhotoConst.IS_SINGLE_NEED_EDIT", false);

        mCurrentQualityType = intent.getIntExtra("PhotoConst.CURRENT_QUALITY_TYPE",
                0);
        mShowMediaType = intent.getIntExtra("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA",
                MediaFileFilter.MEDIA_FILTER_SHOW_IMAGE.ordinal());

        customSendBtnText = intent.getStringExtra("PhotoConst.CUSTOM_SENDBTN_TEXT");

        String fromWhere = intent.getStringExtra("PeakConstants.FromWhere");
        // The manager is looked up per caller key, so its selection is shared with other screens
        // that pass the same FromWhere value; max and listener are reapplied on every initData
        // call.
        mSeletionManger = SelectionManager.getRoot().getSelectionManager(fromWhere);
        mSeletionManger.setMaxSelect(maxSelectNum);
        mSeletionManger.setOnSelectionChangeListener(this);
    }

    /**
     * @return 是否是多选模式
     */
    private boolean isSelectionMultiMode() {
        return (mMode == 2);
    }

    /**
     * Mode 3: a tap sends the photo path straight back to the caller, with no cropping and no
     * multi-select.
     */
    private boolean isSelectionSingleMode() {
        return (mMode == 3);
    }

    /**
     * @return 是否是选择图片并且需要编辑模式
     */
    private boolean isSelectAndEditMode() {
        return (mMode == 1);
    }

    private void initUI() {
        previewBtn = (TextView) findViewById(R.id.preview_btn);
        previewBtn.setOnClickListener(this);
        confirmBtn = (CusButton) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);
        bottomBar = findViewById(R.id.tool_bar);
        troopAlbumBar = findViewById(R.id.group_album_bar);

        mGridView = (GridView)findViewById(R.id.photo_list_gv);
        mGridView.setScrollBarStyle(ExpandableListView.SCROLLBARS_INSIDE_OVERLAY);
        mGridView.setNumColumns(COLUMN_COUNT);
        mGridView.setColumnWidth(mImageWidth);
        mGridView.setHorizontalSpacing(mHorizontalSpacing);
        mGridView.setVerticalSpacing(mVerticalSpacing);
        // Replaces only left and right padding with the edge padding used in initConfig's width
        // calculation, so three columns plus spacing fill the screen; top and bottom padding are
        // kept.
        mGridView.setPadding(mEdgePadding, mGridView.getPaddingTop(),
                mEdgePadding, mGridView.getPaddingBottom());
        mGridView.setOnItemClickListener(mPhotoListItemClickListener);

        photoListAdapter = new PhotoListAdapter(
                mSeletionManger,
                mImageWidth,
                mImageHeight,
                mMode);

        mGridView.setAdapter(photoListAdapter);
        previewBtn.setOnClickListener(this);


        // Comment already says only multi-select mode shows this bar.
        if (isSelectionMultiMode()) {
            // 只有多选模式才显示底部工具条
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ULog.d(TAG, " onNewIntent() is called,extra is:" + intent.getExtras());
        // setIntent makes later getIntent() calls (album switch, item taps, confirm) see the new
        // extras; the adapter is not rebuilt, so it keeps the mode it was built with.
        setIntent(intent);
        initData(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 16 is the one passed by dispatchTakePictureIntent;
                // mCurrentPhotoPath was set by createImageFile before the camera started.
                case 16:// 拍照返回
                    if (maxSelectNum == 1) {
                        onSingleModeItemClick(mCurrentPhotoPath);
                    } else if (!mQueryPhotoAfterScan) {
                        mQueryPhotoAfterScan = true;
                    }
                    break;
                case 17:

                    break;
            }
        } else {
            // 在此预留一个接口
            switch (requestCode) {
                case 17:

                    break;
            }
        }
    }

    private void onSingleModeItemClick(String selectedPhotoPath) {

    }

    private AdapterView.OnItemClickListener mPhotoListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter's current list directly.
            LocalMediaInfo mediaInfo = photoListAdapter.getItem(position);
            if (isSelectAndEditMode()) {
                // Reuses the incoming intent so its extras reach the crop screen, and finish()
                // removes the picker from the back stack.
                Intent intent = getIntent();
                intent.setClass(PhotoListActivity.this, PhotoCropActivity.class);
                intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH",
                        mediaInfo.path);
                startActivity(intent);
                finish();
            } else if (isSelectionMultiMode()) {
                // Toggling goes through the shared manager, which enforces the max set in
                // initData; the adapter is then redrawn to show the new state.
                mSeletionManger.toggle(mediaInfo.path);
                photoListAdapter.notifyDataSetChanged();
            } else if (isSelectionSingleMode()) {
                Intent intent = new Intent();
                String fromWhere = getIntent().getStringExtra("PeakConstants.FromWhere");
                // FromWhere must hold the full class name of the activity that receives the chosen
                // path.
                intent.setClassName(PhotoListActivity.this, fromWhere);
                intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH", mediaInfo.path);
                startActivity(intent);
                finish();
            }
        }

    };

    @Override
    public void onSelectionChange(int selectedCount) {
        setBottomBarBtn(selectedCount);
    }

    /**
     * 设置底部工具条的按钮（预览、发送）。<br>
     *
     * @param selectedCount 选择的图片数量。
     */
    private void setBottomBarBtn(int selectedCount) {

        // With 2 selected and a max of 9, both buttons are enabled and the label is formatted with
        // (2, 9); with 0 selected both are disabled.
        boolean enable = selectedCount > 0;
        confirmBtn.setEnabled(enable);
        previewBtn.setEnabled(enable);
        confirmBtn.setText(this.getString(R.string.photo_select_confirm_pattern, selectedCount, maxSelectNum));
    }

    private class QueryPhotoTask extends AsyncTask<Object, Object, List<LocalMediaInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<LocalMediaInfo>
                doInBackground(Object... params) {
            // Runs on a background thread; the media filter is rebuilt from the ordinal read in
            // initData.
            List<LocalMediaInfo> photoList =
                    AlbumUtil.getAlbumMedias(PhotoListActivity.this, albumId, albumName,
                            MediaFileFilter.filterOfOrdinal(mShowMediaType));
            if (photoList == null) {
                ULog.d(TAG, "photoList is null");
                return null;
            }
            // mark photo list with selection state
            // 删除已经选择又不存在的图片路径
            if (selectedPhotoList != null && selectedPhotoList.size() != 0) {
                // Removes paths whose files no longer exist; i-- makes the loop recheck the same
                // index, e.g. [a, b(missing), c] removes b, c shifts to index 1 and is checked
                // next.
                for (int i = 0; i < selectedPhotoList.size(); i++) {
                    String selectedPhotoPath = selectedPhotoList.get(i);
                    File file = new File(selectedPhotoPath);
                    if (!file.exists()) {
                        selectedPhotoList.remove(i);
                        i--;
                    }
                }
            }
            int count = 0;
            // Album count recorded by the previous onDestroy, or 0 when this album has none.
            if (AlbumUtil.sLastAlbumPhotoCountMap.containsKey(albumId)) {
                count = AlbumUtil.sLastAlbumPhotoCountMap.get(albumId);
            }
            LocalMediaInfo photoInfo = null;
            // Status 1 marks selected photos; the photo just captured is also marked 1 and added
            // while fewer than maxSelectNum are selected; other photos get 3 when the album size
            // equals the stored count, else 2, e.g. stored 40 and now 41 gives every unselected
            // photo status 2.
            for (int i = 0; i < photoList.size(); i++) {
                photoInfo = photoList.get(i);
                if (photoInfo.path != null) {
                    if (selectedPhotoList.contains(photoInfo.path)) {
                        // in select status
                        photoInfo.selectStatus = 1;
                    } else if (selectedPhotoList.size()
                            < maxSelectNum
                            && mCurrentPhotoPath != null
                            && photoInfo.path.equals(mCurrentPhotoPath)) {
                        // 只有在如果选择的图片小于最大数量才可以更新图片选择状态
                        photoInfo.selectStatus = 1;
                        // Adding here grows the list, so the size check above counts the captured
                        // photo for later items.
                        selectedPhotoList.add(photoInfo.path);
                    } else {
                        // 当前图片数量没有改变
                        if (count == photoList.size()) {
                            photoInfo.selectStatus = 3;
                        } else {
                            photoInfo.selectStatus = 2;
                        }
                    }
                }
            }

            // Delivered to onPostExecute on the UI thread.
            return photoList;
        }

        @Override
        protected void onPostExecute(List<LocalMediaInfo> photoList) {
            // When preview is on, a placeholder with a special MIME type is put at index 0 before
            // the adapter gets the list, and removed from the list right after.
            LocalMediaInfo dummy = null;
            if (mShowPreview) {
                dummy = new LocalMediaInfo();
                dummy.mMimeType = "mobileqq/preview";
                photoList.add(0, dummy);
            }
            photoListAdapter.setPhotoList(photoList);
            if (mShowPreview) {
                photoList.remove(dummy);
            }
            photoListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A query runs only when no task reference is held and no camera result set the flag;
        // onPause clears the reference, so each resume normally launches a fresh query.
        if (!mQueryPhotoAfterScan) {// 没有扫描过当前图片
            if (queryPhotoTask == null) {
                queryPhotoTask = new QueryPhotoTask();
                queryPhotoTask.execute();
            }
        }
        // 启动相机预览
        if (mShowPreview && !mShowIconPreview) {
            initCamera();
        }

        // Re-registers the listener removed in onPause and syncs the buttons, since the shared
        // selection may have changed while another screen was in front.
        if (mSeletionManger != null) {
            mSeletionManger.setOnSelectionChangeListener(this);
            setBottomBarBtn(mSeletionManger.getSelectedCount());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the reference lets the next onResume start a new query.
        queryPhotoTask = null;
        // 释放相机资源
        if (mShowPreview && !mShowIconPreview) {
            stopCamera();
        }

        if (mSeletionManger != null) {
            // Stops the shared manager from calling back into a paused activity.
            mSeletionManger.setOnSelectionChangeListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // reset last album photo count
        if (photoListAdapter != null) {
            // Saved count is compared with the next query's result to choose status 2 or 3.
            int count = photoListAdapter.getCount();
            if (mShowPreview) {
                // count包含预览按钮，去除
                if ("$RecentAlbumId".equals(albumId)) {
                    // Subtracts the preview placeholder only for the recent-photos album.
                    count = count - 1;
                }
            }
            // 记录当前的相册图片数量
            AlbumUtil.sLastAlbumPhotoCountMap.put(albumId, count);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_btn: {
                ArrayList<String> previewList = new ArrayList<String>();
                for (String path : mSeletionManger.getSelected()) {
                    try {
                        URL url = new File(path).toURL();
                        previewList.add(url.toString());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case R.id.confirm_btn: {
                Intent intent = new Intent();
                String fromWhere = getIntent().getStringExtra("PeakConstants.FromWhere");

                // When need_filter_show is true the result intent names no target class and
                // carries the FromWhere value as an extra instead; otherwise it targets the
                // FromWhere class directly.
                intent.putExtra("select_result", mSeletionManger.getSelected());
                if(getIntent().getBooleanExtra("need_filter_show", false)){
                    intent.putExtra("PeakConstants.FromWhere",fromWhere);
                }else{
                    intent.setClassName(this, fromWhere);
                }

                startActivity(intent);
                finish();
                // The selection is cleared after the result intent has been started.
                if (mSeletionManger != null) {
                    mSeletionManger.deSelectAll();
                }
                break;
            }
        }
    }


    private void initCamera() {
        // Camera.open() opens the first back-facing camera and returns null when there is none.
        mCamera = Camera.open();
        if (mCamera != null) {
            mPreview = new CameraView(this);
            mPreview.setCamera(mCamera);
        }
    }

    /**
     * Guarded by mCamera, so a second call does nothing; release() frees the camera for other
     * apps.
     */
    private void stopCamera() {
        if (mCamera != null) {
            mPreview.setCamera(null);
            mPreview = null;

            mCamera.release();
            mCamera = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private File createImageFile() throws IOException {
        File file = null;
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Returns null when external storage is not mounted.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            boolean dirAvailable = false;
            File storageDir = null;
            // API 8 and above use the public DCIM directory; older versions build DCIM under the
            // storage root and take availability from the mkdirs() result.
            if (Build.VERSION.SDK_INT > 7) {
                // API level 8
                storageDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM);
                dirAvailable = true;
            } else {
                File sdPath = Environment.getExternalStorageDirectory();
                storageDir = new File(sdPath, "DCIM");
                if (!storageDir.exists()) {
                    dirAvailable = storageDir.mkdirs();
                }
            }
            if (dirAvailable) {
                file = File.createTempFile(imageFileName,  ".jpg", storageDir);
                // Remembered for onActivityResult and for marking the captured photo as selected
                // in the next query.
                mCurrentPhotoPath = file.getAbsolutePath();
            }
        }
        return file;
    }

    private void dispatchTakePictureIntent() {

        // resolveActivity returns null when no installed app can handle image capture, and then
        // nothing is started.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // EXTRA_OUTPUT asks the camera app to write the full image to this file; the
                // result returns with request code 16.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, 16);
            }
        }
    }
    @Override
    protected BaseLazyFragment getCurrentFrame() {
        // This screen hosts no fragment.
        return null;
    }

    @Override
    protected int setLayoutId() {
        // Layout whose grid, buttons and bars initUI looks up by id.
        return R.layout.peak_photo_list;
    }
}
