package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * FoshiTogetherActivity's rules for a service: the quantity never drops below 1, the price is
 * quantity × the chosen spec's price, a sold-out spec can't be taken, a "随喜" service (random
 * prices) offers only 立即参与, and coming back to a service with specs selects its first spec again.
 */
public class FoshiPriceRulesTest extends MemberAppTest {

    @Test
    public void quantitySpecStockAndSuixiRules() throws Exception {
        home();
        run("tap 寺院", "wait");
        dismissGuide("点这里实景礼佛");
        run("tap 供灯祈福", "wait");
        assertShows("#count \"1\"");
        run("tap iv_up");
        assertShows("#count \"1\"");
        assertShows("需支付：10.0元");
        run("tap iv_add", "tap iv_add");
        assertShows("需支付：30.0元");
        run("tap 莲花灯一盏");
        assertShows("需支付：90.0元");

        run("tap 琉璃灯一盏");
        assertShows("已售罄");
        assertShows("#to_now \"立即参与\" (disabled)");
        assertShows("#to_pay \"加入功德车\" (disabled)");
        run("tap 酥油灯一盏");
        assertShows("#to_pay \"加入功德车\"");

        // A service chosen while a sold-out spec is picked starts with its buttons on.
        run("tap 琉璃灯一盏", "tap temple_name", "wait", "tap 随喜供养", "wait");
        assertShows("#temple_name \"随喜供养\"");
        assertShows("需支付：0.0元");
        assertShows("#to_now \"立即参与\"");
        assertFalse(screen(), screen().contains("加入功德车"));
        assertFalse(screen(), screen().contains("立即参与\" (disabled)") || screen().contains("已售罄"));

        run("tap temple_name", "wait", "tap 供灯", "wait");
        assertShows("酥油灯一盏\" [x]");
        assertShows("#to_pay \"加入功德车\"");
        assertFalse(screen(), screen().contains("加入功德车\" (disabled)"));
    }
}
