/*
 * Lets a mini program obtain one video, either by recording it in a custom camera activity or by
 * picking it from an album activity, and reports the outcome through service.callback with the
 * given callbackId. doInvoke works out which sources are allowed and asks for camera permission
 * when recording is offered. It then either runs the only action at once or shows a bottom sheet
 * listing both. takeVideo and chooseImage each build a Compose chain that ends in a promise of a
 * video path and pass it to onNext. onNext optionally remuxes the file, copies it into the app's
 * temporary storage through createTempFileFrom, and answers "ok" with metadata or a fail message;
 * the thumbnail flag and progress dialog reference are per-instance state used along the way.
 */
package com.tencent.mm.plugin.appbrand.jsapi.override.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.veltevio.wxwork.R;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.luggage.util.LuggageActivityHelper;
import com.tencent.luggage.util.PermissionUtil;
import com.tencent.mm.api.IWxApp;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.appstorage.FileOpResult;
import com.tencent.mm.plugin.appbrand.permission.RequestPermissionRegistry;
import com.tencent.mm.plugin.appbrand.util.Pointer;
import com.tencent.mm.plugin.appbrand.widget.dialog.AppBrandProgressDialog;
import com.tencent.mm.plugin.sight.base.RemuxHelper;
import com.tencent.mm.ui.widget.dialog.MMBottomSheet;
import com.tencent.mm.vfs.VFSFile;
import com.tencent.wecomponent.MK;
import com.tencent.wework.appbrand.jsapi.ui.UIOptional;
import com.tencent.wework.common.launch.CustomCameraActivity_Param;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.jsapi.ipc.Compose;
import com.tencent.wework.jsapi.ipc.Transform;
import com.tencent.wework.msg.model.MediaSendData;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.impl.DeferredObject;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public final class JsApiChooseVideo extends JsApiChooseMediaInterceptor {
    public static final int CTRL_INDEX = 36;

    /**
     * The size limit passed to the album picker: 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB),
     * computed in int arithmetic, which still fits below Integer.MAX_VALUE.
     */
    public static final long VIDEO_MAX_SIZE = 1024 * 1024 * 1024;
    public static final String NAME = "chooseVideo";

    private static final String TAG = "MicroMsg.JsApiChooseImage";

    /**
     * Starts out holding nothing, so dismissProgressDialog does nothing until some dialog is
     * stored here.
     */
    private WeakReference<AppBrandProgressDialog> progressDialogRef = new WeakReference<AppBrandProgressDialog>(null);
    /**
     * Set through setNeedThumbTempFilePath; when true, createTempFileFrom also extracts a frame
     * and adds a thumbTempFilePath entry.
     */
    private boolean needThumbTempFilePath = false;

    @Override
    public boolean doInvoke(final AppBrandService service, final JSONObject data, final int callbackId) {
        // Without a page context nothing can be shown or started, so the call fails immediately.
        BaseContainerActivity activity = (BaseContainerActivity)service.getPageContext();
        if(activity == null) {
            service.callback(callbackId, makeReturnJson("fail"));
            return false;
        }
        Log.i(TAG, "invoke data:", data);

        // Matching is done by substring on the raw string, so a value like ["camera","album"]
        // enables both. A missing key gives an empty string, which matches neither, and then both
        // sources are enabled.
        String sourceType = data.optString("sourceType");
        boolean hasCamera = sourceType.contains("camera");
        boolean hasAlbum = sourceType.contains("album");
        if(!hasCamera && !hasAlbum) {
            hasCamera = true;
            hasAlbum = true;
        }

        // Permission is checked before any UI appears. If it is not already granted, this returns
        // false and the callback registered in requestPermission runs invoke again once the user
        // answers.
        if(hasCamera) {
            boolean requestPermission = requestPermission(service, data, callbackId);
            if(!requestPermission) {
                return false;
            }
        }

        // Insertion order is kept so the record entry appears before the album entry in the sheet.
        // The keys are the localized labels shown to the user.
        Map<String, Runnable> actions = new LinkedHashMap<>();
        if (hasCamera) {
            actions.put(activity.getString(R.string.app_brand_action_sheet_take_video), new Runnable() {
                @Override
                public void run() {
                    takeVideo(service, data, callbackId);
                }
            });
        }

        if (hasAlbum) {
            actions.put(activity.getString(R.string.app_brand_action_sheet_choose_image), new Runnable() {
                @Override
                public void run() {
                    chooseImage(service, data, callbackId);
                }
            });
        }

        // With a single source no choice is needed, so that action starts directly and the sheet
        // is skipped.
        if (actions.size() == 1) {
            UIOptional.first(actions).run();
            return false;
        }

        // Only the sheet's cancel button reports "fail cancel" here; the chosen action reports its
        // own result later through onNext.
        UIOptional.show(service, new UIOptional.SimpleListAdapter(actions), new MMBottomSheet.CancelBtnCallBack() {
            @Override
            public void onClick() {
                service.callback(callbackId, makeReturnJson("fail cancel"));
            }
        });
        return true;
    }

    /**
     * The dismissal is posted to the main thread; it is a no-op while the reference is empty or
     * its dialog has been collected.
     */
    private void dismissProgressDialog() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialogRef.get() != null) {
                    progressDialogRef.get().dismiss();
                }
            }
        });
    }

    /**
     * The chain runs three steps in order: build the camera parameters, wrap them in an intent for
     * the custom camera activity, then start it and turn the activity result into a promise of a
     * file path.
     */
    private void takeVideo(final AppBrandService service, final JSONObject data, final int callbackId) {
        onNext(Compose.obtain()
                .then(new Transform() {
                    public CustomCameraActivity_Param makeParams() {
                        CustomCameraActivity_Param param = new CustomCameraActivity_Param();
                        param.needEditPhoto = false;
                        param.needShootingVideo = true;
                        param.needTakePhoto = false;
                        param.needCustomResultMedia = true;
                        param.frontCamera = TextUtils.equals(data.optString("camera", "back"), "front");
                        // maxDuration is capped at 60 seconds and converted to milliseconds, e.g.
                        // 30 gives 30000 and 120 gives 60000. A missing value defaults to -1,
                        // giving -1000, which the check below replaces with 60000. A value of 0
                        // stays 0 because it is not negative.
                        param.maxRecordTimeMs = Math.min(data.optInt("maxDuration", -1), 60) * 1000;
                        if(param.maxRecordTimeMs < 0L) {
                            param.maxRecordTimeMs = 60 * 1000;
                        }

                        return param;
                    }
                }).then(new Transform() {
                    public Intent obtainIntent(CustomCameraActivity_Param single) {
                        Intent intent = new Intent();
                        intent.setClassName(service.getPageContext(), "com.tencent.wework.msg.controller.CustomCameraActivity");
                        intent.putExtra("param", single);
                        return intent;
                    }
                }).then(new Transform() {
                    public Promise<String, CgiError, Void> onNewIntent(final Intent intent) {
                        final DeferredObject<String, CgiError, Void> defer = new DeferredObject<>();

                        // The callback decides the outcome. A cancel rejects with "fail cancel",
                        // an existing file resolves with its path, and anything else rejects with
                        // "fail". A null result intent yields an empty path, which falls into the
                        // "fail" branch unless the result was a cancel.
                        LuggageActivityHelper.FOR(service.getPageContext()).startActivityForResult(intent, new LuggageActivityHelper.ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                String videoPath = data == null ? "" : data.getStringExtra("extra_video_url");
                                Log.w(TAG, "onResult:", resultCode, videoPath);

                                if(resultCode == Activity.RESULT_CANCELED) {
                                    defer.reject(CgiError.makeReturn(-1, "fail cancel"));
                                } else if(FileUtil.isFileExist(videoPath)) {
                                    defer.resolve(videoPath);
                                } else {
                                    defer.reject(CgiError.makeReturn(-1, "fail"));
                                }
                            }
                        });

                        return defer;
                    }
                }), service, data, callbackId);


    }

    /**
     * onNext appends the optional remux step plus the success and failure handlers to whichever
     * chain it is given, then recycles the chain. With "compressed" true, the path returned by
     * RemuxHelper.remuxIfNeed replaces the original for every later step.
     */
    private void onNext(Compose compose, final AppBrandService service, final JSONObject data, final int callbackId) {
        compose.then(new Transform() {
            public String compressIfNeeded(String single) {
                if(data.optBoolean("compressed", false)) {
                    return RemuxHelper.remuxIfNeed(single);
                } else {
                    return single;
                }
            }
        }).done(new DoneCallback<String>() {
            @Override
            public void onDone(String result) {
                dismissProgressDialog();

                try {
                    boolean compressed = data.optBoolean("compressed", false);
                    // Any exception while reading metadata or copying into temporary storage is
                    // reported as "fail decode error" rather than the exception text.
                    service.callback(callbackId, makeReturnJson("ok", createTempFileFrom(service, result, compressed)));
                } catch (Exception e) {
                    Log.w(TAG, "onDone error:", e);
                    service.callback(callbackId, makeReturnJson("fail decode error"));
                }
            }
        }).fail(new FailCallback<CgiError>() {
            @Override
            public void onFail(CgiError result) {
                Log.w(TAG, "onFail:", result);

                dismissProgressDialog();
                // Messages that already begin with "fail", such as "fail cancel", are forwarded
                // unchanged; any other error is reduced to a plain "fail".
                if(result != null && result.errmsg.startsWith("fail")) {
                    service.callback(callbackId, makeReturnJson(result.errmsg));
                } else {
                    service.callback(callbackId, makeReturnJson("fail"));
                }
            }
        }).recycle();

    }

    public JsApiChooseVideo setNeedThumbTempFilePath(boolean needThumbTempFilePath) {
        this.needThumbTempFilePath = needThumbTempFilePath;
        return this;
    }

    /**
     * Reads the video's metadata first and throws if it cannot be read, so no temporary file is
     * created for an unreadable video. It then copies the video into the app's temporary file
     * system, keeping its extension or using "mp4" when there is none. It returns the temporary
     * path with duration, size, height and width.
     */
    private HashMap<String, Object> createTempFileFrom(AppBrandService service, String compressedPath, boolean compressed) throws Exception {
        RemuxHelper.VideoInfo videoInfo = RemuxHelper.getVideoInfo(compressedPath);
        if(videoInfo == null) {
            throw new IllegalStateException("getVideoInfo fail: " + compressedPath);
        }

        VFSFile file = new VFSFile(compressedPath);
        // The same Pointer is reused for the thumbnail copy, so tempFilePath.value is stored in
        // the map before the second copy overwrites it.
        Pointer<String> tempFilePath = new Pointer<>();
        String ext = FilenameUtils.getExtension(compressedPath);
        if(FileOpResult.OK != service.getFileSystem().createTempFileFrom(file, TextUtils.isEmpty(ext) ? "mp4" : ext, compressed, tempFilePath)) {
            throw new FileNotFoundException("createTempFileFrom mp4 fail: " + compressedPath);
        }

        HashMap<String, Object> ret = new HashMap<>(1);
        ret.put("tempFilePath", tempFilePath.value);
        // The duration is divided by 1000 and rounded to the nearest whole number, e.g. 12600
        // becomes 13 and 12400 becomes 12.
        ret.put("duration", (Math.round(videoInfo.duration / 1000.0)));
        ret.put("size", videoInfo.size);
        ret.put("height", videoInfo.height);
        ret.put("width", videoInfo.width);
        if(needThumbTempFilePath) {
            String thumb = getVideoThumb(compressedPath);
            VFSFile thumbFile = new VFSFile(thumb);
            // the thumbnail is always saved as a jpg next to the video
            if(FileOpResult.OK != service.getFileSystem().createTempFileFrom(
                    thumbFile,
                    "jpg", true, tempFilePath)) {
                throw new FileNotFoundException("createTempFileFrom jpg fail: " + compressedPath);
            }
            ret.put("thumbTempFilePath", tempFilePath.value);
        }

        return ret;
    }

    /**
     * Writes one frame, obtained with getFrameAtTime() and no time argument, to the video path
     * plus ".jpg", e.g. /x/a.mp4 becomes /x/a.mp4.jpg. If setDataSource throws, the exception
     * propagates to the caller after the retriever is closed. Errors from close are swallowed so
     * they cannot replace that exception.
     */
    private static String getVideoThumb(String path) {
        String ret = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            ret = path + ".jpg";
            FileUtil.saveBitmap(media.getFrameAtTime(), ret);
        } finally {
            try {
                media.close();
            } catch (Throwable e) {

            }
        }
        return ret;
    }

    /**
     * The picker intent is built in the main process, and the activity is started and its result
     * handled in the mini program process. The extras ask for at most one item, videos only, no
     * camera entry, and files no larger than VIDEO_MAX_SIZE.
     */
    private void chooseImage(final AppBrandService service, final JSONObject data, final int callbackId) {
        onNext(Compose.obtain()
                .on(Compose.Schedule.MAIN_PROCESS)
                .then(new Transform() {
                    public Intent obtainIntent() {
                        Intent sendMsgIntent = MK.service(IWxApp.class).setIntent_CustomAlbumActivityClass(WwUtil.APPLICATION_CONTEXT);
                        sendMsgIntent.putExtra("extra_key_set_select_max", 1);
                        sendMsgIntent.putExtra("extra_key_compresse_mode", 2);
                        sendMsgIntent.putExtra("extra_key_video_need_compress", false);
                        sendMsgIntent.putExtra("extra_key_select_text", WwUtil.getString(R.string.common_ok));
                        sendMsgIntent.putExtra("extra_key_has_video", true);
                        sendMsgIntent.putExtra("extra_key_video_only", true);
                        sendMsgIntent.putExtra("extra_key_insert_sort", true);
                        sendMsgIntent.putExtra("extra_key_has_camera", false);
                        sendMsgIntent.putExtra("extra_key_file_limit_size", VIDEO_MAX_SIZE);
                        return sendMsgIntent;
                    }
                }).on(Compose.Schedule.WXA_PROCESS)
                .then(new Transform() {
                    public Promise<String, CgiError, Void> onNewIntent(final Intent intent) {
                        final DeferredObject<String, CgiError, Void> defer = new DeferredObject<>();

                        LuggageActivityHelper.FOR(service.getPageContext()).startActivityForResult(intent, new LuggageActivityHelper.ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                Log.w(TAG, "onResult:", resultCode);
                                try {
                                    if (resultCode == Activity.RESULT_CANCELED) {
                                        defer.reject(CgiError.makeReturn(-1, "fail cancel"));
                                        return;
                                    }
                                    // Every returned entry is scanned, but only the first video
                                    // entry whose file exists resolves the promise. An empty or
                                    // unusable list rejects with "fail".
                                    List<MediaSendData> extraData = (List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data");
                                    List<String> options = new ArrayList<>();
                                    for (MediaSendData med : extraData) {
                                        String path = med.getContentPath();
                                        // type 2 is a video entry
                                        if (med.getType() == 2 && FileUtil.isFileExist(path)) {
                                            options.add(path);
                                        }
                                    }
                                    if (options.isEmpty()) {
                                        defer.reject(CgiError.makeReturn(-1, "fail"));
                                    } else {
                                        defer.resolve(options.get(0));
                                    }
                                } catch (Throwable e) {
                                    // The pending check keeps a promise that was already resolved
                                    // or rejected from being rejected a second time. This covers a
                                    // throw from a null result intent or a missing extra.
                                    if (defer.isPending()) {
                                        defer.reject(CgiError.makeReturn(-1, "fail"));
                                    }
                                }
                            }
                        });

                        return defer;
                    }
                }), service, data, callbackId);
    }

    /**
     * The result callback is registered under the app id before the check, so an asynchronous
     * permission answer can reach it. Request code 113 links the two. A grant re-enters invoke
     * with the same arguments, and a denial reports "fail:system permission denied". The return
     * value is true only when the permission is already held, and in that case the callback is
     * removed because no answer will arrive.
     */
    private boolean requestPermission(final AppBrandService service, final JSONObject data, final int callbackId) {
        RequestPermissionRegistry.setCallback(service.getAppId(), new ActivityCompat.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                switch(requestCode) {
                    case 113: {
                        if (grantResults != null && grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            invoke(service, data, callbackId);
                        } else {
                            service.callback(callbackId, makeReturnJson("fail:system permission denied"));
                        }
                        break;
                    }
                }
            }
        });
        Context context = service.getContext();
        // A context that is not an Activity cannot host the permission request, so the call fails
        // at once.
        if(context == null || !(context instanceof Activity)) {
            service.callback(callbackId, makeReturnJson("fail"));
            return false;
        }

        boolean ret = PermissionUtil.checkPermission((Activity) context, Manifest.permission.CAMERA,
                113, "", "");
        if(ret) {
            RequestPermissionRegistry.removeCallbacks(service.getAppId());
        }
        return ret;
    }

    /**
     * Returns "chooseVideo", the name under which this handler is registered.
     */
    @Override
    public String getJsName() {
        return NAME;
    }
}
