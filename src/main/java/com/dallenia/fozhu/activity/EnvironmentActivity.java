/*
 * A debug screen that switches the backend environment and opens test pages. The four environment
 * buttons map to indexes 0–3. Picking an index other than the current one stores it through
 * Global, then disconnects BLE, closes the other activities, logs out, resets messaging, starts
 * the login screen and exits the process. The screen also lets the user set the dev host in
 * memory, keeps a persisted checkbox that sends its state to BleManager, has a reset button that
 * logs out and clears preferences, and opens any typed URL in the in-app browser. A UserEngine is
 * registered with an empty callback for the life of the screen.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusEditText;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.BleManager;
import com.dallenia.fozhu.manager.MessageManager;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

/**
 * 这个是专门用来切换网络环境的界面
 */
public class EnvironmentActivity extends TitleBarActivity implements View.OnClickListener {

  /**
   * Opened by the test1 button.
   */
  private static final String TEXT1 = "http://www.vendor-one.example/";

  /**
   * Points to the same URL as TEXT1, so the jsbridge and test1 buttons open the same page.
   */
  private static final String JS_BRIDGE = TEXT1;

  /** 三洲开关状态的存储键 */
  private static final String KEY_OPENSANZHOU = "KEY_OPENSANZHOU";

  /**
   * Opened by the wx_pay button.
   */
  public static final String WX_PAY = "http://devbox.example/wx_pay";

  private TextView mCurrenEnvironmentTv;
  private CusButton mChangeToReleaseBtn, mChangeToDevBtn, mChangeToTestBtn;
  @BindView(R.id.change_gray) View mChangeToGrayBtn;
  private CusButton mJsbridgeBtn, mWxPayBtn, mTest1Btn, mLocalIndexBtn, mFiltershowBtn;
  private CusButton mTestHeBin, mChange_host;
  private CusEditText mEditHost;
  @BindView(R.id.checkBox) CheckBox mSanzhou;
  @BindView(R.id.resetall) View mReset;
  @BindView(R.id.start_browser) View mStart;
  @BindView(R.id.url_et_input) EditText mUrl;

