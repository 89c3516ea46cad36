/*
 * Implements the launch interface for this build. The two app-brand support checks delegate to
 * AppBrandLaunchConfig, and the system-version check always returns false. The enterprise-chat and
 * contact-selection methods do nothing beyond a fixed return value. Only the open-enterprise-chat
 * JS function class is supplied.
 */
package com.tencent.weworklocal.launch;

import android.app.Activity;
import android.content.Context;

import com.tencent.wework.common.web.JSFuncOpenEnterpriseChat;
import com.tencent.wework.foundation.model.pb.WwRichmessageBase;
import com.tencent.wework.launch.api.ILaunch;
import com.tencent.wework.launch.api.ISelectEnterpriseContactCallback;
import com.tencent.wework.launch.api.OpenEnterpriseChatCallback;
import com.tencent.wework.launch.core.AppBrandLaunchConfig;

public class LaunchApiImpl implements ILaunch {

    @Override
    public boolean isAppbrandSupport() {
        return AppBrandLaunchConfig.isAppbrandSupport();
    }

    @Override
    public boolean isAppbrandNotSupport() {
        return AppBrandLaunchConfig.isAppbrandNotSupport();
    }

    /**
     * Always false, so no system version is reported as unsupported.
     */
    @Override
    public boolean isSystemVersionNotSupport() {
        return false;
    }

    /**
     * Empty body, so the callback is never invoked.
     */
    @Override
    public void openEnterpriseChat(Context context, String corpId, String chatId, String source,
                                   Object obj, WwRichmessageBase.LinkMessage data, OpenEnterpriseChatCallback callback, boolean copyback) {

    }

    /**
     * Returns false without invoking the callback.
     */
    @Override
    public boolean openEnterpriseChatId(Context context, String corpId, String chatId, String source,
                                        long pid, WwRichmessageBase.LinkMessage data, OpenEnterpriseChatCallback callback) {
        return false;
    }

    /**
     * Empty body, so the callback is never invoked.
     */
    @Override
    public void selectEnterpriseContact(Activity activity, Object obj, Object obj1,
                                        ISelectEnterpriseContactCallback callback) {
    }

    @Override
    public Class getJsOpenEnterpriseChatClass() {
        return JSFuncOpenEnterpriseChat.class;
    }

    @Override
    public Class getJsUpdateChatClass() {
        // Returns null, so callers get no class for this function.
        return null;
    }
}
