package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The settings item view (setting.views.CommonItemView) under the name of the common views.
 */
public class CommonItemView extends com.tencent.wework.setting.views.CommonItemView {

    public CommonItemView(Context context) {
        super(context);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
