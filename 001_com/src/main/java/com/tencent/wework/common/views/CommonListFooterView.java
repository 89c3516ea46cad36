/*
 * List footer that inflates its own layout into itself through the layout hook and sets a minimum
 * height of 30 dp, converted to pixels for the current screen.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.wework.common.utils.WwUtil;

@SuppressWarnings("unused")
public class CommonListFooterView extends BaseLinearLayout {
    private static final String TAG = "CommonListFooterView";

    public CommonListFooterView(Context context) {
        super(context);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        View layoutView = inflater.inflate(R.layout.common_list_footer_view, this);
        setMinimumHeight(WwUtil.dip2px(30));
        return layoutView;
    }
}
