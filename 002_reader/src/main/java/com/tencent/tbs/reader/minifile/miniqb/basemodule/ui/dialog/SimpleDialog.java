package com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog;

import android.content.Context;

/**
 * A message dialog made by DialogBuilder.
 */
public class SimpleDialog extends MessageDialog {

    public SimpleDialog(Context context, String title, String confirmText, String cancelText) {
        super(context, title, confirmText, cancelText);
    }
}
