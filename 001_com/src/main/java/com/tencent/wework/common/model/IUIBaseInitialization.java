package com.tencent.wework.common.model;

import android.content.Context;
import android.util.AttributeSet;

public interface IUIBaseInitialization {
    void initData(Context context, AttributeSet attrs);
    void initView();
    void refreshView();
    void updateData();
}
