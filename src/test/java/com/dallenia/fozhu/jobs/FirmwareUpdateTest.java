package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * J22: when the server offers newer bead firmware (this test's server content names 1.0.2), the
 * image is downloaded and sent to the beads (SUOTA), which restart with it; the screen's 完成
 * button returns home.
 */
public class FirmwareUpdateTest extends BeadsTest {

    @Override
    protected Path serverContent() throws Exception {
        Path data = Paths.get("stubs/server/data.json");
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject firmware = new JsonObject();
        firmware.addProperty("version", "1.0.2");
        firmware.addProperty("update_url", "{host}firmware/chanzai.img");
        root.add("firmware", firmware);
        Path content = Files.createTempFile("content", ".json");
        Files.write(content, root.toString().getBytes(StandardCharsets.UTF_8));
        return content;
    }

    @Test
    public void newerFirmwareIsDownloadedAndSentToTheBeads() throws Exception {
        assertEquals("1.0.0", beads().getFirmwareVersion());
        // the beads are switched on only once the user is home after binding them (the bind
        // screen drops the link a second after binding)
        home();
        run("tap 我的", "wait", "tap 180,320", "tap 我的佛珠");
        waitFor("== BleDeviceActivity ==", 6);
        beads().powerOff();
        run("tap 绑定");
        waitFor("== HomeTabActivity ==", 3);
        Thread.sleep(1500);
        run("wait");
        beads().powerOn();
        waitFor("== DeviceUpdateActivity ==", 3);
        waitFor("100%", 5);
        waitFor("#mLogin \"完成\"\n", 5);
        assertEquals("1.0.2", beads().getFirmwareVersion());
        run("tap 完成", "wait");
        assertShows("== HomeTabActivity ==");
        waitFor("已连接", 5);
        // the beads report the new version: no second update
        run("wait");
        assertShows("== HomeTabActivity ==");
    }
}
