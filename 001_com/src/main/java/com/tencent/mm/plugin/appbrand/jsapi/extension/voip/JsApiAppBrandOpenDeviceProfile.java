/*
 * Exposes a mini-program API that opens a device profile for the hardware device whose serial
 * number the page passes as "deviceSn". invoke starts an IntentTransform, and the client process
 * packs the serial into a bundle. The main process checks the hardware-management permission,
 * lists the corp's hardware and parses each entry. It requests detail info for the first device
 * whose serial matches, and that request settles a FutureReuslt. The client process then maps the
 * activity result to an "ok" or "fail ..." callback for callbackId.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.voip;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.android.support.util.StringUtil;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.appstore.proto.AppStoreProtocol;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.callback.ICommonCallback3;
import com.tencent.wework.foundation.logic.AppStoreService;
import com.tencent.wework.foundation.logic.OpenApiService;

import org.json.JSONObject;

public class JsApiAppBrandOpenDeviceProfile extends AppBrandAsyncJsApiCompat {
    private static final String TAG = "MicroMsg.JsApiAppBrandOpenDeviceProfile";
    public static final String NAME = "qy__openDeviceProfile";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiAppBrandOpenDeviceProfile.class);


    @Override
    public void invoke(final AppBrandService service, final JSONObject data, final int callbackId) {
        Log.d(TAG, "JsApiEnterHWOpenTalk() start. ");

        new IntentTransform() {

            @Override
            public Bundle onCreateInClientProc(Activity context) {
                Bundle bundle = new Bundle();
                // optString yields "" for a missing key, and a null data object also gives "", so
                // the main process then compares against an empty serial.
                bundle.putString("deviceSn", data != null ?  data.optString("deviceSn") : "");
                return bundle;
            }

            @Override
            public void onActivityResultInClientProc(int requestCode, int resultCode, Bundle data) {
                // Any result other than RESULT_OK is a failure. A non-empty "errmsg" in the result
                // bundle is appended, so errmsg "x" is reported as "fail x"; otherwise the
                // callback gets plain "fail".
                if (resultCode != FutureReuslt.RESULT_OK) {
                    String errmsg =  data == null ? "" : data.getString("errmsg");
                    if (!TextUtil.isNullOrEmptyWithoutTrim(errmsg)) {
                        service.callback(callbackId, makeReturnJson("fail " + errmsg));
                    } else {
                        service.callback(callbackId, makeReturnJson("fail"));
                    }
                } else {
                    service.callback(callbackId, makeReturnJson("ok"));
                }
            }

            @Override
            public FutureReuslt onCreateFutureResultInMainProc(ActivityTransitionUtil helper, Bundle bundle) {

                // Stays "" when no bundle arrives; if the bundle lacks the key, getString returns
                // null and no serial can match below.
                String sn = "";

                if (bundle != null) {
                    sn = bundle.getString("deviceSn");
                }

                final FutureReuslt futureReuslt = new FutureReuslt();
                // Without the permission the result is rejected at once with code -100, and no
                // device query is made.
                if (!OpenApiService.getService().HasManageHardwarePermission()) {
                    Log.i(TAG, "JsApiOpenDeviceProfile.run",
                            "\u6ca1\u6709\u786c\u4ef6\u7ba1\u7406\u6743\u9650\uff0creturn");
                    futureReuslt.reject(CgiError.makeReturn(-100, "device_permission_denied"));
                    return futureReuslt;
                }
                Log.i(TAG, "JsApiOpenDeviceProfile.run", "sn", sn);
                final String finalSn = sn;

                // find the hardware device whose serial number matches, then fetch its detail info
                AppStoreService.getService().GetSpecificHardwareList(100, new ICommonCallback3() {
                    @Override
                    public void call(int retcode, long deptid, long userid, String token, byte[][] devices) {
                        Log.i(TAG, "JsApiOpenDeviceProfile.run", "err", retcode);
                        // A non-zero retcode rejects immediately, as does a null or empty device
                        // list; otherwise each raw entry is parsed with OpenHwDevice.parseFrom.
                        if (retcode != 0) {
                            futureReuslt.reject(CgiError.makeReturn(-100, "network_err"));
                            return;
                        }
                        if (devices == null || devices.length <= 0) {
                            futureReuslt.reject(CgiError.makeReturn(-100, "device_not_found"));
                            return;
                        }
                        // Null entries and entries that fail to parse are skipped, so one bad
                        // record does not stop the search; the device's serial bytes are decoded
                        // as UTF-8 before comparing.
                        for (byte[] deviceData : devices) {
                            if (deviceData == null) {
                                continue;
                            }
                            try {
                                AppStoreProtocol.OpenHwDevice device = AppStoreProtocol.OpenHwDevice.parseFrom(deviceData);
                                if (device != null && StringUtil.utf8String(device.sn).equals(finalSn)) {
                                    AppStoreService.getService().GetHardwareDetailInfo(1, device, "",
                                            new AppStoreService.GetHardwareDetailInfoCallback() {
                                        @Override
                                        public void onResult(int retcode, String msg, boolean isFinal, AppStoreProtocol.OpenHwDeviceDetailInfo detailInfo) {
                                            Log.i(TAG, "ViewHolder.GetHardwareDetailInfo.onResult", retcode, msg, isFinal);
                                            // Only a non-final callback settles the result:
                                            // retcode 0 resolves with an empty bundle and anything
                                            // else rejects with "network_err". The final callback
                                            // is ignored.
                                            if (isFinal) {
                                                return;
                                            } else if (retcode == 0) {
                                                futureReuslt.resolve(new Bundle());
                                            } else {
                                                futureReuslt.reject(CgiError.makeReturn(-100, "network_err"));
                                            }
                                        }
                                    });
                                    // Returning here stops the scan at the first matching device,
                                    // so the "device_not_found" rejection after the loop is
                                    // reached only when no entry matched.
                                    return;
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        futureReuslt.reject(CgiError.makeReturn(-100, "device_not_found"));
                    }
                });

                return futureReuslt;
            }

            @Override
            public void onActivityResultInMainProc(ActivityTransitionUtil helper, FutureReuslt futureReuslt, Bundle resultBundle) {

            }
        }.startActivity((Activity) service.getContext());
    }
}
