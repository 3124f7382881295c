/*
 * Lists work search results, and each row shows a name and a button marked added or not added. The
 * constructor reads the account's works once as base ids, and each bind compares the result's base
 * id against that snapshot. Both the row and its button open the work's detail page through
 * JumpUtil. bindView reuses a recycled view only when that view's tag holds this adapter's holder.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class WorkSearchResultAdapter extends BaseListAdapter<ModelProto.Work> {

    View.OnClickListener mListener;
    private int avatarWidth = 0;
    private Drawable mDefDrawable;

    /**
     * Base ids of the account's works as they were at construction; works added later do not show
     * as added until a new adapter is built.
     */
    private List<Integer> mWorkList = new ArrayList<>();

    public WorkSearchResultAdapter(Context context, List<ModelProto.Work> list, View.OnClickListener listener) {
        super(context, list);
        mListener = listener;
        avatarWidth = mContext.getResources().getDimensionPixelSize(R.dimen.fans_avatar_height);
        mDefDrawable = mContext.getResources().getDrawable(R.drawable.ic_user_default);

        // Any exception while reading the account's works is printed, and the id list keeps
        // whatever was collected before it, possibly nothing, so those works show as not added.
        try {
            List<ModelProto.Work> list1 = AccountManager.getInstance().getUser().getWorkList();
            for (ModelProto.Work mode : list1) {
                mWorkList.add(mode.getBaseId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        ModelProto.Work room = (ModelProto.Work) getItem(position);
        View view = convertView;
        ViewHolder holder = null;
        // A recycled view is reused only when its tag is this ViewHolder; any other tag, or a
        // missing one, leads to a freshly inflated sns_timeline_item_fans row.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.sns_timeline_item_fans, null);
            init(view, holder);
            view.setTag(holder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            } else {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.sns_timeline_item_fans, null);
                init(view, holder);
                view.setTag(holder);
            }
        }
        if (holder != null)
            handleItem(holder, room);
        return view;
    }

    private void handleItem(ViewHolder holder, final ModelProto.Work room) {
        holder.mName.setText(room.getName());

        // Matching is by base id, so a result with base id 7 shows as added whenever 7 is in the
        // snapshot.
        if (mWorkList.contains(room.getBaseId())) {
            // Both branches set the background, the icon and the listeners on every bind, because
            // a recycled row may carry the other state.
            holder.mBtnFollow.setBackgroundResource(R.drawable.bg_rectangle_20_selected);
            holder.mBtnFollow.setImageResource(R.drawable.ic_gou);
            holder.mBtnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomToast.makeText(mContext, -1, room.getName() + "功课已添加", Toast.LENGTH_SHORT).show();
                }
            });
            holder.mPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpUtil.jumpWorkDetail(mContext, room);
                }
            });
            holder.mBtnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jumpWorkDetail(mContext, room);
                }
            });

        } else {
            // Rows that are not added get the plain background and the ic_jia icon, the
            // counterpart of the selected background and ic_gou.
            holder.mBtnFollow.setBackgroundResource(R.drawable.bg_rectangle_20);
            holder.mBtnFollow.setImageResource(R.drawable.ic_jia);
            holder.mPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpUtil.jumpWorkDetail(mContext, room);
                }
            });
            holder.mBtnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jumpWorkDetail(mContext, room);
                }
            });
        }
    }

    /**
     * Looks up the row views in a freshly inflated layout and runs before setTag, so a reused view
     * always carries a filled holder.
     */
    private void init(View view, ViewHolder holder) {
        holder.mBtnFollow = (ImageButton) view.findViewById(R.id.fans_follow);
        holder.mPanel = view.findViewById(R.id.rl);
        holder.mName = (CusTextView) view.findViewById(R.id.tv_name);
    }

    static class ViewHolder {
        private CusTextView mName;
        private ImageButton mBtnFollow;
        private View mPanel;
    }
}
