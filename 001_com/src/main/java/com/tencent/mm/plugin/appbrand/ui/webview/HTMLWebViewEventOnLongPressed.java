/*
 * Handles long presses inside an embedded web view of a mini-program page. When the press lands on
 * an image, the image URL travels in a Bundle through an IntentTransform. The client process packs
 * the URL, and the main process reads it back, loads the image and hands the bitmap and URL to the
 * web module's long-press handler.
 */
package com.tencent.mm.plugin.appbrand.ui.webview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.wework.common.image.ICallBackListener;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.web.api.IWeb;
import com.tencent.xweb.WebView;

public class HTMLWebViewEventOnLongPressed implements com.tencent.luggage.jsapi.webview.jsapi.HTMLWebViewEventOnLongPressed {
    private static final String TAG = "HTMLWebViewEventOnLongPressed";

    @Override
    public boolean onLongPressed(AppBrandPageViewLU pageView, WebView childView) {
        WebView.HitTestResult result = null;
        // Failures from getHitTestResult are swallowed: result stays null and the press is not
        // consumed.
        try {
            result = childView.getHitTestResult();
        } catch (Exception e) {
        }
        // 5: image, 8: image inside an anchor
        if (result == null || !(result.getType() == 5 || result.getType() == 8)) {
            return false;
        } else {
            // For these hit types getExtra holds the image URL. A null URL still returns true
            // below, so the press is consumed without any action.
            final String imageUrl = result.getExtra();
            if (imageUrl != null) {
                final IntentTransform transform = new IntentTransform() {
                    @Override
                    public Bundle onCreateInClientProc(Activity activity) {
                        Bundle bundle = new Bundle();
                        // The key imageUrl must match the one read in
                        // onCreateFutureResultInMainProc.
                        bundle.putString("imageUrl", imageUrl);
                        return bundle;
                    }

                    @Override
                    public FutureReuslt onCreateFutureResultInMainProc(final ActivityTransitionUtil activity, Bundle bundleFromClientJMForChild) {
                        final String url = bundleFromClientJMForChild.getString("imageUrl");
                        IWeb.get().JsWebviewActivity_loadImage(url, new ICallBackListener() {
                            @Override
                            public void onCallBack(Object o, int i, BitmapDrawable bitmapDrawable) {
                                // A failed load gives a null drawable, so a null bitmap is passed
                                // on; the callback's object argument is cast to String.
                                IWeb.get().JsWebviewActivity_onImageLongPress(activity, bitmapDrawable == null ? null : bitmapDrawable.getBitmap(), (String) o, url, true);
                            }
                        });
                        // Returns an empty result at once, and the image work continues in the
                        // load callback.
                        return new FutureReuslt();
                    }

                    @Override
                    public void onActivityResultInClientProc(int requestCode, int resultCode, Bundle bundleFromMainProc) {

                    }

                    @Override
                    public void onActivityResultInMainProc(ActivityTransitionUtil activityUtil, FutureReuslt FutureReuslt, Bundle bundleFromClientProc) {

                    }
                };
                // The web view's context must be an Activity, or this cast throws.
                transform.startActivity((Activity) childView.getContext());
            }
            Log.d(TAG, "onLongPressed image", imageUrl);
            return true;
        }
    }
}
