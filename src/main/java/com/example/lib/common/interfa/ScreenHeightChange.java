/*
 * One callback with no arguments, so implementers must read any new size themselves.
 */
package com.example.lib.common.interfa;

public interface ScreenHeightChange {
    void screenChanged();
}
