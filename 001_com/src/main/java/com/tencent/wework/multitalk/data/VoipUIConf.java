/*
 * Holds three measured layout sizes, width, height and a control height, each -1 until set, as a
 * JSON-convertible value that equals compares field by field.
 */
package com.tencent.wework.multitalk.data;

import com.tencent.wework.common.web.IJsonData;

public class VoipUIConf implements IJsonData, Cloneable {
    public int voipGridLayoutMeasuredWidth = -1;
    public int voipGridLayoutMeasuredHeight = -1;
    public int voipGridLayoutMeasuredCtrlH = -1;

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof VoipUIConf &&
                voipGridLayoutMeasuredWidth == ((VoipUIConf) obj).voipGridLayoutMeasuredWidth &&
                voipGridLayoutMeasuredHeight == ((VoipUIConf) obj).voipGridLayoutMeasuredHeight &&
                voipGridLayoutMeasuredCtrlH == ((VoipUIConf) obj).voipGridLayoutMeasuredCtrlH;
    }

    @Override
    public String toString() {
        return "VoipUIConf"
            + " w=" + voipGridLayoutMeasuredWidth
            + ",h=" + voipGridLayoutMeasuredHeight
            + ",ctrlH=" + voipGridLayoutMeasuredCtrlH
        ;
    }

    @Override
    public VoipUIConf clone() throws CloneNotSupportedException {
        // All fields are ints, so the shallow copy from Object.clone is a full, independent copy.
        return (VoipUIConf) super.clone();
    }
}
