/*
 * Fills timeline rows from GongxiuMoment items. Each row shows the avatar, the HTML message body,
 * and a date label that appears only on the earliest moment of its calendar day. notifyDataChanged
 * appends the data, records each day's earliest moment in mTimeMap and flags it in mShowtimeMap,
 * and onBindViewHolderHF reads those flags. Long messages are measured once after layout through a
 * pre-draw listener and clipped to six lines. The outcome is cached per position in
 * mTextStateList, so rebinding a position skips the measurement.
 */
package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.f;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GxtimelineAdapter extends a_2 implements b_2<List<ModelProto.GongxiuMoment>> {

    static public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.tv_expand_or_collapse)
        TextView expandOrCollapse;
        @BindView(R.id.headerIcon)
        ImageView civ;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private Activity mContext;

    private final int MAX_LINE_COUNT = 6;//最大显示行数
    //特殊状态
    private final int STATE_UNKNOW = -1;
    //不需要展开
    private final int STATE_NOT_OVERFLOW = 1;
    //需要展开
    private final int STATE_COLLAPSED = 2;
    //已经展开
    private final int STATE_EXPANDED = 3;
    /**
     * Keyed by adapter position. A missing key reads as STATE_UNKNOW, which triggers measurement.
     * It is cleared only together with the list, so cached states match positions only while data
     * is appended.
     */
    private SparseArray<Integer> mTextStateList;

    public GxtimelineAdapter(Activity context) {
        this.mContext = context;
        mTextStateList = new SparseArray<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gxtimeline, parent, false);
        return new ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolderHF(final RecyclerView.ViewHolder baseHolder, final int position) {
        final ModelProto.GongxiuMoment model = list.get(position);
        String msgOrigin = model.getMsg();
        final int spanStart = msgOrigin.indexOf("<p>");
        final int spanEnd = msgOrigin.lastIndexOf("</p>");
        // Keeps the text between the first <p> and the last </p>. For "<p>hi</p>", spanStart is 0
        // and spanEnd is 5, which gives substring(3, 5) = "hi". Without tags the whole string is
        // kept. Any </p> must follow the first <p>; otherwise the end index falls below the start
        // and substring throws.
        final String msg = msgOrigin.substring(spanStart == -1 ? 0 : spanStart + "<p>".length(),
                spanEnd == -1 ? msgOrigin.length() : spanEnd);
        ULog.d("GxtimelineAdapter", msg);
        final ViewHolder holder = (ViewHolder) baseHolder;
        holder.date.setVisibility(View.GONE);
        // A null entry means notifyDataChanged never marked this moment, and it is treated as
        // hidden.
        Boolean isShow = mShowtimeMap.get(model.getId());
        if (isShow != null && isShow.booleanValue()) {
            holder.date.setText(TimeUtil.getDateFromMillisecond(model.getPostTime()));
            holder.date.setVisibility(View.VISIBLE);
        } else {
            holder.date.setVisibility(View.GONE);
        }
        String s = model.getUser().getAvatar();
        g_2.b(BaseApplication.getContext()).a(s)
                .a(new f[]{new jp.wasabeef.glide.transformations.b(BaseApplication.getContext())})
                .a(holder.civ);
        // Records which position this content view was bound for, so a pending pre-draw listener
        // can tell whether the holder was rebound to another row before it ran.
        holder.content.setTag(R.id.content, position);
        int state = mTextStateList.get(position, STATE_UNKNOW);
        if (state == STATE_UNKNOW) {
            // The line count is known only after layout, so it is read in the next pre-draw pass.
            // The text is set below with no line limit so that the full count is measured.
            holder.content.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed at once so the listener runs a single time per bind and does
                            // not pile up as holders are recycled.
                            holder.content.getViewTreeObserver().removeOnPreDrawListener(this);
                            // The holder now shows a different position, so this measurement is
                            // discarded. Returning true lets the frame draw.
                            if (!Integer.valueOf(position).equals(holder.content.getTag(R.id.content))) {
                                return true;
                            }
                            // A 9-line message exceeds 6, so it is clipped to 6 lines, 展开更多 is
                            // shown, and the position is cached as collapsed. A 4-line message
                            // hides the toggle and is cached as not overflowing.
                            if (holder.content.getLineCount() > MAX_LINE_COUNT) {
                                holder.content.setMaxLines(MAX_LINE_COUNT);
                                holder.expandOrCollapse.setVisibility(View.VISIBLE);
                                holder.expandOrCollapse.setText("展开更多");
                                mTextStateList.put(position, STATE_COLLAPSED);
                            } else {
                                holder.expandOrCollapse.setVisibility(View.GONE);
                                mTextStateList.put(position, STATE_NOT_OVERFLOW);
                            }
                            return true;
                        }
                    });
            holder.content.setMaxLines(Integer.MAX_VALUE);
            holder.content.setText(Html.fromHtml(msg));
        } else {
            // Cached states restore the display without measuring again. STATE_NOT_OVERFLOW only
            // hides the toggle and leaves maxLines as the view already had it.
            switch (state) {
                case STATE_COLLAPSED:
                    holder.content.setMaxLines(MAX_LINE_COUNT);
                    holder.expandOrCollapse.setVisibility(View.VISIBLE);
                    holder.expandOrCollapse.setText("展开更多");
                    break;
                case STATE_EXPANDED:
                    holder.content.setMaxLines(Integer.MAX_VALUE);
                    holder.expandOrCollapse.setVisibility(View.VISIBLE);
                    holder.expandOrCollapse.setText("收起");
                    break;
                case STATE_NOT_OVERFLOW:
                    holder.expandOrCollapse.setVisibility(View.GONE);
                    break;
                default:

            }

            holder.content.setText(Html.fromHtml(msg));
        }
        // The click does not change the cached state. It passes the full parsed msg, not the
        // clipped view text, to a MaterialDialog.a_2 chain built from mContext along with the
        // label 关闭.
        holder.expandOrCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.a_2(mContext).b(Html.fromHtml(msg))
                        .c("关闭")
                        .d();
            }
        });
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    protected List<ModelProto.GongxiuMoment> list = new ArrayList<>();
    /**
     * Maps a moment id to whether its row shows the date. It is never cleared, so flags persist
     * across reloads.
     */
    Map<Integer, Boolean> mShowtimeMap = new HashMap<>();
    /**
     * Maps a day's local midnight in milliseconds to the earliest moment seen for that day. It is
     * never cleared, so the comparison spans every load.
     */
    Map<Long, ModelProto.GongxiuMoment> mTimeMap = new HashMap<>();

    /**
     * @param '要追加的数据'
     * @param '是否清空当前数据'
     */
    @Override
    public void notifyDataChanged(List<ModelProto.GongxiuMoment> data, boolean isClearData) {
        if (data.size() < 0) return;
        if (isClearData) {
            list.clear();
            mTextStateList.clear();
        }
        for (ModelProto.GongxiuMoment model : data) {
            // Truncates postTime to local midnight. For example, 14:30 and 09:05 on the same day
            // both map to the same dateTime key.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(model.getPostTime());
            calendar.set(Calendar.HOUR_OF_DAY, 0);//设置时
            calendar.set(Calendar.MINUTE, 0);//设置分
            calendar.set(Calendar.SECOND, 0);//设置秒
            calendar.set(Calendar.MILLISECOND, 0);//设置毫秒
            long dateTime = calendar.getTime().getTime();
            ModelProto.GongxiuMoment value = mTimeMap.get(dateTime);
            //每天只保留时间最早的一条
            if (value == null || value.getPostTime() > model.getPostTime()) {
                if (value != null) mShowtimeMap.put(value.getId(), false);
                mTimeMap.put(dateTime, model);
            }
        }

        if (mTimeMap.values().size() > 0) {
            // An entry marked true is reset only when a still earlier moment of its day arrives.
            for (ModelProto.GongxiuMoment model : mTimeMap.values()) {
                mShowtimeMap.put(model.getId(), true);
            }
        }

        // Data is appended only after the flags are computed. The full notifyDataSetChanged also
        // rebinds rows already shown whose date flag was just switched off.
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.GongxiuMoment> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

}
