package com.tencent.wework.common.model;

import android.view.View;

public interface IButtonClickedListener {
    void onButtonClicked(View view, int buttonId);
}
