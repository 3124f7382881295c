/*
 * Shows one question article, picked by the id query parameter, with the question on top, then a
 * sort bar, then a list of answers. initView reads the id and wires the refresh view, adapter and
 * data source into mMvcHelper. It then builds the sort bar and requests the article detail. The
 * headers are added only when that request succeeds, and mMvcHelper.a() is called then only if the
 * article reports comments. Choosing a sort entry and receiving an answer-posted event both call
 * mMvcHelper.a() again on the same data source. The k callbacks at the end switch between the
 * empty header and the helper's showNothing state.
 */
package com.dallenia.fozhu.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.f;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.a.b_2;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.a.k;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.QuanziHuidaAdapter;
import com.dallenia.fozhu.impl.datasource.Quanzi2DataSource;
import com.dallenia.fozhu.impl.factory.MyLoadViewFactory;
import com.dallenia.fozhu.impl.listener.OnJubaoClickListener;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.QuanziManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.List;

import jp.wasabeef.glide.transformations.b;
import jp.wasabeef.richeditor.RichEditor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements k. initView passes this activity to mMvcHelper.a(this), and the four k callbacks at
 * the bottom react to what the adapter holds.
 */
public class QuanziDetailQuestionActivity extends TitleBarActivity implements k {


    public static final String CATEGORY_ID = "CATEGORY_ID";


    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;


    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;

    /**
     * Both header views are inflated at most once and then reused; null means they are not built
     * yet.
     */
    View mDetailview;
    View mSortbar;
    private QuanziHuidaAdapter mAdapter;
    private Quanzi2DataSource mDataSource;
    private h<List<ModelProto.QuanZiArticle>> mMvcHelper;
    /**
     * Stays -1 until initView parses the id; if parsing fails, the activity finishes before any
     * request uses it.
     */
    private int mArticleId=-1;
    /**
     * Set only by a successful detail response, so the click handlers must cope with it still
     * being null.
     */
    private ModelProto.QuanZiArticle mArticle;

    /**
     * Empty-state header, created only when the article reports zero comments, so it can stay
     * null.
     */
    private View mEmpty;
    /**
     * Answer-count label inside the sort bar: initSortbar looks it up and initTuijian writes to
     * it.
     */
    private TextView mHdcount;


    @Override
    public int setLayoutId() {
        return R.layout.activity_quanzi_wendan_detail;
    }


