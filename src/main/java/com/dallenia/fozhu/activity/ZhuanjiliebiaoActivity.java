/*
 * Lists the albums of one category in a two-column grid, loaded through mMvcHelper with
 * ZhuanjieDataSource and ZhuanjiAdapter, and opens the chanting detail for a tapped album. The
 * category id comes from an int extra and is sent again with the analytics event on each resume.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import butterknife.BindView;

import com.quanetor.common.utils.UIUtil;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.ZhuanjiAdapter;
import com.dallenia.fozhu.impl.datasource.ZhuanjieDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhuanjiliebiaoActivity extends TitleBarActivity {

    private int mCategoryId;
    private ZhuanjieDataSource mDataSource;
    private h<List<ModelProto.ChantingAlbum>> mMvcHelper;
    private LayoutInflater inflater;

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView dragRecyclerView;
    private ZhuanjiAdapter adapter;

    public static final String CATEGORY_ID = "CATEGORY_ID";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which is used both for the data source and for the classid
        // field of the event.
        mCategoryId = getIntent().getIntExtra(CATEGORY_ID, 0);
        inflater = LayoutInflater.from(this);
        UIUtil.refreshHeader(coolRefreshView, getApplicationContext());
        dragRecyclerView.setHasFixedSize(false);
        dragRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ZhuanjiAdapter();
        // Same wiring order as ZhuanDetailActivity but with no listener passed in. The data source
        // and adapter are set before a() is called.
        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(true);
        mDataSource = new ZhuanjieDataSource(mCategoryId);
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);
        mMvcHelper.a();

        adapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 parent, RecyclerView.ViewHolder holder, int position) {
                ZhuanjiAdapter adapter = (ZhuanjiAdapter) parent;
                ModelProto.ChantingAlbum album = (ModelProto.ChantingAlbum) adapter.getData().get(position);
                // The album id is converted to a String because jumpChantingDetail takes it in
                // that form.
                JumpUtil.jumpChantingDetail(ZhuanjiliebiaoActivity.this, String.valueOf(album.getId()), album.getName());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<>();
        // name comes from the KEY_TITLE extra, and classid is the decimal category id, so 12
        // becomes "12".
        map.put("name", getIntent().getStringExtra("KEY_TITLE"));
        map.put("classid", String.valueOf(mCategoryId));
        MobclickAgent.onEvent(this, "Fanyin_Certain_Class", map);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_zhuanjiliebiao;
    }

}
