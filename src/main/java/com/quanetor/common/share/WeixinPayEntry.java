package com.quanetor.common.share;

import com.quanetor.common.utils.ULog;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dallenia.fozhu.app.BaseApplication;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Description 微信支付入口
 *
 * pay() hands the prepay order to WeChat; WeChat answers in wxapi.WXPayEntryActivity, which passes
 * its error code to notifyResult.
 */
public class WeixinPayEntry extends PayEntry {
    private static final String TAG = "WeixinPayEntry";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The payType handed to the listeners (AliPayEntry hands 1).
     */
    private static final int PAY_TYPE = 2;

    private static WeixinPayEntry instance = null;

    private JSONObject mModel;  //微信支付参数

    private WeixinPayEntry() {
    }

    public static synchronized WeixinPayEntry getInstance() {
        if (instance == null) {
            instance = new WeixinPayEntry();
        }
        return instance;
    }

    /**
     * The prepay order, as a JSONObject or its JSON text, with WeChat's keys appid, partnerid,
     * prepayid, noncestr, timestamp, package and sign.
     */
    @Override
    public void setModel(Object model) {
        if (model instanceof JSONObject) {
            mModel = (JSONObject) model;
        } else {
            try {
                mModel = new JSONObject(String.valueOf(model));
            } catch (Exception e) {
                ULog.e(TAG, "bad pay model: " + model);
                mModel = null;
            }
        }
    }

    @Override
    public void pay() {
        // A second call while a payment is running is ignored.
        if (isPaying()) {
            return;
        }
        payStart();
        if (mModel == null) {
            notifyResult(BaseResp.ErrCode.ERR_COMM);
            return;
        }
        PayReq req = new PayReq();
        req.appId = mModel.optString("appid", APP_ID);
        req.partnerId = mModel.optString("partnerid");
        req.prepayId = mModel.optString("prepayid");
        req.nonceStr = mModel.optString("noncestr");
        req.timeStamp = mModel.optString("timestamp");
        req.packageValue = mModel.optString("package", "Sign=WXPay");
        req.sign = mModel.optString("sign");
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApplication.getContext(), req.appId);
        api.registerApp(req.appId);
        if (!api.sendReq(req)) {
            notifyResult(BaseResp.ErrCode.ERR_COMM);
        }
    }

    /**
     * Takes WeChat's error code: ERR_OK is reported as 0 (paid), ERR_USER_CANCEL as 1
     * (cancelled), anything else as -1 (failed).
     */
    @Override
    public void notifyResult(int errCode) {
        payEnd();
        int result;
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            result = 0;
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            result = 1;
        } else {
            result = -1;
        }
        ULog.d(TAG, "weixin pay errCode:" + errCode + " result:" + result);
        for (WeakReference<OnPayListener> weak : mListeners) {
            OnPayListener listener = weak.get();
            if (listener != null) {
                listener.onPayResult(PAY_TYPE, result);
            }
        }
    }
}
