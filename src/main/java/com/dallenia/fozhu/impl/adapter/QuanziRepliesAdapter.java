/*
 * Shows the comments of a circle post in a RecyclerView through the base class's HF hooks. Each
 * row gets the author's avatar and name, the time, HTML content and a praise count. It also gets a
 * reply button, a link to a comment's thread and a long-press menu. Tapping the praise count sends
 * a praise request; on success the returned comment replaces the stored one and that single row is
 * redrawn. Tapping reply passes a ReplyReply with the comment and its position to the default
 * EventBus. mContext is needed for images, colors, dialogs and toasts, so it is filled in from the
 * parent view when a constructor left it null.
 */
package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.listener.OnJubaoClickListener;
import com.dallenia.fozhu.manager.QuanziManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QuanziRepliesAdapter extends a_2 implements
        b_2<List<ModelProto.CommentTables>> {
    protected List<ModelProto.CommentTables> list = new ArrayList<>();
    private Activity mContext;
    /**
     * When false, the reply button is kept invisible and the thread link is removed, for every row
     * bound after the change.
     */
    private boolean mShowPinglunBtn = true;

    @Override
    public List<ModelProto.CommentTables> getData() {
        return getDataList();
    }

    public QuanziRepliesAdapter(Activity context) {
        mContext = context;
    }

    public QuanziRepliesAdapter(List<ModelProto.CommentTables> datas) {
        this.list = datas;
    }

    /**
     * Only rows bound after this call follow the new value; rows already on screen keep their
     * state until they are bound again.
     */
    public void setmShowPinglunBtn(boolean mShowPinglunBtn) {
        this.mShowPinglunBtn = mShowPinglunBtn;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        // The list constructor leaves mContext null, but binding uses it for Glide, colors,
        // dialogs and toasts, so it is taken from the parent when that is an Activity.
        if (mContext == null && parent.getContext() instanceof Activity) {
            mContext = (Activity) parent.getContext();
        }
        RecyclerView.ViewHolder holder = new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quanzi_replies, parent, false)) {
        };
        return holder;
    }

    /**
     * Scans the list in order and returns the index of the first comment whose content id matches,
     * or -1 if none does.
     */
    int getIndexByCommentid(int commentid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getContentId() == commentid) {
                return i;
            }
        }
        return -1;
    }
    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int layoutPosition) {
        final ModelProto.CommentTables item = list.get(layoutPosition);
        ViewHolder viewHolder = (ViewHolder) holder;

        // With 4 comments, position 0 gets the top drawable, positions 1 and 2 plain white and
        // position 3 the bottom drawable with no divider. A single comment gets the full drawable
        // and no divider.
        viewHolder.mLine.setVisibility(View.VISIBLE);
        if (list.size() == 1) {
            viewHolder.mRoot.setBackgroundResource(R.drawable.bg_quanzi_itme);
            viewHolder.mLine.setVisibility(View.GONE);
        } else {
            viewHolder.mLine.setVisibility(View.VISIBLE);
            if (layoutPosition == 0) {
                viewHolder.mRoot.setBackgroundResource(R.drawable.bg_quanzi_itme_top);
            } else if (layoutPosition == list.size() - 1) {
                viewHolder.mRoot.setBackgroundResource(R.drawable.bg_quanzi_itme_bottom);
                viewHolder.mLine.setVisibility(View.GONE);
            } else {
                viewHolder.mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
            }

        }
        String url = item.getAuthorInfo().getAvatar();
        if (!TextUtils.isEmpty(url)) {
            Glide.with(mContext).load(url)
                    .a(new Transformation[]{new jp.wasabeef.glide.transformations.b(mContext)})
                    .into(viewHolder.mAvatar);
        } else {
            // Clearing the image keeps a recycled row from showing the avatar of the comment it
            // held before.
            viewHolder.mAvatar.setImageDrawable(null);
        }
        viewHolder.mName.setText(item.getAuthorInfo().getName());

        viewHolder.mTime.setText(TimeUtil.getDownloadFinishDisplay(item.getCreateTime()));
        viewHolder.mzan.setText(String.valueOf(item.getPraise()));
        // The content is rendered as HTML, not as plain text.
        viewHolder.mDes.setText(Html.fromHtml(item.getContent()));
        if (mShowPinglunBtn) {
            viewHolder.mReplythis.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mReplythis.setVisibility(View.INVISIBLE);
        }

        viewHolder.mReplythis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ReplyReply holds the position this row was bound at, which is a list index
                // and not shifted by getHeadSize().
                EventBus.getDefault().d(new ReplyReply(item, layoutPosition));
            }
        });

        ULog.d("QuanziRepliesAdapter",item.toString());
        // Mypraise 1 and 2 pick one of two praise icons; any other value leaves the icon as it
        // was.
        if (item.getMypraise() == 1) {
            viewHolder.mzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_zan_01, 0, 0, 0);
        } else if (item.getMypraise() == 2) {
            viewHolder.mzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_zan, 0, 0, 0);
        }

        // Only a comment with a nonzero parent id gets the thread link. Tapping it opens the
        // comment screen for this comment's content id.
        if (item.getFatherContentId() != 0) {
            viewHolder.mcov_list.setVisibility(View.VISIBLE);
            viewHolder.mcov_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuanziManager.toQuanziComment(mContext, item.getContentId(), null);
                }
            });
        } else {
            viewHolder.mcov_list.setVisibility(View.INVISIBLE);
        }

        viewHolder.mzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new praise request for this comment. The results come back
                // through the UserCallback.Stub overrides below.
                new UserEngine().PostCommentPraiseReq(item.getContentId(), new UserCallback.Stub() {
                    @Override
                    public void onPostCommentPraiseReqFail(int errCode) {
                        super.onPostCommentPraiseReqFail(errCode);

                        CustomToast.makeText(mContext, R.drawable.common_alert_icon, ResultMessage.getErrorCodeMessageForPage(errCode), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onPostCommentPraiseReqSuccess(InterfaceProto.ResponseItem response) {
                        super.onPostCommentPraiseReqSuccess(response);
                        // Success at the transport level still carries an app error code; any code
                        // other than AEC_SUCCESS shows the server's message in a toast.
                        if (response.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                            try {
                                UserResponse.PostCommentPraiseRsp mPostCommentPraiseRsp = UserResponse.PostCommentPraiseRsp.parseFrom(response.getBinBody());
                                ModelProto.CommentTables comment = mPostCommentPraiseRsp.getComment();
                                int index =  getIndexByCommentid(comment.getContentId());
                                if(index!=-1){
                                    ModelProto.CommentTables oldcomment = list.get(index);
                                    // The builder is cleared before the merge, so the stored entry
                                    // ends up with exactly the returned comment's fields and none
                                    // left over from the old one.
                                    ModelProto.CommentTables newcomment = oldcomment.toBuilder().clear().mergeFrom(comment).build();
                                    list.set(index,newcomment);
                                }else{
                                    // If the comment is no longer in the list, nothing is updated
                                    // or redrawn.
                                    return;
                                }
                                // The floating "+1" only appears when the returned state is 1, and
                                // it is anchored on this holder's praise view.
                                if (comment.getMypraise() == 1) {
                                    com.g.a.a_2 ansm = new com.g.a.a_2(mContext);
                                    ansm.a("+1", mContext.getResources().getColor(R.color.color_lan), 13);
                                    ansm.a(viewHolder.mzan);
                                }
                                // The list index is moved by getHeadSize() to turn it into the
                                // adapter position of the row to redraw.
                                notifyItemChanged(index+getHeadSize());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            CustomToast.makeText(mContext, R.drawable.common_alert_icon, response.getErr().getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }
        });

        // Runs after the earlier visibility settings and decides their final state. With the
        // button on, the thread link is GONE, not INVISIBLE, when there is no parent id. With the
        // button off, both the link and the reply button are hidden.
        if (mShowPinglunBtn) {

            viewHolder.mReplythis.setVisibility(View.VISIBLE);
            if (item.getFatherContentId() != 0) {
                viewHolder.mcov_list.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mcov_list.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mReplythis.setVisibility(View.INVISIBLE);
            viewHolder.mcov_list.setVisibility(View.GONE);
        }

        viewHolder.mRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new MaterialDialog.Builder(mContext)
                        .b(R.array.opes)
                        .itemsCallback((dialog, itemView, position, text) -> {
                            // The chosen menu entry is matched on its text, so only the entry
                            // labelled 举报 starts the report flow for this comment.
                            if(text.equals("举报")){
                                new OnJubaoClickListener(mContext,null,item).onClick(itemView);
                            }
                        }).d();

                // Returning false leaves the long press unconsumed, so other handlers on the row
                // can still react.
                return false;
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        ImageView mAvatar;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.cov_list)
        TextView mcov_list;
        @BindView(R.id.des)
        TextView mDes;
        @BindView(R.id.zan)
        TextView mzan;
        @BindView(R.id.replythis)
        View mReplythis;
        @BindView(R.id.q_root)
        RelativeLayout mRoot;
        @BindView(R.id.q_line)
        View mLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }


    @Override
    public void notifyDataChanged(List<ModelProto.CommentTables> newDatas, boolean isRefresh) {
        // When isRefresh is true the list is cleared first, so the new batch replaces it;
        // otherwise the batch is added after the current items. Either way the whole view is
        // redrawn.
        if (newDatas.size() < 0) {
            return;
        }
        if (isRefresh) {
            this.list.clear();
        }
        this.list.addAll(newDatas);
        notifyDataSetChanged();
    }

    public List<ModelProto.CommentTables> getDataList() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty only when there are no header rows and no comments.
        return getHeadSize() == 0 && this.list.isEmpty();
    }

    @Override
    public int getItemCountHF() {
        return this.list.size();
    }

    /**
     * Carries the comment and row position that the reply button passes to the default EventBus.
     */
    public static class ReplyReply {
        ModelProto.CommentTables commentTables;
        int position;

        public ReplyReply(ModelProto.CommentTables commentTables, int position) {
            // Stores a message built from the given comment rather than holding the caller's
            // reference.
            this.commentTables = ModelProto.CommentTables.newBuilder(commentTables).build();
            this.position = position;
        }

        public ModelProto.CommentTables getCommentTables() {
            return commentTables;
        }

        public int getPosition() {
            return position;
        }
    }
}