    /**
     * Shows the success toast only when the login result code is 0; any other code is ignored.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onEvent(Events.BackAfterLoginEvent event) {
        if (event.getCode() == 0) {
            CustomToast.makeText(this, R.drawable.common_ok_icon, "登录成功", 0).show();

        }
    }


    @Override
    protected void initView() {
        super.initView();
        try {
            // Integer.parseInt throws NumberFormatException for a missing or non-numeric id, and
            // the catch below handles that case.
            mArticleId= Integer.parseInt(getUri().getQueryParameter("id"));
        }catch (Exception e){
            e.printStackTrace();
            CustomToast.makeText(getApplicationContext(),R.drawable.common_alert_icon,"启动出错"+getUri(),0).show();
            finish();
            // This return is needed: without it, the setup below would run on a finishing activity
            // with mArticleId still -1.
            return;
        }
        UIUtil.refreshHeader(coolRefreshView, this);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new QuanziHuidaAdapter(this);
        // Every piece goes into the helper before any data call: the refresh view at construction,
        // then this activity, the data source and the adapter.
        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(true);
        mMvcHelper.a(this);
        mDataSource = new Quanzi2DataSource(QuanziManager.DEFAUTL_SORTING);
        // The data source gets the article id here, before the first mMvcHelper.a() call in the
        // detail success path.
        mDataSource.setArticleid(mArticleId);
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(mAdapter);
        mAdapter.setOnItemLongClickListener(new com.shizhefei.b.a_2.e() {
            @Override
            public void onItemLongClick(com.shizhefei.b.a_2 parent, RecyclerView.ViewHolder holder, int position) {
                // A long press offers the R.array.opes entries. Only the entry whose text is 举报
                // does anything: it passes the pressed answer to OnJubaoClickListener and calls
                // its onClick at once.
                new MaterialDialog.a_2(QuanziDetailQuestionActivity.this)
                    .b(R.array.opes)
                    .a((dialog, view, which, text) -> {
                            if (text.equals("举报")){
                                ModelProto.QuanZiArticle article=(ModelProto.QuanZiArticle) (((QuanziHuidaAdapter)parent).getData_2().get(position));
                                new OnJubaoClickListener(QuanziDetailQuestionActivity.this,article,null).onClick(view);

                            }
                    })
                    .d();


            }
        });

        mAdapter.setOnItemClickListener(new com.shizhefei.b.a_2.d() {
            @Override
            public void onItemClick(com.shizhefei.b.a_2 parent, RecyclerView.ViewHolder holder, int position) {
                // The tapped answer opens in the detail screen, labelled with the question title
                // and with 0 as the last argument.
                ModelProto.QuanZiArticle article=(ModelProto.QuanZiArticle) (((QuanziHuidaAdapter)parent).getData_2().get(position));
                // mArticle is only set when the detail request succeeds, so the title is left empty
                // until that response has arrived.
                QuanziManager.toQuanziDetail(QuanziDetailQuestionActivity.this,article.getArticleId(),"回答："+(mArticle!=null?mArticle.getTitle():""),0);
            }
        });
        // initSortbar has to run before the detail request, because initTuijian adds mSortbar as a
        // header and writes to mHdcount.
        initSortbar();
        UserEngine userEngine = new UserEngine();
        userEngine.GetArticleDetailedReq(mArticleId, new UserCallback.Stub() {
            @Override
            public void onGetArticleDetailedReqFail(int err) {
                super.onGetArticleDetailedReqFail(err);
                // The error code is turned into a page message by ResultMessage and shown as a
                // toast; nothing else is set up.
                CustomToast.makeText(QuanziDetailQuestionActivity.this, R.drawable.common_alert_icon, ResultMessage.getErrorCodeMessageForPage(err), 0).show();

            }

            @Override
            public void onGetArticleDetailedReqSuccess(InterfaceProto.ResponseItem body) {
                super.onGetArticleDetailedReqSuccess(body);
                // The body is parsed only for AEC_SUCCESS; any other code shows the message
                // carried in the same response.
                if (body.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        // A parse failure, or any exception in the header setup below, ends up in
                        // the catch, which shows 加载出错.
                        UserResponse.GetArticleDetailedRsp rsp = UserResponse.GetArticleDetailedRsp.parseFrom(body.getBinBody());
                       mArticle=rsp.getArticle();

                        initTuijian(mArticle);
                        // Example: with getComments() equal to 0, the 没有更多内容 header is added and
                        // mMvcHelper.a() is never called. With 5 comments, the sort bar reads 5个回答
                        // and mMvcHelper.a() runs.
                        if(mArticle.getComments()==0){
                            mEmpty=getLayoutInflater().inflate(R.layout.layout_quanzi_empty, null, false);
                            ((TextView)mEmpty.findViewById(R.id.tv_empty)).setText("没有更多内容");
                            mAdapter.addHeader(mEmpty);
                        }else{
                            mMvcHelper.a();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomToast.makeText(QuanziDetailQuestionActivity.this, R.drawable.common_alert_icon, "加载出错", 0).show();
                    }
                } else {
                    CustomToast.makeText(QuanziDetailQuestionActivity.this, R.drawable.common_alert_icon, body.getErr().getMsg(), 0).show();
                }
            }
        });




    }

    private void initSortbar() {
        // The guard stops the sort bar and its popup from being built twice.
        if(mSortbar==null){
            mSortbar =getLayoutInflater().inflate(R.layout.layout_sortbar, null, false);
            final TextView mSortingMenu=(TextView)  mSortbar.findViewById(R.id.sorting);
            mHdcount =(TextView)  mSortbar.findViewById(R.id.hdcount);
            final PopupMenu myPop = new PopupMenu(QuanziDetailQuestionActivity.this, mSortingMenu);
            myPop.getMenuInflater().inflate(R.menu.sorting_menu, myPop.getMenu());
            mSortingMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myPop.show();//菜单弹出
                }
            });
            myPop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The item's order, not its id, is used as the sorting value, so the order
                    // attributes in sorting_menu decide the sort codes.
                    int id = item.getOrder();
                    mDataSource.setSorting(id);
                    // This call comes after setSorting, so the data source already holds the new
                    // value; the label and check mark are updated after it.
                    mMvcHelper.a();
                    mSortingMenu.setText(item.getTitle());
                    item.setChecked(true);
                    return true;
                }
            });
        }

    }

    private void initTuijian(ModelProto.QuanZiArticle article) {
        // Headers are added only on the first call, the detail first and then the sort bar; a
        // later call only rewrites the texts below.
        if(mDetailview==null){
            mDetailview=getLayoutInflater().inflate(R.layout.layout_quanzi_detail_wengda, null, false);
            mAdapter.addHeader(mDetailview);
            mAdapter.addHeader(mSortbar);
        }
        // Example: 12 comments gives 12个回答.
        mHdcount.setText(""+article.getComments()+"个回答");
        TextView title = (TextView) mDetailview.findViewById(R.id.title_quanzi);
        ImageView avatar =(ImageView)  mDetailview.findViewById(R.id.avatar134);
        TextView name =(TextView)  mDetailview.findViewById(R.id.authorname);
        TextView replies =(TextView)  mDetailview.findViewById(R.id.replies);
        TextView createtime =(TextView)  mDetailview.findViewById(R.id.createtime);
        RichEditor webviewquanzi =(RichEditor)  mDetailview.findViewById(R.id.webviewquanzi);

        webviewquanzi.setEditorFontColor(getResources().getColor(R.color.wd_color));
        // Every link tapped in the HTML body goes to JumpUtil.jumpCommonBrowser, and returning
        // true stops the WebView from loading the link itself.
        webviewquanzi.a(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                JumpUtil.jumpCommonBrowser(QuanziDetailQuestionActivity.this, url);
                return true;
            }

        });
        name.setText(article.getAuthorInfo().getName());
        replies.setText(String.format("评论（%d）", article.getComments()));
        createtime.setText(TimeUtil.getDownloadFinishDisplay(article.getCreateTime()));
        // Input is switched off so the HTML shown here is read-only.
        webviewquanzi.setInputEnabled(false);
        webviewquanzi.setHtml(article.getContent());
        title.setText(article.getTitle());

        // The avatar is requested only when its URL string is non-empty; it is loaded through the
        // transformation b into the ImageView.
        if (!TextUtils.isEmpty(article.getAuthorInfo().getAvatar()))
            g_2.b(getApplicationContext()).a(article.getAuthorInfo().getAvatar())
                .a(new f[]{new b(getApplicationContext())})
                .a(avatar);

        // The article title becomes the screen title only when getZZJTitle() is empty, so a title
        // set earlier is kept.
        if (TextUtils.isEmpty(getZZJTitle())) {
            setupTitle(true, article.getTitle());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuanziManager.HuidaPostSuccess article) {
        // A non-null event calls mMvcHelper.a() again with the current data source and sorting.
        if (article != null) {
            mMvcHelper.a();
        }
    }


    @OnClick(R.id.talk)
    void onClickHuida() {
        // Until the detail arrives, mArticle is null and the title argument falls back to 回答. The
        // question id goes in the last argument, with 0 in the second.
        QuanziManager.toPostQuanzi(this,0,mArticle!=null?mArticle.getTitle():"回答",mArticleId);
    }
    @Override
    public void onStartRefresh(b_2 refreshLayout) {

    }

    @Override
    public void onEndRefresh(b_2 refreshLayout, Object data) {

        try {
            // If any answers are loaded, the empty header is removed. If none are, the helper's
            // h() view is cast to MyLoadViewFactory.LoadMoreHelper and shows nothing. Exceptions
            // are only printed.
            if (mAdapter.getData_2().size() > 0) {
                mAdapter.removeHeader(mEmpty);
            } else {
                ((MyLoadViewFactory.LoadMoreHelper)mMvcHelper.h()).showNothing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartLoadMore(b_2 refreshLayout) {

    }
    @Override
    public void onEndLoadMore(b_2 refreshLayout, Object data) {

        try {
            // Same handling as onEndRefresh, run after more items have loaded.
            if (mAdapter.getData_2().size() > 0) {
                mAdapter.removeHeader(mEmpty);
            } else {
                ((MyLoadViewFactory.LoadMoreHelper)mMvcHelper.h()).showNothing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
