package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J91: chanzai:// links tapped outside the app open their screens through LinkProxyActivity (a
 * host of manifest.json, a host of the built-in table); a link this version doesn't know says so.
 */
public class DeepLinkTest extends MemberAppTest {

    @Test
    public void linksOpenTheirScreens() throws Exception {
        home();
        run("open chanzai://gxd?id=1&title=七日心经共修", "wait");
        assertShows("== GxDetailPageActivity ==");
        assertShows("明觉法师");
        run("back", "open chanzai://calendar", "wait");
        assertShows("== CalendarActivity ==");
        run("back", "wait");
        assertSaw(during("open chanzai://nosuchscreen?id=1"), "toast: 您的版本不支持该协议，请升级新版");
        assertShows("== HomeTabActivity ==");
    }
}
