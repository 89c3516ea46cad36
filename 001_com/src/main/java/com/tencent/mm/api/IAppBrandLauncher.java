package com.tencent.mm.api;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarInterface;
import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;

/**
 * Opens mini programs: obtain a builder, set what the launch needs, then launch.
 */
@ImplApi(name = "com.tencent.mm.AppBrandLauncherFactory")
public interface IAppBrandLauncher extends IApi {

    static IAppBrandLauncher get() {
        return MK.service(IAppBrandLauncher.class);
    }

    IBuilder obtain(String appid);

    IBuilder obtain(String username, String appid);

    IBuilder obtainPreInstall(AppBrandPreInstall info);

    IReport createReport();

    interface IBuilder {
        IBuilder username(String username);

        IBuilder appid(String appid);

        IBuilder enterPath(String enterPath);

        IBuilder pkgType(int versionType);

        IBuilder version(int version);

        IBuilder visitScene(int scene);

        IBuilder fromScene(IdKey_78503230.FromScene fromScene);

        IBuilder observeOn(@NonNull FutureCallback callback);

        IBuilder withReport(IReport report);

        IBuilder withBundle(@Nullable Bundle ext);

        IBuilder withActionBar(AppBrandBottomBarInterface barInterface);

        IBuilder useTrial();

        IBuilder jsContext(String jsContext);

        /**
         * Why the last launch() returned false, or null.
         */
        @Nullable
        LaunchException reasonIfError();

        boolean launch(Context context);
    }

    /**
     * What is recorded about where a launch came from.
     */
    interface IReport {
        IReport fromScene(int fromScene);

        IReport clickOnChat();

        IReport conversationIdByLocalId(long conversationLocalId);

        IReport conversationIdByRemoteId(long remoteId);

        IReport conversationIdBy(Object origin);
    }

    class LaunchException extends Exception {
        public LaunchException(Throwable cause) {
            super(cause);
        }
    }
}
