/*
 * Shows one Bluetooth device, whose serialized HandDevice bytes arrive in the intent, and lets the
 * user rename it, change its stored number, restore its system settings, unbind it, reconnect and
 * toggle one user setting. Device commands go straight to the BleManager singleton. Server
 * requests go through UserEngine and SystemEngine, and their replies reach the two inner callback
 * classes while those are registered between onStart and onStop. mDevice is replaced by the
 * server's copy after a successful update, and the settings object shared with SplashManager is
 * resent by update(). Several flows close the screen, either after a three-second delay or right
 * after posting an EventBus message.
 */
package com.dallenia.fozhu.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import cn.qqtheme.framework.picker.NumberPicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.UpdateUtil;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.common.widget.UISwitchButton;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.BleManager;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.SystemCallback;
import com.dallenia.fozhu.protocol.SystemEngine;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceDetailActivity extends TitleBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, UpdateUtil.OnUpdateListener {
	/**
	 * 保留1个中文=2个英文的转换
	 * 
	 * @param value 原式字符串
	 * @return 转换后的长度
	 */
	public static int getLength(final String value) {
		// Null and empty strings both give 0. Each char at or below 0x7F counts 1, except '^',
		// which counts 2 like every other char. For example, "ab中" gives 1+1+2=4 and "a^" gives 3.
		// A character outside the Basic Multilingual Plane is two Java chars, so it counts 4.
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		int valueLength = 0;
		for (final char c : value.toCharArray()) {
			// 获取一个字符
			if ((c <= 0x7F) && (c != '^')) {
				// ASCII字符（^除外）
				valueLength++;
			} else {
				// 其它字符，包括汉字
				valueLength += 2;
			}
		}
		return valueLength;
	}

	/**
	 * The device must parse before any view reads mDevice, so a bad extra ends the screen with an
	 * early return. A missing Bluetooth adapter only shows a toast and the screen still opens; the
	 * sync row checks the adapter again. The switch is set before initEvents attaches its
	 * listener, so this initial value does not trigger update() while mUserSettingJSONO is still
	 * unset.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Bluetooth not supported. Bluetooth is not supported on this device");
			CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "不支持Ble协议！",
					1).show();
		}

		final byte[] device = getIntent().getByteArrayExtra(KEY_DEVICE);
		try {
			mDevice = ModelProto.HandDevice.parseFrom(device);
		} catch (final Exception e) {
			e.printStackTrace();
			CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "设备解析出错",
					0).show();
			finish();
			return;
		}
		if (TextUtils.isEmpty(mDevice.getName())) {
			setupTitle(true, "智能佛珠初心型");
		} else {
			setupTitle(true, mDevice.getName());
		}
		mHappyType.setChecked(SplashManager.getsInstance().getUserSettingJSONO().isGft());
		initEvents();
		mUserEngine = new UserEngine();
		mCallback = new callback();
		mSystemEngine = new SystemEngine();
		mSysCallback = new SysCallback();
		mUserSettingJSONO = SplashManager.getsInstance().getUserSettingJSONO();
		// The stored version string defaults to "1.0.0", which shows as "v1.0.0".
		final String versionTitle = SharePrefUtil.getString("key-ble-osversion", "1.0.0");
		mVersion.setText("v" + versionTitle);
		mUpdateUtil = new UpdateUtil(getApplicationContext());
		mUpdateUtil.setOnUpdateLinstener(this);
		
		final String macAddr = mDevice.getAddress();
		if (!TextUtils.isEmpty(macAddr)) {
			// Colons are stripped, so "AA:BB:CC:DD:EE:FF" shows as "AABBCCDDEEFF".
			mId.setText(String.valueOf(macAddr.replace(":", "")));
		}
		mZhushu.setText(String.valueOf(mDevice.getNumber()));
		mFozhuName.setText(String.valueOf(mDevice.getName()));
		// The sync row is offered only while no BLE link is alive.
		if (BleManager.getInstance().isAlive()) {
			mSync.setVisibility(View.INVISIBLE);
		} else {
			mSync.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Null when the phone has no Bluetooth adapter; the sync flow checks it again before use.
	 */
	protected BluetoothAdapter mBluetoothAdapter;
	/**
	 * Intent extra key; its value must be the bytes of a serialized ModelProto.HandDevice.
	 */
	public static final String KEY_DEVICE = "KEY_DEVICE";
	/**
	 * Replaced with the server's copy after a successful rename or number change, so later edits
	 * build on that copy.
	 */
	private ModelProto.HandDevice mDevice;
	@BindView(R.id.ctv_zhushu)
	CusTextView mZhushu;
	@BindView(R.id.rl_out)
	RelativeLayout mDeleteDevice;
	@BindView(R.id.rl_contnet)
	View mUpdate;
	@BindView(R.id.rl_contnet1)
	View mChangeZhu;
	@BindView(R.id.rl_recovery)
	View mRecovery;
	@BindView(R.id.ll_id)
	View mBeyixia;
	@BindView(R.id.rl_sync)
	RelativeLayout mSync;
	@BindView(R.id.fozhu)
	View mFozhu;
	@BindView(R.id.to_buyfozhu)
	LinearLayout mBuy;
	@BindView(R.id.setting_happy_type)
	UISwitchButton mHappyType;
	@BindView(R.id.ctv_id)
	CusTextView mId;
	@BindView(R.id.tv_version)
	CusTextView mVersion;
	@BindView(R.id.fozhu_name)
	TextView mFozhuName;
	private SysCallback mSysCallback;
	SystemEngine mSystemEngine;
	UserEngine mUserEngine;
	private callback mCallback;
	private UpdateUtil mUpdateUtil;
	@BindColor(R.color.white_color)
	int mColorWhite;
	@BindColor(R.color.sand)
	int mColorSand;
	@BindColor(R.color.sand_press)
	int mColorSandPress;
	/**
	 * The same object SplashManager returned in onCreate; the switch mutates it and update()
	 * serializes it.
	 */
	private SplashManager.Setting mUserSettingJSONO;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_device_detail;
	}

	/**
	 * Pairs with onStart, so the callbacks are registered only while the screen is started.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mUserEngine.unregister(mCallback);
		mSystemEngine.unregister(mSysCallback);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mUserEngine.register(mCallback);
		mSystemEngine.register(mSysCallback);
	}

	// 监听
	private void initEvents() {
		mBuy.setOnClickListener(this);
		mChangeZhu.setOnClickListener(this);
		mRecovery.setOnClickListener(this);
		mBeyixia.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		mDeleteDevice.setOnClickListener(this);
		mHappyType.setOnCheckedChangeListener(this);
		mSync.setOnClickListener(this);
		mFozhu.setOnClickListener(this);
	}

	/**
	 * For message 3033 the progress dialog is always dismissed, but the result toast appears only
	 * when manual is true. manual is then reset, so later messages stay silent. The status is read
	 * under the key "3033": 1 means success, and anything else, including a missing key (default
	 * 0), means failure.
	 */
	@Override
	public void onEvent(Message info) {
		switch (info.what) {
			case 3033: {
				getProgressDlg().dismiss();
				final Bundle data = info.getData();
				final int dataStatus = data.getInt(String.valueOf(3033), 0);
				if (manual) {
					if (dataStatus == 1) {
						CustomToast.makeText(getApplicationContext(), R.drawable.common_ok_icon, "同步成功",
								0).show();
					} else {
						CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "同步失败",
								0).show();
					}
					manual = false;
				}

			}

				break;
			default:
				break;
		}

	}

	/**
	 * Each branch matches the clicked view by identity. The recovery, number and name flows refuse
	 * with a toast when BleManager has no live link, while the mBeyixia row then simply does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == mRecovery) {
			if (!BleManager.getInstance().isAlive()) {
				CustomToast.makeText(this, -1, "请连接设备", 0).show();
				return;
			}
			// On confirmation the device is told to restore. After three seconds on the main
			// thread, Bluetooth is switched off and the link dropped before the screen closes,
			// matching the dialog text that a reconnect is needed.
			new MaterialDialog.a_2(this).a("恢复系统设置").b("恢复系统设置将会关闭蓝牙，按照系统模式配置，恢复后需重新连接佛珠")
					.c("开始恢复").d(getResources().getColor(R.color.dialog_input_ok))
					.f(getResources().getColor(R.color.dialog_input_cancel)).e("取消")
					.a((dialog, which) -> {
						BleManager.getInstance().requestRecovery();
						getProgressDlg().setMessage("恢复系统设置…").show();
						Observable.just("").delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
								.subscribeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
									getProgressDlg().dismiss();
									BleManager.turnOffBluetooth();
									BleManager.getInstance().disconnect();
									finish();
								});
					}).d();
		} else if (v == mBeyixia) {
			if (BleManager.getInstance().isAlive()) {
				try {
					// Sent only while the link is alive; a failure is only logged.
					BleManager.getInstance().requestBean(1, 800, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (v == mChangeZhu) {
			if (!BleManager.getInstance().isAlive()) {
				CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "设备未连接",
						0).show();
				return;
			}
			final NumberPicker picker = new NumberPicker(this);
			picker.setOffset(1);// 偏移量
			picker.setRange(1, 18);// 数字范围
			picker.setSelectedItem(mDevice.getNumber());
			picker.setTopBackgroundColor(mColorSand);
			picker.setTitleTextColor(mColorWhite);
			picker.setLineColor(mColorSandPress);
			picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {

				@Override
				public void onOptionPicked(int index, String item) {
					// The picked string is parsed back to an int and sent to the server only. The
					// shown number changes once onUpdateFozhuSuccess returns the saved device; the
					// builder copy leaves mDevice as it was until then.
					mUserEngine.updateFozhuReq(mDevice.toBuilder().setNumber(Integer.parseInt(item)).build());
				}
			});
			picker.show();
		} else if (v == mBuy) {

			JumpUtil.jumpCommonBrowser(this, Global.getBuyFozhuLink());
		} else if (v == mUpdate) {
		} else if (v == mSync) {
			// No adapter gives a toast. A disabled adapter asks the system to enable it with
			// request code 1, answered in onActivityResult. An enabled one posts the reconnect
			// signal at once.
			if (mBluetoothAdapter == null) {
				CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "不支持Ble协议！",
						1).show();
				return;
			}
			if (!mBluetoothAdapter.isEnabled()) {
				final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 1);
			} else {
				send0x25Singal();
			}
		} else if (v == mDeleteDevice) {
			getProgressDlg().show();
			// The request carries only the current device's address; onBindDeviceSuccess or
			// onBindDeviceFail closes the progress dialog shown above.
			ModelProto.HandDevice.Builder builder = ModelProto.HandDevice.newBuilder();
			builder.setAddress(mDevice.getAddress());
			final ModelProto.HandDevice newBandDevice = builder.build();
			mUserEngine.bindDevice(newBandDevice,0);
		} else if (v == mFozhu) {
			if (!BleManager.getInstance().isAlive()) {
				CustomToast.makeText(this, -1, "请连接设备", 0).show();
				return;
			}
			new MaterialDialog.a_2(this).a("修改佛珠名称").b().i(getResources()
					.getColor(R.color.dialog_input_widget)).d(getResources().getColor(R.color.dialog_input_ok))
					.f(getResources().getColor(R.color.dialog_input_cancel))
					.c("确认").e("取消")
					.b(Html.fromHtml("<font><small>1~5个汉字</small></font><span>"))
					.a(Html.fromHtml("<font><small>1~5个汉字</small></font><span>"),
							mDevice.getName(), true, (dialog, input) -> {
						// Runs on each edit and only toggles the confirm button. Empty text, or
						// text with characters outside letters, digits, the CJK range U+4E00 to
						// U+9FA5 and the class's punctuation, disables it. Valid text is then
						// capped at 15 UTF-8 bytes, so five CJK characters (3 bytes each, 15)
						// pass, while six (18) or sixteen ASCII letters do not.
						String input1 = input.toString();
						if (TextUtils.isEmpty(input1)) {
							dialog.a(DialogAction.POSITIVE).setEnabled(false);
							dialog.a(Html.fromHtml("<font><small>1~5个汉字</small></font><span>"));
						} else if (!input1.matches("[a-zA-Z0-9\\u4e00-\\u9fa5|\\.]*")) {
							dialog.a(Html.fromHtml("<font><small>1~5个汉字</small></font><span>"));
							dialog.a(DialogAction.POSITIVE).setEnabled(false);
						} else {
							dialog.a(DialogAction.POSITIVE).setEnabled(true);
							try {
								byte[] bytes = input1.getBytes("utf-8");
								dialog.a(Html.fromHtml("<font><small>1~5个汉字</small></font><span>"));
								// 名称超过15个字节时禁止确认
								if (bytes.length > 15) {
									dialog.a(Html.fromHtml("<font><small>1~5个汉字</small></font><span>"));
									dialog.a(DialogAction.POSITIVE).setEnabled(false);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}).a(new MaterialDialog.h() {

						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// The name is written to the device first. The server is asked only
							// when setFozhuName returns true, so a failed or throwing device write
							// sends nothing; an exception's message is shown as a toast.
							final String content = dialog.g().getText().toString();
							boolean result = false;
							try {
								result = BleManager.getInstance().setFozhuName(content);
							} catch (final Exception exception) {
								if (exception != null) {
									CustomToast.makeText(DeviceDetailActivity.this, exception.getMessage(),
											0).show();
								}
							}
							if (result) {
								mUserEngine.updateFozhuReq(mDevice.toBuilder().setName(content).build());
							}
						}
					}).d();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
		// Request code 1 is the Bluetooth-enable request from the sync row; only RESULT_OK goes on
		// to the reconnect signal.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				send0x25Singal();
			} else {
				CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "蓝牙打开失败，请去设置手动打开！",
						1).show();
			}
		}
	}

	// 通知重新连接设备并关闭页面
	private void send0x25Singal() {
		// The message is posted with what 3041, and the screen finishes right after posting
		// without waiting for any reconnect result.
		final Message message = Message.obtain();
		message.what = 3041;
		EventBus.getDefault().post(message);
		finish();
	}

	/**
	 * Called through the UpdateUtil listener set in onCreate. ResponseEngine routes the reply
	 * either to onError, which ignores it, or to onComplete, which parses the hardware-upgrade
	 * body and hands it back to mUpdateUtil. A body that fails to parse is only logged.
	 */
	@Override
	public void onComplete(InterfaceProto.ResponseItem res) {
		new ResponseEngine(new ResponseEngine.OnResponseListener() {
			@Override
			public void onError(ErrProto.APP_ERROR_CODE code, String message, ByteString errBody) {
			}

			@Override
			public void onComplete(ByteString body) {
				InterfaceProto.GetHardwareUpgradeRsp rsp = null;
				try {
					rsp = InterfaceProto.GetHardwareUpgradeRsp.parseFrom(body);
					mUpdateUtil.handleHardwareRsp(rsp, DeviceDetailActivity.this);
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}

			}
		}).response(res);
	}

	/**
	 * update() runs for every change routed here, even when the id does not match; the settings
	 * are then resent unchanged.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.setting_happy_type) {
			mUserSettingJSONO.setGft(isChecked);
		}
		update();
	}

	/**
	 * Gates the sync-result toast in onEvent and is cleared after each toast.
	 */
	private boolean manual = false;

	/**
	 * Guards mLastSentSeq and the cache-then-send step, so io-thread workers check and update them
	 * one at a time.
	 */
	private final Object mUpdateLock = new Object();
	/**
	 * Incremented by each update() call, giving each snapshot a rising number.
	 */
	private int mUpdateSeq;
	/**
	 * Highest sequence already sent; older snapshots are dropped against it.
	 */
	private int mLastSentSeq;

	public void update() {
		// Serialization runs on the calling thread; the network call runs on the io scheduler,
		// unless a newer copy was already sent. The local cache is set before the server request,
		// so it holds the new settings even if the request fails.
		Gson jsonUtil = new Gson();
		// Example: two quick toggles make seq 1 and 2. If the worker for 2 runs first, it sets
		// mLastSentSeq to 2. The worker for 1 then sees 1 < 2 and returns, so the older JSON never
		// overwrites the newer.
		final int seq = ++mUpdateSeq;
		Observable.just(jsonUtil.toJson(mUserSettingJSONO)).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {

			@Override
			public void call(String s) {
				// 提交设置
				synchronized (mUpdateLock) {
					if (seq < mLastSentSeq) {
						return;
					}
					mLastSentSeq = seq;
					ModelProto.UserConfig config = ModelProto.UserConfig.newBuilder().setConfig(s).build();
					SplashManager.getsInstance().setUserSetting(config);
					mSystemEngine.updateUserConfig(config);
				}
			}
		});
	}

	/**
	 * Receives replies to this screen's bindDevice and updateFozhuReq requests. Each failure path
	 * turns the error code into toast text and closes the progress dialog.
	 */
	class callback extends UserCallback.Stub {

		@Override
		public void onBindDeviceFail(int errcode) {
			super.onBindDeviceFail(errcode);
			String msg = ResultMessage.getErrorCodeMessageForToast(getApplicationContext(), errcode);
			CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, msg, 0)
					.show();
			getProgressDlg().dismiss();
		}

		@Override
		public void onUpdateFozhuFail(int errorCode) {
			super.onUpdateFozhuFail(errorCode);
			String msg = ResultMessage.getErrorCodeMessageForToast(getApplicationContext(), errorCode);
			CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, msg, 0)
					.show();
			getProgressDlg().dismiss();
		}

		/**
		 * The dialog is closed first. On error, ResponseEngine shows the server's message. On
		 * success it parses the saved device into mDevice, refreshes the account and redraws
		 * number, name and title on the UI thread. A parse failure is only logged and leaves the
		 * views as they were.
		 */
		@Override
		public void onUpdateFozhuSuccess(InterfaceProto.ResponseItem item) {
			super.onUpdateFozhuSuccess(item);
			getProgressDlg().dismiss();
			new ResponseEngine(new ResponseEngine.OnResponseListener() {

				@Override
				public void onError(ErrProto.APP_ERROR_CODE code, String message, ByteString body) {
					CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, message,
							0).show();

				}

				@Override
				public void onComplete(ByteString body) {
					try {
						UserResponse.UpdateFozhuRsp rsp = UserResponse.UpdateFozhuRsp.parseFrom(body);
						mDevice = rsp.getDevice();
						AccountManager.getInstance().updateUser();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mZhushu.setText(String.valueOf(mDevice.getNumber()));
								mFozhuName.setText(mDevice.getName());
								setupTitle(true, mDevice.getName());
							}
						});
						CustomToast.makeText(DeviceDetailActivity.this, R.drawable.common_ok_icon, "修改成功",
								0).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).response(item);

		}

		/**
		 * Only AEC_SUCCESS goes on. The device is asked to disconnect, with a failure logged and
		 * ignored, and the returned profile is stored. After three seconds on the main thread come
		 * the success toast, the BLE disconnect and finish. A parse failure closes the dialog; any
		 * other code also closes it and shows the server's message.
		 */
		@Override
		public void onBindDeviceSuccess(InterfaceProto.ResponseItem item) {
			super.onBindDeviceSuccess(item);
			if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
				try {
					BleManager.getInstance().requestBandActiveDisconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					UserResponse.BindRsp bindRsp = UserResponse.BindRsp.parseFrom(item.getBinBody());
					AccountManager.getInstance().setUserProfile(bindRsp.getProfile());
					getProgressDlg().setMessage("正在断开连接");
					Observable.just("").delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
							.subscribeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
						CustomToast.makeText(getApplicationContext(), R.drawable.common_ok_icon, "解除绑定成功",
								0).show();
						BleManager.getInstance().disconnect();
						finish();
					});

				} catch (Exception e) {
					e.printStackTrace();
					getProgressDlg().dismiss();
				}
			} else {
				CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, item.getErr().getMsg(),
						0).show();
				getProgressDlg().dismiss();
			}
		}
	}

	/**
	 * Receives replies to the settings upload made by update().
	 */
	class SysCallback extends SystemCallback.Stub {

		/**
		 * Nothing is rolled back; the cache keeps the value update() already stored.
		 */
		@Override
		public void onUpdateUserConfigFail(int errCode) {
			super.onUpdateUserConfigFail(errCode);
		}

		/**
		 * A body that fails to parse leaves rsp null and the cache as it was. Otherwise the cache
		 * is overwritten with the config the server returns.
		 */
		@Override
		public void onUpdateUserConfigSuccess(InterfaceProto.ResponseItem res) {
			super.onUpdateUserConfigSuccess(res);
			UserResponse.GetUserConfigRsp rsp = null;
			try {
				rsp = UserResponse.GetUserConfigRsp.parseFrom(res.getBinBody());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (rsp == null) {
				return;
			}
			SplashManager.getsInstance().setUserSetting(rsp.getConfig());
		}

	}

	@Override
	public void onError(String errorMsg) {
	}

	@Override
	public void onComplete(InterfaceProto.GetUpgradeConfigRsp rsp) {
	}

}
