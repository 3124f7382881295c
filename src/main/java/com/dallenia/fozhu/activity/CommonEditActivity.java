/*
 * Edits a single text value and returns it to the caller. onCreate reads the starting text, length
 * limit, title and whether empty input is allowed, either from URI query parameters for a VIEW
 * intent or from extras otherwise. initiaizeView then wires the EditText to the input panel and to
 * a counter of remaining length. The save button returns the text under KEY_RESULT with RESULT_OK.
 * A missing or zero KEY_TYPE, or a failure while reading the parameters, finishes the activity
 * with no result.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanetor.common.utils.StringAddition;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.common.widget.InputPanelView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.fragment.BaseLazyFragment;
import com.dallenia.fozhu.manager.AccountManager;

public class CommonEditActivity extends TitleBarActivity implements View.OnClickListener, InputPanelView.PanelCallback {

	public static final String KEY_RESULT = "key_result";
	public static final String KEY_TEXT = "key-text";
	public static final String KEY_TYPE = "key_type";
	public static final String KEY_MAX = "key-max";
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_NULL = "key_null";

	public static final int TYPE_NUMBER = 26;
	public static final int TYPE_TEXT = 27;

	protected String text;
	protected String title;
	protected int maxLenght;
	protected boolean isNULL = true;

	protected EditText mTextEdit;
	protected TextView mNumber;
	protected int mType;
	protected ModelProto.UserProfile.Builder mUserBuilder;

	private float MIN_MARK = 0, MAX_MARK = 1000;

	/**
	 * 表情面板
	 */
	protected InputPanelView mInputPanel;
	protected TextView mExchangePanelBtn;
	protected static final String TAG = "CommonEditActivity";

	@Override
	protected BaseLazyFragment getCurrentFrame() {
		return null;
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_edit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// KEY_TYPE is read from the extras even for a VIEW intent, so such an intent still needs
		// the extra or the activity closes here.
		mType = getIntent().getIntExtra(KEY_TYPE, 0);
		if (mType == 0) {
			finish();
			return;
		}
		try {
			if (Intent.ACTION_VIEW.equalsIgnoreCase(getIntent().getAction())) {
				text = getIntent().getData().getQueryParameter(KEY_TEXT);
				// A missing or non-numeric max, or a VIEW intent without data, throws here; the
				// catch below finishes the activity instead of crashing.
				maxLenght = Integer.valueOf(getIntent().getData().getQueryParameter(KEY_MAX));
				title = getIntent().getData().getQueryParameter(KEY_TITLE);
			} else {
				text = getIntent().getStringExtra(KEY_TEXT);
				// Without KEY_MAX the limit defaults to 10 characters.
				maxLenght = getIntent().getIntExtra(KEY_MAX, 10);
				title = getIntent().getStringExtra(KEY_TITLE);
				// isNULL is only read in this branch, so a VIEW intent keeps the default true and
				// allows saving empty text.
				isNULL = getIntent().getBooleanExtra(KEY_NULL, true);
				mType = getIntent().getIntExtra(KEY_TYPE, 0);
			}
		} catch (Exception e) {
			finish();
			return;
		}
		mUserBuilder = AccountManager.getInstance().getUser().toBuilder();

		setupLeft(false, true, 0);
		setupRight(true, false, R.string.pet_profile_save);
		// Callers such as JumpUtil.jumpCommonEdit pass no title: the title is then empty.
		setupTitle(true, title == null ? "" : title);
		initiaizeView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void initiaizeView() {
		// 表情面板
		mInputPanel = (InputPanelView) findViewById(R.id.common_input_panel_root);
		mTextEdit = (EditText) findViewById(R.id.emoji_et);
		mNumber = (TextView) findViewById(R.id.emoji_number);

		mTextEdit.setOnClickListener(this);

		mInputPanel.bindInputer(mTextEdit);
		mInputPanel.setPanelCallback(this);
		mInputPanel.bindFragmentManager(getSupportFragmentManager());
		// Returns true for every action id, so the editor action is consumed whatever key the
		// keyboard sends.
		mTextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					return true;
				}
				return true;
			}
		});
		// Caps the field at maxLenght characters; the counter below can still be computed on a
		// different measure for TYPE_TEXT.
		mTextEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLenght) });

		mTextEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String speed = s.toString();
				mNumber.setText("" + getRemainCount(speed));
			}
		});

		// setText fires the watcher above, and the cursor is moved to the end of the starting
		// text.
		if (!TextUtils.isEmpty(text)) {
			mTextEdit.setText(text);
			mTextEdit.setSelection(text.length());
		}
		if (TYPE_NUMBER == mType) {
			mTextEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

		// Set explicitly because the watcher only fires when there was starting text to set.
		mNumber.setText("" + getRemainCount(text == null ? "" : text));

		// Integer division: a limit of 100 gives at least 10 lines, a limit of 10 gives 1, and a
		// limit under 10 gives 0.
		mTextEdit.setMinLines(maxLenght / 10);

		mExchangePanelBtn = (TextView) mInputPanel.findViewById(R.id.exchange_btn);
		mExchangePanelBtn.setOnClickListener(this);
	}

	/**
	 * For TYPE_NUMBER this counts characters left, e.g. limit 10 and "123" give 7. For TYPE_TEXT
	 * it halves what is left of the StringAddition.getBytes count and rounds up, e.g. limit 20 and
	 * a count of 5 give ceil(7.5) = 8, while a count of 25 gives ceil(-2.5) = -2. Any other type
	 * shows the limit unchanged.
	 */
	protected int getRemainCount(String str) {
		if (mType == TYPE_NUMBER) {
			return maxLenght - str.length();
		}

		if (mType == TYPE_TEXT) {
			int length = StringAddition.getBytes(str);
			return (int) Math.ceil((maxLenght - length) / 2.0f);
		}

		return maxLenght;
	}

	@Override
	public void onRightButtonClick() {
		super.onRightButtonClick();
		String weight = mTextEdit.getText().toString();
		// Blank or whitespace-only text is rejected only when the caller set KEY_NULL to false;
		// the returned text is the untrimmed field content.
		if (TextUtils.isEmpty(weight != null ? weight.trim() : weight)) {
			if (!isNULL) {
				CustomToast.makeText(this, -1, R.string.toast_text_null, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Intent intent = new Intent();
		intent.putExtra(KEY_RESULT, mTextEdit.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Tapping the field opens panel 1; the exchange button opens panel 1 while the emoji panel
		// is showing and panel 2 otherwise.
		switch (v.getId()) {
		case R.id.emoji_et:
			mInputPanel.showExternalPanel(1);
			break;
		case R.id.exchange_btn:
			if (mInputPanel.isEmojiPanelShow()) {
				mInputPanel.showExternalPanel(1);
			} else {
				mInputPanel.showExternalPanel(2);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPanelChanged(int previousPanel, int currentPanel) {
	}

	@Override
	public Fragment onCreatePanel(int panelId) {
		return null;
	}

	@Override
	public void onBackPressed() {
		// Back first closes any open panel and only leaves the screen when none is open.
		if (mInputPanel.isPanelOpen()) {
			mInputPanel.hideAllPanel();
		} else {
			super.onBackPressed();
		}
	}
}
