/*
 * Counts of @all and @me mentions, plus the clock reminder state.
 */
package com.tencent.wework.msg.model;

public interface IMessageBaseItem {
    int getAtAllCount();

    int getAtMeCount();

    //时钟强提醒消息描述
    CharSequence getClockDesc();

    int getClockState();
}
