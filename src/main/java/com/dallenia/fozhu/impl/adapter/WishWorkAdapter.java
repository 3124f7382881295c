/*
 * Shows a category's works in a RecyclerView, binding each row's name, HTML description, picture
 * and an added-or-not button. notifyDataChanged fills one backing list, either replacing or
 * appending, and the bind, count and empty checks all read that same list. Whether a work counts
 * as added is asked of AccountManager on each bind, so any redraw also refreshes the button state.
 * A tap on a row or its button opens the work's detail page through JumpUtil. For works already
 * added, a row tap also records a click event tagged with the category id.
 */
package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.g_2;
import com.quanetor.common.utils.DrawableUtils;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WishWorkAdapter extends a_2 implements b_2<List<ModelProto.Work>> {

    /**
     * Activity that the click listeners use for the toast and for opening the detail page.
     */
    private Activity mActivity;
    /**
     * Category id given by the caller; 0 makes rows show the work's content and any other value
     * shows its remark, and it is also sent as the event id when an added row is tapped.
     */
    private int mCategoryId;
    /**
     * Backing list for every row; getItemCountHF, onBindViewHolderHF, isEmpty and getData all read
     * this one instance.
     */
    private List<ModelProto.Work> list = new ArrayList<>();

    public Object getData() {
        return getWorkList();
    }

    public WishWorkAdapter(Activity activity, int categoryId) {
        mActivity = activity;
        this.mCategoryId = categoryId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_work, parent, false);
        WorkWishHolder holder = new WorkWishHolder(view) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolderHF(final RecyclerView.ViewHolder parent, int position) {
        // The position indexes straight into the backing list, so it must be below the size that
        // getItemCountHF reports.
        final ModelProto.Work room = getWorkList().get(position);
        WorkWishHolder holder = (WorkWishHolder) parent;

        holder.mName.setText(room.getName());
        // Example: with category 0 the work's content is rendered, with category 3 its remark is;
        // either text is parsed as HTML into styled text.
        if (mCategoryId == 0) {
            holder.mDes.setText(Html.fromHtml(room.getContent()));
        } else
            holder.mDes.setText(Html.fromHtml(room.getRemark()));

        CommProto.ImgInfo imgInfo = room.getImg();
        // The picture is cleared first because holders are recycled; otherwise a work with no
        // image info or an empty url would keep the previous row's picture.
        holder.mIcon.setImageDrawable(null);
        if (imgInfo != null) {
            String url = imgInfo.getImgurl();
            if (!TextUtils.isEmpty(url)) {
                // The placeholder drawable passed into this chain is built from pic_holder and the
                // image's own background color, so it can differ from one work to the next.
                g_2.b(BaseApplication.getContext()).a(url).a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, imgInfo.getBgcolor())).c().a(holder.mIcon);
            }
        }
        // Added works get the ic_work_added icon, and all other works get ic_work_added's
        // counterpart ic_add_3 in the else branch.
        if (AccountManager.getInstance().contains(room)) {
            holder.mBtnFollow.setImageResource(R.drawable.ic_work_added);
            holder.mBtnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomToast.makeText(mActivity, -1, room.getName() + "功课已添加", Toast.LENGTH_SHORT).show();
                }
            });
            holder.mPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpUtil.jumpWorkDetail(mActivity, room);
                    // The event map carries the work name under "name" and the category id as text
                    // under "eventid", for example "0" for the default category.
                    Map<String, String> map = new HashMap<>();
                    map.put("name", room.getName());
                    map.put("eventid", String.valueOf(mCategoryId));
                    MobclickAgent.a(BaseApplication.getContext(), "Service_work_click", map);
                }
            });
            holder.mBtnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jumpWorkDetail(mActivity, room);
                }
            });

        } else {
            holder.mBtnFollow.setImageResource(R.drawable.ic_add_3);
            holder.mPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpUtil.jumpWorkDetail(mActivity, room);
                }
            });
            holder.mBtnFollow.setOnClickListener(v -> {
                JumpUtil.jumpWorkDetail(mActivity, room);
            });
        }

    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    @Override
    public void notifyDataChanged(List<ModelProto.Work> list, boolean clearBefor) {
        if (clearBefor) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<ModelProto.Work> getWorkList() {
        // Returns the live backing list, not a copy, so edits made through it appear on the next
        // redraw but do not start one.
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }


    /**
     * Looks up the row views once for each inflated item_wish_work layout, so binding needs no
     * further findViewById calls.
     */
    public static class WorkWishHolder extends RecyclerView.ViewHolder {
        private CusTextView mName;
        private CusTextView mDes;
        public CusTextView mDes2;
        public ImageView mIcon;
        private ImageButton mBtnFollow;
        private View mPanel;

        public WorkWishHolder(View itemView) {
            super(itemView);
            mBtnFollow = (ImageButton) itemView.findViewById(R.id.fans_follow);
            mPanel = itemView.findViewById(R.id.rl);
            mName = (CusTextView) itemView.findViewById(R.id.tv_name);
            mDes = (CusTextView) itemView.findViewById(R.id.tv_des);
            mDes2 = (CusTextView) itemView.findViewById(R.id.tv_des_2);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

}
