/*
 * Shows a full result list for one keyword and one content kind, both read from the launching
 * intent. onCreate maps the incoming recommend type number to a search type and closes at once if
 * the keyword is empty. Otherwise it passes the refresh view, a SearchDataSource and a
 * SearchAdapter to mMvcHelper. Tapping a result opens its link through JumpUtil, and the button
 * under the list either opens AddWorkActivity or opens the feedback page, depending on the search
 * type.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanetor.common.utils.Global;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.SearchAdapter;
import com.dallenia.fozhu.impl.datasource.SearchDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.List;

public class SearchMoreActivity extends TitleBarActivity implements View.OnClickListener {
	private static final String TAG = "SearchMoreActivity";

	public static final String KEY_SEARCH_KEY = "KEY_SEARCH";
	public static final String KEY_SEARCH_TYPE = "KEY_SEARCH_TYPE";

	@BindView(R.id.mCoolRefreshView)
	CoolRefreshView coolRefreshView;
	@BindView(R.id.mRecyclerview)
	RecyclerView recyclerView;
	@BindView(R.id.add_custom_work)
	View mCustomeWorkViewPanel;

	private SearchAdapter adapter;

	private h<List<ModelProto.Recommend>> mMvcHelper;
	private String mKeyWord = "";
	private CommProto.Search_Type mSearchType;
	private SearchDataSource mDataSource;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_search_more;
	}

	/**
	 * Folds the recommend kinds into five search types. The three work kinds map to Search_WORK,
	 * the two chanting category/album kinds to Search_CHANTING_ALBUM, four kinds to
	 * Search_CHANTING_SINGLE, the two temple kinds to Search_TEMPLE, and RECOMMEND_FOSHI to
	 * Search_FOSHI. Any other kind returns null.
	 */
	public static CommProto.Search_Type getSearchTypeByRecommendType(CommProto.Recommend_Type recommend_type) {
		switch (recommend_type) {
			case RECOMMEND_WORK_CATEGORY:
				return CommProto.Search_Type.Search_WORK;
			case RECOMMEND_WORK:
				return CommProto.Search_Type.Search_WORK;
			case BANNER_WORK:
				return CommProto.Search_Type.Search_WORK;
			case RECOMMEND_CHANTING_CATEGORY:
				return CommProto.Search_Type.Search_CHANTING_ALBUM;
			case RECOMMEND_CHANTING_ALBUM:
				return CommProto.Search_Type.Search_CHANTING_ALBUM;

			case RECOMMEND_CHANTING_SINGLE:
				return CommProto.Search_Type.Search_CHANTING_SINGLE;
			case BANNER_PRACTICE_CHANTING_SINGLE:
				return CommProto.Search_Type.Search_CHANTING_SINGLE;
			case RECOMMEND_CHANTING_HOT:
				return CommProto.Search_Type.Search_CHANTING_SINGLE;
			case BANNER_CHANTING_SINGLE:
				return CommProto.Search_Type.Search_CHANTING_SINGLE;

			case RECOMMEND_TEMPLE:
				return CommProto.Search_Type.Search_TEMPLE;
			case BANNER_TEMPLE:
				return CommProto.Search_Type.Search_TEMPLE;

			case RECOMMEND_FOSHI:
				return CommProto.Search_Type.Search_FOSHI;
			default:
				return null;
		}
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * The binding class attaches this to add_custom_work_btn, but onCreate replaces it for every
	 * non-null search type.
	 */
	@OnClick(R.id.add_custom_work_btn)
	void onAddClick(View view){
		Intent intent=new Intent();
		intent.setClass(this,AddWorkActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mKeyWord = getIntent().getStringExtra(KEY_SEARCH_KEY);
		// The type arrives as the protobuf enum number and defaults to 1 when the extra is absent;
		// forNumber turns it back into a Recommend_Type.
		int recommendType = getIntent().getIntExtra(KEY_SEARCH_TYPE, 1);
		mSearchType = getSearchTypeByRecommendType(CommProto.Recommend_Type.forNumber(recommendType));

		// The title comes from a "KEY_TITLE" extra with no constant here, and it is set even on
		// the path that finishes.
		setupTitle(true, getIntent().getStringExtra("KEY_TITLE"));

		// finish() only schedules closing, so return to skip the setup below with the empty keyword.
		if (TextUtils.isEmpty(mKeyWord)) {
			finish();
			return;
		}

		coolRefreshView.setEnabled(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

		// The adapter gets the unmapped recommend type, which is finer than mSearchType:
		// RECOMMEND_TEMPLE and BANNER_TEMPLE both become Search_TEMPLE but reach the adapter as
		// distinct values.
		adapter = new SearchAdapter(CommProto.Recommend_Type.forNumber(recommendType));
		mMvcHelper = new g<List<ModelProto.Recommend>>(coolRefreshView);
		mMvcHelper.a(true);

		// Built from the keyword already checked as non-empty and the mapped type, which may be
		// null.
		mDataSource = new SearchDataSource(mKeyWord, mSearchType);
		mMvcHelper.a(mDataSource);
		mMvcHelper.a(adapter);
		mMvcHelper.a();

		// A click indexes the adapter's current data list by position and opens that item's link.
		adapter.setOnItemClickListener(new a_2.d() {
			@Override
			public void onItemClick(a_2 baseAdapter, RecyclerView.ViewHolder viewHolder, int position) {
				ModelProto.Recommend item = ((SearchAdapter) baseAdapter).getData().get(position);
				JumpUtil.jumpCommonBrowser(SearchMoreActivity.this, item.getLink());
			}
		});


		TextView noDesTV = (TextView) findViewById(R.id.tv_no_des);
		TextView addBtn = (TextView) findViewById(R.id.add_custom_work_btn);
		// The null check covers kinds the mapping does not list; for those, the button keeps the
		// onAddClick listener. Each case calls setOnClickListener on the same button, so it
		// replaces that listener, because a view keeps only one.
		if (mSearchType != null) switch (mSearchType) {
			case Search_WORK:
				addBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(SearchMoreActivity.this,AddWorkActivity.class);
						startActivity(intent);

					}
				});
				break;
			case Search_CHANTING_SINGLE:
			case Search_CHANTING_ALBUM:
			case Search_TEMPLE:
			case Search_FOSHI:
				// For these four types, the empty-state prompt quotes the keyword back to the
				// user, and the button is relabelled to open Global.getFeedback() instead of
				// adding a work.
				noDesTV.setText("没有找到想寻找的\"" + mKeyWord + "\"?");
				addBtn.setText("去反馈给我们");
				addBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JumpUtil.jumpCommonBrowser(SearchMoreActivity.this, Global.getFeedback());
					}
				});
				break;

		}

	}
}
