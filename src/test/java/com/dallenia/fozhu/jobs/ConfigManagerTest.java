package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;

import com.dallenia.fozhu.manager.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * ConfigManager's host table (J91): what it reads from the asset manifest.json maps each host to
 * a screen the app declares, and every host the app's own links use without a built-in entry is
 * in it (else those links only show the upgrade hint).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void everyEntryOfTheManifestMapsToADeclaredScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String json;
        try (InputStream in = app.getAssets().open("manifest.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONArray entries = new JSONObject(json).getJSONArray("activities");
        assertTrue(entries.length() > 0);
        for (int i = 0; i < entries.length(); i++) {
            String host = entries.getJSONObject(i).getString("host");
            String name = entries.getJSONObject(i).getString("name");
            assertEquals(host, Class.forName(name), ConfigManager.getInstance().getActivityClassByHost(host));
            // throws for a screen the app's manifest doesn't declare
            app.getPackageManager().getActivityInfo(new ComponentName(app, name), 0);
        }
    }

    @Test
    public void theHostsTheAppLinksToAreMappedAndOthersAreNot() {
        for (String host : new String[]{"search", "commonWorks", "worklist", "commonFanyins", "history", "gxd",
                "gxhx", "gxlessontimeline", "usergx", "posts", "postDetail", "postWDDetail", "postComment", "post",
                "postI", "postITrash", "favorites", "fahui", "feedback", "siyuan"}) {
            assertNotNull(host, ConfigManager.getInstance().getActivityClassByHost(host));
        }
        assertNull(ConfigManager.getInstance().getActivityClassByHost("calendar"));
        assertNull(ConfigManager.getInstance().getActivityClassByHost("Work"));
        assertNull(ConfigManager.getInstance().getActivityClassByHost(null));
    }
}
