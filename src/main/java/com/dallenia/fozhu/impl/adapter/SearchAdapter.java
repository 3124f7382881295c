/*
 * Shows ModelProto.Recommend results in a RecyclerView, using one item layout for the whole
 * adapter, chosen from the Recommend_Type fixed at construction. Binding first fills the name,
 * icon and two description lines from the item's own fields. When the item's extra payload packs a
 * Work, ChantingSingle, ChantingAlbum or Temple, fields of that payload then overwrite the
 * descriptions. For a Work payload it also sets up the fans_follow button: it either opens the
 * work or adds it to the account through JumpUtil and a UserCallback, and refreshes the list on
 * success. Every layout is read through the one shared ViewHolder, so each layout needs at least
 * the tv_name and tv_des views that every bind writes to.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.g_2;
import com.quanetor.common.utils.DrawableUtils;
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

public class SearchAdapter extends a_2
        implements b_2<List<ModelProto.Recommend>> {

    /**
     * Selects the layout in onCreateViewHolderHF. It stays null after the no-argument constructor,
     * and a switch on a null enum throws, so that path needs mType set before rows are created.
     */
    CommProto.Recommend_Type mType;

    protected List<ModelProto.Recommend> list = new ArrayList<>();

    public SearchAdapter() {
    }

    public SearchAdapter(CommProto.Recommend_Type type) {
        mType = type;
    }

    /**
     * Reads the type out of the wrapper and keeps the caller's list by reference.
     */
    public SearchAdapter(ModelProto.Recommend_Type_Wraped type, List<ModelProto.Recommend> list) {
        this.list = list;
        mType = type.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        // A type not matched below leaves both of these null, and null is what gets returned.
        ViewHolder holder = null;
        View inflate = null;
        switch (mType) {
            // Several types share a layout: the three chanting types use item_fanting, and both
            // temple types use item_siyuan.
            case RECOMMEND_WORK:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fojingv1, parent, false);
                holder = new ViewHolder(inflate);
                break;
            case BANNER_WORK:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.sns_timeline_item_fans, parent, false);
                holder = new ViewHolder(inflate);
                break;
            case RECOMMEND_CHANTING_CATEGORY:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fanting, parent, false);
                holder = new ViewHolder(inflate);
                break;
            case RECOMMEND_CHANTING_ALBUM:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fanting, parent, false);
                holder = new ViewHolder(inflate);
                break;
            case RECOMMEND_CHANTING_SINGLE:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fanting, parent, false);
                holder = new ViewHolder(inflate);
                break;
            case RECOMMEND_TEMPLE:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_siyuan, parent, false);
                holder = new ViewHolder(inflate);
                break;
            case BANNER_TEMPLE:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_siyuan, parent, false);
                holder = new ViewHolder(inflate);
                break;
            case RECOMMEND_FOSHI:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foshi, parent, false);
                holder = new ViewHolder(inflate);
                break;
            default:
                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        ModelProto.Recommend recommend = list.get(position);

        // This cast holds because onCreateViewHolderHF only ever creates this class's ViewHolder.
        ViewHolder bindView = (ViewHolder) holder;
        bindView.mName.setText(recommend.getName());
        // A missing ImgInfo and an empty URL both clear the icon, so a recycled row does not keep
        // the previous item's picture.
        CommProto.ImgInfo img = recommend.getImg();
        if (img != null) {
            String imgurl = img.getImgurl();

            // A non-empty URL goes into the g_2 chain together with a drawable built from
            // pic_holder and the image's bgcolor, and the chain ends at mIcon.
            if (!TextUtils.isEmpty(imgurl))
                g_2.b(BaseApplication.getContext())
                        .a(imgurl)
                        .a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, img.getBgcolor()))
                        .c().a(bindView.mIcon);
            else
                bindView.mIcon.setImageDrawable(null);
        } else {
            bindView.mIcon.setImageDrawable(null);
        }

        // The float text can hold two parts joined by the marker string. The text after the first
        // marker goes to mDes and the text before it to mDes2, so "A<marker>B" gives mDes B and
        // mDes2 A. With no marker, or with a text that ends in the marker (split drops trailing
        // empty strings), only mDes is set and mDes2 keeps its earlier text.
        String[] split = recommend.getFloatTxt().split("douguaichanpin");
        if (split.length > 1) {
            bindView.mDes.setText(split[1]);
            bindView.mDes2.setText(split[0]);
        } else {
            bindView.mDes.setText(split[0]);
        }


        // The payload checks below are separate ifs, but an Any packs a single type, so at most
        // one matches. Whichever one matches overrides the descriptions set above.
        if (recommend.getExtra() != null) {
            if (recommend.getExtra().is(ModelProto.Work.class)) {
                try {
                    // The work content passes through Html.fromHtml, so markup in it is rendered
                    // rather than shown as text.
                    final ModelProto.Work work = ModelProto.Work.parseFrom(recommend.getExtra().getValue());
                    bindView.mDes.setText(Html.fromHtml(work.getContent()));
                    // Looked up from the row root on each bind. In a layout without fans_follow
                    // this is null, the next call throws, and control lands in the catch below.
                    ImageView mBtnFollow = bindView.mRoot.findViewById(R.id.fans_follow);
                    // Whether the account already holds this work decides both the icon and the
                    // click action: open the detail, or open it and add the work.
                    if (AccountManager.getInstance().contains(work)) {
                        mBtnFollow.setImageResource(R.drawable.ic_work_added);
                        mBtnFollow.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                JumpUtil.jumpWorkDetail(BaseActivity.sTopActivity, work);
                            }
                        });
                    } else {
                        mBtnFollow.setImageResource(R.drawable.ic_add_3);
                        mBtnFollow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JumpUtil.jumpWorkDetailAndAdd(BaseActivity.sTopActivity, String.valueOf(work.getBaseId()), new UserCallback.Stub() {
                                    @Override
                                    public void onAddUserWorkSuccess(InterfaceProto.ResponseItem resp) {
                                        super.onAddUserWorkSuccess(resp);
                                        // Only AEC_SUCCESS changes state. The returned profile and
                                        // new work are stored in AccountManager before
                                        // notifyDataSetChanged re-binds the rows, so the same
                                        // button then shows ic_work_added and opens the detail.
                                        if (resp.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                                            try {
                                                UserResponse.AddUserWorkRsp addUserWorkRsp = UserResponse.AddUserWorkRsp.parseFrom(resp.getBinBody());
                                                ModelProto.UserProfile profile = addUserWorkRsp.getProfile();
                                                AccountManager.getInstance().setUserProfile(profile);
                                                AccountManager.getInstance().changeWork(addUserWorkRsp.getNewWork(), null);
                                                CustomToast.makeText(BaseActivity.sTopActivity, "添加成功", Toast.LENGTH_SHORT).show();
                                                notifyDataSetChanged();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAddUserWorkFail(int errorCode) {
                                        super.onAddUserWorkFail(errorCode);
                                        // A failure shows the message ResultMessage maps from the
                                        // error code.
                                        String message = ResultMessage.getErrorCodeMessageForToast(BaseActivity.sTopActivity, errorCode);
                                        CustomToast.makeText(BaseActivity.sTopActivity, message,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    // After a parse or view failure, the follow button loses its click listener,
                    // so a recycled row cannot act on another item's work.
                    e.printStackTrace();
                    View follow = bindView.mRoot.findViewById(R.id.fans_follow);
                    if (follow != null) follow.setOnClickListener(null);
                }
            }
            // Parse failures for these payloads are swallowed, which leaves whatever text the
            // earlier steps set.
            if (recommend.getExtra().is(ModelProto.ChantingSingle.class)) {
                try {
                    final ModelProto.ChantingSingle single = ModelProto.ChantingSingle.parseFrom(recommend.getExtra().getValue());
                    bindView.mDes.setText(single.getAuthor().getName());
                    bindView.mDes2.setText(single.getDesc());

                } catch (Exception e) {
                }
            }
            if (recommend.getExtra().is(ModelProto.ChantingAlbum.class)) {
                try {
                    final ModelProto.ChantingAlbum single = ModelProto.ChantingAlbum.parseFrom(recommend.getExtra().getValue());
                    bindView.mDes.setText(single.getDesc());
                    // Cleared here so that a recycled row or split float text does not leave a
                    // stale second line.
                    bindView.mDes2.setText("");
                } catch (Exception e) {
                }
            }
            if (recommend.getExtra().is(ModelProto.Temple.class)) {
                try {
                    final ModelProto.Temple single = ModelProto.Temple.parseFrom(recommend.getExtra().getValue());
                    bindView.mDes.setText(single.getDesc());
                    bindView.mDes2.setText(single.getAbbot().getName());
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }


    @Override
    public void notifyDataChanged(List<ModelProto.Recommend> list, boolean isRefresh) {
        if (list.size() < 0) return;
        if (isRefresh) {
            this.list.clear();
        }
        // Refresh replaces the items and otherwise they are appended. Either way, addAll copies
        // the elements into this adapter's own list.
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
     * Shared by every layout type; any view a layout lacks stays null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        protected View mRoot;
        protected ImageView mIcon;
        protected TextView mName;
        protected TextView mDes;
        protected TextView mDes2;

        public ViewHolder(View view) {
            super(view);
            this.mRoot = view;
            mName = view.findViewById(R.id.tv_name);
            mDes = view.findViewById(R.id.tv_des);
            mDes2 = view.findViewById(R.id.tv_des_2);
            mIcon = view.findViewById(R.id.iv_icon);
        }
    }
}
