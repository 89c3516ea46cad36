package com.tencent.wework.setting.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wework.common.utils.WwUtil;

/**
 * The gap between two groups of the app grid: a blank band, with a hairline under it in divider
 * style.
 */
public class EnterpriseAppGridSectionView extends View {
    private final Paint mLinePaint = new Paint();
    private boolean mShowLine = false;

    public EnterpriseAppGridSectionView(Context context) {
        this(context, null);
    }

    public EnterpriseAppGridSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.parseColor("#FFE4E6E9"));
        setMinimumHeight(WwUtil.dip2px(10));
        setBackgroundColor(WwUtil.getColor(com.veltevio.wxwork.R.color.common_background_color));
    }

    public void setBlankDividerStyle() {
        mShowLine = false;
        invalidate();
    }

    public void setDividerStyle() {
        mShowLine = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowLine) {
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), mLinePaint);
        }
    }
}
