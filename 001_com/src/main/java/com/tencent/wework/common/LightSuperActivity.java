/*
 * Gives an activity a white top bar and a light status bar by overriding two appearance hooks of
 * its parent.
 */
package com.tencent.wework.common;

import com.tencent.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.LoginSuperActivity;

public class LightSuperActivity extends LoginSuperActivity {
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(R.color.white);
    }

    public Boolean isStatusBarLightColor() {
        return Boolean.TRUE;
    }
}
