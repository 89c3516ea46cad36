/*
 * Shows a try button in the bottom bar when a mini-program is opened in experience mode and is on
 * its enter page. checkPageUIInject fills the app's injected UI config with the launch share name
 * and key, but only while the current URL contains the enter path. checkShowBottomButton later
 * reads that config to show or dismiss the button. A tap runs FkTask, which crosses into the main
 * process and dispatches an event on the main thread.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.callbacks.AppBrandPageUIInjectConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarInterface;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;

public class AppBrandBottomBarExperienceMode extends AppBrandBottomBarInterface implements AppBrandBottomBarCompat {
    private static final String TAG = "AppBrandBottomBarExperienceMode";

    @Override
    public void checkPageUIInject(AppBrandPage appBrandPage) {
        AppBrandRuntime runtime = appBrandPage.getCurrentPageView().getRuntime();
        AppBrandInitConfig initConfig = runtime.getInitConfig();
        String enterPath = initConfig.enterPath;
        if (enterPath == null) {
            enterPath = runtime.getAppConfig().getIndexPath();
        }
        // Substring match: with enter path pages/index, a URL such as pages/index/index?id=1
        // passes, while any other page leaves the config unchanged.
        if (!appBrandPage.getCurrentUrl().contains(enterPath)) {
            return;
        }
        String appId = initConfig.appId;
        AppBrandPageUIInjectConfig appBrandPageUIInjectConfig = AppBrandPageUIInjectConfig.get(appId);
        String shareName = AppBrandLaunchContext.shareName(initConfig);
        // The share name, ticket and enter path saved here are what checkShowBottomButton reads
        // back; the launch share key is stored as the ticket.
        appBrandPageUIInjectConfig.setInjectSendBar(shareName, true);
        appBrandPageUIInjectConfig.enableSendBar = true;
        appBrandPageUIInjectConfig.shareName = shareName;
        appBrandPageUIInjectConfig.shareTicket = AppBrandLaunchContext.shareKey(initConfig);
        appBrandPageUIInjectConfig.enterPath = enterPath;
        AppBrandPageUIInjectConfig.update(appId, appBrandPageUIInjectConfig);
    }

    @Override
    public void checkShowBottomButton(AppBrandPage appBrandPage) {
        AppBrandPageUIInjectConfig appBrandPageUIInjectConfig = AppBrandPageUIInjectConfig.get(appBrandPage.getAppId());
        if (appBrandPageUIInjectConfig == null) {
            return;
        }
        try {
            // The button gets the stored share ticket and runs FkTask synchronously on tap;
            // otherwise any shown button is dismissed. Failures, including a context that isn't an
            // Activity, are only logged.
            if (appBrandPageUIInjectConfig.isInjectSendBar()) {
                IWxAppApi.get().AppBrandBottomButtonManager_showAppTry((Activity) appBrandPage.getContext(), WwUtil.getDrawable(R.drawable.web_appstore_try_icon), appBrandPageUIInjectConfig.shareTicket, view -> new FkTask().execSync());
            } else {
                IWxAppApi.get().AppBrandBottomButtonManager_dimiss((Activity) appBrandPage.getContext());
            }
        } catch (Exception e) {
            Log.w(TAG, "checkShowBottomButton err:", e);
        }
    }

    /**
     * A parcelable task with no fields of its own; the creator rebuilds it through
     * parseFromParcel.
     */
    static class FkTask extends MainProcessTask implements Parcelable {
        public static final Parcelable.Creator<FkTask> CREATOR = new Parcelable.Creator<FkTask>() {
            @Override
            public FkTask createFromParcel(Parcel parcel) {
                FkTask fkTask = new FkTask();
                fkTask.parseFromParcel(parcel);
                return fkTask;
            }

            @Override
            public FkTask[] newArray(int i) {
                return new FkTask[i];
            }
        };

        /**
         * Private, so instances come only from this class and its creator.
         */
        private FkTask() {
        }

        @Override
        public void runInMainProcess() {
            // The event goes out on the main thread under the share-name topic, with code 100, two
            // zero arguments and no payload.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    WwUtil.getEventCenter().dispatchEvent("plugin_wxapp_topic_sharename", 100, 0, 0, null);
                }
            });
        }
    }

    @Override
    @NonNull
    public String shareName() {
        return "isExperienceMode";
    }
}
