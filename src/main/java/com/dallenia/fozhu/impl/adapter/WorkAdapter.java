/*
 * Lists base works in a RecyclerView, and each row shows a name, an HTML description picked from
 * several fields, a view count and a picture. The row button either marks a work the account
 * already holds or, when tapped, starts JumpUtil's detail-and-add flow with a callback. When the
 * server reports success, the callback stores the returned profile and new work in AccountManager
 * and redraws every row. Each bind asks AccountManager again, so after that redraw the just-added
 * work shows the added icon. Rows arrive only through notifyDataChanged, which replaces or
 * appends.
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
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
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
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;

import java.util.ArrayList;
import java.util.List;

public class WorkAdapter extends a_2 implements b_2<List<ModelProto.BaseWork>> {

    private Context mContext;
    /**
     * The list is protected, so subclasses may read or fill it directly, but they must then call
     * notifyDataSetChanged for the rows to update.
     */
    protected List<ModelProto.BaseWork> list = new ArrayList<>();

    public Object getData() {
        return getWorkList();
    }

    public WorkAdapter(Context context) {
        mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sns_timeline_item_fans, parent, false);
        ViewHolder holder = new ViewHolder(view) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolderHF(final RecyclerView.ViewHolder parent, int position) {
        // The position indexes straight into the backing list and must be below its size.
        final ModelProto.BaseWork room = list.get(position);
        ViewHolder holder = (ViewHolder) parent;
        holder.mName.setText(room.getName());
        // The description falls back from reference to benefit and then to content. Example: with
        // an empty reference and a benefit of "<b>x</b>", a bold x is shown and content is not
        // read.
        String display = room.getReference();
        if (TextUtils.isEmpty(display)) {
            display = room.getBenefit();
        }
        if (TextUtils.isEmpty(display)) {
            display = room.getContent();
        }

        holder.mDes.setText(Html.fromHtml(display));
        // The view count is shown as plain digits, so 1200 becomes "1200".
        holder.mDes2.setText(String.valueOf(room.getViewCnt()));

        CommProto.ImgInfo imgInfo = room.getImg();
        if (imgInfo != null) {
            String path = imgInfo.getImgurl();
            if (!TextUtils.isEmpty(path)) {
                holder.mIcon.setImageURI(path);
            } else {
                // An empty url passes null so that the view drops the picture left over from the
                // row it showed before.
                holder.mIcon.setImageURI((String) null);
            }
        }

        if (AccountManager.getInstance().contains(room)) {
            holder.mBtnFollow.setImageResource(R.drawable.ic_work_added);
            // Clearing the listener makes a tap on an added work's button do nothing, since the
            // holder may still carry a listener from an earlier bind.
            holder.mBtnFollow.setOnClickListener(null);
        } else {
            holder.mBtnFollow.setImageResource(R.drawable.ic_add_3);
            holder.mBtnFollow.setOnClickListener(v -> {
                // The request sends the work's id as text, and the top activity hosts both the
                // flow and the later toasts.
                JumpUtil.jumpWorkDetailAndAdd(BaseActivity.sTopActivity, String.valueOf(room.getId()), new UserCallback.Stub() {
                    @Override
                    public void onAddUserWorkSuccess(InterfaceProto.ResponseItem serverRsp) {
                        super.onAddUserWorkSuccess(serverRsp);
                        // Parsing happens only for AEC_SUCCESS; any other code reaching this
                        // callback is dropped without a message.
                        if (serverRsp.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                            try {
                                // The binary body holds an AddUserWorkRsp. Its profile and new
                                // work update the shared AccountManager before
                                // notifyDataSetChanged, and that order is what lets the redraw see
                                // the work as added.
                                UserResponse.AddUserWorkRsp rsp = UserResponse.AddUserWorkRsp.parseFrom(serverRsp.getBinBody());
                                ModelProto.UserProfile profile = rsp.getProfile();
                                AccountManager.getInstance().setUserProfile(profile);
                                AccountManager.getInstance().changeWork(rsp.getNewWork(), null);
                                CustomToast.makeText(BaseActivity.sTopActivity, "添加成功", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                // A parse or update failure is printed and swallowed, so neither
                                // the toast nor the redraw happens.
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
    public void notifyDataChanged(List<ModelProto.BaseWork> list, boolean clearBefor) {
        if (list.size() < 0)
            return;
        // When clearBefor is true the rows are replaced, and when it is false they are appended
        // (10 rows plus 5 gives 15). Every call redraws all rows.
        if (clearBefor) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<ModelProto.BaseWork> getWorkList() {
        // Returns the live backing list, not a copy, so edits through it need a separate redraw.
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }


    /**
     * Holds the views of one sns_timeline_item_fans row; the icon is a SimpleDraweeView, which
     * takes a url string directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mName;
        private TextView mDes;
        public TextView mDes2;
        public SimpleDraweeView mIcon;
        private ImageButton mBtnFollow;
        private View mPanel;

        public ViewHolder(View itemView) {
            super(itemView);
            mBtnFollow = (ImageButton) itemView.findViewById(R.id.fans_follow);
            mPanel = itemView.findViewById(R.id.rl);
            mName = (TextView) itemView.findViewById(R.id.tv_name);
            mDes = (TextView) itemView.findViewById(R.id.tv_des);
            mDes2 = (TextView) itemView.findViewById(R.id.tv_des_2);
            mIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
        }
    }

}
