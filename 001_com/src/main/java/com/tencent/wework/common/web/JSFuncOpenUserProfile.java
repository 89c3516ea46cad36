/*
 * Opens a user profile for a web page. run checks the agent config, the userid and the type (1 for
 * an inner contact, 2 for an external one), then hands the lookup and opening to
 * OpenApiJsUtil.openUserProfile. Its callback notifies the page and reports. openProfile and
 * parseVid share the userId, vid and mCallbackId fields: parseVid fills vid from a serialized
 * UserId2VidRsp, and openProfile then opens the contact detail screen for that vid, so it depends
 * on parseVid having run first.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.jsapi.util.OpenApiJsUtil;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.lang.ref.WeakReference;

/**
 * JSApi中打开用户详情接口的相关实现
 */
public class JSFuncOpenUserProfile extends I3rdJsInterface {

    private static final String TAG = "JSFuncOpenUserProfile";
    private static final String KEY_USER_ID = "userid";
    private static final String KEY_TYPE = "type";

    private static final int TYPE_INNER_CONTACT = 1;
    private static final int TYPE_EXTERN_CONTACT = 2;

    private String userId;
    private long vid;
    private String mCallbackId;
    private WeakReference<Context> mContext;
    private AgentConfigManager mConfigMgr;

    public JSFuncOpenUserProfile(JsApiHandler handler, Context context, AgentConfigManager configMgr) {
        super(handler, "openUserProfile");
        mContext = new WeakReference<>(context);
        mConfigMgr = configMgr;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run(JsApiHandler handler, final String callbackId, Bundle bundle) {
        final long performTime = System.currentTimeMillis();
        WwLog.i(TAG, "JS-SDK open user profile ");
        int agentId = 0;
        if (null != mConfigMgr) {
            agentId = mConfigMgr.getConfigAgentId();
        }
        // Without a config manager agentId is 0, which fails here whenever agent config is
        // required.
        if (needAgentConfig() && agentId == 0) {
            notifyFail(callbackId, "need_agent_config");
            report(configAppId, performTime, 1);
            return;
        }
        if (bundle == null || TextUtils.isEmpty(bundle.getString(KEY_USER_ID))) {
            notifyFail(callbackId, "missing_userid");
            report(configAppId, performTime, 1);
            return;
        }
        int type = 0;

        try {
            // A missing or non-numeric type stays 0 and is rejected by the check below.
            type = Integer.parseInt(bundle.getString(KEY_TYPE));
        } catch (Exception e) {
            WwLog.e(TAG, e);
        }
        WwLog.i(TAG, "JS-SDK type ", type);
        // Only types 1 and 2 are accepted; any other value shows the "user not exist" toast as
        // well as failing the call.
        if (type != TYPE_INNER_CONTACT && type != TYPE_EXTERN_CONTACT) {
            ToastUtil.showToast(R.string.user_not_exist, Toast.LENGTH_SHORT);
            notifyFail(callbackId, "invalid_type");
            report(configAppId, performTime, 1);
            return;
        }
        // Stores the callback id and user id in fields, where openProfile and parseVid read them.
        this.mCallbackId = callbackId;
        userId = bundle.getString(KEY_USER_ID);
        WwLog.i(TAG, "agentId is ", agentId);
        String[] userIds = new String[1];
        userIds[0] = userId;

        // Uses the web view's own context here, not the weakly held mContext.
        OpenApiJsUtil.openUserProfile(handler.getWebview().getContext(), agentId, type, userId, OpenApiEngine.AuthKey.valueOf(api.getThirdWebAppid(), api.getBind_corpid()), new OpenApiJsUtil.IOpenUserProfileCallback() {
            @Override
            public void onDone() {
                notifySuccess(callbackId, null);
                report(configAppId, performTime, 0);
            }

            @Override
            public void onFail(int errorCode, String message) {
                notifyFail(callbackId, message);
                report(configAppId, performTime, 1);
            }
        });
    }

    private void openProfile() {
        // A vid of 0 means no match was found; the page still gets success, and the user sees a
        // toast.
        if (vid == 0L) {
            WwLog.i(TAG, "can not find this user ");
            notifySuccess(mCallbackId, null);
            ToastUtil.showToast(R.string.user_not_exist, Toast.LENGTH_SHORT);
            return;
        }
        // A collected context cancels the call instead of opening the screen.
        if (mContext.get() == null) {
            WwLog.i(TAG, "Context has been recycled ");
            notifyCancel(mCallbackId);
            return;
        }
        // Opens the contact detail screen with the fixed arguments 11 and 0 for the resolved vid.
        ContactDetailActivity.start(mContext.get(), 11, 0, vid);
        notifySuccess(mCallbackId, null);
    }

    /**
     * Matches userId first against the secret list's openids and then, only if vid is still 0,
     * against the plain userid list. Within a list the last matching pair wins. It returns true
     * even when nothing matched, leaving vid 0 for openProfile to handle. It returns false only
     * when parsing fails or gives null, and in both cases it has already notified failure.
     */
    private boolean parseVid(byte[] idvidBytes) {
        try {
            WwOpenapi.UserId2VidRsp resp = WwOpenapi.UserId2VidRsp.parseFrom(idvidBytes);
            if (resp == null) {
                WwLog.i(TAG, "parseVid resp is null ");
                notifyFail(mCallbackId, "parse_vid_failed");
                return false;
            }
            if (!WwUtil.isEmpty(resp.secretUseridList)) {
                WwOpenapi.Vid2OpenIdPair[] pairs = resp.secretUseridList;
                for (WwOpenapi.Vid2OpenIdPair pair : pairs) {
                    if (pair != null && userId.equals(StringUtil.utf8String(pair.openid))) {
                        vid = pair.vid;
                    }
                }
            }

            if (vid == 0L && resp.useridList != null) {
                WwOpenapi.Vid2UserIdPair[] pairs = resp.useridList;
                for (WwOpenapi.Vid2UserIdPair pair : pairs) {
                    if (pair != null && userId.equals(StringUtil.utf8String(pair.userid))) {
                        vid = pair.vid;
                    }
                }
            }
        } catch (Exception e) {
            WwLog.e(TAG, e);
            notifyFail(mCallbackId, "parse_vid_exception");
            return false;
        }
        return true;
    }

}
