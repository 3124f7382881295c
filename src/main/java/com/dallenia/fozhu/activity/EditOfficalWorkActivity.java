/*
 * Lets the user edit the custom text of a work record in an HTML editor and save it to the server.
 * onCreate reads the Work from the intent as protobuf bytes and loads the editor. After one second
 * it records the editor's text as the unchanged baseline. The back and left buttons compare the
 * editor's current text with that baseline, then either ask whether to save or simply finish. A
 * save sends a copy of the Work with the new custom content through UserEngine. MyUsermCbk gets
 * the result, stores the returned profile on success and closes the screen; on failure it shows a
 * toast.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import in.nashapp.androidsummernote.Summernote;

public class EditOfficalWorkActivity extends TitleBarActivity {
	public static final String TAG = "EditOfficalWorkActivity";
	@BindView(R.id.summernote)
	Summernote mContent2;
	private InputMethodManager mInputManager;
	private ModelProto.Work mWork;

	public static final String KEY_WORK = "KEY_WORK";

	/**
	 * Baseline for changed(). It stays "" until the delayed task in onCreate copies the editor
	 * text into it.
	 */
	String mInitToken = "";

	/**
	 * Called once in onCreate with the initial content, so the save button starts disabled when
	 * both the custom content and the original content are empty.
	 */
	private void updateRightBtnStatus(String input) {
		if (TextUtils.isEmpty(input)) {
			setRightButtonEnable(false);
		} else {
			setRightButtonEnable(true);
		}
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		// Turns on the immersion bar's keyboard handling before init() applies the settings.
		mImmersionBar.keyboardEnable(true)
				.init();
	}

	@Override
	public void onRightButtonClick() {
		super.onRightButtonClick();
		// Only this path checks for empty content; a save() started from the unsaved-changes
		// dialog goes straight to the name check.
		if (TextUtils.isEmpty(mContent2.getText())) {
			CustomToast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		save();
	}

	/**
	 * The progress dialog shown here is dismissed only in MyUsermCbk, on success or on failure.
	 */
	private void save() {
		ModelProto.Work.Builder builder = setWork();
		if (builder == null) {
			return;
		}
		// The name comes unchanged from mWork, because setWork() replaces only the custom content.
		if (TextUtils.isEmpty(builder.getName())) {
			CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "功课名称不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		getProgressDlg().show();
		userEngine.updateUserWork(builder.build());
	}

	@Nullable
	private ModelProto.Work.Builder setWork() {
		String input = mContent2.getText();
		ModelProto.Work.Builder builder = mWork.toBuilder();
		builder.setCustomContent(input);
		return builder;
	}

	@Override
	public void onLeftButtonClick() {
		onBack();
	}

	private void onBack() {
		if (changed()) {
			// The first callback calls save(), and the screen stays open until the success
			// callback finishes it. The second callback finishes without saving.
			new MaterialDialog.a_2(this).b("自定义功课未保存，是否保存？").c("保存").d(getResources().getColor(R.color.dialog_input_ok)).e("放弃").f(getResources().getColor(R.color.dialog_input_cancel)).a((dialog, which) -> save()).b((dialog, which) -> finish()).d();
		} else {
			finish();
		}
	}

	/**
	 * Compares the custom content that would be saved with the baseline; for example, baseline
	 * "<p>A</p>" and editor "<p>AB</p>" give true.
	 */
	private boolean changed() {
		ModelProto.Work.Builder build = setWork();
		if (build == null) {
			return false;
		}
		String token = genToken(build.build());
		return !token.equals(mInitToken);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enabled again only by the delayed task, once mInitToken has been recorded.
		setLeftBtnEnabled(false);
		try {
			// If the extra is missing or unparseable, mWork stays null and the content setup below
			// is skipped.
			mWork = ModelProto.Work.parseFrom(getIntent().getByteArrayExtra(KEY_WORK));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		userEngine = new UserEngine();
		mCbk = new MyUsermCbk();
		userEngine.register(mCbk);
		setupTitle(true, "编辑原文");
		setupRight(true, false, R.string.save);
		if (mWork != null) {
			String content;
			// Prefers the user's custom content and falls back to the original content when no
			// custom text exists yet.
			if (TextUtils.isEmpty(mWork.getCustomContent())) {
				content = mWork.getContent();
			} else {
				content = mWork.getCustomContent();
			}
			updateRightBtnStatus(content);
			mContent2.setText(content);
		}
		// Simulate a tap on the HTML editor after it loads, then record its initial content
		mContent2.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Down and up share one downTime at (0,0), which forms a single tap on the
				// editor's top-left corner.
				long downTime = SystemClock.uptimeMillis();
				float x = 0;
				float y = 0;
				MotionEvent motionEventDown = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
				MotionEvent motionEventUp = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
				mContent2.onTouchEvent(motionEventDown);
				mContent2.onTouchEvent(motionEventUp);
				// Returns both events to the MotionEvent pool once they have been dispatched.
				motionEventDown.recycle();
				motionEventUp.recycle();
				// Read after the load delay, so the baseline holds what the editor reports after
				// loading, in the same form that changed() later reads.
				mInitToken = mContent2.getText();
				setLeftBtnEnabled(true);
			}
		}, 1000);
	}

	/**
	 * The token is just the custom content; a null work gives "".
	 */
	private String genToken(ModelProto.Work work) {
		return work != null ? work.getCustomContent() : "";
	}

	@Override
	public void onBackPressed() {
		// Back is ignored until the baseline has been taken and the left button re-enabled.
		if (mLeftImgIcon.isEnabled()) {
			onBack();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register() call in onCreate.
		userEngine.unregister(mCbk);
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_editofficalwork;
	}

	protected UserEngine userEngine;
	protected MyUsermCbk mCbk;

	protected class MyUsermCbk extends UserCallback.Stub {
		@Override
		public void onUpdateUserWorkSuccess(InterfaceProto.ResponseItem rsp) {
			super.onUpdateUserWorkSuccess(rsp);
			getProgressDlg().dismiss();
			// A success code is not enough to close the screen: if the body fails to parse, the
			// error is only printed and the activity stays open.
			if (rsp.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
				try {
					UserResponse.UpdateUserWorkRsp updateUserWorkRsp = UserResponse.UpdateUserWorkRsp.parseFrom(rsp.getBinBody());
					AccountManager.getInstance().setUserProfile(updateUserWorkRsp.getProfile());
					finish();
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
			} else {

				CustomToast.makeText(EditOfficalWorkActivity.this, R.drawable.common_alert_icon, rsp.getErr().getMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onUpdateUserWorkFail(int errorCode) {
			super.onUpdateUserWorkFail(errorCode);
			getProgressDlg().dismiss();
			// Handles failures reported as a bare error code, which is turned into a message for
			// the toast.
			String msg = ResultMessage.getErrorCodeMessageForToast(EditOfficalWorkActivity.this, errorCode);
			CustomToast.makeText(EditOfficalWorkActivity.this, R.drawable.common_alert_icon, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
