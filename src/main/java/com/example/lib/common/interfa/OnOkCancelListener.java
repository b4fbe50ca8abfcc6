/*
 * One callback reports a two-way choice through a single boolean, isOk.
 */
package com.example.lib.common.interfa;

public interface OnOkCancelListener {
    void onOkCancel(boolean isOk);
}
