package com.tencent.wework.colleague.view;

/**
 * Insets are pixel distances that shorten a separator line from the view's left and right edges.
 * Each call replaces the whole previous configuration.
 */
public interface IItemSeparator {

    /**
     * 设置分隔线的显示形式
     *
     * @param topInsetLeft    顶部线的左侧间距
     * @param topInsetRight   顶部线的右侧间距
     * @param bottomInsetLeft 底部线的左侧间距
     * @param bottomInsetRight
     * @param isShowTopBorder
     * @param isShowBottomBorder
     */
    void setBorderConfig(int topInsetLeft,
                         int topInsetRight,
                         int bottomInsetLeft,
                         int bottomInsetRight,
                         boolean isShowTopBorder,
                         boolean isShowBottomBorder);

    /**
     * 只显示顶部分隔线
     *
     * @param insetLeft  分隔线左侧间距
     * @param insetRight 分隔线右侧间距
     */
    void onlyShowTopBorder(int insetLeft, int insetRight);

    /**
     * 只显示底部分隔线
     *
     * @param insetLeft  分隔线左侧间距
     * @param insetRight 分隔线右侧间距
     */
    void onlyShowBottomBorder(int insetLeft, int insetRight);
}
