/*
 * A plain holder for a launch page's file name, jump URL and show flag. The strings start empty
 * and the flag starts true.
 */
package com.tencent.wework.login.api;

/**
 * 自定义启动页信息
 */
public class CustomSlashInfo {
    public String filename = "";
    public String jumpUrl = "";
    public boolean needShow = true;
}
