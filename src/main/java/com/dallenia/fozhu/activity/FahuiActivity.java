/*
 * Shows a refreshable list of Fahui records. The list is a RecyclerView inside a CoolRefreshView,
 * and all setup happens in initView. FahuiDataSource supplies the data and FahuiAdapter renders
 * it, both attached to mMvcHelper, which is built on the refresh view. Tapping a row opens that
 * record's link in the in-app browser.
 */
package com.dallenia.fozhu.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.quanetor.common.utils.UIUtil;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.FahuiAdapter;
import com.dallenia.fozhu.impl.datasource.FahuiDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.List;

public class FahuiActivity extends TitleBarActivity {

  @BindView(R.id.mRecyclerview) RecyclerView mRecyclerView;
  @BindView(R.id.mCoolRefreshView) CoolRefreshView coolRefreshView;
  private h<List<ModelProto.Fahui>> mMvcHelper;
  private FahuiDataSource mDataSource;
  private FahuiAdapter adapter;

  @Override protected void initView() {
    super.initView();
    UIUtil.refreshHeader(coolRefreshView, this);
    mRecyclerView.setHasFixedSize(false);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new FahuiAdapter(this);
    mMvcHelper = new g<>(coolRefreshView);
    mMvcHelper.a(true);
    mDataSource = new FahuiDataSource();
    mMvcHelper.a(mDataSource);
    mMvcHelper.a(adapter);
    // The position indexes the adapter's getData_2() list, and each entry is cast to a Fahui.
    adapter.setOnItemClickListener(new a_2.d() {
      @Override public void onItemClick(a_2 baseAdapter, RecyclerView.ViewHolder holder, int position) {
        ModelProto.Fahui item = (ModelProto.Fahui) ((FahuiAdapter) baseAdapter).getData_2().get(position);
        JumpUtil.jumpCommonBrowser(FahuiActivity.this, item.getLink());
      }
    });
    // This no-argument call on the helper comes last, after the data source, the adapter and the
    // click listener are all in place.
    mMvcHelper.a();
  }

  @Override public int setLayoutId() {
    return R.layout.activity_commonlist;
  }
}