  /**
   * Wired through a debouncing listener in the ViewBinding. An empty field shows a toast and opens
   * nothing.
   */
  @OnClick(R.id.start_browser) public void onClickStartBrowser(View v) {
    String url = mUrl.getText().toString();
    if (TextUtils.isEmpty(url)) {
      CustomToast.makeText(this, R.drawable.common_alert_icon, "没url你调毛", Toast.LENGTH_SHORT).show();
      return;
    }
    JumpUtil.jumpCommonBrowser(this, url);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The title shows common URLs 0 and 1, joined by " and ".
    setupTitle(true,
        Global.getCommonUrl(0) + " and " + Global.getCommonUrl(1));
    mCurrenEnvironmentTv = (TextView) findViewById(R.id.current_environment_tv);
    mChangeToDevBtn = (CusButton) findViewById(R.id.change_dev);
    mChangeToTestBtn = (CusButton) findViewById(R.id.change_test);
    mChangeToReleaseBtn = (CusButton) findViewById(R.id.change_release);
    mChangeToReleaseBtn.setOnClickListener(this);
    mChangeToDevBtn.setOnClickListener(this);
    mChangeToGrayBtn.setOnClickListener(this);
    mChangeToTestBtn.setOnClickListener(this);
    mJsbridgeBtn = (CusButton) findViewById(R.id.jsbridge_btn);
    mJsbridgeBtn.setOnClickListener(this);
    mWxPayBtn = (CusButton) findViewById(R.id.wx_pay_btn);
    mWxPayBtn.setOnClickListener(this);
    mTest1Btn = (CusButton) findViewById(R.id.test1_btn);
    mTest1Btn.setOnClickListener(this);
    mLocalIndexBtn = (CusButton) findViewById(R.id.local_index_btn);
    mLocalIndexBtn.setOnClickListener(this);
    mFiltershowBtn = (CusButton) findViewById(R.id.filtershow_btn);
    mFiltershowBtn.setOnClickListener(this);
    mTestHeBin = (CusButton) findViewById(R.id.test_hebin);
    mChange_host = (CusButton) findViewById(R.id.change_host);
    mEditHost = (CusEditText) findViewById(R.id.loginP_phone_et);
    // The reset view shares this listener and is handled by the first branch of onClick, before
    // the id switch.
    mReset.setOnClickListener(this);
    // A null or empty Editable is rejected, so CGI_DEV is never set to "". Nothing here
    // writes the value to preferences.
    RxView.clicks(mChange_host).subscribe(aVoid -> {
      Editable editable = mEditHost.getText();
      if (TextUtils.isEmpty(editable)) {
        Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
        return;
      }
      Toast.makeText(this, editable.toString(), Toast.LENGTH_SHORT).show();
      GConstants.CGI_DEV = editable.toString();
      setupTitle(true, GConstants.CGI_DEV);
    });
    updateEnvironmentDisplay();
    userEngine = new UserEngine();
    mCbk = new MyUsermCbk();
    userEngine.register(mCbk);
    initEvent();

    // The saved state is restored before the listener is attached, so restoring it sends no BLE
    // requests.
    mSanzhou.setChecked(SharePrefUtil.getBooleanPersist(KEY_OPENSANZHOU, false));
    mSanzhou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is written first, so it keeps the new value even if a BleManager request
        // then throws; the exception is only printed.
        try {
          SharePrefUtil.putBooleanPersist(KEY_OPENSANZHOU, isChecked);
          BleManager.getInstance().requestTest(isChecked);
          BleManager.getInstance().requestSanzhou(isChecked);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    userEngine.unregister(mCbk);
  }

  /**
   * Uses the same index order as onClick: 0 dev, 1 gray, 2 release, 3 test. Any other value leaves
   * the text unchanged.
   */
  void updateEnvironmentDisplay() {
    switch (Global.getEnvironment()) {
      case 0:
        mCurrenEnvironmentTv.setText(R.string.environment_dev);
        break;
      case 1:
        mCurrenEnvironmentTv.setText(R.string.environment_gray);
        break;
      case 2:
        mCurrenEnvironmentTv.setText(R.string.environment_release);
        break;
      case 3:
        mCurrenEnvironmentTv.setText(R.string.environment_test);
        break;
    }
  }

  @Override public void onClick(View v) {
    // Matched by reference before the id switch; it logs out and clears preferences but leaves the
    // environment unchanged.
    if (v == mReset) {
      AccountManager.getInstance().logout();
      SharePrefUtil.clear();
      Tools.activityhelper.clearAllBut(null);
      return;
    }
    int id = v.getId();
    // -1 marks a click that is not an environment choice. The browser buttons return early, and
    // the filtershow button does nothing.
    int whichEnv = -1;
    switch (id) {
      case R.id.change_dev:
        whichEnv = 0;
        break;
      case R.id.change_gray:
        whichEnv = 1;
        break;
      case R.id.change_release:
        whichEnv = 2;
        break;
      case R.id.change_test:
        whichEnv = 3;
        break;
      case R.id.jsbridge_btn:
        JumpUtil.jumpCommonBrowser(this, JS_BRIDGE);
        return;
      case R.id.wx_pay_btn:
        JumpUtil.jumpCommonBrowser(this, WX_PAY);
        return;
      case R.id.test1_btn:
        JumpUtil.jumpCommonBrowser(this, TEXT1);
        return;
      case R.id.local_index_btn:
        JumpUtil.jumpCommonBrowser(this, "http://dev.vendor-two.example/app/protocol.html");
        return;
      case R.id.filtershow_btn:
        return;

    }
    // For example, when the current environment is 0, tapping dev does nothing, while tapping test
    // stores 3 and tears everything down.
    if (whichEnv != Global.getEnvironment() && whichEnv != -1) {
      Global.setEnvironment(whichEnv);
      BleManager.getInstance().disconnect();
      BaseApplication.getApplication().closeAllActivitys();
      Tools.activityhelper.clearBefore(this);
      AccountManager.getInstance().logout();
      MessageManager.getInstance().resetEnvironment();
      // The login screen is started and this activity finished before the process is exited.
      Intent i = new Intent(this, LoginPhoneActivity.class);
      startActivity(i);
      finish();
      System.exit(0);
      Intent intent = new Intent(getBaseContext(), HomeTabActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
  }

  private void initEvent() {

  }

  /**
   * Registered in onCreate and unregistered in onDestroy; MyUsermCbk overrides nothing.
   */
  private UserEngine userEngine;
  protected MyUsermCbk mCbk;

  protected class MyUsermCbk extends UserCallback.Stub {

  }

  @Override protected int setLayoutId() {
    return R.layout.activity_environment;
  }
}
