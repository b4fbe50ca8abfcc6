/*
 * One callback with no arguments and no return value, so implementers receive only the signal.
 */
package com.example.lib.common.interfa;

//选项是否全部选择完毕接口
public interface OptionsFinish {
    void optionsFinished();
}
