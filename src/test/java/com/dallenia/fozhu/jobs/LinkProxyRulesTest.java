package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dallenia.fozhu.activity.BrowserActivity;
import com.dallenia.fozhu.activity.GongxiuActivity;
import com.dallenia.fozhu.activity.LinkProxyActivity;
import com.dallenia.fozhu.activity.UserWorksActivity;
import com.dallenia.fozhu.activity.WorkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.host.Phone;

/**
 * LinkProxyActivity's rules for a link (J91): network links go to the browser; a host mapped in
 * manifest.json (ConfigManager) wins over the built-in table, for any scheme; then the chanzai
 * table, whose unknown hosts open the activity of that name or show the upgrade hint.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkProxyRulesTest {

    private Application app;

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        // as on a phone, a screen the app doesn't have can't be started
        shadowOf(app).checkActivities(true);
    }

    /** The screen the link opened (null: none). */
    private Intent open(String link) {
        Intent intent = new Intent(app, LinkProxyActivity.class);
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        Robolectric.buildActivity(LinkProxyActivity.class, intent).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text of the latest toast (null: none). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : Phone.text(t);
    }


    private static String screen(Intent started) {
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void aNetworkLinkOpensTheBrowser() {
        Intent started = open("http://localhost:8380/help/index?x=1");
        assertEquals(BrowserActivity.class.getName(), screen(started));
        assertEquals("http://localhost:8380/help/index?x=1", started.getStringExtra(BrowserActivity.KEY_URL));
    }

    @Test
    public void aMappedHostOpensItsScreenWithTheLinkForAnyScheme() {
        // "work" is also in the built-in table, which would open the link in the browser again
        Intent started = open("chanzai://work?id=1&c=0");
        assertEquals(WorkActivity.class.getName(), screen(started));
        assertEquals("chanzai://work?id=1&c=0", started.getDataString());
        // mapped hosts need no id and no chanzai scheme
        assertEquals(WorkActivity.class.getName(), screen(open("other://work")));
        // an unmapped host of another scheme opens nothing
        assertNull(open("other://calendar"));
    }

    @Test
    public void builtInHostsFallBackToTheirDefaultTitlesAndDropLinksWithoutAnId() {
        Intent started = open("chanzai://userworks");
        assertEquals(UserWorksActivity.class.getName(), screen(started));
        assertEquals("我的功课", started.getStringExtra("KEY_TITLE"));
        assertNull(open("chanzai://chantingsingle"));
        assertNull(open("chanzai://chantingalbum?title=x"));
        assertNull(open("chanzai://userprofile"));
    }

    @Test
    public void unknownHostsOpenTheScreenOfThatNameOrShowTheUpgradeHint() {
        assertEquals(GongxiuActivity.class.getName(), screen(open("chanzai://GongxiuActivity")));
        assertNull(open("chanzai://nosuchscreen?id=1"));
        assertEquals("您的版本不支持该协议，请升级新版", toast());
    }

    @Test
    public void silentHostsOpenNothingAndMaskguildIsToCome() {
        for (String host : new String[]{"share", "login", "msglike", "msgcomment", "msgsys", "appupdate",
                "subjectlist"}) {
            assertNull(host, open("chanzai://" + host + "?id=1"));
        }
        assertNull(ShadowToast.getLatestToast());
        assertNull(open("chanzai://maskguild"));
        assertEquals("敬请期待！", toast());
        assertNull(open(null));
    }
}
