package com.dallenia.fozhu.jobs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;

/**
 * GxDetailPageActivity's states: an ended practice shows 共修已结束 (no invitation), one not yet
 * begun the day counting starts, a running one 参与共修, which sends a guest to the login page.
 */
public class GongxiuStatesTest extends GongxiuAppTest {

    /** The server's content with one more practice, beginning in ten days. */
    @Override
    protected Path serverContent() throws Exception {
        Path data = Paths.get("stubs/server/data.json");
        JsonObject content = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonArray list = content.getAsJsonArray("gongxiu");
        JsonObject later = list.get(0).getAsJsonObject().deepCopy();
        later.addProperty("id", 3);
        later.addProperty("name", "百日大悲咒共修");
        later.addProperty("start", LocalDate.now().plusDays(10).toString());
        later.addProperty("end", LocalDate.now().plusDays(110).toString());
        JsonObject lesson = later.getAsJsonArray("lessons").get(0).getAsJsonObject();
        lesson.addProperty("id", 31);
        JsonArray lessons = new JsonArray();
        lessons.add(lesson);
        later.add("lessons", lessons);
        list.add(later);
        Path file = Files.createTempFile("content", ".json");
        Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void endedNotYetBegunRunning() throws Exception {
        home();
        openList();
        run("tap 观音圣号共修", "wait");
        assertShows("共修已结束");
        assertShows("\"邀请\" (disabled)");
        run("back", "tap 百日大悲咒共修", "wait");
        assertShows("开始报数");
        assertShows("#title_right_blue_btn \"邀请\"\n");
        run("back", "tap 七日心经共修", "wait", "tap 参与共修", "wait");
        assertShows("== LoginPhoneActivity ==");
    }
}
