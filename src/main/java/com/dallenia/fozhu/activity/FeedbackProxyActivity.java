/*
 * Acts as a screen with nothing visible that forwards to customer-service chat. It reads enterurl
 * and memo from the launch URI and fills a customer-service info builder with the current user's
 * names, account number, phone and, when known, city and province. It then composes a query string
 * of the same details, opens the hosted web chat page in the common browser and finishes itself.
 */
package com.dallenia.fozhu.activity;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanetor.common.utils.LBSManager;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.LBSProto;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.SplashManager;

import io.rong.imlib.model.CSCustomServiceInfo;

public class FeedbackProxyActivity extends BaseActivity {

    /**
     * No content layout: the activity forwards and finishes within onCreate.
     */
    @Override
    protected int setLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background keeps anything from flashing on screen before finish.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Uri mUri = getUri();

        // A missing parameter comes back null and is turned into an empty string before it reaches
        // the builder.
        String  enterUrlParam = mUri.getQueryParameter("enterurl");
        String   memo = mUri.getQueryParameter("memo"); //问题内容

        CSCustomServiceInfo.Builder builder = new CSCustomServiceInfo.Builder();
        LBSProto.AddrInfo addrInfo = LBSManager.getInstance().getLbsData().getAddrInfo();
        // City and province are set only when the location data includes an address.
        if (addrInfo != null) {
            builder.city(addrInfo.getCity());
            builder.province(addrInfo.getProvince());
        }
        builder.memo(TextUtils.isEmpty(memo) ? "" : memo);
        builder.nickName(AccountManager.getInstance().getUser().getNickName());
        builder.userId(String.valueOf(AccountManager.getInstance().getUser().getNumberAccount()));
        builder.loginName(AccountManager.getInstance().getUser().getNickName());
        builder.name(AccountManager.getInstance().getUser().getName());
        builder.enterUrl(TextUtils.isEmpty(enterUrlParam) ? "" : enterUrlParam);
        String phone = AccountManager.getInstance().getUser().getPhone();
        builder.mobileNo(phone); //用户手机号
        builder.build();

        StringBuilder sb =  new StringBuilder();
        // telFlag=true always comes first, so each later field can be added after an &. Memo,
        // phone and face are added only when non-empty, and each value goes through Uri.encode, so
        // a memo of "a b" becomes remark=a%20b.
        sb.append("telFlag=true");
        if (!TextUtils.isEmpty(memo)) {
            sb.append("&");
            sb.append("remark=");
            sb.append(Uri.encode(memo));
        }
        if (!TextUtils.isEmpty(phone)) {
            sb.append("&");
            sb.append("tel=");
            sb.append(Uri.encode(phone));
        }

        sb.append("&");

        sb.append("partnerId=");
        // partnerId is the numeric account, appended without encoding; uname is always present,
        // encoded from the nickname.
        sb.append(AccountManager.getInstance().getUser().getNumberAccount());
        sb.append("&");
        sb.append("uname=");

        sb.append(Uri.encode(AccountManager.getInstance().getUser().getNickName()));
        CommProto.ImgInfo headImg =  AccountManager.getInstance().getUser().getHeadImg();
        if (headImg != null && !TextUtils.isEmpty(headImg.getImgurl()))  {
            sb.append("&");
            sb.append("face=");
            sb.append(Uri.encode(headImg.getImgurl()));
        }
        // The chat URL carries the configured customer-service id as sysNum and source=2, followed
        // by the composed fields; finish() then closes the forwarding screen.
        JumpUtil.jumpCommonBrowser(this, "https://www.sobot.com/chat/h5/index.html?sysNum=" + SplashManager.getsInstance().getSetting().getZhichiCustomerServiceId() + "&source=2&" + sb.toString());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
