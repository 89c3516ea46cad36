/*
 * Starts every process of the app and picks the setup for it by process name. attachBaseContext
 * and onCreate fill shared static state in WwUtil, then initProcessName sets the process-kind
 * flags, which initProcess reads to pick the path. The main process runs initMainProcess, which
 * does some work inline and hands much of the rest to background or delayed tasks on Threads.
 * Other processes are handed to InitManager.boot. Application lifecycle callbacks are forwarded to
 * a BootApplicationWrapper. On a background thread, proxyAM swaps the process's cached
 * activity-manager binder for a reflective proxy that filters service and activity starts.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.multidex.MultiDex;

import com.facebook.soloader.SoLoader;
import com.wellatra.arch.lifecycle.BootApplicationWrapper;
import com.tencent.android.support.util.ResUtil;
import com.tencent.android.support.util.StringUtil;
import com.tencent.autotest.InfoWindowManager;
import com.tencent.feedback.anr.ANRReport;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.mm.api.IWxApp;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.param.WxaBootParam;
import com.tencent.mm.plugin.appbrand.temp.WxAppApiImpl_rm;
import com.tencent.moai.antidebug.AntiDebugPolicy;
import com.tencent.moai.antidebug.Logger;
import com.tencent.moai.database.sqlite.CursorWindow;
import com.tencent.moai.database.sqlite.SQLiteCursor;
import com.tencent.moai.database.sqlite.SQLiteDatabase;
import com.tencent.moai.database.sqlite.SQLiteDebug;
import com.tencent.proxy.ProxyNative;
import com.tencent.wecomponent.MK;
import com.tencent.threadpool.ThreadModuleBoot;
import com.tencent.wework.api.WWAPIImplLocal;
import com.tencent.wework.apihost.WWAPIHelper;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.trace.TimeTracker;
import com.tencent.wework.common.utils.AndroidFileStorageUtil;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.AppUpgradeUtil;
import com.tencent.wework.common.utils.BaseActivityLifecycle;
import com.tencent.wework.common.utils.BrandUtil;
import com.tencent.wework.common.utils.CmdParser;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.RootUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.WxUtils;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.launch.boot.InitManager;
import com.tencent.wework.launch.core.TbsInit;
import com.tencent.wework.launch.init.task.crash.RdmCrashHandler;
import com.tencent.wework.launch.init.task.crash.WwUncaughtExceptionHandler;
import com.tencent.wework.launch.init.task.crash.WxCrashHandler;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.model.ClipboardHelper;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.push.PushManager;
import com.tencent.wework.push.WwPushManager;
import com.tencent.wework.receiver.WwMainReceiver;
import com.tencent.wework.setting.model.GestureLifeCycle;
import com.tencent.wework.setting.model.GesturePasswordManager;
import com.tencent.wework.setting.model.LocaleLifecycle;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.timer.WwScheduledJobs;
import com.tencent.wework.timer.calendar.CalendarSystemAlarmService;
import com.tencent.wework.voip.model.HeadsetPlugReceiver;
import com.tencent.weworklocal.foundation.impl.SaasWeworkServiceImpl;
import com.tencent.weworklocal.foundation.impl.WeworkServiceImpl;
import com.tencent.weworklocal.foundation.model.pb.GraySwtichKeys;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.tencent.wwl.WwInfoUtil;
import com.tencent.wwl.jsfunext.api.IJsExtFuncRegister;
import com.tencent.xcast.GLViewHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import moai.ocr.R;
import moai.oss.KvDefine;
import moai.oss.OssDefine;

import org.wwchromium.base.ContextUtils;
import org.wwchromium.base.local.PathUtils;

import unnamed.LoggerFactory;
import unnamed.SubmitLogNotification;

/**
 * 该类是程序入口
 */
public class WwApplication extends Application {

    /**
     * Tag passed to every WwLog call in this class, so the log lines of startup and proxy errors
     * group under one name.
     */
    private static final String TAG = "WwApplication";

    /**
     * Set to true only in initMainProcess; nothing in this class sets it back, so once set it
     * stays true for the life of the process.
     */
    public static boolean sIsAppStartCheckAvailableStore = false;
    /**
     * Set in initProcess from InitManager's own main-process test, which is separate from
     * WwUtil.IS_MAIN_PROCESS set in initProcessName; it decides which boot branch runs.
     */
    public static boolean sIsMainProcess = false;

    static {
        // Runs when the class is loaded, which is before the constructor and attachBaseContext, so
        // the boot timestamp is taken as early as this class can take it.
        BaseActivityLifecycle.setBootSystemTimeMillis();
    }

    /**
     * Created in the constructor and never reassigned here; it receives onAttachBaseContext,
     * onCreate, onTerminate, configuration and memory callbacks forwarded from this class.
     */
    private BootApplicationWrapper bootApplicationWrapper;

    /**
     * Runs before attachBaseContext, so the WxaBootParam package fields are set before any later
     * startup step in this class runs.
     */
    public WwApplication() {
        WxaBootParam.packageName = "com.veltevio.wxwork";
        WxaBootParam.applicationId = "com.veltevio.wxwork";
        bootApplicationWrapper = new BootApplicationWrapper(this);
    }

    /**
     * Forwards onCreate to the wrapper and swallows any Throwable, so a failure there cannot abort
     * the rest of startup; initProcess calls it for every process except the push process.
     */
    private void initLifeCycle() {
        try {
            if (bootApplicationWrapper != null) {
                bootApplicationWrapper.onCreate();
            }
        } catch (Throwable t) {

        }
    }

