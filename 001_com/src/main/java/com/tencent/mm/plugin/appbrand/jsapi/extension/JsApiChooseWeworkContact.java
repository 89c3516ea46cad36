/*
 * Lets a mini program pick contacts through a separate activity and answers the JS callback with
 * the choice. doInvoke refuses a call while the static sChoosingContact flag is set, then sets it,
 * and a one-shot lifecycle listener clears it on the next resume of the same app id. Done and fail
 * callbacks are attached to a deferred before the activity starts, so the result handler only has
 * to resolve or reject it. A cancel result code, or any exception while reading the result intent,
 * becomes a rejection; any other code becomes JSON built by makeReturnJson.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.luggage.util.LuggageActivityHelper;
import com.tencent.mm.plugin.appbrand.AppBrandLifeCycle;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.DeferredSafelyObject;
import com.tencent.mm.plugin.appbrand.jsapi.model.JsCorpGroupItem;
import com.tencent.mm.plugin.appbrand.utils.JSONCompat;
import com.tencent.wework.api.API;
import com.tencent.wework.api.Transition;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.local.JsApiAutoReport;

import java.util.ArrayList;

import javax.annotation.Nullable;

import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public final class JsApiChooseWeworkContact extends JsApiAutoReport {
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiChooseWeworkContact.class);
    public static final String NAME = "qy__chooseWxworkContact";
    private static final String TAG = "MicroMsg.JsApiChooseWeworkContact";
    /**
     * Static, so it is shared by every instance and every app id; while it is true, a new call is
     * answered with "cancel" at once instead of opening a second picker.
     */
    private static boolean sChoosingContact = false;

    /**
     * Copies the call arguments into extras for the activity that the Transition service resolves.
     * Missing numeric arguments read as 0 through optInt. selected_vid is added only when
     * JSONCompat returns a non-null array.
     */
    private Intent buildChooseIntent(AppBrandService appBrandService, JSONObject data) {
        String appId = appBrandService.getAppId();
        long[] selectedVids = JSONCompat.optLongArray(data, "selected_vid");
        int type = data.optInt("type");
        int maxNum = data.optInt("max_num");
        data.optBoolean("allowClearEmpty", false);
        int corpGroupType = data.optInt("corpGroupType");
        Intent intent = new Intent();
        intent.setComponent(API.getService(Transition.class).getActivity("JsApiChooseWeworkContactUIProxy"));
        intent.putExtra("appid", appId);
        intent.putExtra("type", type);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("corpGroupType", corpGroupType);
        if (selectedVids != null) {
            intent.putExtra("selected_vid", selectedVids);
        }
        return intent;
    }

    @Override
    public String getJsName() {
        return NAME;
    }

    /** Builds the result JSON; when a contacts JSON string is given it is embedded raw in place of the placeholder. */
    private String makeReturnJson(int type, long vid, String name, String atName, String imageUrl, String contacts, @Nullable ArrayList<JsCorpGroupItem> corpGroupItems) {
        // Example: contacts [{"vid":"1"}] makes Gson write "contacts":"{{contacts}}", and the
        // replace turns that into "contacts":[{"vid":"1"}], so contacts must be valid JSON text or
        // the reply is not. In this branch vid, name and imageUrl stay null, and Gson omits null
        // fields under its default settings.
        JsonResult jsonResult = new JsonResult();
        if (!TextUtils.isEmpty(contacts)) {
            jsonResult.type = String.valueOf(type);
            jsonResult.contacts = "{{contacts}}";
            jsonResult.selectedCorpGroupItems = corpGroupItems;
            jsonResult.at_name = atName;
            return new Gson().toJson(jsonResult, JsonResult.class).replace("\"{{contacts}}\"", contacts);
        }
        // With no contacts text the reply describes a single pick and type is left unset; a
        // missing vid, read as 0, is written as the string "0".
        jsonResult.vid = String.valueOf(vid);
        jsonResult.name = name;
        jsonResult.imageUrl = imageUrl;
        jsonResult.at_name = atName;
        jsonResult.selectedCorpGroupItems = corpGroupItems;
        return new Gson().toJson(jsonResult, JsonResult.class);
    }

    /**
     * Field names become the JSON keys Gson writes. errMsg starts as the API name plus ":ok", so a
     * success reply needs no extra step.
     */
    static class JsonResult {
        public String at_name;
        public String contacts;
        public String errMsg = (JsApiChooseWeworkContact.NAME + ":ok");
        public String imageUrl;
        public String name;
        public ArrayList<JsCorpGroupItem> selectedCorpGroupItems;
        public String type;
        public String vid;

        private JsonResult() {
        }
    }

    @Override
    public boolean doInvoke(final AppBrandService appBrandService, JSONObject data, final int callbackId) {
        if (sChoosingContact) {
            appBrandService.callback(callbackId, makeReturnJson("cancel"));
            return false;
        }
        final Activity pageContext = appBrandService.getPageContext();
        if (pageContext == null) {
            Log.e(TAG, "context is null, appId is %s", appBrandService.getAppId());
            appBrandService.callback(callbackId, makeReturnJson("fail"));
            return false;
        }
        // Set before the listener is registered. Only the listener's onResume clears it, and the
        // listener then removes itself, so it fires once.
        sChoosingContact = true;
        AppBrandLifeCycle.addListener(appBrandService.getAppId(), new AppBrandLifeCycle.Listener() {

            @Override
            public void onResume() {
                JsApiChooseWeworkContact.sChoosingContact = false;
                AppBrandLifeCycle.removeListener(appBrandService.getAppId(), this);
            }
        });
        final DeferredObject deferredSafelyObject = new DeferredSafelyObject();
        deferredSafelyObject.done(new DoneCallback<String>() {

            @Override
            public void onDone(String result) {
                Log.i(JsApiChooseWeworkContact.TAG, "onDone:" + result);
                appBrandService.callback(callbackId, result);
            }
        }).fail(new FailCallback<CgiError>() {

            @Override
            public void onFail(CgiError cgiError) {
                Log.w(JsApiChooseWeworkContact.TAG, "onFail:", cgiError);
                // Messages that already start with "fail", such as "fail cancel", reach JS
                // unchanged; a null error or any other message is reported as plain "fail".
                if (cgiError == null || !cgiError.errmsg.startsWith("fail")) {
                    appBrandService.callback(callbackId, JsApiChooseWeworkContact.this.makeReturnJson("fail"));
                } else {
                    appBrandService.callback(callbackId, JsApiChooseWeworkContact.this.makeReturnJson(cgiError.errmsg));
                }
            }
        });
        // Read now so the result handler can echo the requested type in a contacts reply.
        final int type = data.optInt("type");
        LuggageActivityHelper.FOR(pageContext).startActivityForResult(buildChooseIntent(appBrandService, data), new LuggageActivityHelper.ActivityResultCallback() {

            @Override
            public void onResult(int resultCode, Intent intent) {
                Log.w(JsApiChooseWeworkContact.TAG, "onResult:", resultCode);
                try {
                    // Activity.RESULT_CANCELED maps to "fail cancel". Any other result code is
                    // read as a selection.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        deferredSafelyObject.reject(CgiError.makeReturn(-1, "fail cancel"));
                        return;
                    }
                    // A non-cancel code with a null intent throws here and ends in the catch as a
                    // plain "fail".
                    long vid = intent.getLongExtra("vid", 0);
                    String name = intent.getStringExtra("name");
                    String atName = intent.getStringExtra("at_name");
                    String imageUrl = intent.getStringExtra("imageUrl");
                    String contacts = intent.getStringExtra("contacts");
                    ArrayList<JsCorpGroupItem> corpGroupItems = null;
                    // The list is read only when the extra exists; otherwise it stays null and
                    // Gson leaves the key out.
                    if (intent.hasExtra("selectedCorpGroupItems")) {
                        corpGroupItems = intent.getParcelableArrayListExtra("selectedCorpGroupItems");
                        Log.i(JsApiChooseWeworkContact.TAG, "mResult.groupItems:" + (corpGroupItems == null ? 0 : corpGroupItems.size()));
                    }
                    deferredSafelyObject.resolve(JsApiChooseWeworkContact.this.makeReturnJson(type, vid, name, atName, imageUrl, contacts, corpGroupItems));
                } catch (Throwable unused) {
                    deferredSafelyObject.reject(CgiError.makeReturn(-1, "fail"));
                }
            }
        });
        // Returned once the picker is started; each early exit above replies first and returns
        // false.
        return true;
    }
}
