/*
 * A view that sets its own height to the status bar height during initView, so it can act as a
 * spacer below the system status bar.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

public class SystemStatusBarPaddingView extends BaseRelativeLayout {

    public SystemStatusBarPaddingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();

        ViewUtil.adjustViewH(SystemStatusBarPaddingView.this, WwUtil.getStatusBarHeight());

    }

}
