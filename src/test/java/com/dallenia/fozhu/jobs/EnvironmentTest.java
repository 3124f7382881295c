package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J81: the environment screen opens from a title tap in admin builds only (Global.isADMIN()); this
 * build is not one (isADMIN() is false as written), so tapping a screen's title leaves the screen
 * as it is.
 */
public class EnvironmentTest extends MemberAppTest {

    @Test
    public void aTitleTapOpensNoEnvironmentScreenOutsideAdminBuilds() throws Exception {
        home();
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("swipe up", "tap to_setting", "wait");
        assertShows("== SettingActivity ==");
        run("tap title_bar_text", "wait");
        assertShows("== SettingActivity ==");
    }
}
