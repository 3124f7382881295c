/*
 * Callbacks that share classes fire with their name and a ShareHelper type code.
 */
package com.quanetor.common.share;

/**
 * Description 分享状态回调
 */
public interface IShareListener {
    void onComplete(String name, int type);

    void onCancel(String name, int type);

    void onError(String name, int type, String error);
}
