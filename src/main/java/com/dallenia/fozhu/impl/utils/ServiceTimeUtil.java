/*
 * Formats the time left until endTime as whole minutes under an hour, whole hours under a day, or
 * whole days under ten days, truncating each: 90 minutes left gives 1 hour. It returns an empty
 * string when the deadline has passed, is exactly now, or is ten or more days away.
 */
package com.dallenia.fozhu.impl.utils;

import com.quanetor.common.utils.ULog;

public class ServiceTimeUtil {

    public static String getTimeStrEndToFahui(long endTime) {
        long leftTime = endTime - System.currentTimeMillis();
        String timeWord = "";
        if (leftTime > 0 && leftTime < 60 * 60 * 1000) {
            timeWord = "距离截止：" + leftTime / (60 * 1000) + "分钟";
        } else if (leftTime >= 60 * 60 * 1000 && leftTime < 24 * 60 * 60 * 1000) {
            timeWord = "距离截止：" + leftTime / (60 * 60 * 1000) + "小时";
        } else if (leftTime >= 24 * 60 * 60 * 1000 && leftTime < 10 * 24 * 60 * 60 * 1000) {
            timeWord = "距离截止：" + leftTime / (24 * 60 * 60 * 1000) + "天";
        }
        ULog.d("ServiceTimeUtil",timeWord);
        return timeWord;
    }

    public static void main(String[] args) {
        System.out.println("nihao");
    }
}
