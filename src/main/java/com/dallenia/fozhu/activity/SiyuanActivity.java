/*
 * Builds a pull-to-refresh temple list from SiyuanAdapter and SiyuanDataSource, both handed to
 * mMvcHelper, with a four-column grid of REGIONS inside the drop-down header. Tapping the header
 * toggles the grid. Tapping a cell moves the highlight, shows its name in the header, passes it to
 * the data source as the province (empty for 全部) and closes the grid before calling
 * mMvcHelper.a(), the same call initView ends with. The grid position is the only link between a
 * cell and its region, so the order of REGIONS drives both display and lookup.
 */
package com.dallenia.fozhu.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.widget.DropDownMenu;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.SiyuanAdapter;
import com.dallenia.fozhu.impl.datasource.SiyuanDataSource;

import java.util.List;

/**
 * The temple list (chanzai://siyuan), paged with pull-to-refresh, above it a drop-down of regions:
 * picking a province lists that province's temples, "全部" all of them.
 */
public class SiyuanActivity extends TitleBarActivity {

    /**
     * Shown first, and mapped to an empty province instead of being sent as a name.
     */
    private static final String ALL_REGIONS = "全部";
    /**
     * Grid position indexes this array directly: 35 entries make 9 rows of 4 with 3 in the last,
     * and position 1 is 北京.
     */
    private static final String[] REGIONS = {ALL_REGIONS, "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林",
            "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南",
            "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"};

    /**
     * Filled in by ButterKnife from the layout's ids, so these fields cannot be private.
     */
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView dragRecyclerView;
    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;

    private h<List<ModelProto.Temple>> mMvcHelper;
    private SiyuanDataSource mDataSource;
    private SiyuanAdapter mAdapter;
    private RecyclerView mRegionList;
    private TextView mRegionName;
    private ImageView mRegionStatus;

    /**
     * One cell of a drop-down grid (item_fanyintype), also used by FanyinActivity's category grid.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mDes;

        public ViewHolder(View itemView) {
            super(itemView);
            mDes = (TextView) itemView.findViewById(R.id.tv_des);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The fixed title is used only when getZZJTitle() is empty.
        if (TextUtils.isEmpty(getZZJTitle())) {
            setupTitle(true, "寺院");
        }
        UIUtil.refreshHeader(coolRefreshView, this);
        dragRecyclerView.setHasFixedSize(false);
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SiyuanAdapter(this);
        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(true);
        mDataSource = new SiyuanDataSource();
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(mAdapter);
        initRegions();
        mMvcHelper.a();
    }

    private void initRegions() {
        mRegionName = (TextView) mDropDownMenu.findViewById(R.id.tv_region);
        mRegionStatus = (ImageView) mDropDownMenu.findViewById(R.id.iv_statusfenlei);
        mRegionList = (RecyclerView) mDropDownMenu.findViewById(R.id.mRecyclerview_Province);
        // Starts on 全部 to match the grid's initial highlight at position 0.
        mRegionName.setText(ALL_REGIONS);
        // Tapping the header flips the grid: it is shown when it was hidden or gone, and hidden
        // otherwise.
        mDropDownMenu.findViewById(R.id.ll_region).setOnClickListener(v -> showRegions(mRegionList.getVisibility() != View.VISIBLE));

        final RegionAdapter regionAdapter = new RegionAdapter();
        mRegionList.setLayoutManager(new GridLayoutManager(this, 4));
        mRegionList.setAdapter(regionAdapter);
        regionAdapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 adapter, RecyclerView.ViewHolder holder, int position) {
                regionAdapter.setCheckItem(position);
                String region = REGIONS[position];
                mRegionName.setText(region);
                // For example, position 0 sends "" and position 19 sends 广东.
                mDataSource.setProvince(ALL_REGIONS.equals(region) ? "" : region);
                showRegions(false);
                mMvcHelper.a();
            }
        });
    }

    /**
     * Keeps the grid's visibility and the arrow icon in step; both the header tap and a region
     * pick come through here.
     */
    private void showRegions(boolean show) {
        mRegionList.setVisibility(show ? View.VISIBLE : View.GONE);
        mRegionStatus.setImageResource(show ? R.drawable.drop_down_selected_icon : R.drawable.drop_down_unselected_icon);
    }

    private class RegionAdapter extends a_2 {
        private int checkItemPosition = 0;

        void setCheckItem(int position) {
            checkItemPosition = position;
            // Every cell is rebound, so the previously highlighted one goes back to the unselected
            // look.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fanyintype, parent, false));
        }

        @Override
        public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
            TextView textView = ((ViewHolder) holder).mDes;
            textView.setText(REGIONS[position]);
            // Only the checked cell gets white text on the selected background; every other cell
            // is reset, because recycled views keep their old colours.
            if (checkItemPosition == position) {
                textView.setTextColor(getResources().getColor(R.color.white_color));
                textView.setBackgroundResource(R.drawable.drop_down_selected_fanyintype);
            } else {
                textView.setTextColor(getResources().getColor(R.color.drop_down_unselected_fanyintype));
                textView.setBackgroundResource(R.drawable.drop_down_unselected_fanyintype);
            }
        }

        @Override
        public int getItemCountHF() {
            return REGIONS.length;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_siyuan;
    }
}
