package com.tencent.wework.common.model;

import android.view.View;

/** A view that lets a listener see (and consume) every touch event it dispatches. */
public interface ISetTouchEventListener {
    void setDispatchTouchEventListener(View.OnTouchListener onTouchListener);
}
