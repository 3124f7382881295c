/*
 * A search bar whose keyword field only acts as a tap target: a tap runs a 200 ms animation on the
 * root view given to setRootView, and the end of that animation shows a SearchResultDialog and
 * hides the title view. Dismissing the dialog shifts the root view up by the title bar height,
 * shows the title again and runs a second animation whose end shifts the view back down. Without a
 * root view no animation runs, so the dialog never appears.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanetor.shanzai.R;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.activity.TitleBarActivity;

public class SearchBar extends RelativeLayout implements DialogInterface.OnDismissListener,
		android.view.View.OnClickListener, Animation.AnimationListener {
	private EditText mSearchKeyword;
	private TextView mCancelBtn;
	private SearchResultDialog mSearchDialog = null;
	private View mRootView;
	private View mTitleView;
	/**
	 * Pixel height of the custom title bar, used as the shift applied on dismiss and undone when
	 * the down animation ends.
	 */
	private int mTitleBarHeight;
	private TranslateAnimation mDownAnim;
	private TranslateAnimation mUpAnim;

	public SearchBar(Context context) {
		this(context, null);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchBar(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);

		TitleBarActivity.setLayerType(this);

		Resources resources = context.getResources();
		mTitleBarHeight = resources
				.getDimensionPixelSize(R.dimen.custom_title_bar_height);

	}

	public void setRootView(View view, View titleView) {
		mRootView = view;
		mTitleView = titleView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mSearchKeyword = (EditText) findViewById(R.id.et_search_keyword);
		// With no touch focus and no cursor, a tap reaches onClick instead of starting text entry
		// in this field.
		mSearchKeyword.setFocusableInTouchMode(false);
		mSearchKeyword.setCursorVisible(false);
		mSearchKeyword.setOnClickListener(this);

		mCancelBtn = (TextView) findViewById(R.id.btn_cancel_search);
		mCancelBtn.setOnClickListener(this);
	}

	/**
	 * Slides the root view up and then shows the search dialog.
	 */
	public void showSearchResultDialog() {
		if (mSearchDialog == null) {
			// A new dialog is built for each show, because onDismiss sets this field back to null.
			mSearchDialog = new SearchResultDialog(BaseActivity.sTopActivity);
			mSearchDialog.setCanceledOnTouchOutside(true);
			mSearchDialog.setOnDismissListener(this);
		}

		if (mUpAnim == null || mDownAnim == null) {
			// All four deltas are zero, so nothing moves; the animation works as a 200 ms step
			// whose end callback shows the dialog.
			mUpAnim = new TranslateAnimation(0, 0, 0, 0);
			mUpAnim.setDuration(200);
			mUpAnim.setFillAfter(true);
			mUpAnim.setAnimationListener(this);

			mDownAnim = new TranslateAnimation(0, 0, 0, 0);
			mDownAnim.setDuration(200);
			mDownAnim.setAnimationListener(this);
		}

		if (mRootView != null) {
			mRootView.startAnimation(mUpAnim);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search_keyword:
			showSearchResultDialog();
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		// Assumes setRootView was given non-null views, since neither is checked here.
		mRootView.offsetTopAndBottom(-mTitleBarHeight);
		mTitleView.setVisibility(View.VISIBLE);
		mRootView.startAnimation(mDownAnim);
		mSearchDialog = null;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == mDownAnim) {
			// Undoes the shift from onDismiss: with a 48 px bar the view moves up 48, then back
			// down 48, for a net of zero.
			mRootView.offsetTopAndBottom(mTitleBarHeight);
			mRootView.requestLayout();
		} else if (animation == mUpAnim) {
			if (mSearchDialog != null) {
				mSearchDialog.show();
			}
			if (mRootView != null) {
				// Removes the finished up animation, which had fill-after set, from the root view.
				mRootView.setAnimation(null);
			}
			if (mTitleView != null) {
				mTitleView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
