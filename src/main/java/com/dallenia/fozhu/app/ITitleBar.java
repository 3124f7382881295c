/*
 * Contract for title-bar screens: resource ids for the title and buttons, plus click callbacks.
 */
package com.dallenia.fozhu.app;

public interface ITitleBar {

    int getTitleResource();

    int getLeftButtonResource();

    int getRightButtonResource();

    void onLeftButtonClick();

    void onLeftButton2Click();

    void onRightButtonClick();

    void onRightButton2Click();

    void onSearchButtonClick();
}
