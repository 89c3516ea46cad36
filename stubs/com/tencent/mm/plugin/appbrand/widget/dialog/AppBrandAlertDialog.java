// Stand-in for the mini-program runtime's alert dialog with text buttons.
package com.tencent.mm.plugin.appbrand.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AppBrandAlertDialog extends AlertDialog {
    public AppBrandAlertDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(String text, boolean dismiss, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    public void setPositiveButtonColor(final int color) {
        setOnShowListener(d -> getButton(BUTTON_POSITIVE).setTextColor(color));
    }

    public void setNegativeButton(String text, boolean dismiss, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }
}
