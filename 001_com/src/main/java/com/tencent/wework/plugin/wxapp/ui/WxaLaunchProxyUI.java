/*
 * Invisible trampoline activity that unwraps an intent forwarded by the mini-program launcher and
 * starts it, then finishes at once. When the forwarded intent carries a launch container action
 * with an appId, it first tags the intent with that appId for WxaLaunchStyle. It also persists
 * launch parameters through marshallToMMKV, either freshly built or applied from a stored
 * configuration. In the main process those parameters also get the account vid and an AppProperty
 * built from the enterprise app list. Factory supplies the intent that starts this activity.
 */
package com.tencent.wework.plugin.wxapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.android.support.util.StringUtil;
import com.tencent.luggage.launch.task.MayRequestLaunchProxyUI;
import com.tencent.luggage.launch.task.WxaProcessManagerKt;
import com.tencent.luggage.struct.LaunchContainerAction;
import com.tencent.mm.api.AppProperty;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.report.AppBrandStatObject;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.api.IEnterpriseAppData;
import com.tencent.wework.setting.api.ISetting;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.msg.api.IOpenApi;

public class WxaLaunchProxyUI extends AppCompatActivity {
    private static final String TAG = "WxaLaunchProxyUI";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchWxaApp();
        // Finishes whether or not a launch happened, so the proxy never stays on screen.
        finish();
    }

    private void launchWxaApp() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The forwarded intent is nested as a parcelable inside a bundle extra, and both use the
        // same key name.
        Bundle bundle = intent.getBundleExtra("WxaTaskManager.launchWxaIntent");
        if (bundle == null) {
            return;
        }
        Intent fwdIntent = bundle.getParcelable("WxaTaskManager.launchWxaIntent");
        if (fwdIntent == null) {
            return;
        }
        LaunchContainerAction action = new LaunchContainerAction();
        // The class loader is set before unmarshalling so that parcelable extras such as
        // AppBrandStatObject can be read from the forwarded intent.
        fwdIntent.setExtrasClassLoader(AppBrandStatObject.class.getClassLoader());
        boolean hasLaunchContainerAction = WxaProcessManagerKt.unmarshallFromIntent(action, fwdIntent, "action");
        if (hasLaunchContainerAction) {
            final String appid = action.appId;
            WwLog.w(TAG, "launchWxaApp appid:", action.appId);
            // WxaLaunchStyle.getAppid reads this extra when choosing the foreground transition.
            fwdIntent.putExtra(WxaLaunchStyle.KEY_LAUNCH_WXA_INTENT_APPID, action.appId);
            if (!TextUtils.isEmpty(action.appId)) {
                AppBrandLaunchContext launchContext = new AppBrandLaunchContext(action.appId);
                // The stored configuration is looked up before clean removes it for this appId, so
                // it is consumed once.
                AppBrandLaunchContext.Configuration config = AppBrandLaunchContext.findConfiguration(action.appId);
                AppBrandLaunchContext.clean(action.appId);
                // With no stored configuration, bare params holding just the appid are persisted;
                // vid and property are added only in the main process.
                if (config == null) {
                    AppBrandLaunchContext.LaunchParamsOptional paramsOptional = new AppBrandLaunchContext.LaunchParamsOptional();
                    paramsOptional.appid = action.appId;
                    if (ensureInMainProcess()) {
                        paramsOptional.vid = AccountUtil.getVid();
                        paramsOptional.appProperty = getAppProperty(appid);
                    }
                    paramsOptional.marshallToMMKV();
                } else {
                    if (ensureInMainProcess()) {
                        launchContext.launchParamsOptional.vid = AccountUtil.getVid();
                        launchContext.launchParamsOptional.appProperty = getAppProperty(appid);
                    }
                    config.apply(launchContext);
                    launchContext.launchParamsOptional.marshallToMMKV();
                }
            }
        }
        // Starts the forwarded intent even when it carried no launch container action.
        startActivity(fwdIntent);
    }

    private static boolean ensureInMainProcess() {
        if (WwUtil.isMainProc()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lets the launcher obtain an intent aimed at this proxy activity.
     */
    public static final class Factory implements MayRequestLaunchProxyUI {

        @Override
        public Intent getProxyUIIntent(Context context) {
            return new Intent(context, WxaLaunchProxyUI.class);
        }
    }

    /**
     * Scans the enterprise app list for the first WeChat mini-program entry whose wxa appid equals
     * wxAppId and copies its details. With no match, an empty AppProperty is returned. The
     * data-change listener does nothing.
     */
    private AppProperty getAppProperty(String wxAppId) {
        AppProperty property = new AppProperty();
        for (AppItemData item : ISetting.get().initEnterpriseAppMainHelper(new IEnterpriseAppData() {
            @Override
            public void onEnterpriseAppDataChanged(boolean b) {
            }

            @Override
            public void onEnterpriseFavoriteAppChanged() {
            }
        }).getDataList()) {
            if (!item.isWeiXinApp()
                    || !wxAppId.equals(StringUtil.utf8String(item.getCorpAppWxaInfo().appid))) {
                continue;
            }
            property.wxAppId = wxAppId;
            property.appId = item.mDetail.appId;
            property.isSupportSendMsg = IOpenApi.get().canEnterpriseAppSendMessage(item.mDetail);
            property.title = StringUtil.utf8String(item.mDetail.name);
            property.iconUrl = StringUtil.utf8String(item.mDetail.imgid);
            property.desc = StringUtil.utf8String(item.mDetail.desc);
            property.homeInfo = StringUtil.utf8String(item.mDetail.homeInfo);
            property.reportLocFlag = item.mDetail.reportLocFlag;
            // The entrance is hidden for programs isMyWeiXinApp reports as the user's own.
            property.showEntrance = !(item.isMyWeiXinApp());
            break;
        }
        return property;
    }
}
