package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J36: swipe → 置顶 puts a work first, a long press and drag moves it; each new order goes to the
 * server and the list reloaded from it keeps the order, also of the works the practice tab hides.
 */
public class ReorderWorksTest extends PracticeTest {

    @Test
    public void worksAreReordered() throws Exception {
        practiceTab();
        addWork("经典", "般若波罗蜜多心经");
        addWork("咒语", "往生咒");
        assertEquals(Arrays.asList("往生咒", "般若波罗蜜多心经", "南无阿弥陀佛"), shownWorks());

        List<String> menu = swipeMenu("南无阿弥陀佛");
        run("tap " + menu.get(0), "wait");
        assertEquals(Arrays.asList("南无阿弥陀佛", "往生咒", "般若波罗蜜多心经"), shownWorks());
        assertEquals(shownWorks(), serverOrder());

        // The finger holds the last row, moves it one and a half rows up and lifts (each step of a drag sends
        // the whole order on a worker of its own, so a longer drag's requests may cross).
        int row = rowY("般若波罗蜜多心经") - rowY("往生咒");
        run("drag 般若波罗蜜多心经 180," + (rowY("往生咒") - row / 2), "wait");
        assertEquals(Arrays.asList("南无阿弥陀佛", "般若波罗蜜多心经", "往生咒"), shownWorks());
        assertEquals(shownWorks(), serverOrder());

        // Of four works the tab shows three and sends their order only: the hidden one stays last.
        addWork("咒语", "六字大明咒");
        assertEquals(Arrays.asList("六字大明咒", "南无阿弥陀佛", "般若波罗蜜多心经"), shownWorks());
        run("tap " + swipeMenu("般若波罗蜜多心经").get(0), "wait", "tap tv_showmore", "wait");
        assertEquals(Arrays.asList("般若波罗蜜多心经", "六字大明咒", "南无阿弥陀佛", "往生咒"), shownWorks());
    }

    /** The works in the server's order: the highest sort id first. */
    private List<String> serverOrder() throws Exception {
        List<JsonObject> works = new ArrayList<>();
        for (JsonElement e : serverWorks()) {
            works.add(e.getAsJsonObject());
        }
        works.sort((a, b) -> b.get("sort").getAsInt() - a.get("sort").getAsInt());
        List<String> names = new ArrayList<>();
        for (JsonObject w : works) {
            names.add(w.get("name").getAsString());
        }
        return names;
    }
}
