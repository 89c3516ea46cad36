/*
 * Creates page-level progress dialogs for a mini-program service and hides them again. The two
 * immediate variants build, configure and show the dialog at once, and return null if any step
 * throws. The delayed variant schedules the show on the main thread and returns the dialog
 * straight away, so the caller can dismiss it before it appears. hideProgressDialog is the
 * matching call: pass a dialog that was returned, or null to clear every dialog in the current
 * page's container.
 */
package com.tencent.wework.appbrand.jsapi.ui;

import android.content.Context;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.widget.dialog.AppBrandProgressDialog;
import com.tencent.wework.common.utils.ThreadUtils;

import javax.annotation.Nullable;

public class ProgressDialog {
    /**
     * Shows a non-cancelable dialog in the current page's dialog container. Returns null if
     * creating it, reaching the current page view or showing it throws, so callers must check for
     * null.
     */
    @Nullable
    public static AppBrandProgressDialog showProgressDialogNoCancel(final AppBrandService service, String title) {
        AppBrandProgressDialog progressDialog = null;
        try {
            progressDialog = new AppBrandProgressDialog(service.getPageContext());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(title);
            service.getCurrentPageView().getDialogContainer().showDialog(progressDialog);
        } catch (Throwable e) {
            return null;
        }
        return progressDialog;
    }

    /**
     * Runs the same steps and gives the same result as showProgressDialogNoCancel, because this
     * overload also sets cancelable to false.
     */
    @Nullable
    public static AppBrandProgressDialog showProgressDialog(final AppBrandService service, String title) {
        AppBrandProgressDialog progressDialog = null;
        try {
            progressDialog = new AppBrandProgressDialog(service.getPageContext());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(title);
            service.getCurrentPageView().getDialogContainer().showDialog(progressDialog);
        } catch (Throwable e) {
            return null;
        }
        return progressDialog;
    }

    /**
     * The dialog is returned before it is visible. It is shown after delay ms and dismissed
     * timeout ms after that, both on the main thread. Example: delay 500 and timeout 3000 show it
     * at about 0.5 s and hide it at about 3.5 s.
     */
    @Nullable
    public static AppBrandProgressDialog showProgressDialog(final AppBrandService service, String title, final long delay, final long timeout) {
        AppBrandProgressDialog progressDialog = null;
        try {

            // Unlike the other overloads, this dialog is cancelable, and its subclass records
            // whether dismiss was called.
            final PendingAppBrandProgressDialog dialog = new PendingAppBrandProgressDialog(service.getPageContext());
            dialog.setCancelable(true);
            dialog.setMessage(title);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // If the caller dismissed the dialog during the delay, it is never shown and
                    // no timeout is scheduled.
                    if (dialog.hasDismiss) {
                        return;
                    }

                    try {
                        service.getCurrentPageView().getDialogContainer().showDialog(dialog);
                    } catch (Throwable e) {
                    }
                    // The timeout is scheduled after any show attempt, even one where showDialog
                    // threw.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dialog.dismiss();
                            } catch (Throwable e) {
                            }
                        }
                    }, timeout);

                }
            }, delay);
            progressDialog = dialog;
        } catch (Throwable e) {
        }
        return progressDialog;
    }

    static class PendingAppBrandProgressDialog extends AppBrandProgressDialog {
        boolean hasDismiss = false;

        public PendingAppBrandProgressDialog(Context context) {
            super(context);
        }

        @Override
        public void dismiss() {
            // The flag is set before super.dismiss, so it holds even if the superclass call
            // throws.
            hasDismiss = true;
            super.dismiss();
        }
    }


    public static void hideProgressDialog(AppBrandService service, AppBrandProgressDialog progressDialog) {
        try {
            // A null dialog, such as the result of a failed show call, removes every dialog in the
            // current page.
            if (progressDialog == null) {
                service.getCurrentPageView().getDialogContainer().removeAllDialogs();
            } else {
                progressDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }
}
