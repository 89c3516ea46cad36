/*
 * Defines what each layout strategy for call participants must provide: a type id, a mapping from
 * participant count to slot count, the container size, one RelativeLayout params entry per
 * participant, and the factory for the view holders. The non-abstract methods supply defaults for
 * strategies that need no measuring, reordering, overlap or container choice.
 */
package com.tencent.wework.multitalk.layout;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.wework.multitalk.view.IVoipLayoutHolder;

public abstract class ILayoutManager {

    public static final int LAYOUT_TYPE_NINE_GRID = 0;   // 九宫格
    public static final int LAYOUT_TYPE_H_LIST = 1;      // 水平方向
    public static final int LAYOUT_TYPE_PREVIEW_VIDEO = 2;   // 视频预览
    public static final int LAYOUT_TYPE_FLOATING_VIDEO = 3;   // 悬浮视频
    public static final int LAYOUT_TYPE_MEETING_VIDEO = 4;   // 视频会议
    public static final int LAYOUT_TYPE_V_LIST = 5;      // 列表
    public static final int LAYOUT_TYPE_SHARE_DOC_V_LIST = 6;   // 共享文档，垂直布局

    // 单人布局时的顶部间距
    public static int SINGLE_MODE_MARGIN_TOP;

    /**
     * 布局类型
     */
    public abstract int getLayoutType();

    /*
     * maps a participant count to the size used for layout params
     */
    public abstract int mapSize(final int size);


    /**
     * Default reports ready at once, with nothing to measure.
     */
    public boolean isMeasureCompleted() {
        return true;
    }

    /**
     * Default ignores the measurements and returns false, meaning nothing was recomputed.
     */
    public boolean reset(final int width, final int height, final int measuredCtrlH) {
        return false;
    }

    public abstract int getContainerWidth();

    public abstract int getContainerHeight();

    public abstract void setSize(int size);

    public abstract RelativeLayout.LayoutParams[] generateGridParams(ViewGroup parent, final int size, long[] vids);

    /**
     * Default never reorders vids and reports no change.
     */
    public boolean swap(long[] vids) {
        return false;
    }

    /**
     * Default false means the views do not overlap.
     */
    public boolean hasZOrder() {
        return false;
    }

    /**
     * Builds size separate params of the same width and height with no rules, so callers add
     * positioning to each one; a size of 0 gives an empty array.
     */
    protected static RelativeLayout.LayoutParams[] newLayoutParams(int size, int width, int height) {
        RelativeLayout.LayoutParams[] params = new RelativeLayout.LayoutParams[size];
        for (int i = 0; i < size; ++i) {
            params[i] = new RelativeLayout.LayoutParams(width, height);
        }
        return params;
    }

    /**
     * Default puts every view in the first container, so the array must not be empty.
     */
    public RelativeLayout pickContainer(final long vid, final int index, RelativeLayout... containerArray) {
        return containerArray[0];
    }

    public abstract IVoipLayoutHolder.Factory factory();
}
