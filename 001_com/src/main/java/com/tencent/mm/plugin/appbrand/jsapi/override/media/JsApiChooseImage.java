/*
 * Implements the chooseImage bridge call. It reads sourceType to decide whether to offer the
 * camera, the album or both, then either runs the single option directly or shows a bottom sheet,
 * and answers through the callback id. The camera and album routes each run a staged pipeline: one
 * stage builds an intent in one process, the next launches it from the page activity in another,
 * and the activity result becomes a promise. Picked files are then either compressed or imported
 * as app-runtime temp files, and both routes report parallel tempFilePaths and tempFileSizes
 * arrays. The progressDialogRef field is shared between the two compression paths and
 * dismissProgressDialog.
 */
package com.tencent.mm.plugin.appbrand.jsapi.override.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.veltevio.wxwork.R;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.luggage.util.LuggageActivityHelper;
import com.tencent.luggage.util.PermissionUtil;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.appstorage.FileOpResult;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsapi.util.CompressImage;
import com.tencent.mm.plugin.appbrand.permission.RequestPermissionRegistry;
import com.tencent.mm.plugin.appbrand.util.Pointer;
import com.tencent.mm.plugin.appbrand.utils.JSONs;
import com.tencent.mm.plugin.appbrand.widget.dialog.AppBrandProgressDialog;
import com.tencent.mm.ui.widget.dialog.MMBottomSheet;
import com.tencent.mm.vfs.VFSFile;
import com.tencent.wework.appbrand.jsapi.ui.ProgressDialog;
import com.tencent.wework.appbrand.jsapi.ui.UIOptional;
import com.tencent.wework.common.launch.CustomCameraActivity_Param;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.jsapi.ipc.Compose;
import com.tencent.wework.jsapi.ipc.Transform;
import com.tencent.wework.jsapi.ipc.Tuple;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.controller.CustomCameraActivity;
import com.tencent.wework.msg.model.MediaSendData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.jdeferred.Promise;
import org.json.JSONArray;
import org.json.JSONObject;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public final class JsApiChooseImage extends JsApiChooseMediaInterceptor {

    public static final int CTRL_INDEX = 29;
    public static final String NAME = "chooseImage";
    private static final String TAG = "MicroMsg.JsApiChooseImage";
    /**
     * Separate picker used only by the system-camera route; it receives the same request data and
     * callback id as this call.
     */
    private com.tencent.luggage.jsapi.media.JsApiChooseImage imagePicker = new com.tencent.luggage.jsapi.media.JsApiChooseImage();
    /**
     * Holds the compression dialog weakly. It starts empty, and each compression run replaces it,
     * so only the most recent dialog can be dismissed.
     */
    private WeakReference<AppBrandProgressDialog> progressDialogRef = new WeakReference<>(null);

    @Override
    public boolean doInvoke(final AppBrandService service, final JSONObject data, final int callbackId) {
        // A null page context fails the call immediately with "fail".
        BaseContainerActivity activity = (BaseContainerActivity) service.getPageContext();
        if (null == activity) {
            service.callback(callbackId, makeReturnJson("fail"));
            return false;
        }

        Log.i(TAG, "invoke data:", data);
        String sourceType = data.optString("sourceType");
        // sourceType is read as a string, so an array is matched by substring. For example,
        // ["album"] gives camera=false and album=true, while a missing or empty value gives true
        // for both.
        boolean choosePhotos = sourceType.contains("camera") || (!sourceType.contains("album"));
        boolean chooseAblums = sourceType.contains("album") || (!sourceType.contains("camera"));

        // Camera permission is checked only when the camera can be offered. If the check does not
        // pass, the call stops here, and the permission callback registered in requestPermission
        // can restart the request later.
        if (choosePhotos && !requestPermission(service, data, callbackId)) {
            return false;
        }

        // LinkedHashMap keeps insertion order, so the camera entry is placed before the album
        // entry.
        final Map<String, Runnable> actionSheetItems = new LinkedHashMap<String, Runnable>();
        if (choosePhotos) {
            actionSheetItems.put(activity.getString(R.string.app_brand_action_sheet_take_photo), new Runnable() {
                @Override
                public void run() {
                    // isSystemCamera switches from the in-app camera activity to the library
                    // picker.
                    if (data.optBoolean("isSystemCamera", false)) {
                        takePhotoUseSystem(service, data, callbackId);
                    } else {
                        takePhoto(service, data, callbackId);
                    }
                }
            });
        }

        if (chooseAblums) {
            actionSheetItems.put(activity.getString(R.string.app_brand_action_sheet_choose_image), new Runnable() {
                @Override
                public void run() {
                    chooseImage(service, data, callbackId);
                }
            });
        }

        // With one option there is nothing to choose, so it runs straight away without a sheet.
        if (actionSheetItems.size() == 1) {
            UIOptional.first(actionSheetItems)
                    .run();
            return false;
        }
        // Dismissing the sheet with its cancel button reports "fail cancel".
        UIOptional.show(service, new UIOptional.SimpleListAdapter(actionSheetItems), new MMBottomSheet.CancelBtnCallBack() {
            @Override
            public void onClick() {
                service.callback(callbackId, makeReturnJson("fail cancel"));
            }
        });

        return true;
    }

    /**
     * Dismisses only if the weakly held dialog is still reachable. If no dialog was ever shown,
     * the reference is empty and nothing happens.
     */
    private void dismissProgressDialog() {
        if (null != progressDialogRef.get()) {
            progressDialogRef.get().dismiss();
        }
    }

    /**
     * Forces sourceType to the one-element array ["camera"] before delegating, so the library
     * picker goes straight to the camera. If that rewrite throws, the error is ignored and the
     * data is passed on as it was. A component whose context is not an Activity is answered with
     * fail at once.
     */
    private void takePhotoUseSystem(AppBrandComponent component, JSONObject data, final int callbackId) {
        if (!(component.getContext() instanceof Activity)) {
            component.callback(callbackId, "fail");
            return;
        }

        try {
            final JSONArray sourceType = new JSONArray();
            sourceType.put("camera");
            data.putOpt("sourceType", sourceType);
        } catch (Throwable ignored) {
        }
        imagePicker.invoke(component, data, callbackId);
    }

    /**
     * Runs the in-app camera as a staged pipeline. The first stage packs isHDCamera (default
     * false) and watermark_flag (default 0), the intent is built under MAIN_PROCESS, and the
     * activity is launched under WXA_PROCESS from the page context. Each stage's result feeds the
     * next stage's parameters, and recycle() is called after the done and fail handlers are
     * attached.
     */
    private void takePhoto(final AppBrandService service, final JSONObject data, final int callbackId) {

        Compose.obtain()
                .then(new Transform() {
                    public Tuple makeParams() {
                        return Tuple.make(
                                data.optBoolean("isHDCamera", false),
                                data.optInt("watermark_flag", 0));
                    }
                })
                .on(Compose.Schedule.MAIN_PROCESS)
                .then(new Transform() {
                    public Intent obtainIntent(boolean isHDCamera, int watermarkFlag) {
                        CustomCameraActivity_Param param = new CustomCameraActivity_Param();
                        // The camera is set up for one still photo from the rear camera, with no
                        // editing and no video recording.
                        param.needEditPhoto = false;
                        param.needShootingVideo = false;
                        param.needTakePhoto = true;
                        param.needCustomResultMedia = true;
                        param.frontCamera = false;
                        param.isHDCamera = isHDCamera;
                        param.watermarkType = watermarkFlag;

                        return CustomCameraActivity.obtainWxappIntent(WwUtil.APPLICATION_CONTEXT, param);
                    }
                })
                .on(Compose.Schedule.WXA_PROCESS)
                .then(new Transform() {
                    public Promise<String, CgiError, Void> onNewIntent(final Intent intent) {
                        final DeferredObject<String, CgiError, Void> defer = new DeferredObject<String, CgiError, Void>();

                        LuggageActivityHelper.FOR(service.getPageContext())
                                .startActivityForResult(intent, new LuggageActivityHelper.ActivityResultCallback() {
                                    @Override
                                    public void onResult(int requestCode, Intent data) {
                                        // A null result intent is treated as an empty path, which
                                        // then fails the existence check below.
                                        String resultImagePath = (null == data) ? "" :
                                                data.getStringExtra("extra_photo_url");

                                        Log.w(TAG, "onResult:", requestCode, resultImagePath);

                                        // A code of 0 means the user backed out; it rejects with
                                        // "fail cancel" before any file check.
                                        if (0 == requestCode) {
                                            defer.reject(CgiError.makeReturn(-1, "fail cancel"));
                                            return;
                                        }

                                        // Resolves only when the file named in extra_photo_url
                                        // really exists; otherwise it rejects with plain "fail".
                                        if (FileUtil.isFileExist(resultImagePath)) {
                                            defer.resolve(resultImagePath);
                                        } else {
                                            defer.reject(CgiError.makeReturn(-1, "fail"));
                                        }
                                    }
                                });

                        return defer;
                    }
                })
                .done(new DoneCallback<String>() {
                    @Override
                    public void onDone(final String result) {
                            // sizeType is also matched by substring, so ["original","compressed"]
                            // takes the compression branch.
                            if (data.optString("sizeType").contains("compressed")) {
                                // The dialog goes into the shared weak field so that the always
                                // handler can close it through dismissProgressDialog.
                                progressDialogRef = new WeakReference<>(ProgressDialog.showProgressDialog(service,
                                        WwUtil.getString(R.string.processing), 1000L, 5000L));
                                CompressImage.compress(service, new String[]{result})
                                        .done(new DoneCallback<List<String>>() {
                                            @Override
                                            public void onDone(List<String> listResult) {
                                                // Compressed outputs are looked up in the app file
                                                // system and only checked and sized; they are not
                                                // imported again.
                                                service.callback(callbackId, makeReturnJson("ok",
                                                        bundleTempFilesFrom(service, listResult)));
                                            }
                                        })
                                        .fail(new FailCallback<String>() {
                                            @Override
                                            public void onFail(String result) {
                                                // Keeps an existing "fail" prefix and adds one
                                                // otherwise; for example, "out of space" becomes
                                                // "fail out of space".
                                                if (result.startsWith("fail")) {
                                                    service.callback(callbackId, makeReturnJson(result));
                                                } else {
                                                    service.callback(callbackId, makeReturnJson("fail " + result));
                                                }
                                            }
                                        })
                                        .always(new AlwaysCallback<List<String>, String>() {
                                            @Override
                                            public void onAlways(Promise.State state, List<String> resolved, String rejected) {
                                                // Deletes the raw camera file whether compression
                                                // succeeded or failed, because only compressed
                                                // copies are reported.
                                                FileUtil.deleteFile(result);
                                                dismissProgressDialog();
                                            }
                                        });
                            } else {
                                // Without compression, the camera file is imported with
                                // isRemoveSource true, so the source is removed by the import
                                // itself.
                                service.callback(callbackId, makeReturnJson("ok",
                                        createTempFilesFrom(service, Arrays.asList(result), true)));
                            }
                    }
                })
                .fail(new FailCallback<CgiError>() {
                    @Override
                    public void onFail(CgiError result) {
                        Log.w(TAG, "onFail:", result);

                        // An error message that already starts with "fail" (such as "fail cancel")
                        // is passed through. Anything else, including a null error, becomes plain
                        // "fail".
                        if (null != result && result.errmsg.startsWith("fail")) {
                            service.callback(callbackId, makeReturnJson(result.errmsg));
                        } else {
                            service.callback(callbackId, makeReturnJson("fail"));
                        }
                    }
                })
                .recycle();
    }

    /**
     * Builds the result map from paths that already live in the app file system. Each path is
     * resolved through getAbsoluteFile, and missing ones are skipped so the two arrays stay
     * index-aligned. For example, [a, b] with b missing gives tempFilePaths [a] and tempFileSizes
     * [length of a]; an empty list gives two empty arrays.
     */
    private HashMap<String, Object> bundleTempFilesFrom(AppBrandService service, final List<String> appRuntimeFiles) {
        final ArrayList<String> existAppRuntimeFiles = new ArrayList<>(appRuntimeFiles.size());
        final ArrayList<Long> existAppRuntimeFileSizes = new ArrayList<>(appRuntimeFiles.size());

        for (final String appRuntimeFile : appRuntimeFiles) {
            VFSFile file = service.getFileSystem().getAbsoluteFile(appRuntimeFile);
            if (null == file || !file.exists()) {
                continue;
            }

            existAppRuntimeFiles.add(appRuntimeFile);
            existAppRuntimeFileSizes.add(file.length());
        }

        final HashMap<String, Object> retData = new HashMap<>(1);
        retData.put("tempFilePaths", JSONs.parseArrayListToJsonArray(existAppRuntimeFiles));
        retData.put("tempFileSizes", JSONs.parseArrayListToJsonArray(existAppRuntimeFileSizes));
        return retData;
    }

    /**
     * Imports device files into the app file system as temp files and builds the same map shape as
     * bundleTempFilesFrom. Any entry whose import does not return OK is dropped from both arrays
     * together.
     */
    private HashMap<String, Object> createTempFilesFrom(AppBrandService service, final List<String> appRuntimeFiles, boolean isRemoveSource) {
        final ArrayList<String> existAppRuntimeFiles = new ArrayList<>(appRuntimeFiles.size());
        final ArrayList<Long> existAppRuntimeFileSizes = new ArrayList<>(appRuntimeFiles.size());

        for (final String appRuntimeFile : appRuntimeFiles) {
            // The size is read from the source path before the import, because with isRemoveSource
            // true the source is gone afterwards.
            long size = FileUtil.getFileSize(appRuntimeFile);
            VFSFile srcFile = new VFSFile(appRuntimeFile);
            Pointer<String> forReceiveGeneratedPath = new Pointer<>();
            // A source without an extension gets jpg: /x/photo becomes a .jpg temp file, while
            // /x/photo.png keeps png.
            String extension = FilenameUtils.getExtension(appRuntimeFile);

            if (FileOpResult.OK == service.getFileSystem().createTempFileFrom(
                    srcFile, TextUtils.isEmpty(extension) ? "jpg" : extension, isRemoveSource, forReceiveGeneratedPath)) {

                // createTempFileFrom writes the generated temp path into the Pointer. That path,
                // not the source path, is what the page receives.
                existAppRuntimeFiles.add(forReceiveGeneratedPath.value);
                existAppRuntimeFileSizes.add(size);
            }
        }

        final HashMap<String, Object> retData = new HashMap<>(1);
        retData.put("tempFilePaths", JSONs.parseArrayListToJsonArray(existAppRuntimeFiles));
        retData.put("tempFileSizes", JSONs.parseArrayListToJsonArray(existAppRuntimeFileSizes));
        return retData;
    }

    /**
     * Runs the album through the same three-stage pipeline as takePhoto and resolves with the
     * image paths the user selected.
     */
    private void chooseImage(final AppBrandService service, final JSONObject data, final int callbackId) {

        Compose.obtain()
                .then(new Transform() {
                    public int getCount() {
                        int maxImageCount = data.optInt("count", 1);
                        // The count defaults to 1 and is capped at 9, so 20 becomes 9; values
                        // below 1 are passed through unchanged.
                        return Math.min(maxImageCount, 9);
                    }
                })
                .on(Compose.Schedule.MAIN_PROCESS)
                .then(new Transform() {
                    public Intent obtainIntent(int maxImageCount) {
                        final Intent intent = new Intent();

                        intent.setClass(WwUtil.APPLICATION_CONTEXT, CustomAlbumActivity.class);
                        // The album is limited to images: the camera entry and video are turned
                        // off, and the confirm button shows the common OK string.
                        intent.putExtra("extra_key_set_select_max", maxImageCount);
                        intent.putExtra("extra_key_compresse_mode", 2);
                        intent.putExtra("extra_key_has_camera", false);
                        intent.putExtra("extra_key_select_text", WwUtil.getString(R.string.common_ok));
                        intent.putExtra("extra_key_has_video", false);
                        intent.putExtra("extra_key_insert_sort", true);
                        intent.putExtra("extra_key_has_mark", false);
                        intent.putExtra("extra_key_check_network", false);

                        return intent;
                    }
                })
                .on(Compose.Schedule.WXA_PROCESS)
                .then(new Transform() {
                    public Promise<List<String>, CgiError, Void> onNewIntent(final Intent intent) {
                        final DeferredObject<List<String>, CgiError, Void> defer = new DeferredObject<>();

                        LuggageActivityHelper.FOR(service.getPageContext())
                                .startActivityForResult(intent, new LuggageActivityHelper.ActivityResultCallback() {
                                    @Override
                                    public void onResult(int requestCode, Intent data) {
                                        Log.w(TAG, "onResult:", requestCode);

                                        try {
                                            // As in takePhoto, a code of 0 is treated as
                                            // cancellation.
                                            if (0 == requestCode) {
                                                defer.reject(CgiError.makeReturn(-1, "fail cancel"));
                                                return;
                                            }

                                            // Any exception from here on, such as a null result
                                            // intent or a missing list, is caught below and
                                            // becomes plain "fail".
                                            List<MediaSendData> mediaSendDataList =
                                                    (List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data");

                                            List<String> fileList = new ArrayList<String>();
                                            // Non-image entries and files that no longer exist are
                                            // skipped, so the resolved list can be shorter than
                                            // the selection, or even empty.
                                            for (final MediaSendData mediaSendData : mediaSendDataList) {
                                                final String mediaContentPath = mediaSendData.getContentPath();

                                                // type 3 is an image
                                                if (mediaSendData.getType() == 3 && FileUtil.isFileExist(mediaContentPath)) {
                                                    fileList.add(mediaContentPath);
                                                }
                                            }

                                            defer.resolve(fileList);
                                        } catch (Throwable e) {
                                            // Rejects only if the promise has not already been
                                            // settled.
                                            if (defer.isPending()) {
                                                defer.reject(CgiError.makeReturn(-1, "fail"));
                                            }
                                        }
                                    }
                                });

                        return defer;
                    }
                })
                .done(new DoneCallback<List<String>>() {
                    @Override
                    public void onDone(final List<String> listResult) {
                            if (data.optString("sizeType").contains("compressed")) {
                                progressDialogRef = new WeakReference<>(ProgressDialog.showProgressDialog(service,
                                        WwUtil.getString(R.string.processing), 1000L, 5000L));
                                // All selected paths are compressed in one call. Unlike takePhoto,
                                // the always handler only closes the dialog and leaves the album
                                // originals in place.
                                CompressImage.compress(service, listResult.toArray(new String[listResult.size()]))
                                        .done(new DoneCallback<List<String>>() {
                                            @Override
                                            public void onDone(List<String> result) {
                                                service.callback(callbackId, makeReturnJson("ok",
                                                        bundleTempFilesFrom(service, result)));
                                            }
                                        })
                                        .fail(new FailCallback<String>() {
                                            @Override
                                            public void onFail(String result) {
                                                if (result.startsWith("fail")) {
                                                    service.callback(callbackId, makeReturnJson(result));
                                                } else {
                                                    service.callback(callbackId, makeReturnJson("fail " + result));
                                                }
                                            }
                                        })
                                        .always(new AlwaysCallback<List<String>, String>() {
                                            @Override
                                            public void onAlways(Promise.State state, List<String> resolved, String rejected) {
                                                dismissProgressDialog();
                                            }
                                        });
                            } else {
                                // isRemoveSource is false here, so the user's album files are
                                // copied into temp files and kept.
                                service.callback(callbackId, makeReturnJson("ok",
                                        createTempFilesFrom(service, listResult, false)));
                            }
                    }
                })
                .fail(new FailCallback<CgiError>() {
                    @Override
                    public void onFail(CgiError result) {
                        Log.w(TAG, "onFail:", result);

                        // Uses the same error mapping as the camera route.
                        if (null != result && result.errmsg.startsWith("fail")) {
                            service.callback(callbackId, makeReturnJson(result.errmsg));
                        } else {
                            service.callback(callbackId, makeReturnJson("fail"));
                        }
                    }
                })
                .recycle();
    }

    @Override
    public String getJsName() {
        return NAME;
    }


    /**
     * Registers a result callback under the app id before checking CAMERA with request code 113,
     * then returns whether the check passed. If it passed, the callback is removed at once.
     * Otherwise it stays registered: on code 113, a grant re-runs invoke with the original data
     * and callback id, and a denial reports "fail:system permission denied". A context that is not
     * an Activity fails the call and returns false.
     */
    private boolean requestPermission(final AppBrandService service, final JSONObject data, final int callbackId) {

        RequestPermissionRegistry.setCallback(service.getAppId(), new ActivityCompat.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                switch (requestCode) {
                    case 113: {
                        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            invoke(service, data, callbackId);
                        } else {
                            service.callback(callbackId, makeReturnJson("fail:system permission denied"));
                        }
                        break;
                    }
                }
            }
        });

        Context str = service.getContext();
        if (null != str && str instanceof Activity) {
            boolean result = PermissionUtil.checkPermission((Activity) str, Manifest.permission.CAMERA,
                    113, "", "");
            if (result) {
                RequestPermissionRegistry.removeCallbacks(service.getAppId());
            }
            return result;
        } else {
            service.callback(callbackId, makeReturnJson("fail"));
            return false;
        }
    }

}