    /**
     * First callback that has a Context; super must run first so the base context is attached
     * before it is stored and used.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Points WwUtil at the base context for the calls that follow; initWwUtil later overwrites
        // it with the Application itself.
        WwUtil.APPLICATION_CONTEXT = base;
        // Secondary dex files must be installed before any class they contain is loaded, so this
        // stays near the top of the first callback.
        MultiDex.install(base);
        WwUtil.initSystemDefaultLanguage();
        // Registers IWxApp with an instance and IWxAppApi with a class name string, so MK holds
        // both lookups before onCreate starts any module.
        MK.registerService(IWxApp.class, new WxAppApiImpl_rm());
        MK.registerService(IWxAppApi.class, "com.tencent.mm.IWxAppApiImpl");

        WxUtils.setWxAppId("YOUR_WX_APP_ID");
        // The wrapper gets this Application, not the base context, after MultiDex is installed, so
        // classes it loads can come from any dex.
        bootApplicationWrapper.onAttachBaseContext(this);
        ActivityInterceptor.installInterceptor(this);
    }

    @Override
    public void onCreate() {
        // Start time, used by the final log line to report how long onCreate took.
        long createAppBeginMs = System.currentTimeMillis();
        super.onCreate();

        // Must be first after super: the steps that follow read WwUtil fields it assigns, such as
        // APPLICATION_CONTEXT, PACKAGE_NAME and PUSH_PROCESS_NAME.
        initWwUtil();
        ResUtil.registerContext(WwUtil.APPLICATION_CONTEXT);
        FileUtil.config(FileUtil.getAppRootDir());
        ToastUtil.config(WwConfig.IS_OPEN_LOG, WwConfig.IS_PUBLISH, WwConfig.IS_TESTER_MODE);
        CmdParser.config(WwConfig.IS_OPEN_LOG);
        Log.config(WwUtil.APP_DEBUG, WwUtil.APP_DEBUG, true, false);
        // Depends on PACKAGE_NAME and the derived process names from initWwUtil; the IS_*_PROCESS
        // flags it sets are read by initProcess below.
        initProcessName();
        WwUtil.closeAndroidPDialog();
        // Initialized before the first WwLog.log call just below, which writes the build and
        // network settings collected in initWwUtil.
        WwLog.init();
        WwLog.log(4, TAG, "Application onCreate, foreground: "
                + AppStatusUtil.isApplicationActive()
                + ", version: " + WwUtil.VERSION_NAME + "." + WwUtil.VERSION_CODE
                + ", appType: " + WwUtil.APP_TYPE + ", appName: " + WwUtil.APP_NAME_LAUNCHER
                + ", channel: " + WwUtil.getChannelId() + ", defaultNetworkConfig: ["
                + WwUtil.DEFAULT_INTRANET_HOST + ':' + WwUtil.DEFAULT_INTRANET_PORT + '/'
                + WwUtil.DEFAULT_EXTRANET_HOST + ':' + WwUtil.DEFAULT_EXTRANET_PORT + ']'
                + ", GIT_SHA: " + WwUtil.GIT_SHA + ", rdmJobName: " + WwUtil.RDM_JOB_NAME + ", rdmSerialNum: " +
                WwUtil.RDM_SERIAL_NUM
                + ", landun project name: " + WwUtil.LANDUN_CI_PROJECT_NAME
                + ", landun pipeline name: " + WwUtil.LANDUN_CI_PIPELINE_NAME
                + ", landun build no: " + WwUtil.LANDUN_CI_BUILD_NUM
                + ", WX_APP_ID: YOUR_WX_APP_ID"
                + ", LANGUAGES: " + WwUtil.LANGUAGES + ", HIDE_SERVER_SETTING: "
                + WwUtil.HIDE_SERVER_SETTING + ", USE_WHITE_UI: " + WwUtil.USE_WHITE_UI
                + ", chat_complaint" + WwUtil.CHAT_COMPLAINT
                + ", Application process name: " + WwUtil.getCurrProcName(WwUtil.APPLICATION_CONTEXT));
        WwLog.log(4, TAG, "s_system_default_language", WwUtil.s_system_default_language);

        // ThreadPool.INSTANCE, which the mini-program runtime runs its tasks on, exists only after this.
        ThreadModuleBoot.setup(this, new ThreadModuleBoot.IBootDelegate() {
            @Override
            public void onInitialize(ThreadModuleBoot.Initializer initializer) {
            }

            @Override
            public com.tencent.threadpool.Configuration onConfigure(com.tencent.threadpool.Configuration.Builder builder) {
                return builder.build();
            }

            @Override
            public void onBootDone() {
            }
        });

        // Runs after the thread module is set up, because the main-process path queues work on
        // background threads.
        initProcess();

        // Reset on every process start, so each new process shows the splash once until
        // setAppSplashShowed clears it.
        sShowLaunchSplash = true;

        // Skipped only when WETEST_TEST is true; initWwUtil sets it to false, so the check runs.
        // The logger forwards to WwLog, and on exit the code is reported through KvDefine and
        // logged at level 7.
        if (!WwUtil.WETEST_TEST) {
            AntiDebugPolicy.getInstance().setLogger(new Logger.ILogger() {
                @Override
                public void log(int level, String tag, String msg) {
                    WwLog.log(level, tag, msg);
                }

                @Override
                public void onExit(int code) {
                    KvDefine.ANTI_DEBUG_EXIT.report(String.valueOf(code));
                    WwLog.log(7, TAG, "onExit: " + code);
                }
            }, 5).check(WwUtil.APPLICATION_CONTEXT);
        }

        // Reports the device brand from BrandUtil with an empty first argument, once per process
        // start.
        OssDefine.BRAND.report("", BrandUtil.getBrand());
        WwLog.log(4, TAG, "Application onCreate done, cost: " + (System.currentTimeMillis() - createAppBeginMs));
    }

    /**
     * Fills WwUtil with fixed build settings. PACKAGE_NAME is assigned before the process names
     * derived from it, and APPLICATION_CONTEXT before the permission check that reads it.
     */
    private void initWwUtil() {
        WwUtil.APP_DEBUG = false;
        WwUtil.APP_WETEST = false;
        WwUtil.APPLICATION_CONTEXT = this;
        WwUtil.APPLICATION = this;
        WwUtil.PACKAGE_NAME = getPackageName();
        WwUtil.VERSION_NAME = "2.6.70000";
        WwUtil.VERSION_CODE = 1026070000;
        // Derived names, e.g. package "com.veltevio.wxwork" gives "com.veltevio.wxwork:Push" and the
        // prefix "com.veltevio.wxwork:wxa_container".
        WwUtil.PUSH_PROCESS_NAME = WwUtil.PACKAGE_NAME + ":Push";
        WwUtil.APPBRAND_PROCESS_NAME_PREFIX = WwUtil.PACKAGE_NAME + ":wxa_container";
        WwUtil.ILINK_PROCESS_NAME_PREFIX = "ilink.ServiceProcess";
        WwUtil.APP_TYPE = "ENT";
        WxUtils.setWxAppId("YOUR_WX_APP_ID");
        // The two app names come from two different resource classes, the shared library R and the
        // app module R.
        WwUtil.APP_NAME = getString(R.string.app_name);
        WwUtil.APP_NAME_LAUNCHER = getString(com.veltevio.wxwork.R.string.app_name_launcher);
        WwUtil.DEFAULT_INTRANET_HOST = "im.example";
        WwUtil.DEFAULT_INTRANET_PORT = 1443;
        WwUtil.DEFAULT_EXTRANET_HOST = "im.example";
        WwUtil.DEFAULT_EXTRANET_PORT = 10443;
        WwUtil.LOCAL_PRIVACY_LICENSE = false;
        // Stores the numeric channel from WeworkUtil as a string, for example 12 becomes "12".
        WwUtil.CHANNEL_ID = String.valueOf(WeworkUtil.getChanelId());
        WwUtil.IWWUTIL_DELEGATE = new WwUtilDelegate();
        WwUtil.ENABLE_LOGCAT = false;
        WwUtil.WETEST_TEST = false;
        WwUtil.SUPPORT_READ_BURN = false;
        WwUtil.MOBILE_FOCUS_TAB = 0;
        WwUtil.RSA_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2nOiyGR4dWY8MuZI6LX9/Y6rhSbmOOocNL6I6lTXBeZVA0k3efaWEnhFvOTvDmpdM5pXIGAAPZwBNfgrLWPKl4ovxue+52dcpJS3vzWibedmA+wc+MmHBcemBapv0weYKJgOkfQ63AAEqBigE7UgEunDtEEfFvv+VbC0lq+hdGq4AwHDkYKIBZNRoDSiRk2Hhm/S7bFmAVLcbNXKTR0i4F3jleEe6F4fEP9jHxrxN0QQN9O1q9zfZ11fhWuF/zT27txWY2gfWYK5hIDCzcQ9TTnVkdZOGuab3RsI2RuXpWIXtAdt7BxpF8FMZB6LOJgouInhWdAf2RPreqc25chJwwIDAQAB";
        WwUtil.GIT_SHA = "ce9992f610";
        WwUtil.RDM_JOB_NAME = "1";
        WwUtil.RDM_SERIAL_NUM = "0";
        WwUtil.CORP_MESSAGE = "";
        WwUtil.IS_GOV_PACKAGE = false;
        WwUtil.IS_CUSTOM_PACKAGE = true;
        WwUtil.IS_ONLY_INTRANAL_NETWORK = false;
        WwUtil.LANDUN_CI_PROJECT_NAME = "wework-local-android-release";
        WwUtil.LANDUN_CI_PIPELINE_NAME = "ExampleCorp_1970325037152037_1609132010207";
        WwUtil.LANDUN_CI_BUILD_NUM = "56";
        WwUtil.KEYSTORE_MD5 = "";
        // Read once at startup; nothing in this class updates it later if the permission is
        // granted or revoked.
        WwUtil.HAS_SD_CARD_PERMISSION = PermissionUtils.hasSdcardPermission(WwUtil.APPLICATION_CONTEXT);
        WwUtil.LANGUAGES = "";
        WwUtil.HIDE_SERVER_SETTING = false;
        WwUtil.USE_WHITE_UI = false;
        WwUtil.IS_GW_PACKAGE = false;
        WwUtil.isRegularTest = false;
        WwUtil.STATIC_TBS = true;
        WwUtil.INNER_VERSION_CODE = 44440;
        WwUtil.FROM_WECRM = true;
        WwUtil.CHAT_COMPLAINT = false;
    }

