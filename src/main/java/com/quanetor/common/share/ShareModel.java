/*
 * Serializable share payload built by from(), which reads a string map, fills defaults for missing
 * fields and parses the two numeric ones. imageResId and isTimeline are not read from the map and
 * keep their field defaults.
 */
package com.quanetor.common.share;

import android.text.TextUtils;

import com.quanetor.shanzai.R;

import java.io.Serializable;
import java.util.Map;

/**
 * Description 对外分享存储信息
 */
public class ShareModel implements Serializable {
    public String secondlink;
    public String title;
    public String text;
    public String imageUrl;
    /**
     * Fallback image: SinaWeiboShare decodes it when an image download fails and always draws the
     * web page thumbnail from it.
     */
    public int imageResId = R.drawable.ic_launcher;
    public String actionUrl;
    public boolean isTimeline = false;
    public int type = 0;
    public int shareType = 0;

    public static ShareModel from(Map<String, String> param) {
        String sharetype = param.get("sharetype");
        String title = param.get("title");
        String content = param.get("content");
        String imageurl = param.get("imageurl");
        String link = param.get("link");
        String secondlink = param.get("secondlink");
        String type = param.get("type");
        // Missing or empty type and sharetype become "0", so both parse to 0.
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        if (TextUtils.isEmpty(sharetype)) {
            sharetype = "0";
        }
        // A missing link falls back to the fixed site address, so models built here carry a
        // non-empty actionUrl, which makes SinaWeiboShare attach a web page object.
        if (TextUtils.isEmpty(link)) {
            link = "http://www.shareapp.example";
        }
        int shareType = 0;
        int typeI = 0;
        // Non-numeric text such as "abc" throws NumberFormatException, the empty catch swallows
        // it, and the value stays 0.
        try {
            shareType = Integer.parseInt(sharetype);
        } catch (Exception ex) {
        }
        try {
            typeI = Integer.parseInt(type);
        } catch (Exception ex) {
        }
        ShareModel model = new ShareModel();
        model.title = title;
        model.text = content;
        model.imageUrl = imageurl;
        model.actionUrl = link;
        model.type = typeI;
        model.shareType = shareType;
        model.secondlink = secondlink;
        return model;
    }

    @Override
    public String toString() {
        return "ShareModel{" +
                "secondlink='" + secondlink + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageResId=" + imageResId +
                ", actionUrl='" + actionUrl + '\'' +
                ", isTimeline=" + isTimeline +
                ", type=" + type +
                ", shareType=" + shareType +
                '}';
    }
}
