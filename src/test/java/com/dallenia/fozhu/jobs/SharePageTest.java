package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J82: a page of the in-app browser (Me → 使用帮助) is shared from its ⋯ menu: the page has no
 * zzh.share of its own, so the app asks the server for the page's share link (ShareH5) and opens
 * it: the share screen's chooser.
 */
public class SharePageTest extends ShareJobTest {

    @Test
    public void theBrowsersMenuSharesThePageThroughTheServersLink() throws Exception {
        home();
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("swipe up user_info_scollview", "tap 使用帮助", "wait");
        assertShows("== BrowserActivity ==");
        assertShows("\"帮助与反馈\"");
        run("tap title_right_img");
        assertShows("朋友圈");
        run("tap 微信好友", "wait");
        assertShows("== ShareProxyActivity ==");
        assertShows("分享到");
        assertEquals(1, shares("h5"));
    }
}
