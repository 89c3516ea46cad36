/*
 * Handles one cloud-live sales link pick. fillExtInfo either records the current page in the
 * shared multiSelectData map in "select" mode, or it fills every entry of "values" and serializes
 * the object into the Bundle as "jdata". doTask reads that string, builds a share parcel and a
 * link record for each entry, and delivers the list to ICloudLive on the main thread. Both methods
 * depend on fillExtInfo running first, since it is the only writer of "jdata" and it also clears
 * the shared isJsEventDispatching flag.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppParcelUtil;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ShareAppMessageParcel;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.ThumbMaker;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveChooseWeChatAppLinkData;
import com.tencent.wework.cloud_live.cloudlive.model.ICloudLive;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class IPCTaskOpCloudLiveSalesSelect extends IPCTaskOperator {
    @Override
    public void fillExtInfo(AppBrandService service, JSONObject jsonObject, Bundle bundle) {
        try {
            // A missing "multiSelect" key throws here and lands in the JSONException handler,
            // leaving the Bundle without "jdata".
            if (jsonObject.getString("multiSelect").equals("select")) {
                JsApiShareAppParcelUtil.fillShareMessageJson(service, jsonObject);
                // The entry must already exist under this tempPath; the lookup never creates one,
                // so an unregistered page is ignored.
                if (AppBrandBottomBarCloudLiveSalesSelect.multiSelectData.containsKey(jsonObject.getString("tempPath"))) {
                    Map<String, Object> option = AppBrandBottomBarCloudLiveSalesSelect.multiSelectData.get(jsonObject.getString("tempPath"));
                    if (option != null) {
                        // title and path are copied only when present, so existing values in the
                        // entry survive a partial update.
                        if (jsonObject.has("title")) {
                            option.put("title", jsonObject.get("title"));
                        }
                        if (jsonObject.has("path")) {
                            option.put("path", jsonObject.get("path"));
                        }

                        if (jsonObject.has("imageUrl") && !TextUtil.isNullOrEmptyWithTrim(jsonObject.getString("imageUrl"))) {
                            String coverUrl = jsonObject.getString("imageUrl");
                            // Covers without an http or https prefix are not downloaded, and the
                            // entry keeps whatever cover it had before.
                            if (coverUrl.startsWith("http://") || coverUrl.startsWith("https://")) {
                                String coverPath = ThumbMaker.downloadCover(service.getAppId(), coverUrl);
                                // A download that produced no file leaves "tempImageUrl" unset, so
                                // doTask's optString later yields "".
                                if (FileUtil.isFileExist(coverPath)) {
                                    option.put("tempImageUrl", coverPath);
                                }
                            }
                        }
                    }
                }
            } else {
                // The cast expects a JSON array; other types throw ClassCastException, which the
                // handler below does not catch.
                org.json.JSONArray ids = (org.json.JSONArray) jsonObject.get("values");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject json_item = ids.getJSONObject(i);
                    JsApiShareAppParcelUtil.fillShareMessageJson(service, json_item);
                }
                jsonObject.put("values", ids);
                // Only this branch writes "jdata", so doTask succeeds only for non-select calls.
                bundle.putString("jdata", jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so neither a JSON failure nor the select branch leaves the flag
            // set.
            AppBrandBottomBarCloudLiveSalesSelect.isJsEventDispatching = false;
        }
    }

    @Override
    public void doTask(String s, Bundle bundle) {
        String jdata = bundle.getString("jdata");

        if (TextUtil.isNullOrEmptyWithTrim(jdata)) {
            onFail(-100, "empty args");
            return;
        }

        try {
            // Any failure in parsing or item access reaches the generic catch and is reported as
            // -100.
            org.json.JSONArray ids = (org.json.JSONArray) new org.json.JSONObject(jdata).get("values");

            List<CloudLiveChooseWeChatAppLinkData> listData = new ArrayList<>();
            for(int i = 0; i < ids.length(); i++) {
                org.json.JSONObject json_item = ids.getJSONObject(i);
                final ShareAppMessageParcel shareParcel = new JsApiShareAppParcelUtil.Builder().build(json_item);
                // Building stops at the first bad item; earlier items are discarded and callback
                // is never reached.
                if (shareParcel == null) {
                    onFail(-100, "invalid parcel args");
                    return;
                }
                CloudLiveChooseWeChatAppLinkData ittm = new CloudLiveChooseWeChatAppLinkData();
                ittm.parcel = shareParcel;
                ittm.linkTitle = shareParcel.title;
                ittm.linkImgUrl = json_item.optString("tempImageUrl");
                // getString throws when "tempPath" is absent, failing the task, whereas a missing
                // cover just becomes "".
                ittm.linkUrl = json_item.getString("tempPath");
                ittm.fromType = 2;
                listData.add(ittm);
            }
            Log.d("onCloudLiveSalesAppSelected", new Gson().toJson(listData));
            // The main thread receives the list and it is cleared right afterwards, so holders of
            // the reference see an empty list once run returns.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ICloudLive.get().onCloudLiveChooseWechatAppChoosed(listData);
                    listData.clear();
                }
            });
            // Called synchronously after posting, before ICloudLive has been notified.
            callback();
        } catch (Exception e) {
            onFail(-100, e.getMessage());
            return;
        }
    }

    @Override
    public boolean finishRuntimeOnDone() {
        // Returns false here, while the confirm operator returns true for the same flag.
        return false;
    }

    @Override
    public boolean shouldInterruptJSCallback() {
        return true;
    }
}
