package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose icon is set as a compound drawable beside its text.
 */
public class WWIconButton extends Button {

    public WWIconButton(Context context) {
        super(context);
    }

    public WWIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WWIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
