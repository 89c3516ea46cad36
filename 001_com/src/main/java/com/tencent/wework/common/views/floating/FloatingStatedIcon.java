/*
 * Immutable description of a floating icon, made of three resource ids plus margins and a vertical
 * offset that are given in dp and stored after WwUtil.dip2px conversion.
 */
package com.tencent.wework.common.views.floating;

import com.tencent.wework.common.utils.WwUtil;

/**
 * 图标和背景模型
 */
public class FloatingStatedIcon {
    final public int backgroundId;
    final public int loadingId;
    final public int foregroundId;

    final public int vMargin;
    final public int hMargin;
    final public int yOffset;

    /**
     * The parameter order puts hMargin before vMargin, and a zero argument stays zero without
     * conversion.
     */
    public FloatingStatedIcon(int backgroundId,
                              int loadingId, int foregroundId,
                              int hMargin, int vMargin,
                              int yOffset) {
        this.backgroundId = backgroundId;
        this.loadingId = loadingId;
        this.foregroundId = foregroundId;
        this.vMargin = (vMargin == 0) ? 0 : WwUtil.dip2px(vMargin);
        this.hMargin = (hMargin == 0) ? 0 : WwUtil.dip2px(hMargin);
        this.yOffset = (yOffset == 0) ? 0 : WwUtil.dip2px(yOffset);
    }
}
