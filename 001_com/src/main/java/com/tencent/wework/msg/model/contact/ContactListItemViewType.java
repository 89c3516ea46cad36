/*
 * Integer view-type codes for rows of a contact list, running without gaps from 0 to 13.
 */
package com.tencent.wework.msg.model.contact;

public final class ContactListItemViewType {
    /**
     * 名单顶部的视图
     */
    public static final int HEADER = 0;

    /**
     * 身体
     */
    public static final int BODY = 1;

    /**
     * 尾部视图
     */
    public static final int FOOTER = 2;

    /**
     * 空白项
     */
    public static final int BLANK = 3;

    /**
     * 特殊类型标头
     */
    public static final int HEADERGRAY = 4;

    /**
     * 标签编辑
     */
    public static final int EDIT = 5;

    /**
     * 分部
     */
    public static final int SECTION = 6;

    /**
     * 提示
     */
    public static final int TIPS = 7;

    /**
     * 自定义标题
     */
    public static final int CUSTOMTITLE = 8;

    public static final int CUSTOMER_TAG = 9;

    /**
     * 接收微信好友申请
     */
    public static final int ACCEPT_WECHAT_APPLICATION = 10;

    /**
     * 从tab页拉起过滤页面
     */
    public static final int SWITCH_TAB_TO_FILTER = 11;

    /**
     * 过滤结果列表
     */
    public static final int FILTER_RESULT_SECTION = 12;

    /**
     * 未知
     */
    public static final int UNKOWN = 13;

    /**
     * One more than the highest code, UNKOWN at 13; a new type needs code 14 and this count raised
     * to 15, otherwise its code falls outside 0 to count minus 1.
     */
    public static final int VIEW_TYPE_COUNT = 14;
}
