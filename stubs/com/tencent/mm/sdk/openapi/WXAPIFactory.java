/* Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi, old libammsdk). WeChat's side is not rebuilt:
   the API it makes answers sendReq at once the way WeChat answers a request the user backs out of: the app's own
   <package>.wxapi.WXEntryActivity (login, share) or WXPayEntryActivity (pay) is started with the answer, errCode
   ERR_USER_CANCEL, so a login or share comes back cancelled and a payment comes back unpaid. handleIntent reads that
   answer back and hands it to the handler's onResp. */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** The last request handed to WeChat (what its user would see there). Production code never reads it; a test may. */
    public static volatile BaseReq lastReq;

    private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String KEY_OPEN_ID = "_wxapi_baseresp_openId";
    private static final String KEY_AUTH_STATE = "_wxapi_sendauth_resp_state";
    private static final String KEY_PAY_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String KEY_PAY_EXT_DATA = "_wxapi_payresp_extdata";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored here, unlike the SDK, where it makes the API check the signature
     * of the installed WeChat app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static final class Api implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true here, since nothing is registered with WeChat; the SDK's registerApp can
            // answer false, as when WeChat is not installed.
            mAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Unlike the SDK, no checkArgs is run on the request, so any non-null request goes out
            // and true comes back.
            if (req == null || mContext == null) {
                return false;
            }
            lastReq = req;
            int type = req.getType();
            String packageName = mContext.getPackageName();
            String entry = type == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + entry);
            intent.putExtra(KEY_COMMAND_TYPE, type);
            intent.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            intent.putExtra(KEY_TRANSACTION, req.transaction);
            intent.putExtra(KEY_OPEN_ID, req.openId);
            if (req instanceof SendAuth.Req) {
                intent.putExtra(KEY_AUTH_STATE, ((SendAuth.Req) req).state);
            }
            if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                intent.putExtra(KEY_PAY_PREPAY_ID, pay.prepayId);
                intent.putExtra(KEY_PAY_EXT_DATA, pay.extData);
            }
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(KEY_COMMAND_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt(KEY_COMMAND_TYPE)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.state = extras.getString(KEY_AUTH_STATE);
                    resp = auth;
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    PayResp pay = new PayResp();
                    pay.prepayId = extras.getString(KEY_PAY_PREPAY_ID);
                    pay.extData = extras.getString(KEY_PAY_EXT_DATA);
                    resp = pay;
                    break;
                // Unlike the SDK, nothing here ever reaches the handler's onReq; an unknown
                // command type just gives false.
                default:
                    return false;
            }
            resp.errCode = extras.getInt(KEY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = extras.getString(KEY_ERR_STR);
            resp.transaction = extras.getString(KEY_TRANSACTION);
            resp.openId = extras.getString(KEY_OPEN_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
