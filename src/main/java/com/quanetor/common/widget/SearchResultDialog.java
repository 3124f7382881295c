/*
 * A full-width search dialog that switches one ViewFlipper between a blank panel, a result list, a
 * keyword history list and a no-result panel. While the dialog is started, it registers a callback
 * with a UserEngine and asks for suggested keywords, which become clickable chips. A search, from
 * the keyboard's search action or a chip, adds the keyword to a history that is saved to shared
 * preferences as JSON, then asks the engine to search. The results come back through MyUsermCbk
 * and onRspCallback, which fill the result list or show the no-result panel. Clearing the text
 * reloads the saved history.
 */
package com.quanetor.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.utils.DialogUtil;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.shanzai.R;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.activity.AddWorkActivity;
import com.dallenia.fozhu.impl.adapter.WorkSearchHsitoryAdapter;
import com.dallenia.fozhu.impl.adapter.WorkSearchResultAdapter;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchResultDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = "SearchResultDialog";
	private CommonProgressDialog mProgressDlg;
	private EditText mSearchText;
	private View mCleartext;
	private TextView mCancel;
	private Context mContext;
	private ViewFlipper mPanel;
	private XListView mSearchHistoryListView;
	private XListView mSearchResultListView;
	private TextView mNoResultTxt;

	/**
	 * Child positions within the vf_panel flipper, passed to setDisplayedChild.
	 */
	public static final int INDEX_BLACK = 0;
	public static final int INDEX_RESULT = 1;
	public static final int INDEX_KEYWORD_HISTORY = 2;
	public static final int INDEX_NO_RESULT = 3;
	private List<ModelProto.Work> mWorkList;
	private MyUsermCbk mCbk;

	private LayoutInflater mLayoutInflater;
	private UserEngine mUserEngine;

	private FlowLayout mMembersLayout;

	/**
	 * Last keyword handed to startSearch, from the search box or a chip.
	 */
	private String mKeyWord = "";

	private WorkSearchResultAdapter mAdapter;

	private WorkSearchHsitoryAdapter mHistoryAdapter;

	private List<HistoryMode> mHistoryList;

	private static final String KEY_HISTORY = "key_history";

	public SearchResultDialog(Context context) {
		super(context);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mUserEngine = new UserEngine();

		mCbk = new MyUsermCbk();
		// Must run before any findViewById, because it sets the content view.
		setupWindowsLayout();
		mPanel = (ViewFlipper) findViewById(R.id.vf_panel);

		mSearchHistoryListView = (XListView) findViewById(R.id.search_history_list);
		mSearchResultListView = (XListView) findViewById(R.id.search_result_list);

		initializeView();
		initDatas();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered only while the dialog is started, so engine replies after onStop do not reach
		// mCbk.
		mUserEngine.register(mCbk);
		mUserEngine.getKeywords(CommProto.Search_Type.Search_ALL);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mUserEngine.unregister(mCbk);

	}

	private void initializeView() {

		mMembersLayout = (FlowLayout) findViewById(R.id.members);
		CusButton mAddworkBtn = (CusButton) findViewById(R.id.cb_addwork);
		mAddworkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(mContext, AddWorkActivity.class);
				mContext.startActivity(in);
			}
		});

		mSearchText = (EditText) findViewById(R.id.et_search_keyword);
		mSearchText.setSelection(0);
		mSearchText.requestFocus();

		mCleartext = findViewById(R.id.ib_clear_text);
		mCleartext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchText.setText("");
			}
		});

		mCancel = (TextView) findViewById(R.id.btn_cancel_search);
		mCancel.setVisibility(View.VISIBLE);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					mCleartext.setVisibility(View.VISIBLE);
				} else {
					mCleartext.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null || TextUtils.isEmpty(s.toString())) {

					// Runs only when the text becomes empty, for example after the clear button,
					// and shows the saved history again.
					refreshHistoryVew();

				}

			}
		});

		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String s = mSearchText.getText().toString();
					if (startSearch(s)) {
						return true;
					}
				}
				// Returns true in every case, so the editor action is always consumed.
				return true;
			}
		});

	}

	private boolean startSearch(String mkeyword) {
		mKeyWord = mkeyword;
		// An empty keyword records nothing and sends no request.
		if (TextUtils.isEmpty(mKeyWord))
			return true;
		// The progress dialog is made on the first search and reused after that; the search
		// callbacks dismiss it, so they depend on this having run.
		if (null == mProgressDlg)
			mProgressDlg = DialogUtil.showCommonProgressDialog(mContext);

		HistoryMode mode = new HistoryMode();
		mode.setKey(mKeyWord);
		mode.setTime(System.currentTimeMillis());
		mPanel.setDisplayedChild(INDEX_BLACK);
		// The in-memory list may now hold two entries with the same key; only the saved copy is
		// reduced to one.
		mHistoryList.add(mode);
		Observable observmableObj = Observable.just(mHistoryList);
		observmableObj
				.subscribeOn(Schedulers.io())
				// persist the history off the main thread
				.observeOn(Schedulers.io())
				.subscribe(new Action1<List<HistoryMode>>() {

					@Override
					public void call(List<HistoryMode> s) {
						// Serialises mHistoryList itself rather than the emitted value; setList
						// drops duplicate keys before it is written.
						Gson mGson = new Gson();
						HistoryModeList his = new HistoryModeList();
						his.setList(mHistoryList);
						SharePrefUtil.putString(KEY_HISTORY, mGson.toJson(his));
					}
				});
		mUserEngine.searchWork(mKeyWord);
		mProgressDlg.show();
		// False means a search request was sent; the editor listener returns true either way.
		return false;
	}

	private void initDatas() {
		mPanel.setDisplayedChild(INDEX_BLACK);
		initResultView();
		initHistoryView();
	}

	private void initResultView() {

		mSearchResultListView.setPullLoadEnable(false);
		mSearchResultListView.setPullRefreshEnable(false);
		mWorkList = new ArrayList<>();
		mAdapter = new WorkSearchResultAdapter(mContext, mWorkList, this);
		// Starts with one default Work entry until the first search replaces the list.
		mWorkList.add(ModelProto.Work.getDefaultInstance());
		View footerView = mLayoutInflater.inflate(R.layout.item_nowork_self_add, null);
		CusButton mAddworkBtn = (CusButton) footerView.findViewById(R.id.cb_addwork);
		mAddworkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(mContext, AddWorkActivity.class);
				mContext.startActivity(in);
			}
		});
		mSearchResultListView.addFooterView(footerView);
		mSearchResultListView.setAdapter(mAdapter);

	}

	private void refreshHistoryVew() {
		Gson mGson = new Gson();
		mHistoryList.clear();
		String history = SharePrefUtil.getString(KEY_HISTORY, "");
		// A missing or empty preference leaves the blank panel showing.
		if (!TextUtils.isEmpty(history)) {
			ULog.d(TAG, history);
			HistoryModeList modelList = mGson.fromJson(history, HistoryModeList.class);
			List<HistoryMode> list = modelList.getList();
			if (list.size() > 0) {

				mHistoryList.addAll(list);
				mHistoryAdapter.notifyDataSetChanged();
				mPanel.setDisplayedChild(INDEX_KEYWORD_HISTORY);
			} else {
				mPanel.setDisplayedChild(INDEX_BLACK);
			}
		} else {
			mPanel.setDisplayedChild(INDEX_BLACK);
		}
	}

	private void initHistoryView() {
		mSearchHistoryListView.setPullLoadEnable(false);
		mSearchHistoryListView.setPullRefreshEnable(false);

		Gson mGson = new Gson();
		mHistoryList = new ArrayList<>();
		mHistoryAdapter = new WorkSearchHsitoryAdapter(mContext, mHistoryList, this);
		mSearchHistoryListView.setAdapter(mHistoryAdapter);
		// Footer row that empties the saved history and reloads, which switches to the blank
		// panel.
		View footerView = mLayoutInflater.inflate(R.layout.item_clear_history, null);
		RelativeLayout mRelativeLayout = (RelativeLayout) footerView.findViewById(R.id.rl_out);
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePrefUtil.putString(KEY_HISTORY, "");
				refreshHistoryVew();

			}
		});
		mSearchHistoryListView.addFooterView(footerView);
		// Attached whether or not history exists yet, so rows added by a later search respond too.
		mSearchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = parent.getItemAtPosition(position);
				// Footer rows do not yield a HistoryMode, so clicks on them are ignored; a history
				// row only fills the search box and does not search.
				HistoryMode model = object instanceof HistoryMode ? (HistoryMode) object : null;
				if (model != null) {
					mSearchText.setText(model.getKey());
				}
			}
		});
		String history = SharePrefUtil.getString(KEY_HISTORY, "");
		if (!TextUtils.isEmpty(history)) {
			ULog.d(TAG, history);
			HistoryModeList modelList = mGson.fromJson(history, HistoryModeList.class);
			List<HistoryMode> list = modelList.getList();
			if (list.size() > 0) {
				mPanel.setDisplayedChild(INDEX_KEYWORD_HISTORY);
				mHistoryList.addAll(list);
				mHistoryAdapter.notifyDataSetChanged();
			} else {
				// The clear-history footer is removed only when saved JSON holds an empty list.
				mSearchHistoryListView.removeFooterView();
			}
		}

	}

	protected class MyUsermCbk extends UserCallback.Stub {
		@Override
		public void onGetKeywordsSuccess(InterfaceProto.ResponseItem item) {
			super.onGetKeywordsSuccess(item);
			// Chips are added only on a success code; each call appends to mMembersLayout without
			// removing chips added before.
			if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
				try {
					UserResponse.GetKeywordsRsp keyword = UserResponse.GetKeywordsRsp.parseFrom(item.getBinBody());
					List<String> keywords = keyword.getKeywordsList();
					for (String key : keywords) {
						ULog.d(TAG, key);
						View v = createOne(key);
						mMembersLayout.addView(v);
					}
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onGetkeywordsFail(int errorCode) {
			super.onGetkeywordsFail(errorCode);
		}

		@Override
		public void onSearchWorkSuccess(InterfaceProto.ResponseItem item) {
			super.onSearchWorkSuccess(item);
			// A new ResponseEngine is made for each reply and passes it on to onRspCallback.
			new ResponseEngine(new onRspCallback()).response(item);
		}

		@Override
		public void onSearchWorkFail(int errorCode) {
			super.onSearchWorkFail(errorCode);
			mProgressDlg.dismiss();
			String strErr = ResultMessage.getErrorCodeMessageForToast(mContext, errorCode);
			CustomToast.makeText(mContext, strErr, Toast.LENGTH_SHORT).show();
		}
	}

	protected class onRspCallback implements ResponseEngine.OnResponseListener {

		@Override
		public void onError(ErrProto.APP_ERROR_CODE errorCode, String desc, ByteString body) {
			mProgressDlg.dismiss();
			ResultMessage.getServiceErrorMessage(mContext, errorCode.getNumber(), desc);
			// Any service error shows the no-result panel and leaves the result list unchanged.
			mPanel.setDisplayedChild(INDEX_NO_RESULT);

		}

		@Override
		public void onComplete(ByteString binBody) {
			try {
				mProgressDlg.dismiss();
				UserResponse.GetWorkRsp sItem = UserResponse.GetWorkRsp.parseFrom(binBody);
				List<ModelProto.Work> list = sItem.getWorkList();
				// The list is replaced before the size check, so an empty reply also empties
				// mWorkList, even though the adapter is not notified on that path.
				mWorkList.clear();
				mWorkList.addAll(list);
				if (list.size() == 0) {
					mPanel.setDisplayedChild(INDEX_NO_RESULT);
					return;
				}
				mAdapter.notifyDataSetChanged();
				mPanel.setDisplayedChild(INDEX_RESULT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private View createOne(String key) {
		// Each keyword becomes a separate inflated chip; clicking it searches for that key without
		// putting it in the search box.
		View v = mLayoutInflater.inflate(R.layout.roominfo_contact, null);
		TextView mCtv = (TextView) v.findViewById(R.id.ctv_keyword);
		mCtv.setText(key);
		mCtv.setOnClickListener(view -> {
			startSearch(key);
		});
		return v;
	}

	@SuppressLint("RtlHardcoded")
	private void setupWindowsLayout() {
		// Android requires this before setContentView, which is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// A ColorDrawable made with no arguments has color 0, a fully transparent window
		// background.
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.dialog_search_result);

		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Sets the window to full width, anchored at the top-left corner.
		attrs.x = 0;
		attrs.y = 0;
		attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
		attrs.windowAnimations = android.R.style.Animation;
		attrs.gravity = Gravity.LEFT | Gravity.TOP;
	}

	public static class HistoryModeList {
		List<HistoryMode> list = new ArrayList<HistoryMode>();

		public List<HistoryMode> getList() {
			Collections.sort(list, new Comparator<HistoryMode>() {
				@Override
				public int compare(HistoryMode lhs, HistoryMode rhs) {
					// Newest entries come first, ordered by time in descending order.
					return lhs.getTime() >= rhs.getTime() ? -1 : 1;
				}
			});
			return list;
		}

		public void setList(List<HistoryMode> list) {
			// Walks the given list from its end and keeps the first entry found for each key, so
			// the latest addition wins: [a@1, b@2, a@3] becomes [a@3, b@2].
			this.list = new ArrayList<HistoryMode>();
			for (int i = list.size() - 1; i >= 0; i--) {
				HistoryMode mode = list.get(i);
				if (!this.list.contains(mode))
					this.list.add(mode);
			}
		}
	}

	public static class HistoryMode {
		String key;
		long time;

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			HistoryMode that = (HistoryMode) o;

			return key != null ? key.equals(that.key) : that.key == null;
		}

		@Override
		public int hashCode() {
			return key != null ? key.hashCode() : 0;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}

	/**
	 * Passed as this to both adapters; the body is empty, so any click sent here does nothing.
	 */
	@Override
	public void onClick(View v) {

	}

}
