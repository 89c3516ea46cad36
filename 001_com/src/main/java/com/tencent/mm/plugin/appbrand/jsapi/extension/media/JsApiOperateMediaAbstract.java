package com.tencent.mm.plugin.appbrand.jsapi.extension.media;

import android.app.Activity;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.widget.dialog.AppBrandProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the media up- and download APIs: a progress dialog on the mini program's page while
 * the transfer runs, one per service.
 */
public abstract class JsApiOperateMediaAbstract extends AppBrandAsyncJsApiCompat {
    private final Map<AppBrandService, AppBrandProgressDialog> progressDialogs = new WeakHashMap<>();

    protected void showProgress(final AppBrandService service) {
        service.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = service.getPageContext();
                if (activity == null || activity.isFinishing() || progressDialogs.containsKey(service)) {
                    return;
                }
                AppBrandProgressDialog dialog = new AppBrandProgressDialog(activity);
                dialog.setCancelable(false);
                progressDialogs.put(service, dialog);
                if (service.getDialogContainer() != null) {
                    service.getDialogContainer().showDialog(dialog);
                } else {
                    dialog.show();
                }
            }
        });
    }

    protected void dismissProgress(final AppBrandService service) {
        service.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppBrandProgressDialog dialog = progressDialogs.remove(service);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
