package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J42: a chanzai://chantingcategory link without an id (tapped outside the app) opens all
 * categories; a category opens its albums.
 */
public class ChantingCategoriesTest extends AppTest {

    @Test
    public void allCategoriesThenACategorysAlbums() throws Exception {
        home();
        run("open chanzai://chantingcategory?title=全部梵音", "wait");
        assertShows("== ZhuanjifenleiActivity ==");
        assertShows("\"全部梵音\"");
        assertShows("\"佛乐\"");
        run("tap 佛号", "wait");
        assertShows("== ZhuanjiliebiaoActivity ==");
        assertShows("\"阿弥陀佛圣号\"");
        assertShows("\"观世音菩萨圣号\"");
    }
}
