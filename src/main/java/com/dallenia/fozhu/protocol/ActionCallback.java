/*
 * Marker interface with no methods, passed as a completion callback.
 */
package com.dallenia.fozhu.protocol;

public interface ActionCallback {
}
