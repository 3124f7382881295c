/*
 * Shows one article's detail header and its comment list, and lets the user praise the article and
 * post comments or replies to a comment. initView reads the article id (required) and the parent
 * id (optional) from getUri(). It then wires the RecyclerView, adapter, data source and refresh
 * helper, and requests the article detail. The detail response fills the header through
 * initTuijian and either adds an empty-state header or hands over to the list helper. Praise and
 * send requests go through UserEngine callbacks that refresh the shared mQuanZiArticle, the
 * counters and the adapter data. mCommentToComment holds the comment being replied to: an EventBus
 * reply event sets it, and hiding the keyboard clears it.
 */
package com.dallenia.fozhu.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.widget.MsgView;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCCoolHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.OnStateChangeListener;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.QuanziRepliesAdapter;
import com.dallenia.fozhu.impl.datasource.QuanziRepliesDataSource;
import com.dallenia.fozhu.impl.factory.MyLoadViewFactory;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.QuanziManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 冒泡详情
 */

public class QuanziDetailActivity extends TitleBarActivity implements
        OnStateChangeListener {

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;
    @BindView(R.id.pinglunpanel)
    View mRootpinglunpanel;
    @BindView(R.id.zanpanel)
    View mRootzanpanel;
    @BindView(R.id.plsend)
    Button mRootsend;
    @BindView(R.id.et_pinglun)
    EditText mInput;
    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.pingluncount)
    MsgView msgView;
    @BindView(R.id.iv1234)
    ImageView mzan;
    @BindView(R.id.zancount)
    MsgView zancount;

    /**
     * Detail header, inflated and added to the adapter once by initTuijian; later calls reuse it,
     * so a praise response updates the same header instead of stacking another.
     */
    View mDetailview;
    /**
     * Empty-state header, created only when the detail response reports zero comments; it stays
     * null otherwise.
     */
    private View mEmpty;

    private LinearLayoutManager mLayoutManager;
    private QuanziRepliesAdapter mAdapter;
    /**
     * Alternates between 0 and 1 on each pinglunClick and picks the adapter position to scroll to.
     */
    private int mLastPosition = 0;

    private MVCHelper<List<ModelProto.CommentTables>> mMvcHelper;
    private QuanziRepliesDataSource mDataSource;
    private InputMethodManager mInputMethodManager;
    /**
     * Latest article snapshot; both the detail response and each praise response replace it.
     */
    private ModelProto.QuanZiArticle mQuanZiArticle;

    /**
     * Sends a praise request for mArticleId; on success the returned article replaces
     * mQuanZiArticle and initTuijian redraws the header, icon and counts.
     */
    @OnClick(R.id.zanpanel)
    void onZanClick() {
        new UserEngine().PostArticlePraiseReq(mArticleId, new UserCallback.Stub() {
            @Override
            public void onPostArticlePraiseReqFail(int errorCode) {
                super.onPostArticlePraiseReqFail(errorCode);
                CustomToast.makeText(QuanziDetailActivity.this, R.drawable.common_alert_icon, ResultMessage.getErrorCodeMessageForPage(errorCode), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostArticlePraiseReqSuccess(InterfaceProto.ResponseItem responseItem) {
                super.onPostArticlePraiseReqSuccess(responseItem);
                // A delivered response can still carry an app error, so the body is parsed only
                // for AEC_SUCCESS; any other code shows the server's message instead.
                if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        UserResponse.PostArticlePraiseRsp rsp = UserResponse.PostArticlePraiseRsp.parseFrom(responseItem.getBinBody());
                        mQuanZiArticle = rsp.getArticle();
                        // The +1 animation plays only when the returned article reports mypraise
                        // 1, the same value initTuijian maps to the ic_zan_hse icon.
                        if (mQuanZiArticle.getMypraise() == 1) {
                            //成功，显示动画
                            com.g.a.a praiseAnim = new com.g.a.a(QuanziDetailActivity.this);
                            praiseAnim.a("+1", getResources().getColor(R.color.color_lan), 16);
                            praiseAnim.a(mzan);
                        }
                        initTuijian(mQuanZiArticle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CustomToast.makeText(QuanziDetailActivity.this, R.drawable.common_alert_icon, responseItem.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @OnTextChanged(value = R.id.et_pinglun, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onPinglunInput(Editable input) {
        // Enables send only when the text has a non-whitespace character; for example "   " trims
        // to length 0 and keeps the button disabled.
        if (input != null && input.toString().trim().length() > 0) {
            mRootsend.setEnabled(true);
        } else {
            mRootsend.setEnabled(false);
        }
    }

    @OnClick(R.id.pinglunpanel)
    void pinglunClick() {
        // Each tap flips between position 0 with offset 0 and position 1 offset by the
        // px_to_dip_72 dimension. From the start state, the first tap scrolls to 1 and the second
        // back to 0.
        mLastPosition = (mLastPosition == 0 ? 1 : 0);
        int offset = 0;
        if (mLastPosition == 1) {
            offset = getResources().getDimensionPixelOffset(R.dimen.px_to_dip_72);
        }
        mLayoutManager.scrollToPositionWithOffset(mLastPosition, offset);
    }


    /**
     * Stays -1 only until initView parses the "id" parameter; if parsing fails the activity
     * finishes before any request is sent.
     */
    private int mArticleId = -1;
    /**
     * Parent id, first read from the "pid" parameter and later overwritten by initTuijian with the
     * article's father id; 0 means no parent.
     */
    private int mPid = 0;
    /**
     * Null means the next send posts a top-level comment; non-null makes it a reply to this
     * comment.
     */
    private ModelProto.CommentTables mCommentToComment;
    /**
     * The header's comment-count text, null until initTuijian has run; send checks it before
     * touching any counter.
     */
    private TextView mPlCounts;

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100, sticky = false)
    public void onItemReplyClickMessage(QuanziRepliesAdapter.ReplyReply message) {
        // Stores the reply target, focuses the input, shows the author's name in the hint and
        // forces the soft keyboard open, so the next send sets the father content id.
        if (message != null) {
            mCommentToComment = message.getCommentTables();
            mInput.requestFocus();
            mInput.setHint(String.format("回复：%s", message.getCommentTables().getAuthorInfo().getName()));
            mInputMethodManager.toggleSoftInputFromWindow(mInput.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @OnClick(R.id.plsend)
    void send() {
        // Disabled first so repeated taps cannot post again while a request is in flight; both
        // callbacks re-enable it.
        mRootsend.setEnabled(false);
        UserEngine userEngine = new UserEngine();
        String content = "";
        if (mInput.getText() != null) {
            // The content is sent as typed, untrimmed; the input watcher only blocks
            // whitespace-only text.
            content = mInput.getText().toString();
        }
        ModelProto.CommentTables.Builder builder = ModelProto.CommentTables.newBuilder();
        builder.setArticleId(mArticleId);
        builder.setContent(content);
        // The father content id is set only when a reply target exists.
        if (mCommentToComment != null) {
            builder.setFatherContentId(mCommentToComment.getContentId());
        }
        int engineRet = userEngine.PostCommentTablesReq(builder.build(), new UserCallback.Stub() {

            @Override
            public void onPostCommentTablesReqFail(int errorCode) {
                super.onPostCommentTablesReqFail(errorCode);
                CustomToast.makeText(QuanziDetailActivity.this, R.drawable.common_alert_icon, ResultMessage.getErrorCodeMessageForPage(errorCode), Toast.LENGTH_SHORT).show();
                mRootsend.setEnabled(true);

            }

            @Override
            public void onPostCommentTablesReqSuccess(InterfaceProto.ResponseItem responseItem) {
                super.onPostCommentTablesReqSuccess(responseItem);
                mRootsend.setEnabled(true);
                if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        UserResponse.PostCommentTablesRsp rsp = UserResponse.PostCommentTablesRsp.parseFrom(responseItem.getBinBody());

                        ModelProto.CommentTables commentTables = rsp.getComment();
                        // The comment, reply and praise counters are all taken from the response,
                        // and only once the header exists.
                        if (mPlCounts != null) {
                            mPlCounts.setText(String.format("评论（%s)", rsp.getPlcount()));
                            msgView.setText(String.valueOf(rsp.getPlcount()));
                            zancount.setText(String.valueOf(rsp.getPraisecount()));
                        }
                        // The new comment goes to the front of the adapter data and is announced
                        // as an insert at 0; then the empty-state header is removed.
                        mAdapter.getData().add(0, commentTables);
                        mAdapter.notifyItemInserted(0);
                        mAdapter.removeHeader(mEmpty);

                        CustomToast.makeText(QuanziDetailActivity.this, R.drawable.common_ok_icon
                                , responseItem.getErr().getMsg(), Toast.LENGTH_SHORT).show();

                        // Hiding the keyboard also fires the visibility listener from initView,
                        // which restores the panels and clears mCommentToComment.
                        mInputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
                        mInput.setText("");
                        mInput.setHint("写下你的评论...");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    CustomToast.makeText(QuanziDetailActivity.this, R.drawable.common_alert_icon, responseItem.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // When PostCommentTablesReq returns 0, the button is re-enabled right away instead of
        // waiting for a callback.
        if (engineRet == 0) {
            mRootsend.setEnabled(true);
        }

    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        // Opens the parent question only when a parent id is known.
        if (mPid != 0) {
            QuanziManager.toQuanziQuesDetail(this, mPid, null);
        }
    }


    @Override
    public int setLayoutId() {
        return R.layout.activity_quanzi_detail;
    }


    @Subscribe(
            threadMode = ThreadMode.MAIN,
            priority = 0
    )
    public void onEvent(Events.BackAfterLoginEvent backAfterLoginEvent) {
        // Only code 0 shows the login toast; other codes are ignored here.
        if (backAfterLoginEvent.getCode() == 0) {
            CustomToast.makeText(this, R.drawable.common_ok_icon, "登录成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Fetched before anything else because reply events and send both use it to show or hide
        // the keyboard.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // A missing or non-numeric "id" makes parseInt throw, for example on null or "abc";
            // the activity then toasts the URI, finishes and returns before any view setup.
            mArticleId = Integer.parseInt(this.getUri().getQueryParameter("id"));
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "启动出错" + this.getUri(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        try {
            // "pid" is optional, so a failed parse only leaves mPid at 0.
            mPid = Integer.parseInt(this.getUri().getQueryParameter("pid"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mPid > 0) {
            setupRight(true, false, R.string.to_ques);
        }

        UIUtil.refreshHeader(coolRefreshView, this);
        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter has to exist before the detail request, because initTuijian and the
        // empty-state path add headers to it.
        mAdapter = new QuanziRepliesAdapter(this);

        mMvcHelper = new MVCCoolHelper<>(coolRefreshView);
        mMvcHelper.a(true);
        mMvcHelper.a(this);
        // The data source is bound to this article and the QuanziManager.REPLY type.
        mDataSource = new QuanziRepliesDataSource(mArticleId, QuanziManager.REPLY);
        mMvcHelper.a(mDataSource);
        //设置Adapter
        mMvcHelper.a(mAdapter);
        //设置item点击事件
        mAdapter.setOnItemClickListener(new com.shizhefei.b.a.d() {
            @Override
            public void onItemClick(com.shizhefei.b.a adapter, RecyclerView.ViewHolder holder, int position) {

            }
        });
        UserEngine userEngine = new UserEngine();
        userEngine.GetArticleDetailedReq(mArticleId, new UserCallback.Stub() {
            @Override
            public void onGetArticleDetailedReqFail(int errorCode) {
                super.onGetArticleDetailedReqFail(errorCode);
                CustomToast.makeText(QuanziDetailActivity.this, R.drawable.common_alert_icon, ResultMessage.getErrorCodeMessageForPage(errorCode), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGetArticleDetailedReqSuccess(InterfaceProto.ResponseItem data) {
                super.onGetArticleDetailedReqSuccess(data);
                if (data.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        UserResponse.GetArticleDetailedRsp rsp = UserResponse.GetArticleDetailedRsp.parseFrom(data.getBinBody());
                        mQuanZiArticle = rsp.getArticle();
                        initTuijian(mQuanZiArticle);
                        //如果评论为空
                        if (mQuanZiArticle.getComments() == 0) {
                            //添加空布局
                            mEmpty = getLayoutInflater().inflate(R.layout.layout_quanzi_empty, null, false);
                            TextView empty = (TextView) mEmpty.findViewById(R.id.tv_empty);
                            empty.setText("暂无评论");
                            mAdapter.addHeader(mEmpty);
                        } else {
                            mMvcHelper.a();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomToast.makeText(QuanziDetailActivity.this, R.drawable.common_alert_icon, "启动出错", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CustomToast.makeText(QuanziDetailActivity.this, R.drawable.common_alert_icon, data.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //检测软键盘弹出
        KeyboardVisibilityEvent.a(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // While the keyboard is up, the comment and praise panels give way to the send
                // button. Closing it reverses this and drops any reply target, so dismissing the
                // keyboard cancels a pending reply.
                if (visible) {
                    mRootpinglunpanel.setVisibility(View.GONE);
                    mRootzanpanel.setVisibility(View.GONE);
                    mRootsend.setVisibility(View.VISIBLE);
                } else {
                    mRootpinglunpanel.setVisibility(View.VISIBLE);
                    mRootzanpanel.setVisibility(View.VISIBLE);
                    mRootsend.setVisibility(View.GONE);
                    mCommentToComment = null;
                    mInput.setHint("写下你的评论...");
                }
            }
        });


    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.keyboardEnable(true).init();
    }

    /**
     * Fills the detail header from an article; both the detail and the praise callbacks call it.
     * The header view is inflated and added to the adapter only on the first call.
     */
    private void initTuijian(ModelProto.QuanZiArticle quanZiArticle) {

        if (mDetailview == null) {
            mDetailview = getLayoutInflater().inflate(R.layout.layout_quanzi_detail, null, false);
            mAdapter.addHeader(mDetailview);

        }


        // Overwrites the URI's pid with the server's father id, so the right button and the "回答"
        // title follow the article data.
        mPid = quanZiArticle.getFatherId();
        //加载一次
        if (TextUtils.isEmpty(getZZJTitle())) {
            setupTitle(true, quanZiArticle.getTitle());
        }
        TextView title = (TextView) mDetailview.findViewById(R.id.title_quanzi);
        ImageView avatar = (ImageView) mDetailview.findViewById(R.id.avatar134);
        TextView authorname = (TextView) mDetailview.findViewById(R.id.authorname);
        mPlCounts = (TextView) mDetailview.findViewById(R.id.replies);
        TextView createtime = (TextView) mDetailview.findViewById(R.id.createtime);
        RichEditor webviewquanzi = (RichEditor) mDetailview.findViewById(R.id.webviewquanzi);
        // The client passes every URL to JumpUtil.jumpCommonBrowser and returns true, which tells
        // a WebView the load is handled, so the WebView never navigates away itself.
        webviewquanzi.a(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                JumpUtil.jumpCommonBrowser(QuanziDetailActivity.this, url);
                return true;
            }
        });


        authorname.setText(quanZiArticle.getAuthorInfo().getName());
        mPlCounts.setText(String.format("评论（%d）", quanZiArticle.getComments()));
        createtime.setText(TimeUtil.getDownloadFinishDisplay(quanZiArticle.getCreateTime()));

        // Input is disabled so the rich editor only displays the article HTML.
        webviewquanzi.setInputEnabled(false);
        webviewquanzi.setHtml(quanZiArticle.getContent());
        if (TextUtils.isEmpty(quanZiArticle.getTitle())) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(quanZiArticle.getTitle());
        }

        String avatarurl = quanZiArticle.getAuthorInfo().getAvatar();
        // With an empty avatar URL no load is started, and the image view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(avatarurl)) {
            Glide.with(this.getApplicationContext()).load(avatarurl).bitmapTransform(new jp.wasabeef.glide.transformations.b(this.getApplicationContext())).into(avatar);
        }

        msgView.setText(String.valueOf(quanZiArticle.getComments()));
        zancount.setText(String.valueOf(quanZiArticle.getPraise()));
        // mypraise 1 shows ic_zan_hse and 2 shows ic_zan; any other value leaves the icon
        // unchanged.
        if (quanZiArticle.getMypraise() == 1) {
            mzan.setImageResource(R.drawable.ic_zan_hse);
        } else if (quanZiArticle.getMypraise() == 2) {
            mzan.setImageResource(R.drawable.ic_zan);
        }
        // The right button appears only for an article with a parent, and only when
        // QuanziDetailQuestionActivity is not already tracked in Tools.activityhelper.
        if (quanZiArticle.getFatherId() != 0 && !Tools.activityhelper.contains(QuanziDetailQuestionActivity.class)) {
            setupRight(true, false, R.string.to_ques);
        }

        // When the article title is empty, the earlier setupTitle call sets an empty title, so for
        // an answer (mPid non-zero) this replaces it with "回答".
        if(mPid != 0 && TextUtils.isEmpty(getZZJTitle())){
            setupTitle(true,"回答");
        }
    }


    @Override
    public void onStartRefresh(IDataAdapter refreshLayout) {

    }

    @Override
    public void onEndRefresh(IDataAdapter refreshLayout, Object result) {
        // When comments exist, the empty-state header is removed. Otherwise the object from
        // mMvcHelper is cast to MyLoadViewFactory.LoadMoreHelper and shown its nothing state, and
        // any exception, such as a failed cast, is only printed.
        try {
            if (mAdapter.getData().size() > 0) {
                ULog.d("QuanziDetailActivity", "remove header ");
                mAdapter.removeHeader(mEmpty);
            } else {
                ((MyLoadViewFactory.LoadMoreHelper) mMvcHelper.h()).showNothing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartLoadMore(IDataAdapter refreshLayout) {

    }

    @Override
    public void onEndLoadMore(IDataAdapter refreshLayout, Object result) {
        ULog.d("QuanziDetailActivity", "result:" + result);
        try {
            if (mAdapter.getData().size() > 0) {
                ULog.d("QuanziDetailActivity", "remove header ");
                mAdapter.removeHeader(mEmpty);
            } else {
                ((MyLoadViewFactory.LoadMoreHelper) mMvcHelper.h()).showNothing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
