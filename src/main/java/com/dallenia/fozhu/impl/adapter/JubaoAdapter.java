/*
 * Lists string options with one check box each, and only the row equal to mCurrentJubao is
 * checked. setCurrentItem changes that selection and refreshes just the old and new rows;
 * getCurrentSpec and getSpec both return it. Rows come from the list passed to the second
 * constructor, held by reference, or from notifyDataChanged appending to the internal list.
 */
package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanetor.common.utils.ULog;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

public class JubaoAdapter extends a_2 implements b_2<List<String>> {
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_txt)
        TextView mName;
        @BindView(R.id.checkBox)
        CheckBox mCheckbox;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private Activity mContext;

    protected List<String> list = new ArrayList<>();

    /**
     * The list-based constructor leaves this empty, so no row matches until setCurrentItem is
     * called. It must not be null, because setCurrentItem calls equals on it.
     */
    private String mCurrentJubao = "";

    public JubaoAdapter(Activity context, String jubao) {
        this.mContext = context;
        this.mCurrentJubao = jubao;
    }

    public JubaoAdapter(Activity context, List<String> datas) {
        this.mContext = context;
        this.list = datas;
    }

    public String getCurrentSpec() {
        return mCurrentJubao;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jubao, parent, false);
        return new ViewHolder(view) {
        };
    }

    /**
     * 设置当前使用
     *
     * @param jubao
     */
    public void setCurrentItem(String jubao) {
        ULog.d("JubaoAdapter", String.format("mCurrentJubao：%s;new:%s", mCurrentJubao, jubao));
        // The old index must be read before the field changes. For example, switching from "A" at
        // index 0 to "B" at index 2 refreshes rows 0 and 2. indexOf returns -1 for a value not in
        // the list.
        if (!mCurrentJubao.equals(jubao)) {
            int old = list.indexOf(mCurrentJubao);
            mCurrentJubao = jubao;
            notifyItemChanged(old);
            notifyItemChanged(list.indexOf(mCurrentJubao));
        }
    }

    @Override
    public void onBindViewHolderHF(final RecyclerView.ViewHolder baseHolder, final int position) {
        final String spec = list.get(position);
        final ViewHolder holder = (ViewHolder) baseHolder;

        ULog.d("JubaoAdapter", String.format("mCurrentJubao：%s;spec%s", mCurrentJubao, spec));
        holder.mCheckbox.setChecked(false);
        // Set on every bind because a recycled holder keeps the check state of the row it showed
        // before.
        if (spec.equals(mCurrentJubao)) {
            holder.mCheckbox.setChecked(true);
        } else {
            holder.mCheckbox.setChecked(false);
        }

        holder.mName.setText(spec);
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    /**
     * @param '要追加的数据'
     * @param '是否清空当前数据'
     */
    @Override
    public void notifyDataChanged(List<String> data, boolean isClearData) {
        if (data.size() < 0) return;
        if (isClearData) {
            list.clear();
        }
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<String> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * 获取当前使用的设置
     *
     * @return Spec
     */
    public String getSpec() {
        return mCurrentJubao;
    }
}
