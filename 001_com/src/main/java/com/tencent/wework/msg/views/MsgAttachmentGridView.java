/*
 * A GridView that can hold a divider paint; the paint is created only when initDividelinePaint is
 * called.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

import com.veltevio.wxwork.R;

public class MsgAttachmentGridView extends GridView {
    private Paint mDivideLinePaint;

    public MsgAttachmentGridView(Context context) {
        this(context, null);
    }

    public MsgAttachmentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a stroke-style paint coloured from the common divider colour resource, replacing any
     * earlier one.
     */
    public void initDividelinePaint() {
        mDivideLinePaint = new Paint();
        mDivideLinePaint.setStyle(Paint.Style.STROKE);
        mDivideLinePaint.setColor(getContext().getResources().getColor(R.color.common_divider_tint_color));
    }
}
