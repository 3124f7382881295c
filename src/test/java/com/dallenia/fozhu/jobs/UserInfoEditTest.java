package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/**
 * J08: a member edits the profile (Me → name): a nickname of 1 to 20 characters and the gender, which
 * the server keeps and the Me tab shows (the avatar: AvatarTest); a birthday picked shows on the
 * screen.
 */
public class UserInfoEditTest extends MemberAppTest {

    @Test
    public void theNicknameAndGenderAreSavedAndShown() throws Exception {
        signUp();
        run("tap 我的", "wait", "tap tv_user_name", "wait");
        assertShows("#profile_user_nickname \"善友0002\"");
        assertShows("#item_gender_value \"女\"");

        run("tap 昵称", "wait", "type 善友0002 一二三四五六七八九十一二三四五六七八九十一");
        assertShows("\"21/20\"");
        assertShows("\"确定\" (disabled)");
        run("type 一二三四五六七八九十一二三四五六七八九十一 莲花", "tap 确定", "wait");
        assertShows("#profile_user_nickname \"莲花\"");

        run("tap 性别", "wait");
        assertShows("#item_gender_value \"男\"");
        JsonObject user = JsonParser.parseString(serverState()).getAsJsonObject().getAsJsonObject("users")
                .getAsJsonObject("100002");
        assertEquals("莲花", user.get("nick").getAsString());
        assertEquals(1, user.get("sex").getAsInt());

        // the birthday sheet shows the date picked (the app keeps it on the screen only)
        assertShows("#user_birth_tv \"1970-10-10\"");
        run("tap user_birth_layout", "swipe up action_sheet_actionView", "tap 确定");
        assertTrue(screen(), screen().matches("(?s).*#user_birth_tv \"\\d{4}-\\d{2}-\\d{2}\".*"));
        assertFalse(screen(), screen().contains("\"1970-10-10\""));

        run("back", "wait");
        assertShows("#tv_user_name \"莲花\"");
    }
}
