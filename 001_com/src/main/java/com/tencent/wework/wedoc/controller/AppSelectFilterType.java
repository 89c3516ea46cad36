/*
 * Defines integer flags that set how a selection screen filters its entries: users without email
 * or mobile number, departments, members, contacts, self, conversation kinds, linked-corp entries
 * and WeChat friends. Every value except NONE is a distinct power of two, so flags can be combined
 * with bitwise OR.
 */
package com.tencent.wework.wedoc.controller;

/**
 * Each flag has its own bit, from 1 up to 16384, so a mask is tested with (mask & FLAG) != 0. For
 * example, 1 | 128 = 129 carries both the no-email-user filter and the no-self filter. NONE is 0
 * and sets no bit, so it can only mean an empty mask and cannot be tested with &.
 */
public class AppSelectFilterType {
    /*
     * 无过滤
     */
    public static final int SELECT_FILTER_TYPE_NONE = 0;
    /*
     * 过滤没有邮箱的用户
     */
    public static final int SELECT_FILTER_TYPE_USER_NONE_EMAIL = 1;
    /*
     * 过滤没有手机号的用户
     */
    public static final int SELECT_FILTER_TYPE_USER_NONE_PHONE_MOBILE = 2;
    /*
     * 隐藏用户手机号
     */
    public static final int SELECT_FILTER_TYPE_USER_HIDE_PHONE_MOBILE = 4;
    /*
     * 过滤部门
     */
    public static final int SELECT_FILTER_TYPE_DEPT_ONLY = 8;
    /*
     * 过滤成员
     */
    public static final int SELECT_FILTER_TYPE_USER_ONLY = 16;
    /*
     * 过滤通讯录用户
     */
    public static final int SELECT_FILTER_TYPE_CORP_USER_ONLY = 32;
    /*
     * 过滤通讯录
     */
    public static final int SELECT_FILTER_TYPE_CORP_ONLY = 64;
    /*
     * 过滤自己
     */
    public static final int SELECT_FILTER_TYPE_NO_SELF = 128;
    /*
     * 只过滤会话类型
     */
    public static final int SELECT_FILTER_TYPE_CONVERSATION_ONLY = 256;
    /*
     * 只过滤单聊会话
     */
    public static final int SELECT_FILTER_TYPE_SINGLE_CONVERSATION_ONLY = 512;
    /*
     * 过滤互联企业的部门和成员
     */
    public static final int SELECT_FILTER_TYPE_FILTER_CIRCLE_CORP_DEPT_AND_USER = 1024;
    /*
     * 过滤企业会话
     */
    public static final int SELECT_FILTER_TYPE_ENTERPRISE_CONVERSATION_ONLY = 2048;
    /*
     * 过滤家校会话
     */
    public static final int SELECT_FILTER_TYPE_HOME_SCHOOL_CONVERSATION_ONLY = 4096;
    /*
     * 过滤家校和企业会话
     */
    public static final int SELECT_FILTER_TYPE_HOME_SCHOOL_AND_ENTERPRISE_CONVERSATION = 8192;
    /*
     * 只保留微信好友
     */
    public static final int SELECT_FILTER_TYPE_ONLY_WECHAT_USER = 16384;
}
