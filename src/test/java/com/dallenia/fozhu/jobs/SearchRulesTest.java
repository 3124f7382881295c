package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * SearchActivity's rules: an empty keyword searches nothing; the entry's kind comes first, a kind
 * asked for with three hits or fewer (none too: CustomWorkTest) offers to add or give feedback,
 * another kind gets no block when nothing matched.
 */
public class SearchRulesTest extends AppTest {

    @Test
    public void emptyKeywordNoResultAndBlockOrder() throws Exception {
        home();
        run("tap iv_searchicon", "wait");
        assertShows("#btn_cancel_search \"搜索\" (disabled)");
        run("type et_search_keyword 无此经文", "type et_search_keyword ", "tap 搜索", "wait");
        assertShows("热门搜索");
        run("tap 心经", "wait");
        // the entry's kind (works, from the home page) is the first block
        assertTrue(screen(), screen().indexOf("#ctv_title") == screen().indexOf("#ctv_title \"佛经\""));
        run("swipe up rcv_works", "wait");
        String s = screen();
        int albums = s.indexOf("#ctv_title \"专辑\"");
        // the work block (asked for, one hit) offers a custom work; the album block (one hit) nothing
        assertTrue(s, s.indexOf("\"添加自定义功课\"") >= 0 && s.indexOf("\"添加自定义功课\"") < albums);
        assertFalse(s, s.contains("去反馈给我们"));
        run("tap 添加自定义功课", "wait");
        assertShows("== AddWorkActivity ==");
    }
}
