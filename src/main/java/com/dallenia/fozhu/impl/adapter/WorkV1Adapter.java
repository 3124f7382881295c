/*
 * Lists works in a RecyclerView, and each row shows a name, an HTML description picked from
 * several fields, and a picture loaded by url with a colored placeholder. The row button either
 * marks a work already held by the account or, when tapped, starts JumpUtil's detail-and-add flow
 * for the work's base id. On server success, the callback writes the returned profile and new work
 * into AccountManager, shows a toast and redraws every row, so the next bind sees the work as
 * added. Rows come only through notifyDataChanged, which replaces or appends.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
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
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;

import java.util.ArrayList;
import java.util.List;

public class WorkV1Adapter extends a_2 implements b_2<List<ModelProto.Work>> {

    private Context mContext;
    /**
     * The list is protected, so subclasses may fill it directly, but they must then call
     * notifyDataSetChanged themselves.
     */
    protected List<ModelProto.Work> list = new ArrayList<>();

    public Object getData() {
        return getWorkList();
    }

    public WorkV1Adapter(Context context) {
        mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fojingv1, parent, false);
        ViewHolder holder = new ViewHolder(view) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolderHF(final RecyclerView.ViewHolder parent, int position) {
        // The position indexes straight into the backing list and must be below the size reported
        // by getItemCountHF.
        final ModelProto.Work room = list.get(position);
        ViewHolder holder = (ViewHolder) parent;

        holder.mName.setText(room.getName());

        // The description falls back from remark to benefit and then to content. Example: with an
        // empty remark and an empty benefit, the content is shown, parsed as HTML.
        String display = room.getRemark();
        if (TextUtils.isEmpty(display)) {
            display = room.getBenefit();
        }
        if (TextUtils.isEmpty(display)) {
            display = room.getContent();
        }
        holder.mDes.setText(Html.fromHtml(display));

        CommProto.ImgInfo imgInfo = room.getImg();
        // The picture is cleared first because holders are recycled; a work with no image info or
        // an empty url would otherwise keep the previous row's picture.
        holder.mIcon.setImageDrawable(null);
        if (imgInfo != null) {
            String url = imgInfo.getImgurl();
            if (!TextUtils.isEmpty(url)) {
                // The placeholder passed into this chain is built from pic_holder and the image's
                // background color.
                g_2.b(BaseApplication.getContext()).a(url).a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, imgInfo.getBgcolor())).c().a(holder.mIcon);
            }
        }

        // The added state is read from AccountManager on every bind; added rows get the added
        // icon and no click listener.
        if (AccountManager.getInstance().contains(room)) {
            holder.mBtnFollow.setImageResource(R.drawable.ic_work_added);
            holder.mBtnFollow.setOnClickListener(null);

        } else {
            holder.mBtnFollow.setImageResource(R.drawable.ic_add_3);
            holder.mBtnFollow.setOnClickListener(v -> {
                // The add request sends the base id as text, not the work id, and the top activity
                // hosts the flow and the toasts.
                JumpUtil.jumpWorkDetailAndAdd(BaseActivity.sTopActivity, String.valueOf(room.getBaseId()), new UserCallback.Stub() {
                    @Override
                    public void onAddUserWorkSuccess(InterfaceProto.ResponseItem serverRsp) {
                        super.onAddUserWorkSuccess(serverRsp);
                        // Parsing happens only for AEC_SUCCESS; any other code reaching this
                        // callback is dropped without a message.
                        if (serverRsp.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                            try {
                                // The binary body holds an AddUserWorkRsp. Its profile and new
                                // work must reach AccountManager before notifyDataSetChanged, or
                                // the redrawn button would still show ic_add_3.
                                UserResponse.AddUserWorkRsp rsp = UserResponse.AddUserWorkRsp.parseFrom(serverRsp.getBinBody());
                                ModelProto.UserProfile profile = rsp.getProfile();
                                AccountManager.getInstance().setUserProfile(profile);
                                AccountManager.getInstance().changeWork(rsp.getNewWork(), null);
                                // The success toast carries the common_ok_icon drawable next to
                                // its text.
                                CustomToast.makeText(BaseActivity.sTopActivity, R.drawable.common_ok_icon, "添加成功", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                // A parse or update failure is printed and swallowed, so there is
                                // no toast and no redraw.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAddUserWorkFail(int errCode) {
                        super.onAddUserWorkFail(errCode);
                        // The failure toast shows the text that ResultMessage maps from the error
                        // code.
                        String msg = ResultMessage.getErrorCodeMessageForToast(BaseActivity.sTopActivity, errCode);
                        CustomToast.makeText(BaseActivity.sTopActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            });
        }

    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    @Override
    public void notifyDataChanged(List<ModelProto.Work> list, boolean clearBefor) {
        if (list.size() < 0)
            return;
        // When clearBefor is true the rows are replaced, and when it is false they are appended.
        // Example: 20 rows plus a page of 10 gives 30, or 10 after a clear. Every call redraws all
        // rows.
        if (clearBefor) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<ModelProto.Work> getWorkList() {
        // Returns the live backing list, not a copy, so edits made through it show only after a
        // redraw.
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }


    /**
     * Looks up the views of one item_fojingv1 row once, so binding needs no further findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CusTextView mName;
        private CusTextView mDes;
        public CusTextView mDes2;
        public ImageView mIcon;
        private ImageButton mBtnFollow;
        private View mPanel;

        public ViewHolder(View itemView) {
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
