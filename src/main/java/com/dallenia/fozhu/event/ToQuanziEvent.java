package com.dallenia.fozhu.event;

/**
 * EventBus event: switch the home screen to the circle (圈子) tab.
 */
public class ToQuanziEvent {
}
