/*
 * Receives WeChat SDK callbacks for login authorization and message sharing in an untitled,
 * transparent activity. It reports each outcome to the share listener handed over through the
 * static ShareHelper.listener field. onCreate registers the app with the SDK and passes the
 * launching intent to handleIntent, which calls back into onResp. onResp maps the error code and
 * response type to onComplete, onError or onCancel, then finishes the activity.
 */
package com.quanetor.shanzai.wxapi;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.quanetor.common.share.IShareListener;
import com.quanetor.common.share.ShareHelper;
import com.quanetor.shanzai.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dallenia.fozhu.activity.TitleBarActivity;

public class WXEntryActivity extends TitleBarActivity implements IWXAPIEventHandler{
	
	private IWXAPI mApi;
	/**
	 * Platform name passed as the first argument to the listener's onError and onCancel callbacks.
	 */
	final String NAME = "wexin" ;
	private IShareListener mListener;
	private BaseResp resp = null;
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
		// Taking the listener and clearing the static slot hands the listener to this activity
		// alone.
		mListener = ShareHelper.listener;
		ShareHelper.listener = null;
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	    if (resp != null)
	    	this.resp = resp;
		mListener = ShareHelper.listener;
		ShareHelper.listener = null;
		
		// In every branch the type argument is 1 for SendAuth responses and 3 for SendMessageToWX
		// responses. Every branch finishes the activity, so responses of any other type only close
		// it without notifying the listener.
		switch (resp.errCode) {
		default:
			// 其他返回码按取消处理
			if (resp instanceof SendAuth.Resp) {
				if (mListener != null) {
					mListener.onCancel(NAME, 1);
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				if (mListener != null) {
					mListener.onCancel(NAME, 3);
				}
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// On success an auth response passes its code to onComplete, while a send response
			// completes with an empty string.
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp rp = (SendAuth.Resp) resp;
				// 用于换取access_token的code，仅在ErrCode为0时有效
				String code = rp.code;
				if (mListener != null) {
					if (rp.errCode == 0)
						mListener.onComplete(code, 1);
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				if (mListener != null) {
					SendMessageToWX.Resp rp = (SendMessageToWX.Resp) resp;
					if (rp.errCode == 0) {
						mListener.onComplete("", 3);
					}
				}
			}
			finish();

			break;
		// A denied authorization hands the SDK's errStr to onError.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp) {
				if (mListener != null) {
					mListener.onError(NAME,1,resp.errStr);
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				if (mListener != null) {
					mListener.onError(NAME,3,resp.errStr);
				}
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp) {
				if (mListener != null) {
					mListener.onCancel(NAME, 1);
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				if (mListener != null) {
					mListener.onCancel(NAME, 3);
				}
			}
			finish();
			// 用户取消-2
			break;

		}

	}

	


	@Override
	protected int setLayoutId() {
		return R.layout.activity_wxpayentry;
	}

}
