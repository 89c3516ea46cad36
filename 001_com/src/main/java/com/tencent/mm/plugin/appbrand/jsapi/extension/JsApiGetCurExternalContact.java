/*
 * Returns the open id of the current external contact to a mini program, after a consent step.
 * invoke() decides whether consent is needed. In the single-tools context state, or when the appid
 * is already marked in the multi-process MMKV store or was allowed earlier in this instance, it
 * hands the data straight to the base class. Otherwise it shows an authorize dialog and records
 * the user's answer in the JSON data as isReject or toMark. request() reads those flags, loads the
 * contact's vid and open id stored for the appid, checks the contact's flag bits through
 * ContactService and replies through makeReturnInMainProc.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.content.Context;
import android.os.Bundle;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.widget.dialog.AppBrandAuthorizeDialog;
import com.tencent.mmkv.MMKV;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsContextState;
import com.tencent.wework.foundation.callback.ICommonResultDataCallback;
import com.tencent.wework.foundation.logic.ContactService;
import com.tencent.wework.foundation.model.pb.Contact;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.report.ApiReportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class JsApiGetCurExternalContact extends JsApiNeedCheckSessionBase {
    public static final String NAME = "qy__getCurExternalContact";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiGetCurExternalContact.class);

    private static final String TAG = "JsApiGetCurExternalContact";

    /**
     * Both fields are loaded in request() from MMKV keys suffixed with the appid and read by
     * returnResult(); a zero vid or an empty open id means no contact context is stored.
     */
    private long mExternalVid = 0;
    private String mExternalOpenId = "";
    /**
     * Holds appids whose user tapped allow in this instance's dialog. It is kept only in memory
     * and lets later calls skip the dialog and send toMark even before the persistent mark is
     * written.
     */
    private LinkedHashSet<String> userClickAllow = new LinkedHashSet<>();

    @Override
    public void invoke(final AppBrandService service, final JSONObject data, final int callbackId) {
        final long start = System.currentTimeMillis();
        SS.addCommonRecordCount(SS.EmCountReportItem.JSAPI_GETCURCONTACT_ALERT, 1);
        final String appid = service.getAppId();
        MMKV mmkv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        // Defaults to the normal state when the key is absent, so only an explicit single-tools
        // state skips the consent flow.
        String contextState = mmkv.decodeString("key_applet_context_state", JsContextState.Companion.getSTATE_NORMAL());
        if (JsContextState.Companion.getSTATE_SINGLE_KF_TOOLS().equals(contextState)) {
            SS.addCommonRecordPbByVid(79506013, "access_api_toolbar_getcurexternalcontact", 1);

            // No toMark or isReject flag is set here; request() repeats the same state check and
            // returns the contact without fetching its data.
            invokeNext(service, data, callbackId);
            return;
        } else {
            // The mark is stored per appid; once set, no dialog is shown and the toMark flag is
            // still sent.
            boolean isMarked = mmkv.decodeBool("key_applet_cur_external_is_mark" + appid, false);
            if (isMarked) {
                try {
                    data.put("toMark", true);
                } catch (Throwable ignore) {
                }
                invokeNext(service, data, callbackId);
            } else {
                if (userClickAllow.contains(appid)) {
                    try {
                        data.put("toMark", true);
                    } catch (Throwable ignore) {
                    }
                    invokeNext(service, data, callbackId);
                    return;
                }
                AppBrandAuthorizeDialog.Listener listener = new AppBrandAuthorizeDialog.Listener() {
                    @Override
                    public void onRecvMsg(int resultCode, ArrayList<String> permissions) {
                        try {
                            Log.i(TAG, "stev onRevMsg resultCode %d", resultCode);
                            // Any result code other than 1 counts as a denial; request() turns
                            // isReject into error -101 with "auth deny".
                            if (resultCode != 1) {
                                SS.addCommonRecordCount(SS.EmCountReportItem.JSAPI_GETCURCONTACT_ALERT_DENY, 1);
                                data.put("isReject", true);
                            } else {
                                SS.addCommonRecordCount(SS.EmCountReportItem.JSAPI_GETCURCONTACT_ALERT_OK, 1);
                                data.put("toMark", true);

                                userClickAllow.add(appid);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e);
                        }
                        // Runs for both answers. If putting a flag throws, the exception is logged
                        // and the data goes on without that flag.
                        invokeNext(service, data, callbackId);
                    }
                };

                LinkedList<AppBrandAuthorizeDialog.ScopeInfo> scopeInfoList = new LinkedList<>();
                AppBrandAuthorizeDialog.ScopeInfo scopeInfo = new AppBrandAuthorizeDialog.ScopeInfo();
                scopeInfo.desc = WwUtil.getString(R.string.get_cur_external_contact_info);
                scopeInfo.state = 3;
                scopeInfoList.add(scopeInfo);

                String defaultIcon;
                String appName;
                appName = service.getRuntime().getSysConfig().brandName;
                defaultIcon = service.getRuntime().getSysConfig().appIconUrl;

                // The dialog shows the brand name and icon from the runtime's system config; the
                // user's answer arrives in onRecvMsg above.
                service.getDialogContainer().showDialog(new AppBrandAuthorizeDialog(service.getPageContext(), scopeInfoList, appName, defaultIcon, listener));
            }
        }
        // Reached right after the dialog is shown or after the marked path forwards, so the
        // measured time excludes the user's answer; the single-tools and in-memory-allow paths
        // return before this report.
        ApiReportManager.INSTANCE.reportApiXcx(service.getAppId(), NAME, start, 0);
    }

    /**
     * Hands the data, with any flag set above, to the base class invoke without repeating this
     * class's consent checks.
     */
    private void invokeNext(final AppBrandService service, final JSONObject data, final int callbackId) {
        super.invoke(service, data, callbackId);
    }

    /**
     * Builds an "ok" reply with errCode 0 and userId set to the loaded open id, and stores it
     * under jsonresult, the key onDone reads.
     */
    private void returnResult() {
        Map<String, Object> m = new HashMap<>();
        m.put("errCode", 0);
        m.put("userId", mExternalOpenId);

        final String jsonRet = makeReturnJson("ok", m);
        final Bundle bundle = new Bundle();
        bundle.putString("jsonresult", jsonRet);

        makeReturnInMainProc(0, null, bundle);
    }

    @Override
    protected void request(final ActivityTransitionUtil activityTransitionUtil, final String appId, final long corpId, final long pendingReq, JSONObject data) {
        // A denied dialog ends the call here, before any stored contact is read.
        if (data.optBoolean("isReject", false)) {
            makeReturnInMainProc(-101, "auth deny", null);
            return;
        }
        final boolean isToMark = data.optBoolean("toMark", false);

        MMKV mmkv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        // Keys carry the appid, so each mini program only sees the contact stored for it; the
        // defaults 0 and "" mean nothing was stored, which gives -100.
        mExternalVid = mmkv.decodeLong("key_applet_cur_external_vid" + appId, 0);
        mExternalOpenId = mmkv.decodeString("key_applet_cur_external_open_id" + appId, "");
        if (StringUtil.isNullOrEmpty(mExternalOpenId) || mExternalVid == 0) {
            makeReturnInMainProc(-100, "without context of external contact", null);
            return;
        }

        // Same state check as in invoke(): the single-tools state returns the contact without
        // querying its data.
        String contextState = mmkv.decodeString("key_applet_context_state", JsContextState.Companion.getSTATE_NORMAL());
        if (JsContextState.Companion.getSTATE_SINGLE_KF_TOOLS().equals(contextState)) {
            doGetCurExternalContact(corpId);
        } else {
            ContactService.getService().GetFriendMultiData(mExternalVid, new ICommonResultDataCallback() {
                @Override
                public void onResult(int error, byte[] data) {
                    // A nonzero error or a null payload gives -100 with no message.
                    if (error == 0 && data != null) {
                        try {
                            Contact.MultiData multiData = Contact.MultiData.parseFrom(data);
                            Contact.MultiDataContact expand = Contact.MultiDataContact.parseFrom(multiData.content);
                            // If bit 0x100 of the contact's flag is set, the contact is returned
                            // and no mark is written; for example 0x101 passes and 0x001 does not.
                            // Otherwise toMark decides: set leads to doClickPositive, unset to a
                            // -101 cancel.
                            if ((expand.flag & 0x100) > 0) {
                                doGetCurExternalContact(corpId);
                            } else {
                                if (isToMark) {
                                    doClickPositive(activityTransitionUtil, appId, corpId);
                                } else {
                                    makeReturnInMainProc(-101, "getCurExternalContact:cancel", null);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e);
                        }
                    } else {
                        makeReturnInMainProc(-100, null, null);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResultInMainProc(ActivityTransitionUtil activityTransitionUtil, Bundle res) {
    }

    @Override
    protected void onDone(AppBrandComponent appBrandComponent, Bundle res, int resultCode) {
        // Passes on the jsonresult string that returnResult() put into the bundle.
        appBrandComponent.callback(resultCode, res.getString("jsonresult"));
    }

    private void doGetCurExternalContact(final long corpid) {
        // request() has already loaded the open id of this appid's current external contact.
        returnResult();
    }

    private void doClickPositive(Context context, final String appid, final long corpid){
        // The user allowed it: the appid is marked, so later calls show no dialog.
        MMKV mmkv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        // The mark goes into the multi-process store, so any process reading this appid's key
        // takes the marked path in invoke().
        mmkv.encode("key_applet_cur_external_is_mark" + appid, true);
        doGetCurExternalContact(corpid);
    }

}
