/*
 * Lists the device's photo albums through AlbumListAdapter, filtered by a media type taken from
 * the launching intent. initData reads the already-selected photo paths and that type, and initUI
 * builds the list. Tapping a non-empty, named album forwards the same intent, with the album id
 * and name added, to PhotoListActivity and closes this screen. Both cancel and back finish with
 * the AlbumUtil transition.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanetor.common.utils.AlbumUtil;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.data.MediaFileFilter;
import com.dallenia.fozhu.impl.adapter.AlbumListAdapter;

import java.util.ArrayList;

public class AlbumListActivity extends TitleBarActivity {

    static final String TAG = "AlbumListActivity";

    /**
     * Unbalanced on purpose: placed inside the parentheses that wrap a selection, it reads
     * "(_size>0) GROUP BY (_data)".
     */
    public static final String RECENT_PHOTO_SELECT_CLAUSE  = "_size>0) GROUP BY (_data";

    public static final int MAX_RECENT_PHOTO_NUM           = 100;

    AlbumListAdapter            mListAdapter;
    ListView                    mListView;
    int mCoverWidth;
    int mCoverHeight;

    ArrayList<String>                selectedPhotoList           = null;
    ArrayList<String>                initSelectedPhotoList       = null;

    private int                      mShowMediaType;

    // -------------- override from Activity -------------------//
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Covers are square, with each side equal to the title bar height.
        mCoverWidth = getResources().getDimensionPixelSize(R.dimen.custom_title_bar_height);
        mCoverHeight = mCoverWidth;

        initData();
        initUI();
        setupRight(true,false,R.string.album_list_title_cancel);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls, including in initData and the click handler,
        // return the new intent.
        setIntent(intent);
        initData();
    }

    @Override
    public void onRightButtonClick() {
        finish();
        AlbumUtil.anim(this, false, false);
    }


    @Override
    public void onBackPressed(){
        // Back behaves the same as the cancel button.
        onRightButtonClick();
    }

    // -------- general init functions ----------------//
    @Override
    protected void initData() {
        Intent intent = getIntent();
        selectedPhotoList = intent.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
        if (null == selectedPhotoList)
            selectedPhotoList = new ArrayList<>();
        // A separate copy, so later changes to selectedPhotoList do not alter the starting
        // selection.
        initSelectedPhotoList = new ArrayList<>(selectedPhotoList);
        // Defaults to the ordinal of MEDIA_FILTER_DEFAULT, which initUI maps back with
        // filterOfOrdinal.
        mShowMediaType = intent.getIntExtra("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", MediaFileFilter.MEDIA_FILTER_DEFAULT.ordinal());
    }

    // model data -> UI
    private void initUI() {
        mListAdapter = new AlbumListAdapter(this, MediaFileFilter.filterOfOrdinal(mShowMediaType));
        mListView = (ListView) findViewById(R.id.album_list);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                AlbumListAdapter.AlbumInfo info = mListAdapter.getItem(position);

                // skip missing, empty or unnamed albums
                if (info == null || info.mMediaFileCount <= 0 || TextUtils.isEmpty(info.name)) {
                    return;
                }

                // Reuses the incoming intent so its extras, such as the selected paths and media
                // type, reach PhotoListActivity along with the album id and name.
                final Intent intent = getIntent();
                intent.putExtra("ALBUM_ID", info._id);
                intent.putExtra("ALBUM_NAME", info.name);
                intent.setClass(AlbumListActivity.this, PhotoListActivity.class);
                startActivity(intent);
                // Finishing here keeps this list off the back stack once an album is opened.
                finish();
                AlbumUtil.anim(AlbumListActivity.this, true, true);
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.album_list;
    }

}
