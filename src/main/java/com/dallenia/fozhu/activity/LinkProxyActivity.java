/*
 * Turns the URI in the launching intent into a jump to another screen, then finishes, so it shows
 * no screen of its own. Network URLs open in the in-app browser. For any other URI, the host is
 * first looked up in ConfigManager's host-to-activity mapping. Only when that gives no class is
 * the host matched against the fixed "chanzai" routes. Those routes read query parameters such as
 * id or title and call the matching JumpUtil method.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quanetor.common.utils.Global;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.ConfigManager;

/**
 * 处理跳转请求。
 */
public class LinkProxyActivity extends BaseActivity {
    /**
     * Set once in onCreate from the intent data and read only by forward.
     */
    private Uri forwardUri = null;
    public static final String KEY_ORDERID = "key_orderid";

    @Override
    protected boolean isMusicControlShow() {
        return false;
    }

    @Override
    protected int setLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        forwardUri = intent.getData();
        // With no data URI nothing is forwarded and the activity simply finishes.
        if (forwardUri != null) {
            forward();
        }
        // finish runs after the target is started, so the proxy leaves no entry on the back stack.
        finish();
    }

    private void forward() {
        String url = forwardUri.toString();
        String scheme = forwardUri.getScheme();
        if (URLUtil.isNetworkUrl(url)) {
            JumpUtil.jumpCommonBrowser(this, url);
        } else {
            String host = forwardUri.getHost();
            // The configured mapping wins over the built-in routes and applies to any scheme, not
            // only "chanzai".
            Class<?> clz = ConfigManager.getInstance().getActivityClassByHost(host);
            if (clz != null) {
                try {
                    Intent intent = new Intent(this, clz);
                    intent.setData(forwardUri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning here also skips the built-in routes when startActivity failed.
                return;
            }
            // A non-network URI with another scheme and an unmapped host opens nothing.
            if ("chanzai".equals(scheme)) {
                if ("welcome".equals(host)) {
                    JumpUtil.jumpUserGuild(this, true);
                } else if ("splash".equals(host)) {
                    JumpUtil.jumpSplash(this);
                } else if ("maskguild".equals(host)) {
                    JumpUtil.jumpMaskguild(this);
                } else if ("chantingcategory".equals(host)) {
                    // Missing query parameters come back as null and are passed on unchanged.
                    String id = forwardUri.getQueryParameter("id");
                    String title = forwardUri.getQueryParameter("title");
                    JumpUtil.jumpChantingCategory(this, id, title);
                } else if ("chantingsingle".equals(host)) {
                    String id = forwardUri.getQueryParameter("id");
                    if (TextUtils.isEmpty(id)) {
                        return;
                    }
                    JumpUtil.jumpChantingSingle(this, id);
                } else if ("work".equals(host)) {
                    String id = forwardUri.getQueryParameter("id");
                    if (TextUtils.isEmpty(id)) {
                        return;
                    }
                    JumpUtil.jumpWorkDetail(this, id, 0);
                } else if ("foshitag".equals(host)) {
                    // The whole URI string is passed on, so the target reads its own parameters.
                    JumpUtil.jumpFoshiTogether(this, url);
                } else if ("share".equals(host)) {
                    // 分享链接不做跳转
                } else if ("templeevent".equals(host)) {
                    JumpUtil.jumpEvent(this, url);
                } else if ("chantinghistory".equals(host)) {
                    JumpUtil.jumpChantingHistory(this);
                } else if ("calendar".equals(host)) {
                    JumpUtil.jumpCalendar(this);
                } else if ("msgcenter".equals(host)) {
                    JumpUtil.jumpMsgCenter(this, "消息中心", "");
                } else if ("userworks".equals(host)) {
                    String title = forwardUri.getQueryParameter("title");
                    if(TextUtils.isEmpty(title)) {
                        // Without a title parameter the fixed default title is used; the setting
                        // route below does the same.
                        title = "我的功课";
                    }
                    JumpUtil.jumpUserWorks(this, title);
                } else if ("setting".equals(host)) {
                    String title = forwardUri.getQueryParameter("title");
                    if (TextUtils.isEmpty(title)) {
                        title = "提醒设置";
                    }
                    JumpUtil.jumpSetting(this, title);
                } else if ("msglike".equals(host)) {
                    JumpUtil.jumpMessageLike(this);
                } else if ("msgcomment".equals(host)) {
                    JumpUtil.jumpMessageComment(this);
                } else if ("msgsys".equals(host)) {
                    JumpUtil.jumpMessageSystem(this);
                } else if ("userprofile".equals(host)) {
                    String userId = forwardUri.getQueryParameter("userid");
                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }
                    JumpUtil.jumpUserPofileActivity(this, userId);
                } else if ("home".equals(host)) {
                    JumpUtil.jumpHomeTabActivity(this, -1);
                } else if ("login".equals(host)) {
                    // 登录链接不做跳转
                } else if ("chantingalbum".equals(host)) {
                    String id = forwardUri.getQueryParameter("id");
                    String title = forwardUri.getQueryParameter("title");
                    if (TextUtils.isEmpty(id)) {
                        return;
                    }
                    JumpUtil.jumpChantingDetail(this, id, title);
                } else if ("privatepolicy".equals(host)) {
                    // Opens the agreement URL from Global in the same browser used for network
                    // links.
                    JumpUtil.jumpCommonBrowser(this, Global.getAgreement());
                } else if ("appupdate".equals(host)) {
                    JumpUtil.jumpUpdate(this);
                } else if ("subjectlist".equals(host)) {
                    JumpUtil.jumpSubjectList(this);
                } else if ("order".equals(host)) {
                    JumpUtil.jumpOrderList(this);
                } else if ("orderDetail".equals(host)) {
                    // Unlike the other id routes, a missing id is not checked and null is passed
                    // on.
                    String orderid = forwardUri.getQueryParameter("id");
                    JumpUtil.jumpOrderDetailSingle(this, orderid);
                } else if ("scanner".equals(host)) {
                    String title = forwardUri.getQueryParameter("title");
                    JumpUtil.jumpScannerActivity(this, title);
                } else {
                    JumpUtil.jumpUnknow(this, host);
                }
            }
        }
    }

}
