/*
 * Declares the system-level requests an engine must provide: settings, upgrade and hardware
 * upgrade config, the Buddhist calendar, ping, stat reports, user config and recommendations. None
 * of them returns a value.
 */
package com.dallenia.fozhu.protocol;

import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;

import java.util.List;

public interface ISystemEngine {
    void getSetting();

    void GetFoyuriqianReq(String userId, String password, ActionCallback callback);

    void getVirtualUser(ActionCallback callback);

    void getUpgradeConfig();

    void getBuddhistInJson();

    void getBuddhistCalendar(String date, String lunarDate);

    void ping(ActionCallback callback);

    /**
     * Takes the stat type plus a list of raw byte payloads to report.
     */
    void statReport(CommProto.STAT_TYPE type, List<byte[]> value);

    void getHardwareUpgrade();

    void getUserConfig();

    void updateUserConfig(ModelProto.UserConfig userConfig);

    void getRecommend(CommProto.Recommend_Type type, ActionCallback callback);


}
