/*
 * List row whose select icon uses a circular check box drawable and is visible from construction,
 * so it can show checked state.
 */
package com.tencent.wework.common.views.dialog;

import android.content.Context;

import com.tencent.android.support.ui_foundation.R;

public class CustomListDialogCheckItemView extends CustomListDialogItemView {
    public CustomListDialogCheckItemView(Context context) {
        super(context);

        this.setSelectIconRes(R.drawable.common_circle_check_box_background);
        this.showSelectIcon(true);
    }
}
