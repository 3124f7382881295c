/*
 * Edits a text passed in under KEY_STR and returns the edited text under KEY_RESULT with
 * RESULT_OK. A text watcher enables the save button only while the text differs from the original,
 * and the left button asks whether to save when there are unsaved changes.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.common.widget.CustomScrollView;
import com.dallenia.fozhu.R;

public class CommonInputActivity extends TitleBarActivity implements View.OnClickListener {

	public static final String TAG = "CommonInputActivity";
	public static final String KEY_STR = "KEY_WORK";
	public static final String KEY_RESULT = "KEY_RESULT";
	@BindView(R.id.hxw)
	EditText mHuixiangwen;
	@BindView(R.id.user_info_scollview)
	CustomScrollView mCustomScroLLView;

	private String mWork;

	@Override
	protected void initView() {
		super.initView();
		addImage();
		try {
			mWork = getIntent().getStringExtra(KEY_STR);
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
		setupTitle(true, "编辑回向文");

		mHuixiangwen.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				updateRightBtn();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (s == null) {
					return;
				}

				int number = s.length();
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		// Set after the watcher is added, so updateRightBtn runs once for the starting text. With
		// no KEY_STR, mWork is null and the empty field already counts as changed.
		mHuixiangwen.setText(mWork);
	}

	protected void addImage() {
		ImageView iv = new ImageView(this);
		// The added image is full width and 100 pixels high.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
		iv.setLayoutParams(ll);
		mCustomScroLLView.setImageView(iv);
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_edithxw_work;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRightButtonClick() {
		super.onRightButtonClick();
		save();
	}

	private void save() {
		String huixiangwen = mHuixiangwen.getText().toString();
		Intent intent = new Intent();
		intent.putExtra(KEY_RESULT, huixiangwen);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLeftButtonClick() {
		// When the text differs, a dialog is shown whose first callback saves and returns the text
		// and whose second closes without a result.
		if (changed()) {
			new MaterialDialog.Builder(this).b("回向文未保存，是否保存？").c("保存").d(getResources().getColor(R.color.dialog_input_ok)).e("放弃")
					.f(getResources().getColor(R.color.dialog_input_cancel)).a((dialog, which) -> {
						save();
					}).b((dialog, which) -> {
						finish();
					}).d();
		} else {
			finish();
		}
	}

	void updateRightBtn() {
		if (changed()) {
			setupRight(true, false, R.string.save);
		} else {
			setupRight(false, false, R.string.save);
		}
	}

	/**
	 * Compares with the original text; a null original never equals the field content, so this
	 * returns true.
	 */
	private boolean changed() {
		String origin = mWork;
		String now = mHuixiangwen.getText().toString();

		return !now.equals(origin);

	}

}
