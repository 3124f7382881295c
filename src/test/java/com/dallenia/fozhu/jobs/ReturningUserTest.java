package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * J02: a returning user starts the app again: straight to the home tabs (no guide) and the
 * newer-version dialog. The later start is a new app process on the same phone storage
 * (AppTest.startAgain). (The server's splash picture, fetched at the first start, is shown on every
 * start for its 3 s, but on this host the home feed's marquee keeps asking for frames and
 * Robolectric's clock runs through those 3 s before the first screen is printed.)
 */
public class ReturningUserTest extends AppTest {

    /** The server offers a newer version of the app. */
    @Override
    protected Path serverContent() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject upgrade = data.getAsJsonObject("app_upgrade");
        upgrade.addProperty("version_code", 2);
        upgrade.addProperty("version_name", "1.1.0");
        upgrade.addProperty("update_url", "{host}files/fozhu-1.1.0.apk");
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void aLaterStartGoesToTheHomeTabsWithTheUpdate() throws Exception {
        // The first start: the guide, then the home tabs with the first-run ad and the update offer.
        run("swipe left", "swipe left", "swipe left", "swipe left", "tap start", "wait");
        assertShows("是否升级到2版本？");
        run("tap 取消", "tap 180,574");
        assertShows("== HomeTabActivity ==");

        String second = startAgain("wait");
        assertFalse(second, second.contains("UserGuideActivity"));
        assertShows("== HomeTabActivity ==");
        assertShows("是否升级到2版本？");
    }
}
