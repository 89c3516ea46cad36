package com.tencent.wework.common.views;

/**
 * 说明: 支持分割线的view
 */
public interface ISupportDividerView {
    /**
     * 不显示分隔线
     */
    int Divider_None = 0;

    /**
     * 全显示
     */
    int Divider_Whole = 1;

    /**
     * 对齐标题
     */
    int Divider_Indent = 2;

    /**
     * 设置顶部分隔显示
     *
     * @param style 0:不显示分隔线; 1:顶格显示分隔线; 2:缩进与标题对齐显示
     */
    void setTopDivider(int style);

    /**
     * 设置底部分隔显示
     *
     * @param style 0:不显示分隔线; 1:顶格显示分隔线; 2:缩进与标题对齐显示
     */
    void setBottomDivider(int style);
}
