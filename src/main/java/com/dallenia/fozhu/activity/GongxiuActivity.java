package com.dallenia.fozhu.activity;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.quanetor.common.utils.UIUtil;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.GongxiuAdapter;
import com.dallenia.fozhu.impl.datasource.GongxiuDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.List;

public class GongxiuActivity extends TitleBarActivity{
    private static final String TAG = GongxiuActivity.class.getSimpleName();

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;

    @BindView(R.id.mRecyclerview)
    RecyclerView dragRecyclerView;

    private h<List<ModelProto.Gongxiu>> mMvcHelper;
    private GongxiuAdapter adapter;
    private GongxiuDataSource mDataSource;

    @Override
    protected void initView() {
        super.initView();
        // A title that is already supplied takes precedence; the default title is applied only
        // when getZZJTitle() is null or empty.
        if (TextUtils.isEmpty(this.getZZJTitle())) {
            setupTitle(true,"共修");
        }
        UIUtil.refreshHeader(coolRefreshView, this);
        dragRecyclerView.setHasFixedSize(false);
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GongxiuAdapter(this);
        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(true);
        mDataSource = new GongxiuDataSource();
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);
        View headView = initFojingAndFanyin();

        adapter.addHeader(headView);
        adapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 adapter, RecyclerView.ViewHolder holder, int position) {
                GongxiuAdapter gongxiuAdapter = (GongxiuAdapter)adapter;
                ModelProto.Gongxiu currGongxiu = gongxiuAdapter.getDataList().get(position);
                String url = "chanzai://gxd?id=" + currGongxiu.getId() + "&title=" + Uri.encode(currGongxiu.getName());
                JumpUtil.jumpCommonBrowser(GongxiuActivity.this, url);
            }
        });

        mMvcHelper.a();
    }


    @Override
    public int setLayoutId() {
        return R.layout.activity_gongxiu;
    }

    @NonNull
    private View initFojingAndFanyin() {
        // The header is inflated with a null parent, so layout params declared on its root element
        // are dropped.
        View headView = getLayoutInflater().inflate(R.layout.layout_gongxiulist_head, null, false);
        View joined = headView.findViewById(R.id.wocanyude);
        View shuoming = headView.findViewById(R.id.shuoming);
        shuoming.setOnClickListener((v)->{
            // The readme link is read from the data source's latest list response when the header
            // is tapped, not when the header is built.
            JumpUtil.jumpCommonBrowser(this, mDataSource.getGetGongxiuListRsp().getReadme());
        });
        joined.setOnClickListener((v)->{
            JumpUtil.jumpCommonBrowser(this, "chanzai://usergx?title=我参加的共修");
        });
        return headView;
    }
}
