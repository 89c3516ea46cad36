/*
 * Dialog that hands itself to a SuperActivity host through addDialogRef when created from one, and
 * that logs failures of show and dismiss instead of letting the exception escape.
 */
package com.tencent.wework.common.views;

import android.app.Dialog;
import android.content.Context;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;

public class WwDialog extends Dialog {
    private static final String TAG = "WwDialog ";

    public WwDialog(final Context context,
                    final int theme) {
        super(context, theme);

        if (context instanceof SuperActivity) {
            ((SuperActivity) context).addDialogRef(this);
        }
    }

    public WwDialog(final Context context) {
        // With no theme given, the dialog uses R.style.AppTheme_Dialog.
        this(context, R.style.AppTheme_Dialog);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (final Exception ex) {
            // show logs the whole exception, but dismiss below logs only its message.
            WwLog.e(TAG,
                    "show",
                    ex);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (final Exception ex) {
            WwLog.e(TAG,
                    "dismiss",
                    ex.getMessage());
        }
    }

}
