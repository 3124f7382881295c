/*
 * Settings screen whose rows are shown, hidden and relabelled from AccountManager's login and
 * WeChat-binding state, recomputed by refreshUI in onCreate and in each onResume. One onClick
 * dispatches on which bound view was tapped. Most rows start another activity. Logout asks for
 * confirmation, logs out locally, then requests a virtual user from SystemEngine and jumps to the
 * home tab. The login row logs out and restarts at phone login. startUpdate asks UpdateUtil for an
 * upgrade config and either hands it back for upgrading or reports that the app is current.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.UpdateUtil;
import com.quanetor.common.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.SystemCallback;
import com.dallenia.fozhu.protocol.SystemEngine;

public class SettingActivity extends TitleBarActivity implements View.OnClickListener {

	/**
	 * Boolean intent extra; when true, onCreate runs startUpdate right away, before refreshUI.
	 */
	public static String KEY_UPDATE = "key_update";

	@BindView(R.id.mChangePassword) View mChangePassword;
	@BindView(R.id.mToAbout) View mToAbout;
	@BindView(R.id.mToNotify) View mToNotify;
	@BindView(R.id.mUpdate) View mUpdate;

	@BindView(R.id.mChangeUser) TextView mChangeUser;
	@BindView(R.id.ctv_bind_status) TextView ctv_bind_status;
	@BindView(R.id.wechat_status)ImageView wechat_status;
	@BindView(R.id.mLogout) View mLogout;
	@BindView(R.id.mToThirdinfo) View mToThirdinfo;
	@BindView(R.id.mLogin) TextView mLogin;

	@Override protected int setLayoutId() {
		return R.layout.activity_setting;
	}


	/**
	 * Views are matched by identity against the bound fields, and onCreate registers each of them
	 * with this listener.
	 */
	@Override public void onClick(View v) {
		if (v == mToNotify) {
			Intent intent = new Intent();
			intent.setClass(this, NotifySettingActivity.class);
			startActivity(intent);
		} else if (v == mLogout) {
			new MaterialDialog.Builder(this).a("退出登录")
					.d(getResources().getColor(R.color.dialog_input_ok))
					.f(getResources().getColor(R.color.dialog_input_cancel)).c("确认").e("取消")
					.a(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// The local logout runs before the request, so the account is already
							// logged out even if the virtual-user request fails. The progress
							// dialog stays up until one of the two callbacks dismisses it.
							getProgressDlg().show();
							AccountManager.getInstance().logout();
							SystemEngine engine = new SystemEngine();
							engine.getVirtualUser(new SystemCallback.Stub() {
								@Override
								public void onGetVirtualUserFail(int errcode) {
									super.onGetVirtualUserFail(errcode);
									// The raw error code is used as the toast text.
									CustomToast.makeText(SettingActivity.this, R.drawable.common_alert_icon, "" + errcode, 0).show();
									getProgressDlg().dismiss();

								}

								@Override
								public void onGetVirtualUserSuccess(InterfaceProto.ResponseItem item) {
									super.onGetVirtualUserSuccess(item);
									getProgressDlg().dismiss();
									// Even in the success callback, the body is parsed only when
									// the embedded error code is AEC_SUCCESS; any other code is
									// toasted through PbHelper.getErrMsg.
									if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
										try {
											UserResponse.GetVirtualUserRsp rsp = UserResponse.GetVirtualUserRsp.parseFrom(item.getBinBody());
											if (null == rsp) {
												return;
											}
											// Storing the new profile and jumping to home tab 0
											// are posted with runOnUiThread. If parsing throws,
											// both are skipped and nothing is shown.
											SettingActivity.this.runOnUiThread(() -> {
												AccountManager.getInstance().setUserProfile(rsp.getProfile());
												JumpUtil.jumpHomeTabActivity(SettingActivity.this, 0);
											});

										} catch (Exception e) {

										}
									} else {
										CustomToast.makeText(SettingActivity.this, PbHelper.getErrMsg(item), 0).show();
									}

								}
							});
						}
					}).d();

		} else if (v == mToThirdinfo) {
			// For an unbound account, the progress dialog is shown before ThirdInfoActivity opens;
			// onResume dismisses it when the user comes back.
			if (!AccountManager.getInstance().hasBind()) {
				getProgressDlg().show();
			}
			Intent intent = new Intent(this, ThirdInfoActivity.class);
			startActivity(intent);
		} else if (v == mChangeUser) {
			Intent intent = new Intent(this, LoginPhoneActivity.class);
			startActivity(intent);
		} else if (v == mChangePassword) {
			MobclickAgent.onEvent(this, GConstants.Event.E_Change_Password);
			Intent intent = new Intent(this, ResetPasswordTrueActivity.class);
			startActivity(intent);
		} else if (v == mToAbout) {
			MobclickAgent.onEvent(this, GConstants.Event.E_About);
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (v == mUpdate) {
			startUpdate();
		}
		else if(v==mLogin)
		{
			// Logs out and closes every activity through BaseApplication, then opens phone login
			// and finishes this screen.
			AccountManager.getInstance().logout();
			BaseApplication.getApplication().closeAllActivitys();
			startActivity(new Intent(this,LoginPhoneActivity.class));
			finish();

		}

	}

	/**
	 * Shows a loading dialog and disables the update row, then sets the listener before isUpdate.
	 * A config with getCanUpgrade true goes to handleRsp, false gives a latest-version toast, and
	 * onError toasts the message. The ResponseItem overload does nothing.
	 */
	private void startUpdate() {
		getProgressDlg().setMessage(R.string.update_loading).show();
		mUpdate.setEnabled(false);
		UpdateUtil updateUtil = new UpdateUtil(this);
		updateUtil.setOnUpdateLinstener(new UpdateUtil.OnUpdateListener() {
			@Override
			public void onComplete(InterfaceProto.GetUpgradeConfigRsp rsp) {
				getProgressDlg().dismiss();
				if (rsp.getCanUpgrade()) {
					updateUtil.handleRsp(rsp, SettingActivity.this);
				} else {
					CustomToast.makeText(SettingActivity.this, "已是最新版~", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onComplete(InterfaceProto.ResponseItem item) {
			}

			@Override
			public void onError(String msg) {
				getProgressDlg().dismiss();
				CustomToast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
		updateUtil.isUpdate();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupTitle(true, R.string.setting_title);
		mChangePassword.setOnClickListener(this);
		mToAbout.setOnClickListener(this);
		mToNotify.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		mChangeUser.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		mToThirdinfo.setOnClickListener(this);
		mLogin.setOnClickListener(this);

		if (getIntent().getBooleanExtra(KEY_UPDATE, false)) {
			startUpdate();
		}

		refreshUI();
	}

	/**
	 * Two independent checks drive this method. isUserLogined picks guest or signed-in rows: a
	 * guest loses the password, logout and third-party rows, and the user row reads register/login
	 * instead of switch user. hasBind picks the WeChat icon and text.
	 */
	private void refreshUI() {
		refreshLoginPiece();
		if(!AccountManager.getInstance().isUserLogined())//当前状态，如果是游客状态，则隐藏这个控件
		{
			mChangePassword.setVisibility(View.GONE);
			mLogout.setVisibility(View.GONE);
			mToThirdinfo.setVisibility(View.GONE);
			mChangeUser.setText("注册/登录");
		}else{
			mChangePassword.setVisibility(View.VISIBLE);
			mLogout.setVisibility(View.VISIBLE);
			mToThirdinfo.setVisibility(View.VISIBLE);
			mChangeUser.setText("切换用户");
		}
		if (AccountManager.getInstance().hasBind()) {
			wechat_status.setImageResource(R.drawable.share_wechat);
			ctv_bind_status.setText("已关联微信帐号");
		}else {
			wechat_status.setImageResource(R.drawable.share_wechat_gray);
			ctv_bind_status.setText("关联微信帐号");
		}
	}

	/**
	 * Uses isLogined, a separate query from the isUserLogined that refreshUI checks, to label
	 * mLogin as login or logout.
	 */
	private void refreshLoginPiece() {
		if(!AccountManager.getInstance().isLogined())
		{
			mLogin.setText(R.string.login_login);
		}else{
			mLogin.setText(R.string.logout);
		}
	}

	/**
	 * Dismisses any progress dialog left from the third-party row, then recomputes the rows, since
	 * login and binding state can change while other activities are on top.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getProgressDlg().dismiss();
		refreshUI();
	}
}
