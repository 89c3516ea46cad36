package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.collect.ImmutableSet;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.api.ThumbFactory;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.utils.TaskToFrontActivity;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.mm.vfs.VFSFile;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.api.API;
import com.tencent.wework.api.Transition;

import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiSendMessageToWX extends AppBrandAsyncJsApiCompat {
    private static final String TAG = "MicroMsg.JsApiSendMessageToWX";

    public static final String NAME = "qy__sendMessageToWX";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiSendMessageToWX.class);

    /**
     * Both workers are created once per instance. defaultSnapshot is used only for capture and
     * wxfileThumb only to resolve a local path for thumbImage.
     */
    private ThumbFactory.ThumbWorker defaultSnapshot = IWxAppApi.get().new_ThumbWorkerWithDefaultSnapshot();
    private ThumbFactory.ThumbWorker wxfileThumb = IWxAppApi.get().new_ThumbWorkerWithWxfile();

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        if (data == null) {
            service.callback(callbackId, makeReturnJson("fail: data is null"));
            return;
        }
        String defaultSnapshotFile = null;

        // A resolved path replaces thumbImage in the payload; otherwise a default snapshot is
        // captured below.
        String thumbImageFilePath = wxfileThumb.tryToGetLocalFilePath(service, data.optString("thumbImage"));

        if (!TextUtil.isNullOrEmptyWithTrim(thumbImageFilePath)) {
            try {
                data.put("thumbImage", thumbImageFilePath);
            } catch (JSONException e) {
            }
        }
        if (TextUtil.isNullOrEmptyWithTrim(thumbImageFilePath)) {
            defaultSnapshotFile = defaultSnapshot.capture(service);
        }
        // The default thumb path ends up as the captured snapshot when no thumb was resolved, and
        // "" when one was.
        defaultSnapshotFile = TextUtil.isNullOrEmptyWithTrim(thumbImageFilePath)
                ? defaultSnapshotFile
                : "";

        AppBrandSysConfig sysConfig = service.getRuntime().getSysConfig();


        // The cast expects a BaseContainerActivity. A null context fails the call before any
        // activity is started.
        BaseContainerActivity pageContext = (BaseContainerActivity) service.getPageContext();
        if (pageContext == null) {
            Log.i(TAG, "send message to wx  fail, context is null");
            service.callback(callbackId, makeReturnJson("fail: page context is null"));
            return;
        }

        final String thumbfilePath = defaultSnapshotFile;
        final AppBrandSysConfig finalSysConfig = sysConfig;
        // new Handler() binds to the calling thread's Looper, so onReceiveResult runs on that
        // thread.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                Log.d(TAG, "onReceiveResult() resultCode=%d", resultCode);

                // Result code 0 means success. Any other code fails, adding the proxy's errmsg
                // when present, e.g. errmsg "x" gives "fail:x".
                if (resultCode == 0) {
                    service.callback(callbackId, makeReturnJson("ok"));
                } else {
                    String errmsg = resultData.getString("errmsg");
                    if (Util.isNullOrNil(errmsg)) {
                        service.callback(callbackId, makeReturnJson("fail"));
                    } else {
                        service.callback(callbackId, makeReturnJson("fail:" + errmsg));
                    }
                }
            }
        };

        Intent intent = new Intent();
        intent.putExtra("appid", service.getAppId());
        if (null != finalSysConfig) {
            intent.putExtra("userName", finalSysConfig.brandName);
        }
        // The rewrite must run before the payload is serialized into the intent below, or the
        // proxy would receive the wxfile paths.
        fillWxFile(service, data);
        intent.putExtra("data", data.toString());
        intent.putExtra("default_thumb_path", thumbfilePath);
        intent.putExtra("rr", resultReceiver);
        // The proxy activity's component is looked up by name through the Transition service.
        intent.setComponent(API.getService(Transition.class).getActivity("JsApiSendMessageToWxUIProxy"));
        PendingIntent resumeIntent = resumeIntent(pageContext);
        if (resumeIntent != null) {
            intent.putExtra("resume_intent", resumeIntent);
        }
        service.getContext().startActivity(intent);

    }

    @Nullable
    private PendingIntent resumeIntent(Activity activity) {
        // Returns null when no task affinity class is found; invoke then sends the intent without
        // a resume intent.
        Class taskAffinity = TaskToFrontActivity.findTaskAffinity(activity);
        if (taskAffinity == null) return null;
        Intent intent = new Intent(activity, taskAffinity);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 272629760);
        return pendingIntent;
    }

    /**
     * Rewrites thumbImage at the top level and media_message.image.url. A missing media_message or
     * image throws and is swallowed, so those keys stay as they were.
     */
    private void fillWxFile(AppBrandService service, JSONObject data) {
        if (data == null) return;
        IFileSystem fileSystem = service.getFileSystem();
        if (fileSystem == null) return;
        fillWxFileInternal(fileSystem, data, "thumbImage");
        try {
            JSONObject mediaMessage = data.getJSONObject("media_message");
            Set<String> keys = ImmutableSet.copyOf(mediaMessage.keys());
            if (keys.contains("image")) {
                fillWxFileInternal(fileSystem, mediaMessage.getJSONObject("image"), "url");
            }
        } catch (Throwable ignored) {
        }
    }

    private void fillWxFileInternal(@NonNull IFileSystem fileSystem, JSONObject data, String key) {
        String wxfile = data.optString(key);
        if (TextUtils.isEmpty(wxfile)) {
            return;
        }
        if (!wxfile.startsWith("wxfile://")) {
            return;
        }
        VFSFile file = fileSystem.getAbsoluteFile(wxfile);
        if (file == null || !file.exists()) {
            return;
        }
        try {
            data.putOpt(key, "file://" + file.getAbsolutePath());
        } catch (Throwable ignored) {
        }
    }
}
