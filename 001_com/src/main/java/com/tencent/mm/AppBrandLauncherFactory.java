/*
 * Collects the settings for one launch, such as username, appid, version, scene, extras, callback
 * and report, into a LaunchParams object through a chained builder, then hands them to
 * AppBrandLauncher.launchInternal on the main thread. Each obtain method starts a new Builder with
 * its own LaunchParams. launch first checks that the request has an identifier and fills in a
 * callback if none is set. Any error from the check or from posting the launch is stored on the
 * builder and can be read back through reasonIfError. createReport supplies the report object that
 * withReport expects.
 */
package com.tencent.mm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.mm.plugin.appbrand.config.AppBrandLauncher;
import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarInterface;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.ThreadUtils;

/**
 * 调用 {@code obtain*} 获取 builder 再 launch。
 *
 * @see AppBrandLauncher
 */
public class AppBrandLauncherFactory implements IAppBrandLauncher {

    private static final String TAG = "AppBrandLauncherFactory";

    @Override
    public IAppBrandLauncher.IBuilder obtain(String appid) {
        // A new Builder is made on every call, so no LaunchParams object is shared between
        // launches.
        return new Builder().appid(appid);
    }

    @Override
    public IAppBrandLauncher.IBuilder obtain(String username, String appid) {
        return new Builder().username(username).appid(appid);
    }

    @Override
    public IAppBrandLauncher.IBuilder obtainPreInstall(AppBrandPreInstall info) {
        // The pre-install record's versionType is what sets pkgType here.
        return new Builder()
                .username(info.username)
                .appid(info.appid)
                .version(info.version)
                .pkgType(info.versionType);
    }

    @Override
    public IReport createReport() {
        return new AppBrandLauncherReport();
    }

    /**
     * Each setter changes the one LaunchParams object and returns this, so calls can be chained.
     * exception stays null until a launch fails, and a later successful launch does not reset it.
     */
    static class Builder implements IBuilder {
        @Nullable
        LaunchException exception;
        private final LaunchParams launchParams = new LaunchParams();

        private Builder() {
            // NOOP
        }

        @Override
        public IBuilder username(String username) {
            launchParams.username = username;
            return this;
        }

        @Override
        public IBuilder appid(String appid) {
            launchParams.appid = appid;
            return this;
        }

        @Override
        public IBuilder enterPath(String enterPath) {
            launchParams.enterPath = enterPath;
            return this;
        }

        @Override
        public IBuilder pkgType(int versionType) {
            launchParams.versionType = versionType;
            return this;
        }

        @Override
        public IBuilder version(int version) {
            launchParams.version = version;
            return this;
        }

        @Override
        public IBuilder visitScene(int scene) {
            launchParams.visitScene = scene;
            return this;
        }

        @Override
        public IBuilder fromScene(IdKey_78503230.FromScene fromScene) {
            launchParams.fromScene = fromScene;
            return this;
        }

        @Override
        public IBuilder observeOn(@NonNull FutureCallback callback) {
            launchParams.callback = callback;
            return this;
        }

        @Override
        public IBuilder withReport(IReport report) {
            try {
                // Any IReport that is not an AppBrandLauncherReport fails the cast and is dropped,
                // leaving report as it was (null by default).
                launchParams.report = (AppBrandLauncherReport) report;
            } catch (ClassCastException ignore) {
            }
            return this;
        }

        @Override
        public IBuilder withBundle(@Nullable Bundle ext) {
            if (ext != null) {
                // Entries are merged in, so repeated calls add up and a later key replaces an
                // earlier value.
                launchParams.ext.putAll(ext);
            }
            return this;
        }

        @Override
        public IBuilder withActionBar(AppBrandBottomBarInterface barInterface) {
            if (barInterface == null) return this;
            // ext changes only when the bar is non-null and its shareName is non-empty; the name
            // is then stored under "shareNamePlus".
            String shareName = barInterface.shareName();
            if (!TextUtils.isEmpty(shareName)) {
                launchParams.ext.putString("shareNamePlus", shareName);
            }
            return this;
        }

        @Override
        public IBuilder useTrial() {
            launchParams.trial = true;
            return this;
        }

        @Override
        public IBuilder jsContext(String jsContext) {
            launchParams.jsContext = jsContext;
            return this;
        }

        @Override
        public LaunchException reasonIfError() {
            return exception;
        }

        @Override
        public boolean launch(final Context context) {
            try {
                // At least one identifier is needed. username is trimmed before the check but
                // appid is not, so username "  " with a null appid fails, while appid "  " passes.
                if (TextUtil.isNullOrEmptyWithTrim(launchParams.username) &&
                        TextUtil.isNullOrEmptyWithoutTrim(launchParams.appid)) {
                    throw new IllegalArgumentException("username or appid required");
                }
                // observeOn is annotated @NonNull, but nothing enforces it, so a null callback is
                // replaced here before launchInternal gets it.
                if (launchParams.callback == null) {
                    launchParams.callback = FutureCallback.Null;
                }
                // true means only that the checks passed and the launch was passed to the main
                // thread.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AppBrandLauncher.launchInternal(context, launchParams);
                    }
                });
                return true;
            } catch (Throwable e) {
                exception = new LaunchException(e);
            }
            return false;
        }

    }

    /**
     * Plain carrier for the launch settings that goes to launchInternal. If the builder never sets
     * visitScene or fromScene, they keep the defaults given here. ext is final and never null, so
     * withBundle and withActionBar can always write into it.
     */
    public static class LaunchParams {
        public String username;
        public String appid;
        public String enterPath;
        public int versionType;
        public int version;
        public int visitScene = 1123;
        public IdKey_78503230.FromScene fromScene = IdKey_78503230.FromScene.NULL;
        @NonNull
        public final Bundle ext = new Bundle();
        public boolean trial;
        public boolean debug;
        public String jsContext;
        @NonNull
        public FutureCallback callback = FutureCallback.Null;

        @Nullable
        public AppBrandLauncherReport report = null;
    }

}
