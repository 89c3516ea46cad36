package com.tencent.mm.plugin.appbrand.jsapi.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import com.tencent.mm.vfs.VFSFile;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;

public class JsApiOpSendImageMessageToWW extends JsApiOperator {
    private static final String TAG = "JsApiOpSendImageMessageToWW";

    @Override
    public Promise<String, CgiError, Void> client(AppBrandService service, JSONObject args) {
        Deferred deferred = new DeferredObject();
        String path = args.optString("path");
        // The checks run in order and each failure returns an already-rejected promise with
        // errcode -1: blank path, wrong scheme, missing file system, then missing local file.
        if (TextUtil.isNullOrEmptyWithTrim(path)) {
            deferred.reject(CgiError.makeReturn(-1, "bad args, empty path"));
            return deferred.promise();
        }
        if (!path.startsWith("wxfile://")) {
            deferred.reject(CgiError.makeReturn(-1, "bad args, only wxfile:// supported"));
            return deferred.promise();
        }
        IFileSystem fileSystem = service.getFileSystem();
        if (fileSystem == null) {
            deferred.reject(CgiError.makeReturn(-1, "bad fs"));
            return deferred.promise();
        }
        VFSFile file = fileSystem.getAbsoluteFile(path);
        // When the file system cannot map the path, localpath becomes null and is handed to the
        // existence check.
        String localpath = file == null ? null : file.getAbsolutePath();
        if (!FileUtil.isFileExist(localpath)) {
            deferred.reject(CgiError.makeReturn(-1, "bad path, local file not exists"));
            return deferred.promise();
        }
        new IntentTransform() {
            @Override
            public Bundle onCreateInClientProc(Activity innerAct) {
                Bundle bundle = new Bundle();
                bundle.putString("path", localpath);
                return bundle;
            }

            @Override
            public void onActivityResultInClientProc(int requestCode, int resultCode, Bundle bundle) {
                // A result arriving after the deferred has been settled is ignored.
                if (!deferred.isPending()) {
                    return;
                }
                // resultCode 0 resolves with "{}", which the dispatcher turns into a plain ok. Any
                // other resultCode becomes the errcode, with errmsg read from the result bundle.
                if (resultCode == 0) {
                    deferred.resolve("{}");
                } else {
                    CgiError cgiError = CgiError.makeReturn(resultCode, bundle == null ? null : bundle.getString("errmsg"));
                    deferred.reject(cgiError);
                }
            }

            @Override
            public FutureReuslt onCreateFutureResultInMainProc(ActivityTransitionUtil util, Bundle argBundle) {
                FutureReuslt ret = new FutureReuslt();
                String path = argBundle.getString("path");
                // The future is returned unsettled; it is settled later by the activity-result
                // callback registered in sendImageMessage.
                JsApiOpSendImageMessageToWW.sendImageMessage(util, path, ret);
                return ret;
            }

            @Override
            public void onActivityResultInMainProc(ActivityTransitionUtil util, FutureReuslt futureReuslt, Bundle resultOk) {

            }
        }.startActivity(service.getPageContext());
        return deferred.promise();
    }

    /**
     * Registers a one-shot handler for request code 1000 on util. The handler settles futureReuslt
     * from a ForwardTask built for imgpath and the returned Intent.
     */
    public static void sendImageMessage(final ActivityTransitionUtil util, final String imgpath, final IntentTransform.FutureReuslt futureReuslt) {
        util.pendingActivityResult(1000, new ActivityTransitionUtil.IOnActivityResultCallback() {
            @Override
            public void onActivityResult(ActivityTransitionUtil util2, int requestCode, int resultCode, Intent data) {
                // The callback passes itself back to util before doing any work, and later
                // deliveries are dropped by the isPending check below.
                util2.resolveActivityResult(this);
                if (!futureReuslt.isPending()) {
                    Log.w(TAG, "sendImageMessage onActivityResult duplicated");
                    return;
                }
                ForwardTask forwardTask = new ForwardTask(util2, imgpath);
                // Success resolves with FutureReuslt.EMPTY. Failure rejects with the task's
                // errcode and errmsg, which reach the client as resultCode and the "errmsg" bundle
                // entry.
                if (forwardTask.forward(data)) {
                    futureReuslt.resolve(IntentTransform.FutureReuslt.EMPTY);
                } else {
                    futureReuslt.reject(CgiError.makeReturn(forwardTask.errcode, forwardTask.errmsg));
                }
            }
        });
    }

    @Override
    public String getName() {
        return "sendImageMessageToWW";
    }

    @Deprecated
    static class ForwardTask {
        /**
         * Starts at -1, and forward() reports success only when it is 0. A task whose errcode is
         * never changed therefore rejects with errcode -1 and a null errmsg.
         */
        public int errcode = -1;
        public String errmsg;
        private final Activity mContext;
        private final String mPath;

        public ForwardTask(Activity context, String path) {
            mContext = context;
            mPath = path;
        }

        private boolean forward(Intent data) {
            return errcode == 0;
        }
    }
}
