package com.tencent.wework.common.views.dialog;

import android.content.DialogInterface;

/**
 * The click listener of the buttons of this package's dialogs.
 */
public interface OnClickListener extends DialogInterface.OnClickListener {
}
