package com.tencent.wework.common.views.dialog;

import android.content.Context;

/**
 * The app's dialog base (common.views.WwDialog) for the dialogs of this package.
 */
public class WwDialog extends com.tencent.wework.common.views.WwDialog {

    public WwDialog(Context context, int theme) {
        super(context, theme);
    }

    public WwDialog(Context context) {
        super(context);
    }
}
