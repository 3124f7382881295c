/* Stand-in for AdDialog's AdInfo (com.uuch.adlibrary.bean.AdInfo): one ad of the ad dialog, its id,
 * title, image URL and link. */
package com.uuch.adlibrary.bean;

public class AdInfo {

    private String adId;
    private String title;
    private String url;
    private String activityImg;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }
}
