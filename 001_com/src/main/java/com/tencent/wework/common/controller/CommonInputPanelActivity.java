/*
 * Base for activities that place an input bar under their content. It supplies a base layout that
 * holds a view stub, and it inflates the subclass's bar layout into that stub only on first
 * access.
 */
package com.tencent.wework.common.controller;

import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.ViewUtil;

@SwipeBackAttribute(1)
public abstract class CommonInputPanelActivity extends CommonActivity {
    private View mInputBarView;

    /**
     * The result is cached, so the stub is inflated once and later calls return the same view.
     */
    protected final View getInputBarView() {
        if (mInputBarView == null) {
            mInputBarView = ViewUtil.findViewFromViewStub(getRootLayout(), R.id.vs_input_bar_layout, R.id.input_bar_layout,
                    getInputBarLayout());
        }
        return mInputBarView;
    }

    @Override
    protected int getBaseLayout() {
        return R.layout.base_input_pannel_layout;
    }

    protected abstract int getInputBarLayout();
}
