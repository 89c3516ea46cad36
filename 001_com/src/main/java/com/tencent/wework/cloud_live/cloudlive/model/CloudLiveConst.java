/*
 * Integer codes naming the entry point a live flow was opened from. Value 3 is not assigned, so
 * the codes are not contiguous.
 */
package com.tencent.wework.cloud_live.cloudlive.model;

public interface CloudLiveConst {
    int FROM_TYPE_APPOINTMENT_CONV = 0;//会话
    int FROM_TYPE_APPOINTMENT_OTHER = 1;//活动列表
    int FROM_TYPE_APPOINTMENT_CONV_CARD = 2;//会话卡片
    int FROM_TYPE_APPOINTMENT_SALES_LIVING_TYPE_CONV = 4;//带货类型
    int FROM_TYPE_STATISTICS_UNKNOWN = 5;//创建或者转播直播app出现页面统计未知原因可调用
    int FROM_TYPE_WORKBENCH_GENERAL_LIVE = 6;//来自通用直播工作台创建页
    int FROM_TYPE_CLASSGROUP_TOOLBAR = 7;//从班级群Aio Bar中进入
    int FROM_TYPE_CLASSGROUP_ATTACH = 8;//班级群聊天更多面板上
    int FROM_TYPE_ANTICLASSGROUP_ATTACH = 9;//反班级群聊天更多面板上
}
