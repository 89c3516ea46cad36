/*
 * String key constants for passing conversation and message context into the message list screen.
 * Each value is its name in lower case, with two exceptions. EXTRA_KEY_BACK_CONVER_LIST and
 * EXTRA_KEY_IS_FROM_CONVER_LIST shorten "conver" to "conv" in their values.
 */
package com.tencent.wework.msg.controller;

public interface MessageListActivity_ExtraKey {
    public static final String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
    public static final String EXTRA_KEY_MESSAGE_ID = "extra_key_message_id";
    public static final String EXTRA_KEY_MESSAGE_REMOTE_ID = "extra_key_message_remote_id";
    public static final String EXTRA_KEY_IS_FROM_SEARCH = "extra_key_is_from_search";
    public static final String EXTRA_KEY_FROM_CONVERSATION_ID = "extra_key_from_conversation_id";
    public static final String EXTRA_KEY_IS_FROM_PUSH = "extra_key_is_from_push";
    public static final String EXTRA_KEY_FORCE_SHOW_KEYBOARD = "extra_key_force_show_keyboard"; // 是否强制打开键盘
    /**
     * The value is "..._conv_list", not "..._conver_list", so any code that reads or writes this
     * extra must use the constant or that exact value.
     */
    public static final String EXTRA_KEY_BACK_CONVER_LIST = "extra_key_back_conv_list";
    public static final String EXTRA_KEY_RTX_START_RESOURCE = "extra_key_rtx_start_resource"; // rtx启动资源保存
    public static final String EXTRA_KEY_OPEN_TYPE = "extra_key_open_type";
    public static final String EXTRA_KEY_IS_FROM_CONVER_LIST = "extra_key_is_from_conv_list"; // 是否从会话列表做进来
    public static final String EXTRA_KEY_IS_FROM_CONVLIST_CLICK = "extra_key_is_from_convlist_click"; // 是否从会话列表点击进来
    /**
     * Both the name and the value spell "postion", so code that matches on the value must keep
     * that spelling.
     */
    public static final String EXTRA_KEY_INIT_POSTION_ACTION = "extra_key_init_postion_action"; // 初始化初始指向的位置
}
