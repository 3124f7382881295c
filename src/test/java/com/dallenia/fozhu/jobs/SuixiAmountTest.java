package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The 随喜 dialog of a random-priced service: it suggests one of the service's amounts, a custom
 * amount keeps at most two decimals and replaces the suggestion (clearing it brings a suggestion
 * back), 匿名 takes part anonymously, and 下一步 makes the order with that amount in fen.
 */
public class SuixiAmountTest extends MemberAppTest {

    @Test
    public void suggestedAndCustomAmountsAndAnAnonymousOrder() throws Exception {
        signUp();
        run("tap 寺院", "wait");
        dismissGuide("点这里实景礼佛");
        run("tap 供灯祈福", "wait", "tap temple_name", "wait", "tap 随喜供养", "wait", "tap 立即参与", "wait");
        assertSuggested();
        run("tap 换一个");
        assertSuggested();

        run("type editText 12.345");
        assertShows("#editText \"12.34\"");
        assertShows("#mPrice \"12.34\"");
        run("type editText ");
        assertSuggested();
        // A lone decimal point is no amount: 下一步 makes no order.
        run("type editText .", "tap 下一步", "wait");
        assertShows("#editText \".\"");
        run("type editText 0.29", "tap checkBox");
        assertShows("#mNameShow \"匿名\"");
        run("tap 下一步", "wait");
        assertShows("请选择支付方式");
        // 0.29 yuan is 29 fen, not 28.99… cut to 28: the server takes the payment.
        assertSaw(during("tap 支付宝", "wait"), "toast: 支付已取消");

        JsonObject order = serverOrders().get(0).getAsJsonObject();
        assertEquals(29, order.getAsJsonArray("items").get(0).getAsJsonObject().get("price").getAsInt());
        assertTrue(order.get("anonymous").getAsBoolean());
        assertEquals("匿名", order.get("name").getAsString());
    }

    /** The dialog's amount is one of the service's random amounts (666, 888, 1888 fen). */
    private void assertSuggested() {
        Matcher m = Pattern.compile("#mPrice \"([0-9.]+)\"").matcher(screen());
        assertTrue(screen(), m.find());
        assertTrue(m.group(1), m.group(1).matches("6\\.66|8\\.88|18\\.88"));
    }
}
