package com.dallenia.fozhu.jobs;

import com.uuzuche.lib_zxing.activity.a_2;

import org.junit.Test;

/**
 * J80: Me → 扫一扫: the scanner decodes what its camera sees (a picture handed to the lib_zxing
 * stand-in, as the camera would) and opens the code's link, here the assemblies list
 * (chanzai://fahui); a picture without a code gives "解析失败" and the scanner stays.
 */
public class ScannerTest extends MemberAppTest {

    @Test
    public void aScannedCodeOpensItsLinkAndAPictureWithoutOneFails() throws Exception {
        home();
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("tap 扫一扫", "wait");
        assertShows("== ScannerActivity ==");

        a_2.scanPicture(qrPicture(null).getPath());
        assertSaw(during("wait"), "toast: 解析失败");
        assertShows("== ScannerActivity ==");

        a_2.scanPicture(qrPicture("chanzai://fahui?title=法会").getPath());
        run("wait");
        assertShows("== FahuiActivity ==");
        assertShows("盂兰盆供佛斋僧法会");
    }
}
