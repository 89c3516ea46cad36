/*
 * Base type for a work-log attachment: subclasses supply location, size and display name, and may
 * override the icon and preview.
 */
package com.tencent.wework.enterprise.worklog.api;

import com.veltevio.wxwork.R;

/**
 * 这是一个抽象类，每一种类型数据对应一种实例化实现
 */
public abstract class ItemData {
    /**
     * 文件url地址，不是文件名
     */
    public abstract String getUrl();

    /**
     * 文件大小
     */
    public abstract long getSize();

    /**
     * 文件名显示名
     */
    public abstract String getDisplayName();

    /**
     * 图标id
     */
    public int getDrawableResId() {
        return R.drawable.default_pic;
    }

    /**
     * 获取预览图
     */
    public String getImagePreviewUrl() {
        return null;
    }

    public <T extends ItemData> T get() {
        // Unchecked cast to the type the caller assigns; a mismatch throws ClassCastException at
        // the call site.
        return (T) this;
    }
}
