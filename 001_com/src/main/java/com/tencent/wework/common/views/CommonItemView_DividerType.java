/*
 * Integer codes 0 to 5 for divider styles, each naming how far a separator line is indented from
 * the row edges.
 */
package com.tencent.wework.common.views;

public interface CommonItemView_DividerType {
    public final static int WHOLE = 0;          // 整行分割线, 无缩进
    public final static int INDENT = 1;         // 左缩进
    public final static int DEEP_INDENT = 2;    // 较深的左缩进
    public final static int BOTH_INDENT = 3;    // 左右缩进
    public final static int ALIGN_TITLE = 4;    // 和标题文字对齐的缩进
    public final static int ALIGN_TITLE_SPEC = 5;// 特殊的对齐标题
}
