/*
 * Startup sequence for each app process, driven by boot, which receives the Application and the
 * current process name. It prepares MMKV storage, then splits on whether the process name equals
 * the package name: the main process runs account setup, lifecycle registration and idle-time
 * tasks, while other processes load app-brand config with a different flag. Both paths then
 * configure the API layer and app-brand boot. The stored Application is shared state that the
 * lifecycle registrations rely on, so it must be set through boot or setApplication first.
 */
package com.tencent.wework.launch.boot

import android.app.Application
import android.os.Build
import android.os.Looper
import android.webkit.WebView
import com.tencent.android.support.util.StringUtil
import com.tencent.mm.api.IWxAppApi
import com.tencent.mm.plugin.appbrand.callbacks.AppBrandLifecycleCallback
import com.tencent.mm.sdk.platformtools.Log
import com.tencent.mmkv.MMKV
import com.tencent.wework.common.api.impl.ApiInit
import com.tencent.wework.common.controller.swipeback.SwipeBackGlobalConfig
import com.tencent.wework.common.controller.swipeback.SwipeBackWeaver
import com.tencent.wework.common.trace.TimeTracker
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.launch.ActivityLifecycle
import com.tencent.wework.launch.WwApplication
import com.tencent.wework.launch.core.AppBrandLaunchConfig
import com.tencent.wework.launch.core.TbsInit
import com.tencent.wework.launch.wxapp.WxAppBoot
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.multitalk.util.VoipUtil
import com.tencent.wework.statistics.SS

object InitManager {

    private val TAG = "InitManager";

    private var sInitSdkAlready = false

    /**
     * Stays null until boot or setApplication runs; while null, registrations made through it
     * silently do nothing.
     */
    private var mApp: Application? = null

    fun setApplication(application: Application) {
        mApp = application
    }

    fun boot(application: Application, currPsName: String) {
        mApp = application
        try {
            // MMKV failures are printed and swallowed so that the rest of startup still runs.
            initMMKV()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val isMainProcess = isMainProcess(currPsName)
        // Before Android P this suffix API does not exist, so older devices skip it.
        if (!isMainProcess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Non-main processes need their own WebView data directory
            WebView.setDataDirectorySuffix(currPsName)
        }
        if (isMainProcess) {
            initMainProcess()
        } else {
            initAnotherProcess(currPsName)
        }
        // Runs for every process, after the process-specific branch has loaded
        // AppBrandLaunchConfig, which initAppBrand then reads.
        initApi(isMainProcess)
        if (!WwUtil.IS_PUSH_PROCESS) {
            initOthers()
        }
    }

    fun initComponent() {
    }

    fun initHardCoreAndSDK() {
        initHardCore();
    }

    private fun initHardCore() {
        // Account setup runs only when both login checks pass; lifecycle registration and idle
        // tasks below run either way.
        if (AccountUtil.isGrandLogin() && AccountUtil.isCurrentProfileLogin()) {
            val tag = "AccountHelper.initAppAccount()"
            TimeTracker.track(TimeTracker.BOOT_START_UP, "$tag start")
            SS.addSpeedCheckPoint("enter_enterprise");

            IAccount.get().initAppAccount()

            TimeTracker.track(TimeTracker.BOOT_START_UP, "$tag end")
        }
        registerActivityLifecycleCallback(ActivityLifecycle());

        // Catches Throwable, so a failure while queuing idle tasks is logged at level 4 instead of
        // aborting startup.
        try {
            initWhenFirstSight();
        } catch (throwable: Throwable) {
            WwLog.log(4, TAG, "initWhenFirstSight", throwable)
        }
    }

    /**
     * Schedules one-time startup work to run when the main looper becomes idle.
     */
    fun initWhenFirstSight() {
        // The flag is set before any handler is queued, so later calls never queue the tasks
        // again, even if an earlier attempt threw partway.
        if (sInitSdkAlready) return;
        sInitSdkAlready = true;
        WwLog.d(TAG, "initWhenFirstSight WwApplicationLike.sIsMainProcess: ", WwApplication.sIsMainProcess);
        // Uses the calling thread's queue, so the caller needs a Looper. Each handler returns
        // false, which removes it after its first run when the queue goes idle.
        Looper.myQueue().addIdleHandler {
            ThreadUtils.runOnBackground {
                VoipUtil.copyTalkRoomServiceFiles()
            }
            false
        }
        Looper.myQueue().addIdleHandler {
            TbsInit.tryInitTbs()
            false
        }
        Looper.myQueue().addIdleHandler {
            false
        }
        Looper.myQueue().addIdleHandler {
            false
        }
        Looper.myQueue().addIdleHandler {
            false
        }
        Looper.myQueue().addIdleHandler {
            false
        }
        Looper.myQueue().addIdleHandler {
            // The process is checked again when the handler runs, and this work is skipped outside
            // the main process.
            if (WwApplication.sIsMainProcess) {
                IWxAppApi.get().NoWxCgiProxyConfig_registerAccountEventListener()
            }
            false
        }
        Looper.myQueue().addIdleHandler {
            if (WwApplication.sIsMainProcess) {
                ConversationEngine.getInstance().reportCrashLog()
            }
            false
        }
    }

    fun initMainProcess() {
        initHardCore();
        AppBrandLaunchConfig.load(true);
        // Registers through WwUtil.APPLICATION rather than mApp, so it does not depend on boot
        // having stored the Application.
        WwUtil.APPLICATION.registerActivityLifecycleCallbacks(AppBrandLifecycleCallback());
    }

    fun initSwipeBack() {
        SwipeBackGlobalConfig.loadServerConfig();
        if (SwipeBackGlobalConfig.isSwipeBackEnabled()) {
            WwUtil.APPLICATION.registerActivityLifecycleCallbacks(SwipeBackWeaver());
        }
    }

    private fun initApi(isMainProcess: Boolean) {
        ApiInit.config(isMainProcess);

        IWxAppApi.get().WxAppBoot_setupOnBoot();

        initAppBrand();
    }

    fun initAppBrand() {
        // Reduces to: not a pad, or SDK above LOLLIPOP, and the client supports app brand. For
        // example, a pad on API 21 is skipped, while a pad on API 22 goes on to the support check.
        if (((WwUtil.isPad() && (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)) || !WwUtil.isPad()) && AppBrandLaunchConfig.isClientSupportAppBrand()) {
            WxAppBoot.setupOnBoot();
            if (WwUtil.APP_DEBUG) {
                Log.setLevel(0, false);
            }
        }
    }

    fun initOthers() {
    }

    fun isMainProcess(name: String): Boolean {
        // Exact match only, so a name like the package name plus ":push" counts as a non-main
        // process.
        return WwUtil.PACKAGE_NAME == name;
    }

    fun initMMKV() {
        MMKV.initialize(WwUtil.APPLICATION_CONTEXT);
    }

    fun initAnotherProcess(currPsName: String) {
        // Passes false where the main process passes true.
        AppBrandLaunchConfig.load(false);
        if (isAppBrandProcess(currPsName)) {
            mApp?.registerActivityLifecycleCallbacks(AppBrandLifecycleCallback());
        }
    }

    private fun isAppBrandProcess(name: String): Boolean {
        // A null or empty name is never treated as an app-brand process; otherwise a prefix match
        // is enough.
        return !StringUtil.isNullOrEmpty(name) && name.startsWith(WwUtil.APPBRAND_PROCESS_NAME_PREFIX);
    }

    private fun registerActivityLifecycleCallback(callbacks: Application.ActivityLifecycleCallbacks) {
        mApp?.registerActivityLifecycleCallbacks(callbacks);
    }

}
