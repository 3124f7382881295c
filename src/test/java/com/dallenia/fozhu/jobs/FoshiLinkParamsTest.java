package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import com.uuzuche.lib_zxing.activity.a_2;

import org.junit.Test;

/**
 * FoshiTogetherActivity's missing-parameter paths, reached by scanning links: a service link
 * without a service id says "mTagId为空" and closes; the screen opened by its class name, without any
 * link, says "参数为空" and closes; the app goes on either way.
 */
public class FoshiLinkParamsTest extends MemberAppTest {

    @Test
    public void linksWithoutTheirParametersCloseTheServiceScreen() throws Exception {
        home();
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("tap 扫一扫", "wait");

        assertTrue(a_2.scanPicture(qrPicture("chanzai://templeevent").getPath()));
        assertSaw(during("wait"), "toast: mTagId为空");
        assertShows("== ScannerActivity ==");

        assertTrue(a_2.scanPicture(qrPicture("chanzai://FoshiTogetherActivity").getPath()));
        assertSaw(during("wait"), "toast: 参数为空");
        assertShows("== ScannerActivity ==");
    }
}
