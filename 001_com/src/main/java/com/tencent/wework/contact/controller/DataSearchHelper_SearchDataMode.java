/*
 * Integer codes that pick the data source a search helper queries, such as conversation members,
 * users with departments, messages, mails, external contacts or robots. The values run from 100 to
 * 120 and each is distinct, so a code maps to exactly one mode. A caller passes one code per
 * search; the department search screen uses the users-and-departments mode.
 */
package com.tencent.wework.contact.controller;

/**
 * 搜索数据源模式
 *
 */
public final class DataSearchHelper_SearchDataMode {

    /**
     * 搜索成员
     */
    public static final int SEARCH_DATA_MODEL_USERS_IN_CONVERSATION = 100;

    /**
     * Has no doc comment and its value 120 sits out of numeric order here, so a new code must be
     * checked against every value, not just the one before it.
     */
    public static final int SEARCH_DATA_MODEL_USERS_IN_CONVERSATION_CRM_SELF_ONT_INCONV = 120;

    /**
     * 搜索成员和会话
     */
    public static final int SEARCH_DATA_MODEL_ALL_USERS_AND_CONVERSATION = 101;

    /**
     * 群内全局搜索
     */
    public static final int SEARCH_DATA_MODEL_GLOBAL_SEARCH_IN_CONVERSATION = 102;

    /**
     * 搜索成员和部门
     */
    public static final int SEARCH_DATA_MODEL_ALL_USERS_AND_DEPARTMENTS = 103;

    /**
     * 搜索全部成员
     */
    public static final int SEARCH_DATA_MODEL_ALL_USERS = 104;

    /**
     * 搜索消息记录
     */
    public static final int SEARCH_DATA_MODEL_MESSAGES_IN_CONVERSATION = 105;

    /**
     * 常用会话和常用联系人
     */
    public static final int SEARCH_DATA_MODEL_CONSTANT_SOURCE = 106;

    /**
     * 邮件
     */
    public static final int SEARCH_DATA_MODEL_MAILS_SOURCE = 107;

    /**
     * 禁言-选择人群
     */
    public static final int SEARCH_DATA_MODEL_FORBIDDEN_IN_CONVERSATION = 108;

    /**
     * 禁言-选不可禁言人
     */
    public static final int SEARCH_DATA_MODEL_UN_FORBIDDEN_IN_CONVERSATION = 109;

    /**
     * 收藏
     */
    public static final int SEARCH_DATA_MODEL_COLLECTION_CONVERSATION = 110;

    /**
     * 外部联系人
     */
    public static final int SEARCH_DATA_MODEL_EXTERNAL_CONTACTS = 111;

    /**
     * 部门搜索
     */
    public static final int SEARCH_DATA_MODEL_DEPARTMENTS = 112;

    /**
     * 全部微信好友
     */
    public static final int SEARCH_DATA_MODEL_ALL_WECHAT_FRIEND = 113;

    /**
     * rawUser成员
     */
    public static final int SEARCH_DATE_MODEL_RAW_USERS = 114;

    /**
     * 群的联系人
     */
    public static final int SEARCH_DATE_MODEL_GROUP_CONTACTS = 115;

    /**
     * 群内机器人
     */
    public static final int SEARCH_DATE_MODEL_ROBOTS_IN_CONVERSATION = 116;

    /**
     * 群成员和机器人
     */
    public static final int SEARCH_DATE_MODEL_USERS_IN_CONVERSATION_INCLUDE_ROBOT = 117;

    /**
     * 仅搜索当前所在企业的成员
     */
    public static final int SEARCH_DATA_MODEL_ALL_USERS_AND_DEPARTMENTS_ONLY_CURRENT_CORP = 118;

    /**
     * 搜索成员、部门和会话
     */
    public static final int SEARCH_DATA_MODEL_ALL_USERS_AND_DEPARTMENTS_AND_CONVERSATION = 119;
}
