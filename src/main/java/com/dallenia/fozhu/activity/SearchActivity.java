/*
 * Runs a keyword search screen for recommendations. initView reads the key and from query
 * parameters of the launching Uri into mKeyWord and mRecommend_type, asks UserEngine for hot
 * keywords and wires the views. The MyUsermCbk callback is registered with userEngine between
 * onStart and onStop and turns each server reply into views. Hot keywords become tappable chips. A
 * chip, the search button or the keyboard search action calls startSearch, which sends the query
 * with a numeric type taken from the first entry of mRecommend_type. Results are grouped into one
 * block per returned type by initWorks, and mPanel switches between pages using the INDEX_
 * constants.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.common.widget.FlowLayout;
import com.quanetor.common.widget.SearchResultDialog;
import com.quanetor.common.widget.XListView;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.header.MaterialHeader;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.SearchAdapter;
import com.dallenia.fozhu.impl.adapter.WorkSearchHsitoryAdapter;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, ResponseEngine.OnResponseListener {

    private static final String TAG = "SearchResultDialog";
    /**
     * Child positions inside the mPanel ViewFlipper; setDisplayedChild takes these numbers, so
     * they must match the order of its children in the layout.
     */
    public static final int INDEX_BLACK = 0;
    public static final int INDEX_RESULT = 1;
    public static final int INDEX_KEYWORD_HISTORY = 2;
    public static final int INDEX_NO_RESULT = 3;
    public static final int INDEX_KEYWORDS = 4;

    /**
     * Last submitted query; startSearch overwrites it, and initWorks passes it on to the
     * more-results screen.
     */
    private String mKeyWord = "";
    /**
     * Types parsed from the comma-separated from parameter. Only the first one picks the search
     * type in startSearch, while isEquals checks all of them.
     */
    private List<CommProto.Recommend_Type> mRecommend_type = new ArrayList<>();
    private TextView mCancel;
    private View mCleartext;
    private ViewFlipper mPanel;
    private EditText mSearchText;
    private XListView mSearchHistoryListView;

    private FlowLayout mMembersLayout;
    private WorkSearchHsitoryAdapter mHistoryAdapter;
    private List<SearchResultDialog.HistoryMode> mHistoryList;

    private CommProto.Search_Type mFirstType;
    private SearchAdapter adapter;

    /**
     * mCbk receives the UserEngine replies; it is registered in onStart and unregistered in
     * onStop.
     */
    protected UserEngine userEngine;
    protected MyUsermCbk mCbk;


    @BindView(R.id.searbar)
    View mToolbar;
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView recyclerView;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_search;
    }


    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.setTitleBar(this,mToolbar);
        userEngine = new UserEngine();
        mCbk = new MyUsermCbk();
        // 从 Uri 中读取关键字和推荐类型，然后获取热门关键字
        Uri uri = this.getIntent().getData();
        // getData is null when the activity starts without a Uri; the catch then leaves from null,
        // so the default below applies.
        String from = null;
        try {
            mKeyWord = uri.getQueryParameter("key");
            from = uri.getQueryParameter("from");
        } catch (Exception e) {
        }
        // Without a from parameter the screen is scoped to works.
        if( TextUtils.isEmpty(from) ){
            from = CommProto.Recommend_Type.RECOMMEND_WORK.name();
        }
        ULog.d(TAG,"搜索入口："+from);
        // Example: from=RECOMMEND_WORK,RECOMMEND_TEMPLE gives two types in that order. Each part
        // must match an enum name exactly, because valueOf throws IllegalArgumentException
        // otherwise.
        String[] split = from.split(",");
        for( String s :split){
            CommProto.Recommend_Type valueOf = CommProto.Recommend_Type.valueOf(s);
            mRecommend_type.add(valueOf);
        }
        // Hot keywords are fetched for all types whatever the scope; the reply arrives in
        // onGetKeywordsSuccess.
        userEngine.getKeywords(CommProto.Search_Type.Search_ALL);
        mPanel = (ViewFlipper) findViewById(R.id.vf_panel);
        mSearchHistoryListView = (XListView) findViewById(R.id.search_history_list);
        // Binds mMembersLayout and mSearchText, which the keyword and search callbacks write to.
        initializeView();
        initDatas();
        // Pull-to-refresh is turned off; the view only hosts the result list.
        coolRefreshView.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        // Starts with an empty adapter; each successful search replaces it with a new one.
        adapter = new SearchAdapter();
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.back_img_close)
    void back(View view){
        onBackPressed();
    }

    @Override
    public void onError(ErrProto.APP_ERROR_CODE appErrorCode, String s, ByteString byteString) {
        CustomToast.makeText(this.getApplicationContext(),s,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(ByteString byteString) {
        UserResponse.AddUserWorkRsp addUserWorkRsp = null;
        try {
            addUserWorkRsp = UserResponse.AddUserWorkRsp.parseFrom(byteString);
            ModelProto.UserProfile userProfile = addUserWorkRsp.getProfile();
            // 添加成功，修改保存我的信息
            AccountManager.getInstance().setUserProfile(userProfile);
            AccountManager.getInstance().changeWork(addUserWorkRsp.getNewWork(),null);
            finish();
            Tools.activityhelper.clearAfter(HomeTabActivity.class);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives UserEngine results for keyword lists, searches and adding a work; each override
     * calls super first.
     */
    protected class MyUsermCbk extends UserCallback.Stub {

        @Override
        public void onGetKeywordsSuccess(InterfaceProto.ResponseItem item) {
            super.onGetKeywordsSuccess(item);
            // Only a success code is parsed; any other code leaves the keyword area empty.
            ErrProto.APP_ERROR_CODE errorCode = item.getErr().getErrorCode();
            if( errorCode == ErrProto.APP_ERROR_CODE.AEC_SUCCESS){
                try {
                    UserResponse.GetKeywordsRsp getKeywordsRsp = UserResponse.GetKeywordsRsp.parseFrom(item.getBinBody());
                    List<String> keywordsList = getKeywordsRsp.getKeywordsList();
                    for( String s: keywordsList){
                        ULog.d(TAG,s);
                        // Each keyword is appended, so a second reply adds duplicate chips.
                        View view = createOne(s);
                        mMembersLayout.addView(view);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onGetkeywordsFail(int errCode) {
            super.onGetkeywordsFail(errCode);
        }

        @Override
        public void onSearchSuccess(InterfaceProto.ResponseItem item) {
            super.onSearchSuccess(item);
            // ResponseEngine splits the item into an error or a payload. Errors show a mapped
            // message and the no-result page. Payloads are parsed as SearchRsp.
            new ResponseEngine(new ResponseEngine.OnResponseListener() {
                @Override
                public void onError(ErrProto.APP_ERROR_CODE appErrorCode, String errorMsg, ByteString byteString) {
                    getProgressDlg().dismiss();
                    String msg = ResultMessage.getServiceErrorMessage(SearchActivity.this.getApplicationContext(), appErrorCode.getNumber(), errorMsg);
                    CustomToast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                    mPanel.setDisplayedChild(INDEX_NO_RESULT);
                }

                @Override
                public void onComplete(ByteString byteString) {
                    try {
                        getProgressDlg().dismiss();
                        UserResponse.SearchRsp searchRsp = UserResponse.SearchRsp.parseFrom(byteString);
                        List<ModelProto.Recommend_Type_Wraped> types = searchRsp.getTypesList();
                        // An empty types list counts as no result, even if recommendations were
                        // sent.
                        if( types.size() == 0 ){
                            // 搜索无结果
                            mPanel.setDisplayedChild(INDEX_NO_RESULT);
                            return;
                        }
                        runOnUiThread(()->{
                            // A new adapter is made for each search, so the previous query's
                            // blocks are dropped when it replaces the list adapter.
                            SearchAdapter searchAdapter = new SearchAdapter();
                            for( ModelProto.Recommend_Type_Wraped w:types ){
                                List<ModelProto.Recommend> data = new ArrayList<>();
                                // Groups recommendations by type, one block per returned type.
                                // Example: types WORK and TEMPLE with 5 and 0 matches give a WORK
                                // block, plus a TEMPLE block only if TEMPLE is in mRecommend_type.
                                for( ModelProto.Recommend rec:searchRsp.getRecommendList()){
                                    if( rec.getType().equals(w.getType())){
                                        data.add(rec);
                                    }
                                }
                                if( data.size()>0 ){
                                    View h = initWorks(w, data);
                                    searchAdapter.addHeader(h);
                                }else{
                                    // A type with no matches still gets a block when the screen
                                    // was opened for it, so initWorks can show its add-work or
                                    // feedback prompt.
                                    if( isEquals(w)){
                                        View h = initWorks(w, data);
                                        searchAdapter.addHeader(h);
                                    }
                                }
                            }
                            recyclerView.setAdapter(searchAdapter);
                            mPanel.setDisplayedChild(INDEX_RESULT);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).response(item);
        }

        @Override
        public void onSearchFail(int errorCode) {
            super.onSearchFail(errorCode);
            getProgressDlg().dismiss();
            String msg = ResultMessage.getErrorCodeMessageForToast(SearchActivity.this.getApplicationContext(), errorCode);
            CustomToast.makeText(SearchActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAddUserWorkSuccess(InterfaceProto.ResponseItem item) {
            super.onAddUserWorkSuccess(item);
            getProgressDlg().dismiss();
            new ResponseEngine(SearchActivity.this).response(item);
        }

        @Override
        public void onAddUserWorkFail(int errorCode) {
            super.onAddUserWorkFail(errorCode);
            getProgressDlg().dismiss();
            String msg = ResultMessage.getErrorCodeMessageForToast(SearchActivity.this, errorCode);
            CustomToast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps each recommend type to the search type of the same name; any other type searches all.
     */
    CommProto.Search_Type searchTypeForRecommendType(CommProto.Recommend_Type type) {
        CommProto.Search_Type ret;
        switch (type){
            case RECOMMEND_WORK :
                ret = CommProto.Search_Type.Search_WORK;
                break;
            case RECOMMEND_CHANTING_ALBUM :
                ret = CommProto.Search_Type.Search_CHANTING_ALBUM;
                break;
            case RECOMMEND_CHANTING_SINGLE :
                ret = CommProto.Search_Type.Search_CHANTING_SINGLE;
                break;
            case RECOMMEND_TEMPLE :
                ret = CommProto.Search_Type.Search_TEMPLE;
                break;
            case RECOMMEND_FOSHI :
                ret = CommProto.Search_Type.Search_FOSHI;
                break;
            default:
                ret = CommProto.Search_Type.Search_ALL;
        }
        return ret;
    }

    /**
     * Inflates one keyword chip. Tapping it fills the search field, moves the cursor to the end
     * and searches that word.
     */
    private View createOne(String word) {
        View view = this.getLayoutInflater().inflate(R.layout.roominfo_contact, null);
        TextView tv = (TextView) view.findViewById(R.id.ctv_keyword);
        tv.setText(word);

        tv.setOnClickListener(v -> {
            mSearchText.setText(word);
            mSearchText.setSelection(mSearchText.getText().length());
            startSearch(word);
        });

        return view;
    }

    @NonNull
    private View initWorks( ModelProto.Recommend_Type_Wraped w,List<ModelProto.Recommend> data ) {
        View header = this.getLayoutInflater().inflate(R.layout.layout_search_block, null, false);
        RelativeLayout panel = (RelativeLayout) header.findViewById(R.id.panel);
        RecyclerView rcvWorks = (RecyclerView) header.findViewById(R.id.rcv_works);

        ((TextView) header.findViewById(R.id.ctv_title)).setText( w.getName());

        rcvWorks.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        List<ModelProto.Recommend> visibaleData = new ArrayList<>();
        if( data.size() > 3 ) {
            // subList returns a view backed by data, not a copy.
            visibaleData = data.subList(0, 3);
        }else{
            visibaleData.addAll(data);
        }
        SearchAdapter adapter = new SearchAdapter(w, visibaleData);
        rcvWorks.setAdapter(adapter);

        if( data.size() <= 3 && isEquals(w) ){
            // 数据不超过展示的3条，显示提示，引导用户添加功课或反馈
            CommProto.Search_Type searchTypeByRecommendType = SearchMoreActivity.getSearchTypeByRecommendType(w.getType());
            View footerShop = this.getLayoutInflater().inflate(R.layout.pieces,null,false);
            TextView tvDes = (TextView) footerShop.findViewById(R.id.tv_no_des);
            TextView addBtn = (TextView) footerShop.findViewById(R.id.add_custom_work_btn);

            // For a null mapping or a type not listed here, the prompt keeps its layout text and
            // gets no click listener.
            if (searchTypeByRecommendType != null) switch (searchTypeByRecommendType){
                case Search_WORK:
                    //增加自定义功课按钮
                    addBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 添加功课
                            Intent intent = new Intent();
                            intent.setClass(SearchActivity.this,AddWorkActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case Search_CHANTING_SINGLE:
                case Search_CHANTING_ALBUM:
                case Search_TEMPLE:
                case Search_FOSHI:
                    tvDes.setText("没有找到想寻找的"+w.getName()+"?");
                    addBtn.setText("去反馈给我们");
                    addBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JumpUtil.jumpCommonBrowser(SearchActivity.this, Global.getFeedback());
                        }
                    });
                    break;
            }
            adapter.addFooter(footerShop);
        }else if( data.size() > w.getSize()){// 处理增加底部更多的逻辑
            View footer = this.getLayoutInflater().inflate(R.layout.item_search_showmore,null,false);
            CusTextView ctvShop = (CusTextView) footer.findViewById(R.id.tv_shop);
            ctvShop.setText("查看更多"+(TextUtils.isEmpty(w.getName())?"":w.getName()));
            footer.setOnClickListener((v)->{
                Intent intent = new Intent(SearchActivity.this.getApplicationContext(),SearchMoreActivity.class);
                // The more screen receives the current query, the block title and the numeric type
                // value as extras.
                intent.putExtra("KEY_SEARCH",mKeyWord);
                intent.putExtra("KEY_TITLE",TextUtils.isEmpty(w.getName())?"":w.getName());
                intent.putExtra("KEY_SEARCH_TYPE",w.getTypeValue());
                startActivity(intent);
            });

            adapter.addFooter(footer);
        }

        adapter.setOnItemClickListener(new com.shizhefei.b.a_2.d() {
            @Override
            public void onItemClick(com.shizhefei.b.a_2 adapter, RecyclerView.ViewHolder vh, int position) {
                // position is used directly as an index into getData_2; each item is a Recommend,
                // and its link is opened.
                ModelProto.Recommend rec = (ModelProto.Recommend) ((SearchAdapter) adapter).getData_2().get(position);
                JumpUtil.jumpCommonBrowser(SearchActivity.this,rec.getLink());
            }
        });
        return header;
    }

    /**
     * Installs a hidden MaterialHeader as the pull header, so pulling shows no indicator.
     */
    private void hideHeader(CoolRefreshView coolRefreshView){
        MaterialHeader materialHeader = new MaterialHeader(this.getApplicationContext());
        materialHeader.setVisibility(View.GONE);
        coolRefreshView.setPullHeader(materialHeader);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        this.userEngine.register(mCbk);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.userEngine.unregister(mCbk);
    }

    private void initializeView() {
        // All views are looked up here rather than bound by annotation, so this must run before
        // any listener below can fire.
        mMembersLayout = (FlowLayout) this.findViewById(R.id.members);
        mSearchText = (EditText) this.findViewById(R.id.et_search_keyword);
        mSearchText.setSelection(0);
        mSearchText.requestFocus();

        mCleartext = (View) this.findViewById(R.id.ib_clear_text);

        // Setting empty text also triggers the watcher below, which hides this button and disables
        // the search button.
        mCleartext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSearchText.setText("");
                mPanel.setDisplayedChild(INDEX_BLACK);
            }
        });

        mCancel = (TextView) this.findViewById(R.id.btn_cancel_search);
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button starts the search; startSearch ignores empty text.
                startSearch(mSearchText.getText().toString());
            }
        });

        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Show the clear button and enable the search button only
                // while there is input.
                if (s.length() > 0) {
                    mCleartext.setVisibility(View.VISIBLE);
                    mCancel.setEnabled(true);
                } else {
                    mCleartext.setVisibility(View.GONE);
                    mCancel.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    refreshHistoryVew();
                }
            }
        });

        // Returns true in every case, so the editor action is always consumed whatever startSearch
        // returns.
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = mSearchText.getText().toString();
                    if (startSearch(text)) {
                        return true;
                    }
                }
                return true;
            }
        });
    }


    /**
     * Stores the query, shows the progress dialog and sends it through userEngine.search. It
     * returns true only for empty input, which sends nothing. The numeric type follows the search
     * type of the first entry in mRecommend_type: 100 for Search_WORK, 300 for either chanting
     * type, 200 for Search_TEMPLE and 0 for any other type or an empty list. For example, a first
     * type that maps to Search_TEMPLE searches with 200.
     */
    private boolean startSearch(String query) {
        mKeyWord = query;
        if (TextUtils.isEmpty(mKeyWord)) {
            return true;
        }
        getProgressDlg().show();
        rememberSearch();
        int searchType = 0;
        if( mRecommend_type.size()>0) {
            CommProto.Search_Type typeByRecommendType = SearchMoreActivity.getSearchTypeByRecommendType(mRecommend_type.get(0));
            switch (typeByRecommendType) {
                case Search_WORK: // 功课
                    searchType = 100;
                    break;
                case Search_CHANTING_ALBUM: // 念诵专辑
                case Search_CHANTING_SINGLE: // 念诵单曲
                    searchType = 300;
                    break;
                case Search_TEMPLE: // 寺庙
                    searchType = 200;
                    break;
            }
        }

        userEngine.search(mKeyWord,searchType,null,1,null);

        return false;
    }

    private void refreshHistoryVew() {
    }

    private void rememberSearch() {
    }

    private void initHistoryView() {
    }

    private void initDatas() {
        // The screen opens on the blank page until a search result arrives.
        mPanel.setDisplayedChild(INDEX_BLACK);
        initHistoryView();
    }

    /**
     * True when w's type is one of the types the screen was opened with; an empty list gives
     * false.
     */
    private boolean isEquals( ModelProto.Recommend_Type_Wraped w) {
        boolean ret = false;
        for( CommProto.Recommend_Type type :mRecommend_type){
            if( type == w.getType()){
                ret = true;
                break;
            }
        }
        return ret;
    }


}
