/*
 * Holds one float-window page's URL, title, icon and metadata, and orders such records by the time
 * the float was created. The icon bitmap is transient, so serializers that honour that modifier
 * drop it, and only mWebIconPath remains to locate the icon.
 */
package com.tencent.wework.common.views.floatwindow;

import android.graphics.Bitmap;

/**
 * 悬浮窗中网页属性信息类
 * 
 */
public class FloatPetalViewInfo implements Comparable {

    /**
     * 网页标题
     */
    private String mTitle;

    /**
     * 网页URL
     */
    private String mUrl;

    /**
     * 悬浮窗生成时间
     */
    private long mFloatTime;

    /**
     * 网页app id
     */
    private long mAppId;

    /**
     * 页面进入来源路径
     */
    private int mEnterPath;

    /**
     * 图标路径
     */
    private String mWebIconPath;

    /**
     * 网页标题 图标(不要进行序列化)
     */
    private transient Bitmap mWebIcon;

    /**
     * The icon path is not a constructor argument and stays null until setWebIconPath is called.
     */
    public FloatPetalViewInfo(String url, String title, Bitmap icon, long floatTime, long appid,
            int enterPath) {
        mUrl = url;
        mTitle = title;
        mWebIcon = icon;
        mFloatTime = floatTime;
        mAppId = appid;
        mEnterPath = enterPath;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getWebIconPath() {
        return mWebIconPath;
    }

    public void setWebIconPath(String webIconPath) {
        mWebIconPath = webIconPath;
    }

    public void setFloatTime(long floatTime) {
        mFloatTime = floatTime;
    }

    public long getFloatTime() {
        return mFloatTime;
    }

    public void setWebIcon(Bitmap bitmap) {
        mWebIcon = bitmap;
    }

    public Bitmap getWebIcon() {
        return mWebIcon;
    }

    public long getAppId() {
        return mAppId;
    }

    public int getEnterPath() {
        return mEnterPath;
    }

    /**
     * Orders by float time, oldest first. Two infos with equal times compare as 0.
     * A null or non-info argument is caught and gives 0.
     */
    @Override
    public int compareTo(Object second) {
        try {
            FloatPetalViewInfo secondInfo = (FloatPetalViewInfo) second;
            long firstTime = getFloatTime();
            long secondTime = secondInfo.getFloatTime();
            // Comparing the longs directly keeps the result to -1, 0 or 1 with no subtraction that
            // could overflow when narrowed to int; times 1 and 3 give -1, and 3 and 1 give 1.
            return firstTime > secondTime ? 1 : (firstTime < secondTime ? -1 : 0);
        } catch (Exception e) {

        }

        return 0;
    }

}
