// Stand-in for the mini-program runtime's progress dialog.
package com.tencent.mm.plugin.appbrand.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class AppBrandProgressDialog extends ProgressDialog {
    public AppBrandProgressDialog(Context context) {
        super(context);
    }
}
