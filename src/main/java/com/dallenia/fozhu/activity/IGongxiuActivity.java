/*
 * Shows gongxiu items in a pull-to-refresh list and opens the tapped item in the app's browser
 * screen. initView sets things up in order: a title fallback, the refresh header and layout
 * manager, then an MVC helper given GongxiuDataSource and GongxiuAdapter. It sets the item click
 * listener and only then calls the helper's a().
 */
package com.dallenia.fozhu.activity;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.quanetor.common.utils.UIUtil;
import com.shizhefei.mvc.MVCCoolHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.recyclerview.HFAdapter;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.GongxiuAdapter;
import com.dallenia.fozhu.impl.datasource.GongxiuDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.List;

public class IGongxiuActivity extends TitleBarActivity {

    @BindView(R.id.mCoolRefreshView)CoolRefreshView coolRefreshView;
    private GongxiuAdapter adapter;
    private MVCHelper<List<ModelProto.Gongxiu>> mMvcHelper;
    private GongxiuDataSource mDataSource;
    @BindView(R.id.mRecyclerview)
    RecyclerView dragRecyclerView;

    @Override
    protected void initView() {
        super.initView();
        // The default title is used only when getZZJTitle returns nothing.
        if(TextUtils.isEmpty(getZZJTitle()))
          setupTitle(true, "共修");
        UIUtil.refreshHeader(coolRefreshView,this);
        dragRecyclerView.setHasFixedSize(false);
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GongxiuAdapter(this);

        mMvcHelper = new MVCCoolHelper<>(coolRefreshView);
        mMvcHelper.a(true);

        // 初始化数据源
        mDataSource = new GongxiuDataSource(1);

        // loadMana设置数据源
        mMvcHelper.setDataSource(mDataSource);

        // 设置适配器
        mMvcHelper.setAdapter(adapter);

        adapter.setOnItemClickListener(new com.shizhefei.b.a_2.d() {
            @Override
            public void onItemClick(com.shizhefei.b.a_2 adapter, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's own data list, so the click always reads the item
                // that adapter displays.
                ModelProto.Gongxiu item = (ModelProto.Gongxiu) ((GongxiuAdapter)adapter).getDataList().get(position);
                JumpUtil.jumpCommonBrowser(IGongxiuActivity.this,"chanzai://gxd?id="+item.getId()+"&title="+Uri.encode(item.getName()));
            }
        });

        mMvcHelper.a();
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_gongxiu;
    }
}
