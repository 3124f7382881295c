/*
 * Backs a RecyclerView list of ModelProto.Recommend items, but leaves view creation and binding to
 * a uiAdapter strategy supplied at construction. onCreateViewHolderHF and onBindViewHolderHF
 * forward to that strategy. The list field holds the data that notifyDataChanged replaces or
 * extends and that getData exposes. handleLink installs a click listener that looks up the tapped
 * item through getData, passes its name, float text and link to MobclickAgent.a, logs the link and
 * opens it through JumpUtil. Three holder classes bind fixed view ids that a uiAdapter
 * implementation can use.
 */
package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CusTextView;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommandAdapter extends a_2
        implements b_2<List<ModelProto.Recommend>> {
    /**
     * Null after the no-argument constructor, so creating or binding rows needs the two-argument
     * constructor or a later assignment before the adapter is attached.
     */
    uiAdapter mUiAdapter = null;

    private List<ModelProto.Recommend> list = new ArrayList<>();

    public RecommandAdapter() {
    }

    public RecommandAdapter(List<ModelProto.Recommend> works, uiAdapter adapter) {
        mUiAdapter = adapter;
        // Kept by reference, so notifyDataChanged changes the list the caller passed in.
        this.list = works;

    }


    /**
     * Static, so it can attach this behavior to any RecommandAdapter. The position given to the
     * listener indexes getData, so it has to lie within the current list.
     */
    public static void handleLink(RecommandAdapter recommandAdapter, Activity activity) {
        recommandAdapter.setOnItemClickListener((adapter, holder, position) -> {
            ModelProto.Recommend recommend = ((RecommandAdapter) adapter).getData().get(position);
            Map<String, String> map = new HashMap<>();
            map.put("name", recommend.getName());
            map.put("floattxt", recommend.getFloatTxt());
            map.put("link", recommend.getLink());
            MobclickAgent.a(BaseApplication.getContext(), "Recommend", map);
            ULog.d("RecommandAdapter", recommend.getLink());
            JumpUtil.jumpCommonBrowser(activity, recommend.getLink());
        });
    }

    /**
     * Decides for each screen which holder to create and how a Recommend fills it. getLayoutId is
     * not called from this class.
     */
    public interface uiAdapter {
        RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

        void bindView(RecyclerView.ViewHolder holder, ModelProto.Recommend bean);

        int getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        return mUiAdapter.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        mUiAdapter.bindView(holder, list.get(position));
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }


    @Override
    public void notifyDataChanged(List<ModelProto.Recommend> list, boolean isRefresh) {
        if (isRefresh) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.Recommend> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * Only fixed view ids are bound here; filling them is left to a uiAdapter implementation.
     */
    public static class VrViewHolder extends RecyclerView.ViewHolder {
        public ImageView mBtnFollow;
        public TextView mName;
        public TextView mDays;

        public VrViewHolder(View view) {
            super(view);
            mBtnFollow = view.findViewById(R.id.iv_icon);
            mName = view.findViewById(R.id.tv_name);
            mDays = view.findViewById(R.id.tv_days);
        }
    }

    public static class JigouViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImg;

        public JigouViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.iv_jigou);
        }
    }

    public static class TuijianViewHolder extends RecyclerView.ViewHolder {
        public ImageView mBtnFollow;
        public CusTextView mName;

        public TuijianViewHolder(View view) {
            super(view);
            mBtnFollow = view.findViewById(R.id.iv_icon);
            mName = view.findViewById(R.id.tv_txt);
        }
    }
}
