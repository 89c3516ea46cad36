/*
 * Contract for rich text items that carry a settable timestamp and an int clock state, with
 * queries for whether a clock exists and whether it is public or private.
 */
package com.tencent.wework.msg.model;

public interface IRichTextMessageItem {
    public void setTimeStamp(final long timeStamp);

    public long getTimeStamp();

    // 是否有发送出去的有闹钟的消息
    public boolean hasClock();

    // 当前消息时公有的
    public boolean isPublicClock();

    // 公有的才有 闹钟描述
    public void setClockDesc(final CharSequence clock);

    // 当前消息时私有的 ---->即-->是发送出去 并有闹钟的
    public boolean isPrivateClock();

    // 设置闹钟状态
    public void setClockState(int clockState);

}
