/*
 * Shows a refreshable list of ModelProto.UserCount entries for one ID passed in the launching
 * intent under WORK_ID. onCreate reads the ID, sets the title, prepares the refresh header and the
 * recycler, and builds the adapter. It then creates mMvcHelper around the refresh view and makes
 * its setup calls, passing a flag, then the data source built from the ID, then the adapter,
 * before the final no-argument call.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import butterknife.BindView;

import com.quanetor.common.utils.UIUtil;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.XiuxingJiluAdapter;
import com.dallenia.fozhu.impl.datasource.XiuxingjiluDataSource;

import java.util.List;

public class XiuxingJiluActivity extends TitleBarActivity {

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView dragRecyclerView;

    public static final String WORK_ID = "WORK_ID";
    private LayoutInflater inflater;
    private XiuxingJiluAdapter adapter;
    private h<List<ModelProto.UserCount>> mMvcHelper;
    private int mCategoryId;
    private XiuxingjiluDataSource mDataSource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 when the intent has no WORK_ID. The value goes straight into XiuxingjiluDataSource.
        mCategoryId = getIntent().getIntExtra(WORK_ID, 0);
        setupTitle(true, "修行记录");

        inflater = LayoutInflater.from(this);

        UIUtil.refreshHeader(coolRefreshView, getApplicationContext());

        dragRecyclerView.setHasFixedSize(false);
        // A LinearLayoutManager lays items out in a single vertical list. setHasFixedSize(false)
        // tells the RecyclerView its size may change with its content.
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new XiuxingJiluAdapter();

        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(true);
        // The first constructor argument is passed as null; only the category ID comes from the
        // intent.
        mDataSource = new XiuxingjiluDataSource(null, mCategoryId);
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);
        mMvcHelper.a();
        adapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 adapter, RecyclerView.ViewHolder holder, int position) {
            }
        });

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_xiuxingjilu;
    }

}