    /**
     * Clipboard events are unregistered only in the main process, matching initProcess, which
     * registers them only there. Android calls onTerminate only in emulated process environments,
     * so this cleanup does not run on real devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (WwUtil.IS_MAIN_PROCESS) {
            ClipboardHelper.getInstance().unregisterClipEvents();
        }
        if (bootApplicationWrapper != null) {
            bootApplicationWrapper.onTerminate();
        }
    }

    /**
     * The wrapper sees the new configuration before super and before the float-window adjustment,
     * which runs only in the main process.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        WwLog.d(TAG, "configuration changed");
        if (bootApplicationWrapper != null) {
            bootApplicationWrapper.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
        if (WwUtil.IS_MAIN_PROCESS) {
            ajustIconLayout(newConfig);
        }
    }

    /**
     * Runs only when a float window can be shown: it resets params and relayouts first, then
     * landscape hides the icon and dismisses the expanded layout, and portrait shows the icon
     * again; other orientations get only the reset.
     */
    private void ajustIconLayout(Configuration newConfig) {
        if (FloatWindowUtils.getInstance().canShowFloatWindow()) {
            FloatWindowUtils.getInstance().resetFloatParams();
            FloatWindowUtils.getInstance().updateRootLayout();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                FloatWindowUtils.getInstance().dismissExpandLayout();
                FloatWindowUtils.getInstance().hideIconLayout();
            } else if (newConfig.orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                FloatWindowUtils.getInstance().unHideIconLayout();
            }
        }
    }

    /**
     * The wrapper is notified before logging and before super, the same order as onTrimMemory.
     */
    @Override
    public void onLowMemory() {
        if (bootApplicationWrapper != null) {
            bootApplicationWrapper.onLowMemory();
        }
        WwLog.log(4, TAG, "onLowMemory");
        super.onLowMemory();
    }

    /**
     * The level is passed unchanged to the wrapper and into the log line, for example
     * "onTrimMemory level:20".
     */
    @Override
    public void onTrimMemory(int level) {
        if (bootApplicationWrapper != null) {
            bootApplicationWrapper.onTrimMemory(level);
        }
        WwLog.log(4, TAG, "onTrimMemory level:" + level);
        super.onTrimMemory(level);
    }

    /**
     * True means the splash still has to be shown. It is static, so each process keeps its own
     * copy; onCreate sets it to true and setAppSplashShowed clears it.
     */
    private static boolean sShowLaunchSplash = true;//显示启动页

    /**
     * 标记启动页已显示
     */
    public static void setAppSplashShowed() {
        // Cleared once the splash has been shown; showAppSplash then returns false until the
        // process restarts.
        sShowLaunchSplash = false;
    }

    /**
     * 是否需要显示启动页
     */
    public static boolean showAppSplash() {
        return sShowLaunchSplash;
    }

    /**
     * The logger is installed before the library is loaded so load-time messages go through it.
     * Each time a cursor window grows, the listener logs the counters, the SQL and the throwable
     * at level 5.
     */
    private void initSQLiteDatabase() {
        initSQLiteLogger();
        SQLiteDatabase.load(this);

        // Sets the default cursor window size used by the database library's cursors from here on.
        CursorWindow.setDefaultSize(4096);
        SQLiteCursor.setOnCursorWindowGrowListener(new SQLiteCursor.OnCursorWindowGrowListener() {
            @Override
            public void onGrow(int growCount, int rowSizeEstimated, int countLeftRows,
                               int currentSize, int currentLimit,
                               String sql, Throwable throwable) {
                WwLog.log(5, TAG, "CursorWindow onGrow"
                        + ", row: " + growCount
                        + ", col: " + rowSizeEstimated
                        + ", times: " + countLeftRows
                        + ", curSize: " + currentSize + "kb"
                        + ", defaultSize: " + currentLimit + "kb"
                        + "\nsql: " + sql, throwable);
            }
        });
    }

    /**
     * Messages from d and v go straight to android.util.Log with the library's tag. Messages from
     * e, i and w go to WwLog at levels 6, 4 and 5 under this class's TAG, and the library's tag is
     * dropped.
     */
    private void initSQLiteLogger() {
        SQLiteDebug.Log.setLevel(4);
        SQLiteDebug.Log.setLogger(new SQLiteDebug.SQLiteLogger() {
            @Override
            public void d(String tag, String s) {
                android.util.Log.d(tag, s);
            }

            @Override
            public void e(String tag, String s) {
                WwLog.log(6, TAG, s);
            }

            @Override
            public void i(String tag, String s) {
                WwLog.log(4, TAG, s);
            }

            @Override
            public void v(String tag, String s) {
                android.util.Log.v(tag, s);
            }

            @Override
            public void w(String tag, String s) {
                WwLog.log(5, TAG, s);
            }
        });
    }

    /**
     * Processes whose name has the app-brand prefix skip the permission probe, the crash handlers,
     * SoLoader and all main-process setup. Every process still runs the lifecycle and boot steps
     * below.
     */
    private void initProcess() {
        if (!WwUtil.IS_APP_BRAND_PROCESS) {
            try {
                // The permission probe is wrapped so that a failure only logs;
                // HAS_PHONE_STATE_PERMISSION then keeps whatever value it had before.
                WwUtil.HAS_PHONE_STATE_PERMISSION = PermissionUtils.hasReadPhoneStatePermission(WwUtil.APPLICATION_CONTEXT);
            } catch (Throwable t) {
                WwLog.log(6, TAG, "application onCreate phone state permission tr:" + t);
            }
            // Crash reporting starts only after privacy has been agreed; initCrashHandler is
            // public and static, so it can also be called from outside this class.
            if (SharedPreferenceUtil.hasAgreedPrivacy()) {
                initCrashHandler();
            }

            // SoLoader is initialized before initMainProcess, so native libraries are ready for
            // the native foundation setup there.
            SoLoader.init(this, /* native exopackage */ false);

            if (WwUtil.IS_MAIN_PROCESS) {
                ClipboardHelper.getInstance().registerClipEvents();
                // The SQLite logger and library are set up before initMainProcess starts the
                // foundation modules.
                initSQLiteDatabase();
                initMainProcess();
            }
        }
        // Looks up the process name again; the push process is the only one that skips the
        // wrapper's onCreate.
        String curProcName = WwUtil.getCurrProcName(WwUtil.APPLICATION_CONTEXT);
        if (!WwUtil.PUSH_PROCESS_NAME.equals(curProcName)) {
            initLifeCycle();
        }
        if (InitManager.INSTANCE.isMainProcess(curProcName)) {
            sIsMainProcess = true;
        }
        // Non-main processes are booted by InitManager; the main process is booted here once privacy
        // has been agreed (in an earlier run), otherwise by the agreement screen.
        if (!sIsMainProcess) {
            InitManager.INSTANCE.boot(this, curProcName);
            // IS_GW_PACKAGE is set to false in initWwUtil, so with the values shown here this
            // background extension init does not run.
            if (WwUtil.IS_GW_PACKAGE && SharedPreferenceUtil.hasAgreedPrivacy()) {
                Threads.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        doJsExtSDKInit(GW_WEMEET_CLASS);
                    }
                });
            }
        } else {
            // The main process always gives InitManager the Application, but boots only when
            // privacy has already been agreed.
            InitManager.INSTANCE.setApplication(this);
            if (SharedPreferenceUtil.hasAgreedPrivacy()) {
                // The organization is set before boot, so boot runs with it in place.
                WwInfoUtil.INSTANCE.setOrganization();
                InitManager.INSTANCE.boot(this, curProcName);
            }
        }

    }

    /**
     * Classifies by exact or partial name match. With package "com.veltevio.wxwork", that exact
     * name gives main, "com.veltevio.wxwork:Push" gives push, and
     * "com.veltevio.wxwork:wxa_container2" gives app-brand by prefix.
     */
    private void initProcessName() {
        String procName = WwUtil.getCurrProcName(WwUtil.APPLICATION_CONTEXT);
        WwUtil.IS_MAIN_PROCESS = WwUtil.PACKAGE_NAME.equals(procName);
        WwUtil.IS_PUSH_PROCESS = WwUtil.PUSH_PROCESS_NAME.equals(procName);
        WwUtil.IS_APP_BRAND_PROCESS = isAppBrandProcess(procName);
        WwUtil.IS_ILINK_PROCESS = isILinkProcess(procName);

        // Every process that is not main, app-brand and iLink ones included, gets the "Push"
        // logger name.
        LoggerFactory.init(WwUtil.IS_MAIN_PROCESS ? "M" : "Push");
    }

    /**
     * A null or empty name is never treated as app-brand; otherwise only a name that starts with
     * the prefix built in initWwUtil matches.
     */
    private boolean isAppBrandProcess(String processName) {
        if (StringUtil.isNullOrEmpty(processName)) {
            return false;
        }
        return processName.startsWith(WwUtil.APPBRAND_PROCESS_NAME_PREFIX);
    }

    /**
     * Uses contains rather than startsWith, so "ilink.ServiceProcess" matches anywhere in the
     * name, for example after a "package:" part; a null or empty name gives false.
     */
    private boolean isILinkProcess(String processName) {
        if (StringUtil.isNullOrEmpty(processName)) {
            return false;
        }
        return processName.contains(WwUtil.ILINK_PROCESS_NAME_PREFIX);
    }

    /**
     * Crash reporting is set up first, then the uncaught-exception handler, then WxCrashHandler.
     * The upload flag passed on is IS_MAIN_PROCESS, so only the main process starts the ANR
     * monitor.
     */
    public static void initCrashHandler() {
        initRDMCrashReport(WwUtil.IS_MAIN_PROCESS);
        WwUncaughtExceptionHandler.init();
        WxCrashHandler.INSTANCE.setup();
    }

    /**
     * Main-process setup. It does inline work such as lifecycle callbacks, the native foundation
     * and push, and queues receivers, the activity-manager proxy, cleanups and checks on Threads,
     * some of them after a delay.
     */
    private void initMainProcess() {
        sIsAppStartCheckAvailableStore = true;

        //在IActivityManager最上层套一层代理
        Threads.runInBackground(new Runnable() {
            public void run() {
                proxyAM();
            }
        });

        //在子线程注册WwMainReceiver
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                WwMainReceiver.register();
            }
        });
        // TBS initialization stays on the calling main thread, unlike the receiver registrations
        // around it.
        TbsInit.tryInitTbs();
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Headset receiver registration can throw, so any Throwable is swallowed and
                // startup goes on without it.
                try {
                    HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver();
                    headsetPlugReceiver.register(WwUtil.APPLICATION_CONTEXT, null);
                } catch (Throwable t) {
                    /* 注册可能会抛出异常 */
                }
            }
        });

        // The cleanup needs SD-card permission; deleteAllOldCacheFile runs its own background task
        // and does nothing after its first full run.
        if (PermissionUtils.hasSdcardPermission(this)) {
            deleteAllOldCacheFile();
        }
        // Callbacks are called in the order they were registered, so WwActivityManager tracks each
        // activity before the gesture and locale handlers see it.
        registerActivityLifecycleCallbacks(WwActivityManager.getInstance());
        registerActivityLifecycleCallbacks(new GestureLifeCycle());
        registerActivityLifecycleCallbacks(new LocaleLifecycle());

        //swipe back启用
        InitManager.INSTANCE.initSwipeBack();

        // The native foundation gets its context first, then the directory suffix and the service
        // engine, and Initialize is called last.
        com.tencent.weworklocal.foundation.logic.Application.setApplicationContext(WwUtil.APPLICATION_CONTEXT);
        com.tencent.weworklocal.foundation.logic.Application.getInstance().nativeInitSetSupportDepartmentNewMode(WwUtil.APP_DEBUG);
        ContextUtils.initApplicationContext(WwUtil.APPLICATION_CONTEXT);
        PathUtils.setDataDirectorySuffix(FileUtil.getDataDirectory(WwUtil.APPLICATION_CONTEXT));
        com.tencent.weworklocal.foundation.logic.Application.initWeworkServiceEngine(WeworkServiceImpl.getInstance());
        com.tencent.weworklocal.foundation.logic.Application.getInstance().Initialize(WwUtil.APPLICATION_CONTEXT);

        // Sets up a second foundation application with its own data-directory suffix, right after
        // the first has been initialized.
        initSaasApplicaiton();

        // The upgrade check result is passed into the cache cleanup, which runs only when an
        // upgrade was detected.
        boolean isUpgraded = AppUpgradeUtil.isUpgraded(false);
        if (isUpgraded) {
            AppUpgradeUtil.upgradeDeleteSmCache(isUpgraded);
        }

        /**
         * 检查登录态，已登录则初始化账号相关模块
         * */
        if (AccountHelper.isGrandLogin() && AccountHelper.isCurrentProfileLogin()) {
            AccountHelper.initAppAccount();
            AccountHelper.refreshDomain();
            updateAppGlobalSettingOnCreate();
        } else {
            WwUtil.sVid = AccountHelper.getVid();
        }
        // Calls the test info window with fixed position, size and an empty label.
        InfoWindowManager.showMemoryWindow(0, 0, 80, 100, "");

        // 初始化推送相关
        WwPushManager.init();
        CalendarSystemAlarmService.getInstance().startCalendarAlarm();
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                PushManager.register();
            }
        });
        ConnectReceiver.registerReceiver();

        // 延迟执行定时任务
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putSerializable("from", WwScheduledJobs.FromType.MAIN_START_UP);
                WwScheduledJobs.doJobs(bundle);
            }
        }, 5000);
        // The submit-log notification is shown only when the setting is on and the device runs
        // Android 8.0 (API 26) or later.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!WwSetting.SHOW_SUBMIT_LOG_NOTIFICATION.get().booleanValue()) {
                    return;
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    SubmitLogNotification.getInstance().showNotification();
                }
            }
        });

        // 执行升级任务
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                AppUpgradeUtil.upgradeAPP();
            }
        });
        // 设置未解锁模式
        if (SharedPreferenceUtil.isGesturePswEnabled()) {
            GesturePasswordManager.getInstance().setGesturePwdPassed(false);
        }

        // Removes decrypted temporary files after a delay of 5000 in the background;
        // deleteUnencryptFile skips the whole cleanup while a share is pending.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                deleteUnencryptFile();
            }
        }, 5000);

        // 运行时检查应用签名
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                checkSinagure();
            }
        }, 3000);

        // 运行时检查手机ROOT
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                checkRoot();
            }
        }, 5000);

        // Copies cacert.pem from assets into app storage, with true passed as the third argument.
        FileUtil.copyAssetsFileName(WwUtil.APPLICATION_CONTEXT, "cacert.pem", true); // 拷贝证书


        // APP_DEBUG is set to false in initWwUtil, so the GL debug flags are not set with the
        // values shown.
        if (WwUtil.APP_DEBUG) {
            GLViewHelper.Companion.setDebugFlags(256);
        }

        // After a delay of 5000, auto-login starts only when it is needed, the profile is logged
        // in and the separate login is not yet active; the callback only logs its result.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (CloudServiceUtil.needAutoLoginSaas() && AccountHelper.isCurrentProfileLogin() && !LoginSaasManager.isSaasLogin()) {
                    LoginSaasManager.getInstance().autoLoginSaas(new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int errType, int errCode, String msg, LoginSaasParm parm) {
                            WwLog.log(4, TAG, "autoLoginSaasWithoutPhone, code: " + errType + ", msg: " + msg);
                        }
                    });
                }
            }
        }, 5000);

        // Native proxy logging goes to the src_log/proxy subdirectory under FileUtil.FILE_DIR,
        // started after a delay of 5000 on the main thread.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ProxyNative.getInstance().InitLog(FileUtil.FILE_DIR + "/src_log/proxy");
            }
        }, 5000);

        // Only for GW packages with privacy agreed: the sandbox extension and then the
        // GW_WEMEET_CLASS extension are initialized one after the other on a background thread
        // after a delay of 2000.
        if (WwUtil.IS_GW_PACKAGE) {
            if (SharedPreferenceUtil.hasAgreedPrivacy()) {
                Threads.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        doJsExtSDKInit(GW_SANDBOX_CLASS);
                        doJsExtSDKInit(GW_WEMEET_CLASS);
                    }
                }, 2000);
            }
        }

        // Final log line, with the server version and login state as they stand after the inline
        // steps; queued tasks may still be pending.
        WwLog.log(4, TAG, "initMainProcess done, serverVersion: " + WwUtil.getServerVersion() + ", logined: " + WwUtil.isLogined());
    }


    /*
     * 特定包类的名称
     * */
    public static String GW_SANDBOX_CLASS = "com.evtevia.ydmh.lib_jsextfun_sandbox.register.JsExtFuncSandBoxRegister";

    /*
     * 特定包类的名称
     * */
    public static String GW_WEMEET_CLASS = "com.evtevia.ydmh.lib_jsextfun_wemeet.register.JsExtFuncWeMeetRegister";

    /**
     * The two TimeTracker marks bracket the engine setup for the startup timing. The
     * org.wwchromium.base PathUtils suffix is set before the engine, after which the encrypt
     * manager is initialized and its temporary decrypt directory removed.
     */
    private void initSaasApplicaiton() {
        TimeTracker.track(TimeTracker.BOOT_START_UP, "needSpeedUP-part1 end");
        org.wwchromium.base.PathUtils.setDataDirectorySuffix(FileUtil.getSaasDataDirectory(WwUtil.APPLICATION_CONTEXT));
        com.tencent.wework.foundation.logic.Application.initWeworkServiceEngine(SaasWeworkServiceImpl.getInstance());
        com.tencent.wework.foundation.logic.Application.getInstance();
        TimeTracker.track(TimeTracker.BOOT_START_UP, "needSpeedUP-part2 end");

        com.tencent.wework.foundation.logic.Application.getInstance().GetLocalEncryptGlobalManager().init();
        com.tencent.wework.foundation.logic.Application.getInstance().GetLocalEncryptGlobalManager().deleteTempDecryptDir();
    }

    /**
     * Runs once per install: the flag defaults to true and is written as false only after all
     * seven directories have been deleted, so a run cut off before that repeats on the next start.
     */
    public static void deleteAllOldCacheFile() {
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String KEY_DELETE_ENCRYPT_FILE_CACHE = "delete_encrypt_file_cache_v1.3";
                boolean needDelete = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(KEY_DELETE_ENCRYPT_FILE_CACHE, true);
                if (!needDelete) {
                    return;
                }

                FileUtil.delAllFile(FileUtil.getRootSubDirPath(FileUtil.getFileCacheDir()));
                FileUtil.delAllFile(FileUtil.getRootSubDirPath(FileUtil.getImageCacheDir()));
                FileUtil.delAllFile(FileUtil.getRootSubDirPath("cps_video"));
                FileUtil.delAllFile(FileUtil.getWebviewLocalDirFile().getAbsolutePath());
                FileUtil.delAllFile(FileUtil.getRootSubDirPath("kv"));
                FileUtil.delAllFile(FileUtil.getRootSubDirPath("voicemsg"));
                FileUtil.delAllFile(FileUtil.getRealNameCacheDir());
                ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(KEY_DELETE_ENCRYPT_FILE_CACHE, false);
            }
        });

    }

    /**
     * Warns only when RootUtil reports root and root permission has not been confirmed; the dialog
     * is given the current top activity.
     */
    private void checkRoot() {
        if (RootUtil.checkEnableRoot()) {
            if (!ConfigFactory.isConfirmRootPermission()) {
                WwActivityManager mgr = WwActivityManager.getInstance();
                Activity activity = mgr.getTopActivity();
                RootUtil.showRootWarningDialog(activity);
            }
        }
    }

    /**
     * Skipped when APP_TYPE matches the literal ignoring case; initWwUtil sets it to "ENT".
     * Otherwise the signature passes if it is in the supported set or equals KEYSTORE_MD5. A
     * failure is logged and flushed, and a dialog is shown that cannot be closed by an outside
     * touch.
     */
    private void checkSinagure() {
        // CCTV版本不检查签名
        if ("CCTV".equalsIgnoreCase(WwUtil.APP_TYPE)) {
            return;
        }

        String value = WWAPIHelper.getSignature(getPackageName());
        boolean pass = WWAPIImplLocal.isSupportSignature(value);

        // 签名与KEYSTORE_MD5一致也通过
        if (!pass) {
            if (WwUtil.KEYSTORE_MD5.equals(value)) {
                pass = true;
            }
        }

        if (!pass) {
            WwLog.log(6, TAG, "invalid signature: " + value);
            WwLog.flush();

            WwActivityManager mgr = WwActivityManager.getInstance();
            Activity activity = mgr.getTopActivity();
            if (null != activity) {
                DialogUtil.showCommonDialog(
                        activity,
                        null,
                        WwUtil.getString(com.veltevio.wxwork.R.string.safe_signature_not_valid_tips),
                        WwUtil.getString(com.veltevio.wxwork.R.string.common_ok),
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Only the positive button ends the process; any other
                                    // dismissal leaves the app running with the failed check.
                                    System.exit(0);
                                }
                            }
                        }
                ).setCanceledOnTouchOutside(false);
            } else {
                // With no top activity the failure is only logged; the check is not scheduled
                // again.
                WwLog.e(TAG, "checkSinagure show dialog but getTopActivity is null");
            }
        }
    }


    /**
     * If a shared item is still pending, the whole cleanup is skipped so that its decrypted files
     * stay usable; the next start tries again. Otherwise the album temp paths and every decript
     * subdirectory are cleared.
     */
    private void deleteUnencryptFile() {
        boolean hasShre = AppInteractHelper.getInstance().getSharedItem() != null;
        if (hasShre) {
            WwLog.log(4, TAG, "deleteUnencryptFile, share is not empty, clear next time.");
            return;
        }
        FileUtil.delAllFile(CustomAlbumEngine.TEMP_IMAGE_CACHE_ROOT_PATH);
        FileUtil.delAllFile(CustomAlbumEngine.TEMP_IMAGE_CACHE_EXTERNAL_PATH);
        FileUtil.delAllFile(AndroidFileStorageUtil.Companion.getInternDecriptDirFile().getAbsolutePath());
        FileUtil.delAllFile(FileUtil.getWebviewLocalDirFile().getAbsolutePath() + "/decript/");
        FileUtil.delAllFile(FileUtil.getRootSubDirPath(FileUtil.getFileCacheDir()) + "decript/");
        FileUtil.delAllFile(FileUtil.getRootSubDirPath(FileUtil.getImageCacheDir()) + "decript/");
        FileUtil.delAllFile(FileUtil.getRootSubDirPath("cps_video") + "decript/");
        FileUtil.delAllFile(FileUtil.getRootSubDirPath("kv") + "decript/");
        FileUtil.delAllFile(FileUtil.getRootSubDirPath("voicemsg") + "decript/");
    }

    // app全局配置信息更新
    private void updateAppGlobalSettingOnCreate() {
        try {
            WwLog.w(TAG, "updateAppGlobalSettingOnCreate");
            com.tencent.weworklocal.foundation.logic.Application.getInstance().GetSettingManager().getSystemInfo(null, true);
        } catch (Throwable t) {
            WwLog.w(TAG, "updateAppGlobalSettingOnCreate err: ", t);
        }
    }

    /**
     * Reflection path by API level. With API 24 the singleton is ActivityManagerNative.gDefault;
     * with API 26, or a 25 preview build, it is ActivityManager.IActivityManagerSingleton. Both
     * hold a Singleton whose mInstance field is swapped.
     */
    private static void proxyAM() {
        try {
            // True above API 25 and on API 25 preview builds; a released API 25 build takes the
            // older gDefault path.
            boolean proxySysPrompt = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
                    || (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && Build.VERSION.PREVIEW_SDK_INT > 0);

            //1.获取ActivityManager的全局静态实例singleton
            Object singleton = null;
            if (!proxySysPrompt) {
                //7.1以下修改方式
                Class<?> clazz = Class.forName("android.app.ActivityManagerNative");
                Field gDefault = clazz.getDeclaredField("gDefault");
                gDefault.setAccessible(true);
                singleton = gDefault.get(null);
            } else {
                //7.1修改方式
                Class<?> clazz = Class.forName("android.app.ActivityManager");
                Field gDefault = clazz.getDeclaredField("IActivityManagerSingleton");
                gDefault.setAccessible(true);
                singleton = gDefault.get(null);
            }
            //2.获取singleton中的IActivityManager对象mInstance
            Class<?> singletonClazz = Class.forName("android.util.Singleton");
            Field mInstance = singletonClazz.getDeclaredField("mInstance");
            mInstance.setAccessible(true);
            // The live manager is captured in a final local, so every proxied call goes to this
            // original object.
            final Object activityManager = mInstance.get(singleton);
            //3.取出mInstance要实现的接口
            Class<?> iActivityManagerClazz = Class.forName("android.app.IActivityManager");

            //3.创建代理
            Object activityManagerProxyObj = Proxy.newProxyInstance(WwUtil.APPLICATION_CONTEXT.getClassLoader(),
                    new Class<?>[]{iActivityManagerClazz}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy,
                                             Method method, Object[] args)
                                throws Throwable {
                            //4.拦截startService,发现出现异常,不中止流程,return null即可
                            if ("startService".equals(method.getName())) {
                                try {
                                    ComponentName comp = (ComponentName) method.invoke(activityManager, args);
                                    if (comp != null) {
                                        if ("!".equals(comp.getPackageName())) {
                                            return null;
                                        }
                                        if ("!!".equals(comp.getPackageName())) {
                                            return null;
                                        }
                                    }
                                    return comp;
                                } catch (Throwable e) {
                                    return null; /* service启动失败, 返回null即可 */
                                }
                            }


                            // For any method whose name contains startActivity, only the first
                            // Intent argument is checked. A null component or one from another
                            // package counts as outside, so overlap checking is disabled with 3000
                            // rather than 1000.
                            if (method.getName().contains("startActivity")) {
                                boolean isOutActivity = false;

                                for (Object object : args) {
                                    if (object instanceof Intent) {
                                        Intent intent = (Intent) object;
                                        ComponentName component = intent.getComponent();
                                        if (component == null || !WwUtil.PACKAGE_NAME.equals(component.getPackageName())) {
                                            isOutActivity = true;
                                        }
                                        WwLog.log(4, TAG, method.getName()
                                                + ", component: " + component
                                                + ", action: " + intent.getAction()
                                                + ", out: " + isOutActivity);
                                        break;
                                    }
                                }
                                WwGlobalEvent.disableCheckOverlap(isOutActivity ? 3000 : 1000);
                            }

                            try {
                                return method.invoke(activityManager, args);
                            } catch (InvocationTargetException e) {
                                // An exception thrown by the real manager's method is swallowed
                                // and the caller receives the type default from getReturn.
                                return getReturn(method); /* 系统调用错误, 返回默认值 */
                            } catch (Throwable t) {
                                WwLog.log(6, TAG, "ActivityManger proxy invoke method failed"
                                        + ", method: " + method + ", args: " + Arrays.toString(args), t);
                                Throwable cause = t;
                                // Walks the cause chain until it ends; if any link is a
                                // RemoteException, the type default from getReturn is returned.
                                for (;;) {
                                    if (cause == null) {
                                        break;
                                    }
                                    if (cause instanceof RemoteException) {
                                        /* 远程调用异常, 返回默认值 */
                                        return getReturn(method);
                                    }
                                    cause = cause.getCause();
                                }

                                return t;
                            }
                        }
                    });

            //5.将mInstance中的接口实现替换成代理
            mInstance.set(singleton, activityManagerProxyObj);
            WwLog.log(4, TAG, "proxyAM done");
        } catch (Throwable e) {
            WwLog.log(5, TAG, "proxyAM, sdk: " + Build.VERSION.SDK_INT + ", rom: " + BrandUtil.getRom(), e);
        }
    }

    /**
     * Maps the method's return type to a default: int gives 0, boolean gives true, and every other
     * type gives null.
     */
    private static Object getReturn(Method method) {
        Class<?> returnType = method.getReturnType();
        if (returnType == int.class) {
            return 0;
        } else if (returnType == boolean.class) {
            return true;
        }
        return null;
    }

    /**
     * Gets or creates the private "tomb" directory for native crash files. Report logging is
     * switched off, the device id is set, and Java and native crash reporting are started. The ANR
     * monitor starts only when upProcess is true, and any Throwable is logged at warn level.
     */
    public static void initRDMCrashReport(boolean upProcess) {
        try {
            String tombRoot = WwUtil.APPLICATION_CONTEXT.getDir("tomb", 0).getAbsolutePath();

            CrashReport.setLogAble(false, false);
            CrashReport.setDeviceId(WwUtil.APPLICATION_CONTEXT, WwUtil.getImei());

            CrashReport.initCrashReport(WwUtil.APPLICATION_CONTEXT, new RdmCrashHandler(), null, upProcess, null);
            CrashReport.initNativeCrashReport(WwUtil.APPLICATION_CONTEXT, tombRoot, false);

            if (upProcess) {
                ANRReport.startANRMonitor(WwUtil.APPLICATION_CONTEXT);
            }
            WwLog.w(TAG, "initRDMCrashReport succ upProcess: ", upProcess);
        } catch (Throwable t) {
            WwLog.w(TAG, "initRDMCrashReport ", t);
        }
    }

    /**
     * Reporting is enabled only when both gray switches are true; otherwise it is disabled and
     * both values are logged. The same value goes to native and to Java crash reporting.
     */
    public static void setRdmReportEnable() {
        boolean enabled = false;
        if (GraySwtichKeys.getExternalRequestMobileVal() && GraySwtichKeys.getExceptionReportMobileVal()) {
            enabled = true;
        } else {
            enabled = false;
            WwLog.w(TAG, "setRdmReportEnable can not report, close"
                    , GraySwtichKeys.getExternalRequestMobileVal()
                    , GraySwtichKeys.getExceptionReportMobileVal());
        }
        WwLog.w(TAG, "setRdmReportEnable:" + enabled);

        CrashReport.setNativeCrashReportAble(enabled);
        CrashReport.setCrashReportAble(enabled);
    }

    /**
     * Loads the named class, creates it with its no-arg constructor and casts it to
     * IJsExtFuncRegister. It then looks up initSDK(Map) declared directly on that class, since
     * inherited methods are not found, and calls it with "userid" and, when one exists, the
     * context. The five checked reflection exceptions are printed and ignored; an exception thrown
     * inside initSDK arrives wrapped in InvocationTargetException.
     */
    public static void doJsExtSDKInit(String gwSandBoxClass) {
        try {
            Class sandClass = Class.forName(gwSandBoxClass);
            IJsExtFuncRegister obj = (IJsExtFuncRegister) sandClass.newInstance();
            Method method = obj.getClass().getDeclaredMethod("initSDK", Map.class);
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("userid", "testuser");
            Context context = WwUtil.APPLICATION_CONTEXT;
            if (context != null) {
                paramMap.put("context", (Object) context);
            }
            String result = (String) method.invoke(obj, paramMap);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
