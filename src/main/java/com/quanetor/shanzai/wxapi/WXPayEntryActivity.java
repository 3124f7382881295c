/*
 * Receives WeChat payment results in an untitled, transparent activity and forwards the error code
 * to the WeixinPayEntry singleton. The launching intent, and any later one delivered through
 * onNewIntent, is passed to the SDK's handleIntent, which calls back into onResp.
 */
package com.quanetor.shanzai.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.quanetor.common.share.WeixinPayEntry;
import com.quanetor.common.utils.ULog;
import com.quanetor.shanzai.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dallenia.fozhu.activity.TitleBarActivity;

public class WXPayEntryActivity extends TitleBarActivity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI mApi;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleBar(false);
		getWindow()
				.setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
		mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		mApi.registerApp("YOUR_WECHAT_APP_ID");
		mApi.handleIntent(getIntent(), this);
	}




	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent returning the newest intent rather than the one the activity
		// was first started with.
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// A null response is reported as -1 and returns before finish, so the activity stays open.
		if (resp == null) {
			WeixinPayEntry.getInstance().notifyResult(-1);
			return;
		}
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			ULog.d(TAG,"返回码：" + resp.errCode);
			WeixinPayEntry.getInstance().notifyResult(resp.errCode);
		}
		// Responses of any other type are not forwarded but still close the activity.
		finish();
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_wxpayentry;
	}
}
