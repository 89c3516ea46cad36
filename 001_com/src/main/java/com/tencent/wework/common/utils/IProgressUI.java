/*
 * Contract for a UI that shows a progress dialog with text and dismisses it.
 */
package com.tencent.wework.common.utils;

import com.tencent.wework.common.views.dialog.WWProgressDialog;

public interface IProgressUI {
    void dismissProgress();

    WWProgressDialog showProgress(String text);
}
