/* Stand-in for ImmersionBar 2 (com.gyf.barlibrary.BarHide): which system bars hideBar() hides. */
package com.gyf.barlibrary;

public enum BarHide {
    /** Hides the status bar. */
    FLAG_HIDE_STATUS_BAR,
    /** Shows the bars again. */
    FLAG_SHOW_BAR
}
