/*
 * Verifies a name and identity card number for a mini program. doInvoke first checks the input
 * locally: a trimmed name of at least two characters, an id of 15 or 18 characters, and an id
 * accepted by IdcardValidator. It then sends an IdCardVerifyTask across processes and replies once
 * its promise settles: "ok" on true, "fail" with a localized mismatch text on false, and "fail"
 * with the server message on error. The task is parcelled between the client and main process;
 * runInMainProcess records the outcome in errcode, retOk and errmsg before calling callback(), and
 * runInClientProcess turns those fields into resolving or rejecting the client-side deferred.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.logic.OpenApiService;
import com.tencent.wework.setting.controller.IdcardValidator;
import com.tencent.weworklocal.local.JsApiAutoReport;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public class JsApiIdCardVerify extends JsApiAutoReport {
    private static final String TAG = "MicroMsg.JsApiIdCardVerify";

    public static final String NAME = "qy__idcardVerify";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiIdCardVerify.class);

    static private IdcardValidator IdcardValidator = new IdcardValidator();

    @Override
    public boolean doInvoke(final AppBrandService service, JSONObject data, final int callbackId) {
        final String name = data.optString("name");
        // optString gives an empty string for a missing key, so a missing name fails the length
        // check; " a " trims to 1 and fails, "ab" passes.
        if (name == null || name.trim().length() < 2) {
            onFail(service, callbackId, WwUtil.getString(R.string.jsapi_idcard_verify_bad_name_length));
            return false;
        }

        String idcard = data.optString("idcard");
        int iLen = (idcard != null) ? idcard.length() : 0;
        // The length is taken untrimmed, so an 18-character number with a surrounding space has
        // length 19 and fails.
        if (iLen != 15 && iLen != 18) {
            onFail(service, callbackId, WwUtil.getString(R.string.jsapi_idcard_verify_bad_id_length));
            return false;
        }
        if (!IdcardValidator.isValidatedAllIdcard(idcard)) {
            onFail(service, callbackId, WwUtil.getString(R.string.jsapi_idcard_verify_bad_id_format));
            return false;
        }

        final IdCardVerifyTask task = new IdCardVerifyTask();
        task.appid = service.getAppId();
        task.name = name;
        task.idcard = idcard;
        //小程序入口
        if (service.getRuntime().getInitConfig() != null) {
            // isExperienceMode is set only when the launch context's share name equals
            // "isExperienceMode"; in the main process it becomes the boolean passed to
            // GetXCXSessionInfo.
            boolean entranceType = TextUtil.equalsString(AppBrandLaunchContext.shareName(service.getRuntime().getInitConfig()), "isExperienceMode");
            if (entranceType) {
                task.isExperienceMode = 1;
            }
        }
        // These callbacks run when the main-process result is delivered through
        // runInClientProcess.
        task.await().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean success) {
                if (success) {
                    final String ret = makeReturnJson("ok");
                    service.callback(callbackId, ret);
                } else {
                    onFail(service, callbackId, WwUtil.getString(R.string.jsapi_idcard_verify_user_realname_cardid_inconsistent));
                }
            }
        }).fail(new FailCallback<CgiError>() {
            @Override
            public void onFail(CgiError error) {
                // A null errmsg makes onFail leave out err_detail.
                JsApiIdCardVerify.this.onFail(service, callbackId, error.errmsg);
            }
        });

        // true means the reply comes later from the promise callbacks; each earlier return false
        // has already replied with "fail".
        return true;
    }

    private void onFail(AppBrandService service, int callbackId, String errMsg) {
        Map<String, Object> errRet = new LinkedHashMap<>();
        if (errMsg != null) {
            errRet.put("err_detail", errMsg);
        }
        final String ret = makeReturnJson("fail", errRet);
        service.callback(callbackId, ret);
    }

    public static class IdCardVerifyTask extends MainProcessTask {
        /**
         * Rebuilds the task through parseFromParcel, so the field order there must match
         * writeToParcel.
         */
        public static final Parcelable.Creator<IdCardVerifyTask> CREATOR = new Parcelable.Creator<IdCardVerifyTask>() {
            public IdCardVerifyTask createFromParcel(Parcel source) {
                IdCardVerifyTask task = new IdCardVerifyTask();
                task.parseFromParcel(source);
                return task;
            }

            public IdCardVerifyTask[] newArray(int size) {
                return new IdCardVerifyTask[size];
            }
        };
        /**
         * Input
         */
        public String appid;
        public String name;
        public String idcard;
        public int isExperienceMode = 0;

        /**
         * Output
         */
        private int errcode = -1;
        /**
         * Output fields set in the main process; because errcode starts at -1, runInClientProcess
         * rejects unless a result has set it to 0.
         */
        private String errmsg;
        private boolean retOk = false;

        /**
         * Created by await(); runInClientProcess does nothing while it is null.
         */
        private DeferredObject<Boolean, CgiError, Void> deferInClient;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void parseFromParcel(Parcel source) {
            // Outputs first, then inputs, in the same order and types as writeToParcel; changing
            // one side without the other misreads every later field.
            errcode = source.readInt();
            retOk = source.readInt() == 1;
            errmsg = source.readString();

            appid = source.readString();
            name = source.readString();
            idcard = source.readString();
            isExperienceMode = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(errcode);
            dest.writeInt(retOk ? 1 : 0);
            dest.writeString(errmsg);

            dest.writeString(appid);
            dest.writeString(name);
            dest.writeString(idcard);
            dest.writeInt(isExperienceMode);
        }

        /**
         * A second call returns the existing deferred without starting another task; keepMe() is
         * paired with releaseMe() in runInClientProcess.
         */
        public Promise<Boolean, CgiError, Void> await() {
            if (deferInClient != null) {
                return deferInClient;
            }
            deferInClient = new DeferredObject<>();
            keepMe();
            execAsync();
            return deferInClient.promise();
        }

        @Override
        public void runInClientProcess() {
            if (deferInClient == null) {
                return;
            }

            // Only a pending deferred is settled, so a repeated delivery cannot resolve it twice;
            // releaseMe() runs either way.
            if (deferInClient.isPending()) {
                // errcode 0 resolves with retOk; any other code becomes a server CgiError carrying
                // errmsg.
                if (errcode == 0) {
                    deferInClient.resolve(retOk);
                } else {
                    CgiError error = CgiError.serverError(errcode, errmsg);
                    deferInClient.reject(error);
                }
            }
            releaseMe();
        }

        @Override
        public void runInMainProcess() {
            // The service call is made on the main thread of the main process.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    OpenApiService.getService().
                            GetXCXSessionInfo(isExperienceMode > 0, NAME, appid)
                            .then(new DonePipe<Long[], Boolean, CgiError, Void>() {
                                @Override
                                public Promise<Boolean, CgiError, Void> pipeDone(Long[] result) {
                                    return new DeferredObject<Boolean, CgiError, Void>().promise();
                                }
                            }).done(new DoneCallback<Boolean>() {
                                @Override
                                public void onDone(Boolean ok) {
                                    errcode = 0;
                                    retOk = ok;
                                    callback();
                                }
                            }).fail(new FailCallback<CgiError>() {
                                @Override
                                public void onFail(CgiError error) {
                                    // The error is copied into the parcelled fields so the client
                                    // side can rebuild it as a CgiError.
                                    errcode = error.errcode;
                                    retOk = false;
                                    errmsg = error.errmsg;
                                    callback();
                                }
                            });
                }
            });
        }
    }

    @Override
    public String getJsName() {
        return NAME;
    }
}
