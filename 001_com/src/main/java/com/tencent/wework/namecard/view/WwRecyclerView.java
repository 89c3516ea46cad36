package com.tencent.wework.namecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose touches can be switched off, as while another list slides over it.
 */
public class WwRecyclerView extends RecyclerView {
    private boolean mEnableTouchEvent = true;

    public WwRecyclerView(Context context) {
        super(context);
    }

    public WwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WwRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEnableTouchEvent(boolean enable) {
        mEnableTouchEvent = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mEnableTouchEvent) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
