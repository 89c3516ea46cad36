/*
 * Names the confirmation dialog shown after a selection, with one code for each dialog kind.
 */
package com.tencent.wework.wedoc.controller;

public final class CommonSelectActivity_SelectConfirmType {
    /**
     * These are single codes compared for equality, not bit flags: -1 for none, then 1 to 6.
     */
    public static final int SELECT_CONFIRM_TYPE_NO_CONFIRM = -1; //无弹窗
    public static final int SELECT_CONFIRM_TYPE_MESSAGE_FORWARD = 1; //消息转发弹窗
    public static final int SELECT_CONFIRM_TYPE_MESSAGE_COLLECT = 2; //消息收藏弹窗
    public static final int SELECT_CONFIRM_TYPE_MESSAGE_SHARE = 3; //消息分享弹窗
    public static final int SELECT_CONFIRM_TYPE_MESSAGE_FORWARD2 = 4; //消息转发弹窗
    public static final int SELECT_CONFIRM_TYPE_MESSAGE_SHARE2 = 5; //消息分享弹窗
    public static final int SELECT_CONFIRM_TYPE_ADD_ROBOT = 6; //添加机器人弹窗
}
