/*
 * Lists Message entries as rows with an optional image, an HTML-rendered title and a timestamp.
 * Data comes in through notifyDataChanged and goes out through getData and isEmpty.
 * onBindViewHolderHF hides the image panel when the message has no image url. It then picks a
 * time-only or a full date-time format by comparing the timestamp with
 * TimeUtil.getTruncateTimeToday().
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quanetor.common.utils.TimeUtil;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.recyclerview.HFAdapter;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends HFAdapter implements IDataAdapter<List<ModelProto.Message>> {
    public MessageAdapter(Context context) {
        this.mContext = context;
    }

    Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        ModelProto.Message msg = list.get(position);
        ViewHolder vh = (ViewHolder) holder;
        // A message without img gives null, and TextUtils.isEmpty treats both null and an empty
        // url as no image, which hides mIconPanel.
        final String iconUrl=msg.hasImg()?msg.getImg().getImgurl():null;
        if (TextUtils.isEmpty(iconUrl)) {
            vh.mIconPanel.setVisibility(View.GONE);
        } else {
            vh.mIconPanel.setVisibility(View.VISIBLE);
            // The image only loads when the panel is visible; a row that was reused keeps its old
            // drawable while the panel is hidden.
            Glide.with(mContext).load(iconUrl).a().into(vh.mIcon);
        }

        // Html.fromHtml turns markup in the title into styled text instead of showing the tags.
        vh.mName.setText(Html.fromHtml(msg.getTitle()));

        //消息子项时间显示方法(今天：显示 xx:xx 非今天：显示 xxxx-xx-xx xx:xx)
        long tia = msg.getTimestamp();
        // The timestamp is used as epoch milliseconds by new Date(long). At or after the cutoff it
        // shows HH:mm, such as "09:05"; before it, the full "yyyy-MM-dd HH:mm". Both formatters
        // use the default locale and time zone and are created anew on each bind.
        if (tia >= TimeUtil.getTruncateTimeToday()) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            vh.mTime.setText(simpleDateFormat.format(new Date(tia)));
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            vh.mTime.setText(simpleDateFormat.format(new Date(tia)));
        }
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    /**
     * The fields are looked up by id in the constructor; mIconPanel wraps mIcon, so hiding it
     * hides the image area as a whole.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mTime;
        CardView mCardView;
        ImageView mIcon;
        View mIconPanel;
        public ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView)itemView.findViewById(R.id.tv_txt);
            mTime = (TextView)itemView.findViewById(R.id.mMsgTime);
            mCardView = (CardView)itemView.findViewById(R.id.cd);
            mIcon =  (ImageView)itemView.findViewById(R.id.iv_icon);
            mIconPanel =  itemView.findViewById(R.id.rll);

        }
    }

    List<ModelProto.Message> list = new ArrayList<>();

    /**
     * type==true 下拉刷新   type==false 上拉加载
     */
    @Override
    public void notifyDataChanged(List<ModelProto.Message> newList, boolean type) {
        if (newList.size() < 0) {
            return;
        }
        // true (refresh) replaces the rows and false (load more) appends the new messages after
        // the existing ones.
        if (type) {
            list.clear();
        }
        list.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.Message> getData() {
        // Returns the live list, not a copy.
        return list;
    }

    /**
     * @return true if no data
     */
    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

}
