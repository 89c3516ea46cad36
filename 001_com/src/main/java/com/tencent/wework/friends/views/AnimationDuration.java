/*
 * Shared integer timing constants that both card animation timing interfaces inherit.
 */
package com.tencent.wework.friends.views;

interface AnimationDuration
{
    public static final int ENTER_OFFSET = 200;
    
    public static final int DISAPPEAR_ANIMATION_DURATION = 500;
    
    public static final int CARD_EDIT_DURATION = 300;
    
    public static final int DRAG_STOP_ANIMATION_DURATION = 200;
}
