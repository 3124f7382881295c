package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J78: 设置 → 检查更新 and 设置 → 关于 (which shows the installed version) ask the server for the
 * newest one (GetUpgradeConfig); with the same version on the server, 检查更新 says "已是最新版~".
 * 关于我们 opens its page.
 */
public class AboutTest extends MemberAppTest {

    @Test
    public void theAboutScreenReportsThatTheVersionIsCurrent() throws Exception {
        home();
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("swipe up", "tap to_setting", "wait");
        assertSaw(during("tap 检查更新", "wait"), "toast: 已是最新版~");
        run("tap 关于", "wait");
        assertShows("== AboutActivity ==");
        assertShows("版本号：1.0.0");
        assertShows("已是最新版本");
        assertSaw(during("tap 检查更新"), "toast: 已是最新版~");
        run("tap 关于我们", "wait");
        assertShows("#title_bar_text \"关于我们\"");
        assertShows("| 善友是一款修行助手");
    }
}
