/*
 * Provides a list footer by inflating a fixed layout into this linear layout and giving it a
 * minimum height of 30 dp.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseLinearLayout;

public class CommonListFooterView extends BaseLinearLayout {
    private static final String TAG = "CommonListFooterView";

    public CommonListFooterView(Context context) {
        super(context);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.common_list_footer_view, this);

        // The height is converted from dp to pixels so it scales with screen density.
        setMinimumHeight(WwUtil.dip2px(30f));

        return view;
    }
}
