/*
 * Deprecated JS API that starts an SDK payment from a mini-program page and returns the payment
 * result to JS. doInvoke checks data and the page context, adds appId, then starts an
 * IntentTransform whose steps span both processes. onCreateInClientProc packs the pay fields into
 * a Bundle, onCreateFutureResultInMainProc turns it into a PayReq, shows progress, sends it
 * through WXSDKEngine and resolves a future with a result string, and onActivityResultInClientProc
 * hands that string to the JS callback. A false return means an early failure that has already
 * called back.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.veltevio.wxwork.wxapi.Constants;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.wework.common.views.dialog.WWProgressDialog;
import com.tencent.weworklocal.local.JsApiAutoReport;

import org.json.JSONObject;

@Deprecated
public final class JsApiRequestPayment extends JsApiAutoReport {

    public static String NAME = "qy__requestPayment";

    private static final String TAG = "MicroMsg.JsApiRequestPayment";
    public static int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiRequestPayment.class);

    @Override
    public String getJsName() {
        return NAME;
    }

    @Override
    public boolean doInvoke(final AppBrandService service, final JSONObject data, final int reqInt) {
        if (data == null) {
            service.callback(reqInt, makeReturnJsonMutable("fail null data"));
            return false;
        }

        // The page context is cast to BaseContainerActivity before the null check, so a context of
        // another type fails at the cast.
        BaseContainerActivity context = (BaseContainerActivity) service.getPageContext();
        if (context == null) {
            service.callback(reqInt, makeReturnJsonMutable("fail bad context"));
            return false;
        }
        try {
            data.put("appId", service.getAppId());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            service.callback(reqInt, makeReturnJsonMutable("fail bad appid"));
            return false;
        }
        new IntentTransform() {
            @Override
            public Bundle onCreateInClientProc(Activity ctx) {
                try {
                    Bundle payObj = new Bundle();

                    // getString throws when a key is missing, so any absent pay field makes this
                    // method return null instead of a Bundle.
                    String jsonPkg = data.getString("package");
                    if (jsonPkg != null) {
                        // Strips the 10-character "prepay_id=" prefix, so "prepay_id=abc" becomes
                        // "abc"; other values pass through unchanged.
                        if (jsonPkg.startsWith("prepay_id=")) {
                            jsonPkg = jsonPkg.substring(10);
                        }
                    }
                    payObj.putString("timeStamp", data.getString("timeStamp"));
                    payObj.putString("nonceStr", data.getString("nonceStr"));
                    payObj.putString("prepayId", jsonPkg);
                    payObj.putString("signType", data.getString("signType"));
                    payObj.putString("paySign", data.getString("paySign"));
                    return payObj;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onActivityResultInClientProc(int reqcode, int resultCode, Bundle data) {
                try {
                    // Reads the "result" string resolved in the main process; a null Bundle throws
                    // NullPointerException and is reported as "fail null ret".
                    service.callback(reqInt, makeReturnJsonMutable(data.getString("result")));
                } catch (NullPointerException e) {
                    service.callback(reqInt, makeReturnJsonMutable("fail null ret"));
                } catch (Throwable e) {
                    Log.w(TAG, "onActivityResultInClientProc err:", e);
                    service.callback(reqInt, makeReturnJsonMutable("fail bad ret"));
                }
            }

            @Override
            public FutureReuslt onCreateFutureResultInMainProc(ActivityTransitionUtil request, Bundle data) {
                final FutureReuslt r = new FutureReuslt();
                final PayReq payReq = new PayReq();
                // Only prepayId, nonceStr, timeStamp, sign and signType come from the page; appId,
                // partnerId and packageValue are fixed here.
                payReq.appId = Constants.APP_ID;
                payReq.partnerId = "0";
                payReq.prepayId = data.getString("prepayId");
                payReq.nonceStr = data.getString("nonceStr");
                payReq.timeStamp = data.getString("timeStamp");
                payReq.sign = data.getString("paySign");
                payReq.signType = data.getString("signType");
                payReq.packageValue = "Sign=WXPay";

                request.showProgress("", 750);
                // The back-press listener returns true while the progress dialog is shown.
                request.setFinishOnProgressDialogCancel(new WWProgressDialog.IOnBackPressedListener() {
                    @Override
                    public boolean onBackPressed(DialogInterface dia) {
                        return true;
                    }
                });
                // The app is registered with the SDK before each request is sent.
                WXSDKEngine.getSingleInstance().registerApp();
                WXSDKEngine.getSingleInstance().sendReq(payReq, new WXSDKEngine.IWxSdkRespCallBack() {
                    @Override
                    public void onWxSdkRespCallback(int errCode, String errMsg) {
                        Bundle data = new Bundle();
                        // SDK codes map to result strings: 0 gives "ok", -2 gives "cancel", and
                        // any other code, for example -1, gives "fail:-1".
                        if (errCode == 0) {
                            data.putString("result", "ok");
                        } else if (errCode == -2) {
                            data.putString("result", "cancel");
                        } else {
                            data.putString("result", "fail:" + errCode);
                        }
                        r.resolve(data);
                    }
                });
                return r;
            }

            @Override
            public void onActivityResultInMainProc(ActivityTransitionUtil request, FutureReuslt r, Bundle data) {

            }
        }.startActivity(context);
        return true;
    }


    /**
     * Logs every reason at warn level before delegating to makeReturnJson.
     */
    private String makeReturnJsonMutable(String reason) {
        Log.w(TAG, "makeReturnJson reason=%s", reason);
        return super.makeReturnJson(reason);
    }
}
