package com.tencent.pb.pstn.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of the call's members that shows all its rows, for use inside a scrolling page.
 */
public class PstnGridview extends GridView {

    public PstnGridview(Context context) {
        super(context);
    }

    public PstnGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PstnGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
