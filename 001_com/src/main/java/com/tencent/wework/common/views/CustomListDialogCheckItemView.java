/*
 * Provides a dialog list row like CustomListDialogItemView, except that its select icon is shown
 * from construction.
 */
package com.tencent.wework.common.views;

import android.content.Context;

public class CustomListDialogCheckItemView extends CustomListDialogItemView{

    public CustomListDialogCheckItemView(Context context) {
        super(context);
        showSelectIcon(true);
    }

}
