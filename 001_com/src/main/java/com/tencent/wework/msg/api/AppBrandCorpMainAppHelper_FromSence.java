/*
 * String tags naming the screen something was opened from; the qy_ and wx_ prefixes split the
 * values into two groups of screens.
 */
package com.tencent.wework.msg.api;

/**
 * 用于标识从哪个界面打开的，根据不同的页面有不同的处理
 */
public interface AppBrandCorpMainAppHelper_FromSence {
    String QY_DIALOG = "qy_dialog";
    String QY_APPMSG = "qy_appmsg";
    String QY_MANAGE = "qy_manage";
    String QY_PROFILE = "qy_profile";
    String QY_APPLIST = "qy_applist";
    String WX_APPMG = "wx_appmg";
    String WX_PROFILE = "wx_profile";
}
