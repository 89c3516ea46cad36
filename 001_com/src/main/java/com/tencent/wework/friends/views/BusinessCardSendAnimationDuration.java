/*
 * Timing constants for the card-send animation: the card's drop, raise and enter, two button-enter
 * timings and the background enter, plus the base timings it inherits.
 */
package com.tencent.wework.friends.views;

interface BusinessCardSendAnimationDuration extends AnimationDuration
{
    /** 名片下移 */
    public static final int CARD_DROP_DURATION = 300;

    /** 名片上移 */
    public static final int CARD_RAISE_DURATION = 300;

    /** 名片进入 */
    public static final int CARD_ENTER_DURATION = 300;

    /** 按钮进入 */
    public static final int BUTTON_ENTER_DURATION = 200;

    /** 按钮进入 */
    public static final int BUTTON_ENTER_DURATION2 = 300;

    /** 背景进入 */
    public static final int BACKGROUND_ENTER_DURATION = 400;
}
