/*
 * Lists the subcategories of one chanting category in a three-column grid and opens the album list
 * for the tapped entry. It uses no h helper. Pull-to-refresh is disabled, and the data source's
 * refresh is called once in onCreate with a callback that pushes the result into the adapter. An
 * analytics event is logged on each resume.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import butterknife.BindView;

import com.quanetor.common.utils.GConstants;
import com.shizhefei.a.n;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.ZhuanjifenleiAdapter;
import com.dallenia.fozhu.impl.datasource.ZhuanjiefenleiSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhuanjifenleiActivity extends TitleBarActivity {

    private int mCategoryId;
    private ZhuanjiefenleiSource mDataSource;
    private LayoutInflater inflater;

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView dragRecyclerView;
    private ZhuanjifenleiAdapter adapter;

    public static final String CATEGORY_ID = "CATEGORY_ID";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent extra yields category id 0, which is passed to the data source unchanged.
        mCategoryId = getIntent().getIntExtra(CATEGORY_ID, 0);
        inflater = LayoutInflater.from(this);
        // Disabled because loading happens only once, in onCreate, and nothing here reacts to a
        // pull.
        coolRefreshView.setEnabled(false);
        dragRecyclerView.setHasFixedSize(false);
        dragRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ZhuanjifenleiAdapter();
        dragRecyclerView.setAdapter(adapter);

        mDataSource = new ZhuanjiefenleiSource(mCategoryId);

        try {
            // Error and progress callbacks do nothing, so a failed load leaves the grid empty.
            // Exceptions thrown by refresh itself are printed.
            mDataSource.refresh(new n<List<ModelProto.ChantingCategory>>() {
                @Override
                public void sendData(List<ModelProto.ChantingCategory> data) {
                    adapter.notifyDataChanged(data, true);
                }

                @Override
                public void sendError(Exception e) {

                }

                public void sendProgress(long progress, long max, Object data) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.setOnItemClickListener((parent, holder, position) -> {
            // The category is read from the adapter's current data at the tapped position, and its
            // id and name go to JumpUtil.jumpZhuanji.
            ModelProto.ChantingCategory category = (ModelProto.ChantingCategory) ((ZhuanjifenleiAdapter) parent).getData()
                    .get(position);
            JumpUtil.jumpZhuanji(ZhuanjifenleiActivity.this, category.getId(), category.getName());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, not only the first, with the KEY_TITLE extra as name. A missing
        // extra puts a null value in the map.
        Map<String, String> map = new HashMap<>();
        map.put("name", getIntent().getStringExtra("KEY_TITLE"));
        MobclickAgent.onEvent(this, GConstants.Event.E_Sanskrit_Sound_Classification, map);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_zhuanjifenlei;
    }

}
