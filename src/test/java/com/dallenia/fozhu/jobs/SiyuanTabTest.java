package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J68: the temple tab shows the server's services, temples and assemblies; 更多寺院
 * (chanzai://siyuan) lists all temples, and picking a province lists that province's temples.
 */
public class SiyuanTabTest extends MemberAppTest {

    @Test
    public void templeTabListsServicesTemplesAndTheTempleListFiltersByProvince() throws Exception {
        home();
        run("tap 寺院", "wait");
        dismissGuide("点这里实景礼佛");
        assertShows("寺院服务");
        assertShows("供灯祈福");
        assertShows("清凉寺");
        assertTrue(onScreen("全部").left > 180); // 实景礼佛's, at the end of its row
        // 寺院推荐's 全部 (the first 全部 on the tab belongs to 实景礼佛).
        run("tap 340,516", "wait");
        assertShows("== SiyuanActivity ==");
        assertShows("更多寺院");
        assertShows("慈云寺");
        assertShows("1280到访");
        run("tap tv_region", "tap 江苏", "wait");
        assertShows("慈云寺");
        assertFalse(screen(), screen().contains("清凉寺"));
    }
}
