package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The row under the app list that leads to more apps, with an optional guide dot and right image.
 */
public class EnterpriseMoreAppItemView extends CommonItemView {

    public EnterpriseMoreAppItemView(Context context) {
        this(context, null);
    }

    public EnterpriseMoreAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentInfo(getResources().getString(com.veltevio.wxwork.R.string.setting_enterprise_more_app));
        setDefaultNextButton();
    }

    public void setGuideIconVisible(boolean visible) {
        showRedPoint(visible);
    }

    /**
     * 0 hides the right image.
     */
    public void setRightImage1(int resId) {
        setRightIconResource(resId);
    }
}
