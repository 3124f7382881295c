package com.dallenia.fozhu.jobs;

import org.junit.Test;

/** J88: Me → 分享给好友 opens the server's invitation page in the in-app browser. */
public class InviteFriendsTest extends MemberAppTest {

    @Test
    public void theMeTabOpensTheInvitationPage() throws Exception {
        home();
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        assertShows("邀请好友一起修行，同沾法喜");
        run("swipe up user_info_scollview", "tap 分享给好友", "wait");
        assertShows("== BrowserActivity ==");
        assertShows("\"邀请好友\"");
    }
}
