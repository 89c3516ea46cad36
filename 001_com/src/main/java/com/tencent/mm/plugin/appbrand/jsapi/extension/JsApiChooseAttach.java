/*
 * Offers one mini-program API that lets the user pick an attachment from several sources and then
 * hands the pick to the matching chooser. invoke reads sourceType and, when cloud disks are
 * requested, runs a Compose chain that checks availability in the main process and copies the
 * answers into shared ScopeRef holders. On the UI thread it builds an ordered map from action
 * labels to runnables, then runs the only entry directly or shows a bottom sheet when there are
 * several. Camera, album and favorites go through the two proxy APIs, and the two disk sources
 * start an activity whose result a one-shot interceptor turns into the callback. Every path
 * answers through service.callback with the caller's callbackId.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.luggage.util.LuggageActivityHelper;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.override.media.JsApiChooseImage;
import com.tencent.mm.plugin.appbrand.utils.JSONs;
import com.tencent.mm.ui.widget.dialog.MMBottomSheet;
import com.tencent.wework.appbrand.jsapi.ui.UIOptional;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.clouddisk.controller.CloudDiskFragmentActivity;
import com.tencent.wework.common.utils.BaseMessageEncryptUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ScopeRef;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.jsapi.ipc.Compose;
import com.tencent.wework.jsapi.ipc.Transform;
import com.tencent.wework.jsapi.ipc.TransformInMainThread;
import com.tencent.wework.jsapi.ipc.Tuple;
import com.tencent.wework.qydisk.api.IQyDisk;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import unnamed.FieldAccessor;

public class JsApiChooseAttach extends AppBrandAsyncJsApiCompat {

    private static final String TAG = "JsApiChooseAttach";
    public static final String NAME = "qy__chooseAttach";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiChooseAttach.class);

    // 选择图片
    private final JsApiChooseImage chooseImageProxy = new JsApiChooseImage();
    // 选择文件
    private final JsApiChooseFile chooseFileProxy = new JsApiChooseFile();

    /**
     * Both proxies are given this API's name before any invoke, so calls routed through them run
     * under NAME.
     */
    public JsApiChooseAttach() {
        setName(chooseImageProxy, NAME);
        setName(chooseFileProxy, NAME);
    }

    /**
     * Makes the proxy answer under the given API name.
     */
    private static void setName(AppBrandJsApi api, String name) {
        try {
            // The name is written by reflection into the mCachedApiName field. Any exception here,
            // such as a missing field, is only logged, and the proxy keeps its own name.
            FieldAccessor.of(api).setField("mCachedApiName", name);
        } catch (Exception e) {
            Log.w(TAG, "setName err:", e);
        }
    }

    @Override
    public void invoke(final AppBrandService service, final JSONObject data, final int callbackId) {

        // One chain carries the optional disk check and also the done and fail handlers below. The
        // obtain here pairs with the recycle at the end of invoke.
        Compose compose = Compose.obtain();

        // optString returns "" when the key is absent, so every contains check below is false and
        // the request falls back to the plain image chooser. A JSON array value comes back as its
        // text, for example ["camera","album"], and the substring checks still find both sources.
        String sourceType = data.optString("sourceType");
        // 是否可以拍照
        final boolean fromCamera = sourceType.contains("camera");
        // 是否可以从相册选择
        final boolean fromGallery = sourceType.contains("album");
        // 是否可以从我的收藏选择
        final boolean fromFavor = sourceType.contains("wwkfavorite");

        // These mutable holders let the anonymous chain steps pass results to the done handler.
        // They keep their PBool initial values when clouddisk is not requested.
        final ScopeRef fromCloudDisk = ScopeRef.PBool();
        final ScopeRef fromQyDisk = ScopeRef.PBool();
        final ScopeRef isQyDiskTeamMode = ScopeRef.PBool();
        // Both disk sources are offered only when sourceType mentions clouddisk.
        if (sourceType.contains("clouddisk")) {
            // The first step runs in the main process and returns a Tuple. The second step runs in
            // the mini-program process, and the three tuple values arrive in order as the three
            // parameters of onResult.
            compose
                    .on(Compose.Schedule.MAIN_PROCESS)
                    .then(new TransformInMainThread() {

                        public Tuple checkCloudDiskType() {
                            // 是否可以从微盘选择
                            boolean fromCloudDisk = CloudDiskEngine.getInstance().isCloudDiskAppEnabled() && !BaseMessageEncryptUtil.IsEncryptEnable();
                            // 是否可以从团队空间选择
                            boolean fromQyDisk = IQyDisk.get().isCloudDiskAppEnabled();
                            // 当前是否是团队
                            boolean isQyDiskTeamMode = IEnterpriseMgr.get().isCurrentPersonalModeCorp() || IEnterpriseMgr.get().isCurrentCorpInternetIndustry();
                            return Tuple.make(fromCloudDisk, fromQyDisk, isQyDiskTeamMode);
                        }
                    })
                    .on(Compose.Schedule.WXA_PROCESS)
                    .then(new Transform() {

                        public void onResult(final boolean fromCloudDiskParam, final boolean fromQyDiskParam, final boolean isQyDiskTeamModeParam) {
                            fromCloudDisk.value = fromCloudDiskParam;
                            fromQyDisk.value = fromQyDiskParam;
                            isQyDiskTeamMode.value = isQyDiskTeamModeParam;
                        }
                    });
        }

        // Whether or not the disk check ran, this handler builds the choices. A CgiError from the
        // chain goes instead to the fail handler, which reports "fail".
        compose.done(new DoneCallback<Object>() {

            @Override
            public void onDone(Object where) {
                // Without a page activity there is nothing to show a sheet over or start an
                // activity from, so the call fails at once.
                final BaseContainerActivity pageContext = (BaseContainerActivity) service.getPageContext();
                if (pageContext == null) {
                    service.callback(callbackId, makeReturnJson("fail"));
                    return;
                }
                // The sheet and the activities it leads to are started from the UI thread.
                service.scheduleToUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // LinkedHashMap keeps insertion order, so the sheet lists camera, album,
                        // favorites, cloud disk and team space in that order. Keys are display
                        // labels, so two equal labels would collapse into one entry.
                        LinkedHashMap<String, Runnable> actionSet = new LinkedHashMap<>();
                        if (fromCamera) {
                            actionSet.put(WwUtil.getString(R.string.app_brand_action_sheet_take_photo), new Runnable() {
                                @Override
                                public void run() {
                                    chooseImageImpl(pageContext, service, data, callbackId, "camera");
                                }
                            });
                        }
                        if (fromGallery) {
                            actionSet.put(WwUtil.getString(R.string.app_brand_action_sheet_choose_image), new Runnable() {
                                @Override
                                public void run() {
                                    chooseImageImpl(pageContext, service, data, callbackId, "album");
                                }
                            });
                        }
                        if (fromFavor) {
                            actionSet.put(WwUtil.getString(R.string.app_brand_action_sheet_choose_file), new Runnable() {
                                @Override
                                public void run() {
                                    chooseFileImpl(pageContext, service, data, callbackId);
                                }
                            });
                        }
                        Log.w(TAG, "compose done: fromCloudDisk,fromQyDisk=", fromCloudDisk.value, fromQyDisk.value);
                        // The holder values are unboxed by cast and must hold a Boolean at this
                        // point.
                        if ((Boolean) fromCloudDisk.value) {
                            actionSet.put(WwUtil.getString(R.string.app_brand_action_sheet_choose_cloud_file), new Runnable() {
                                @Override
                                public void run() {
                                    chooseCloudFileImpl(pageContext, service, data, callbackId);
                                }
                            });
                        }
                        if ((Boolean) fromQyDisk.value) {
                            actionSet.put(WwUtil.getString(R.string.app_brand_action_sheet_choose_qy_disk_file), new Runnable() {
                                @Override
                                public void run() {
                                    chooseQyDiskFileImpl(pageContext, service, data, callbackId, (Boolean) isQyDiskTeamMode.value);
                                }
                            });
                        }

                        // For example, sourceType "camera" yields one entry, which opens the
                        // camera directly. An empty map calls the image chooser with a null
                        // source, which leaves the request's own sourceType untouched.
                        if (actionSet.isEmpty()) {
                            chooseImageImpl(pageContext, service, data, callbackId, null);
                        } else if (actionSet.size() == 1) {
                            // 只有一个，直接跳转
                            UIOptional.first(actionSet).run();

                        } else {
                            // Dismissing the sheet with its cancel button reports "fail cancel".
                            // Picking an item runs that item's runnable.
                            UIOptional.show(service, new UIOptional.SimpleListAdapter(actionSet), new MMBottomSheet.CancelBtnCallBack() {
                                @Override
                                public void onClick() {
                                    service.callback(callbackId, makeReturnJson("fail cancel"));
                                }
                            });
                        }
                    }
                });
            }
        }).fail(new FailCallback<CgiError>() {

            @Override
            public void onFail(CgiError cgiError) {
                service.callback(callbackId, makeReturnJson("fail"));
            }
        }).recycle();
    }

    /**
     * The caller's data object is changed in place. sourceType becomes a one-element array so the
     * image chooser opens only the tapped source. A JSONException is swallowed, and the proxy is
     * still invoked with the original value.
     */
    private void chooseImageImpl(final BaseContainerActivity activity, final AppBrandService service, final JSONObject data, final int callbackId, @Nullable String sourceType) {
        if (sourceType != null) {
            try {
                data.putOpt("sourceType", new JSONArray(new String[]{sourceType}));
            } catch (JSONException e) {
                // PASS
            }
        }
        chooseImageProxy.invoke(service, data, callbackId);
    }

    private void chooseFileImpl(final BaseContainerActivity activity, final AppBrandService service, final JSONObject data, final int callbackId) {
        chooseFileProxy.invoke(service, data, callbackId);
    }

    private void chooseCloudFileImpl(final BaseContainerActivity activity, final AppBrandService service, final JSONObject data, final int callbackId) {
        // The interceptor is registered before the activity starts so that its single result is
        // caught. It does not check requestCode and returns true for both outcomes. The Intent
        // parameter named data hides the outer JSONObject.
        LuggageActivityHelper.FOR(activity)
                .interceptActivityResultOnce(new LuggageActivityHelper.ActivityResultInterceptCallback() {
                    @Override
                    public boolean onResult(int requestCode, int resultCode, Intent data) {
                        // RESULT_OK returns the picker's path and size string lists as JSON
                        // arrays. Any other result code, back navigation included, reports "fail
                        // cancel".
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> filePaths = data.getStringArrayListExtra("tempFilePaths");
                            ArrayList<String> fileSizes = data.getStringArrayListExtra("tempFileSizes");
                            Map<String, JSONArray> retValue = new HashMap<>(2);
                            retValue.put("tempFilePaths", JSONs.parseArrayListToJsonArray(filePaths));
                            retValue.put("tempFileSizes", JSONs.parseArrayListToJsonArray(fileSizes));
                            service.callback(callbackId, makeReturnJson("ok", retValue));
                        } else {
                            service.callback(callbackId, makeReturnJson("fail cancel"));
                        }
                        return true;
                    }
                });
        activity.startActivityForResult(CloudDiskFragmentActivity.obtainIntent(8, null), 1000);
    }

    private void chooseQyDiskFileImpl(final BaseContainerActivity activity, final AppBrandService service, final JSONObject data, final int callbackId, boolean isQyDiskTeamMode) {
        // Results are handled in the same way as the cloud-disk path. Only the activity opened
        // below differs.
        LuggageActivityHelper.FOR(activity)
                .interceptActivityResultOnce(new LuggageActivityHelper.ActivityResultInterceptCallback() {
                    @Override
                    public boolean onResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> filePaths = data.getStringArrayListExtra("tempFilePaths");
                            ArrayList<String> fileSizes = data.getStringArrayListExtra("tempFileSizes");
                            Map<String, JSONArray> retValue = new HashMap<>(2);
                            retValue.put("tempFilePaths", JSONs.parseArrayListToJsonArray(filePaths));
                            retValue.put("tempFileSizes", JSONs.parseArrayListToJsonArray(fileSizes));
                            service.callback(callbackId, makeReturnJson("ok", retValue));
                        } else {
                            service.callback(callbackId, makeReturnJson("fail cancel"));
                        }
                        return true;
                    }
                });
        // Both branches limit the picker to entity files. Team mode opens the personal list
        // activity, and other modes open the team-space fragment activity, both with request code
        // 1000.
        if (isQyDiskTeamMode) {
            QyDiskFragmentActivity_Params params = new QyDiskFragmentActivity_Params();
            params.onlyEntityFile = true;
            Intent intent = IQyDisk.get().obtainIntent_PersonalQyDiskListActivity(activity, 8, 2, params, null);
            activity.startActivityForResult(intent, 1000);
        } else {
            QyDiskFragmentActivity_Params params = new QyDiskFragmentActivity_Params();
            params.onlyEntityFile = true;
            activity.startActivityForResult(IQyDisk.get().obtainIntentForResult_QyDiskFragmentActivity(8, null, params), 1000);
        }
    }
}
