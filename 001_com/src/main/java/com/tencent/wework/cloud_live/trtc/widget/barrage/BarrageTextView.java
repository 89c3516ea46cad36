package com.tencent.wework.cloud_live.trtc.widget.barrage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text of one comment row in the BarrageView.
 */
public class BarrageTextView extends AppCompatTextView {

    public BarrageTextView(Context context) {
        super(context);
    }

    public BarrageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
