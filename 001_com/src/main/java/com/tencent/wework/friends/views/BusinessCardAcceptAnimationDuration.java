/*
 * Timing constants for the card-accept animation: the upper card's enter, drop, raise and
 * exchange, the lower card's scale, the card leaving, the button fade and enter, and the
 * background entering and leaving. Because it extends the shared timing interface, ENTER_OFFSET
 * and the other base values are also reachable through it.
 */
package com.tencent.wework.friends.views;

/**
 * BackgroundEnterAnimation takes its duration from BACKGROUND_ENTER_DURATION here, and
 * BACKGROUND_LEAVE_DURATION equals the literal 700 in the leave animation.
 */
interface BusinessCardAcceptAnimationDuration extends AnimationDuration
{    
    /** 上方名片进入向上偏移 */
    public static final int UPPER_CARD_ENTER_OFFSET = 300;
    
    /** 上方名片进入，名片先向下移动 */
    public static final int UPPER_CARD_ENTER_DROP_DURATION = 200;
    
    /** 上方名片进入，名片开始上升 */
    public static final int UPPER_CARD_ENTER_RAISE_DURATION = 300;
    
    /** 上方名片和下方名片交换 */
    public static final int CARD_EXCHANGE_DURATION = 300;
    
    /** 上方名片通过淡出消失 */
    public static final int CARD_LEAVE_DURATION = 500;
    
    /** 名片离开向上偏移 */
    public static final int CARD_LEAVE_OFFSET = 300;
    
    /** 名片编辑panel淡出 */
    public static final int BUTTON_FADE_DURATION = 200;
    
    /** 上方名片交换时上升 */
    public static final int UPPER_CARD_EXCHANGE_RAISE_DURATION = 200;
    
    /** 下方名片交换时缩放 */
    public static final int LOWER_CARD_EXCHANGE_SCALE_DURATION = 200;
    
    /** 背景进入 */
    public static final int BACKGROUND_ENTER_DURATION = 400;
    
    /** 背景退出 */
    public static final int BACKGROUND_LEAVE_DURATION = 700;
    
    /** 确定和取消按钮进入 */
    public static final int BUTTON_ENTER_DURATION = 300;
}
