/*
 * Handles Rong push events. On arrival it only touches MessageManager's instance. On a click it
 * records the push id, then opens a browser URL taken from the push data when one can be decoded,
 * and otherwise opens the splash screen.
 */
package com.dallenia.fozhu.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.quanetor.common.utils.ULog;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.MessageManager;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONObject;

public class CustomPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "CustomPushMessageReceiver";

    public static final String LOG_FILE_NAME = "推送.log";

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        //服务端弹出通知, 仅是触发重连
        MessageManager.getInstance();
        ULog.d(TAG, "这个推送仅仅是触发重连就可以了");
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        // recordNotificationEvent runs only for a non-empty push id; the jump below happens either
        // way.
        if (!TextUtils.isEmpty(pushNotificationMessage.getPushId())) {
            RongPushClient.recordNotificationEvent(pushNotificationMessage.getPushId());// 统计点击事件
        }
        boolean thirdHandled = handleThirdPush(context, pushNotificationMessage);
        if (!thirdHandled) {
            JumpUtil.jumpSplash(context);
        }
        // Always returns true, including after the splash fallback.
        return true;
    }

    /**
     * 处理第三方推送
     *
     * @return false 表示没有进行自定义第三方推送处理, 这时候就要使用融云默认的通知栏显示, true 表示自己处理了推送通知
     */
    private boolean handleThirdPush(Context context, PushNotificationMessage message) {
        ULog.d(TAG, "targetId:" + message.getTargetId());
        String pushData = message.getPushData();

        if (TextUtils.isEmpty(pushData)) {
            ULog.d(TAG, "没有附加数据，采用系统通知栏");
            return false;
        }

        // optString returns an empty string when extra is absent, and a JSON parse error is
        // swallowed. In both cases extra stays empty and is still passed to getSystemMsg.
        String extra = "";
        try {
            JSONObject msgObject = new JSONObject(pushData);
            extra = msgObject.optString("extra");
        } catch (Exception e) {
        }

        ModelProto.SystemMsg msg = MessageManager.getSystemMsg(extra);
        // Three exits return false, which sends the click handler to the splash screen: no push
        // data, no decodable SystemMsg, or a message without a URL.
        if (msg == null) {
            ULog.d(TAG, "SystemMsg解析失败，走融云推送通知模块");
            return false;
        }

        String url = msg.getUrl();
        if (TextUtils.isEmpty(url)) return false;
        JumpUtil.jumpCommonBrowser(context, url);
        return true;
    }
}
