/*
 * Runs simulated "windows" inside a web container: each window is a fragment keyed by an agent id
 * and a window id, and all of them are tracked in the shared, lazily built mlWindowStack.
 * JavaScript reaches this code through the I3rdJsInterface objects from getMultiWindowsJsFuncList.
 * Opening either moves an existing fragment to the top or adds a new one into the given container.
 * Closing shows the remaining windows and removes the top one, or finishes the activity when one
 * or none are left. Starting a widget fetches app info, downloads the package when needed, then
 * launches JsWebActivity with WindowExtra and WindowUri extras that later pages inherit.
 */
package com.tencent.wework.common.web.multiWindows

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.google.gson.annotations.SerializedName
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwSetting
import com.tencent.wework.common.web.I3rdJsInterface
import com.tencent.wework.common.web.JsApiHandler
import com.tencent.wework.common.web.JsWebActivity
import com.tencent.wework.common.web.JsWebFragment
import com.tencent.wework.common.web.zipApp.ZipAppContainerUtil
import com.tencent.wework.common.web.zipApp.ZipAppDebug
import com.tencent.wework.common.web.zipApp.ZipAppManager
import com.tencent.wework.common.web.zipApp.ZipAppUpdateWebActivity
import com.tencent.wework.launch.WwMainActivity
import com.tencent.wework.msg.model.OpenApiEngine
import com.tencent.wework.setting.model.AppItemData
import com.tencent.wwl.utils.ActivityResult
import com.tencent.wwl.utils.forResult
import java.io.File
import kotlin.jvm.JvmStatic
import kotlinx.android.parcel.Parcelize
import org.wwchromium.base.Callback

/**
 * As a singleton, its window stack is shared by every activity in the process, so entries remain
 * until they are removed or cleared.
 */
object MultiWindows {

    // 当前最新的栈结构，记录了模拟窗口的栈结构
    @JvmStatic
    val mlWindowStack: MLWindowStack by lazy { MLWindowStack() }

    /**
     * host holds the root of the zipapp that opened the window, and url holds the page; relative
     * urls of child windows are resolved against host.
     */
    @Parcelize
    data class WindowUri(
        var host: String = "",
        var url: String = ""
    ): Parcelable {
        companion object {
            /**
             * The same key is used for Intent extras and for fragment argument Bundles, so either
             * source can be read back with it.
             */
            const val key = "WindowUri"
        }
    }

    /**
     * Fields are mutable: openNewWindow and startWidget rewrite url in place, so the caller's
     * instance sees the resolved url.
     */
    @Parcelize
    data class WindowExtra constructor(
            @SerializedName("windowId")
            var windowId: String = "",
            @SerializedName("url")
            var url: String = "",
            @SerializedName("showAppBar")
            var showAppBar: String = ""
    ) : Parcelable {
        companion object {
            const val key = "WindowExtra"
        }
    }

    /**
     * Extra key for the AppItemData handed to ZipAppUpdateWebActivity.
     */
    const val EXTRA_ITEM: String = "AppItemData"

    private const val TAG: String = "MultiWindows"

    /**
     * Seven API names, listed in the same order as the seven handlers built by
     * getMultiWindowsJsFuncList.
     */
    @JvmStatic
    fun getMultiWindowsApiList(): List<String> {
        return listOf(
                "multiWindows_subscribe",
                "multiWindows_publish",
                "multiWindows_open",
                "multiWindows_close",
                "multiWindows_finishWidget",
                "multiWindows_startWidget",
                "getZipAppDirectory"
        )
    }

    /**
     * Builds new handler instances on each call; only open receives containerViewId, and subscribe
     * and publish get only the JsApiHandler.
     */
    @JvmStatic
    fun getMultiWindowsJsFuncList(
        apiHandler: JsApiHandler,
        fragmentActivity: FragmentActivity?,
        @IdRes containerViewId: Int
    ) : List<I3rdJsInterface> {
        val multiWindowsList = mutableListOf<I3rdJsInterface>()
        multiWindowsList.add(JsFuncMultiWindowsSubscribe(apiHandler))
        multiWindowsList.add(JsFuncMultiWindowsPublish(apiHandler))
        multiWindowsList.add(JsFuncMultiWindowsOpen(apiHandler, fragmentActivity, containerViewId))
        multiWindowsList.add(JsFuncMultiWindowsClose(apiHandler, fragmentActivity))
        multiWindowsList.add(JsFuncMultiWindowsFinishWidget(apiHandler, fragmentActivity))
        multiWindowsList.add(JsFuncMultiWindowsStartWidget(apiHandler, fragmentActivity))
        multiWindowsList.add(JsFuncMultiWindowsGetZipappDir(apiHandler, fragmentActivity))
        return multiWindowsList
    }

    /**
     * Drops every window of the agent from the stack; it does not remove or hide the fragments
     * themselves.
     */
    @JvmStatic
    fun clearWindowStack(agentId: String) {
        mlWindowStack.removeWidgetWindows(agentId)
    }

    /**
     *  如果要打开的窗口已经在栈内
     *      1、把位于要打开的窗口之上的其他所有窗口hide
     *      2、把该窗口show，压到栈顶
     **/
    fun openWindow(agentId: String, windowExtra: WindowExtra, activity: FragmentActivity?, @IdRes containerViewId: Int) {
        // fm is null when activity is null, which skips every transaction below while the stack is
        // still updated.
        val fm = activity?.let {
            it.supportFragmentManager
        }
        // Looked up before the hasWindow check; if it is null the stack is left unchanged and
        // nothing is shown.
        val window = mlWindowStack.getWidgetWindow(agentId, windowExtra.windowId)
        if (mlWindowStack.hasWindow(agentId, windowExtra.windowId)) {
            //  1、将要打开的窗口之上的其他所有窗口hide
            fm?.let {
                val ft = it.beginTransaction()
                ft?.let {
                    it.setTransition(FragmentTransaction.TRANSIT_NONE)
                    // Hides every other window of this agent, not only those above the target.
                    mlWindowStack.getWidgetWindowMap(agentId)?.let {
                        for (entry in it) {
                            if (entry.key == windowExtra.windowId) {
                            } else {
                                ft.hide(entry.value)
                            }
                        }
                    }
                    // The hide and the animated show are committed as two separate transactions,
                    // so the slide animation applies only to the shown window.
                    ft.commit()
                }
            }
            //  2、显示要打开的窗口，压到栈顶
            window?.let { fragment ->
                fm?.let {
                    val ft = it.beginTransaction()
                    ft?.let {
                        ft.setCustomAnimations(R.anim.common_slide_right_in, R.anim.common_slide_left_out)
                        ft.show(fragment)
                        ft.commit()
                    }
                }
                // Removing and then re-adding the entry puts the window at the top of the agent's
                // stack.
                mlWindowStack.removeWindow(agentId, windowExtra.windowId)
                mlWindowStack.addWindow(agentId, windowExtra.windowId, fragment)
            }
        } else {
            //  如果要打开的窗口不在栈内，打开一个新的窗口
            openNewWindow(agentId, windowExtra, activity, containerViewId)
        }
    }

    /**
     *  如果不在栈内：
     *      1、需要执行新的打开逻辑
     *  显示指定的url的页面
     **/
    fun openNewWindow(agentId: String, windowExtra: WindowExtra, activity: FragmentActivity?, @IdRes containerViewId: Int) {
        val fm = activity?.let {
            it.supportFragmentManager
        }
        // The WindowUri comes from the activity's intent, but WwMainActivity overrides it with its
        // static mWindowUri.
        var intentWindowUri = activity?.let { it.intent?.getParcelableExtra<WindowUri>(WindowUri.key) }
        val mainActivity = activity is WwMainActivity
        if (mainActivity) {
            intentWindowUri = WwMainActivity.mWindowUri
        }
        // WindowUri中存储的是开启这个窗口的zipapp，子页面继承它的host
        intentWindowUri?.let {
            if (ZipAppContainerUtil.needFilePrefix(windowExtra.url)) {
                val url = if (windowExtra.url.startsWith("zipapp://appid.")) {
                    windowExtra.url.drop(15 + agentId.length + 1)
                } else {
                    windowExtra.url
                }
                windowExtra.url = "${it.host}${File.separator}$url"
            }
        }
        //  顶层的页面是WwMainActivity，而且之前没有模拟窗口打开过
        //  调用startWidget方法打开app
        if (mainActivity && mlWindowStack.getWidgetWindowsSize(agentId) == 0) {
            startWidget(agentId, windowExtra, activity, object : ActivityResult.OnActivityResult {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                }
            })
        } else {
            val param = JsWebFragment.Param()
            param.urlString = windowExtra.url
            // toLong throws NumberFormatException if agentId is not numeric.
            param.agentId = agentId.toLong()
            val intent = JsWebActivity.obtainIntent(activity, param)
            // The extras of an intent built for JsWebActivity are reused as fragment arguments,
            // falling back to an empty Bundle.
            val args = intent?.let {
                it.extras
            } ?: Bundle()
            args.putParcelable(WindowExtra.key, windowExtra)
            intentWindowUri?.let {
                // The child keeps the inherited host but records its own resolved url.
                args.putParcelable(WindowUri.key, WindowUri(it.host, windowExtra.url))
            }
            val fragment = JsWebFragment.newInstance(args)
            // Keeps the hosting JsWebActivity pointed at the newly added fragment.
            if (activity is JsWebActivity) {
                activity.setFragment(fragment)
            }
            fm?.let {
                val ft = it.beginTransaction()
                ft?.let {
                    ft.setCustomAnimations(R.anim.common_slide_right_in, R.anim.common_slide_right_out)
                    // The fragment is tagged with its windowId inside containerViewId.
                    ft.add(containerViewId, fragment, windowExtra.windowId)
                    ft.show(fragment)
                    ft.commit()
                }
            }
            val windowId = windowExtra.windowId
            // The fragment is registered on top after the commit is scheduled; commit runs
            // asynchronously.
            mlWindowStack.addWindow(agentId, windowId, fragment)
        }
    }

    /**
     *  如果只有一个窗口，关闭activity
     *  如果有两个以上的窗口，显示上一个窗口，销毁当前的窗口
     **/
    fun closeWindow(agentId: String, activity: FragmentActivity?) {
        // Does nothing when activity is null.
        activity?.let { activity ->
            if (mlWindowStack.getWidgetWindowsSize(agentId) > 1) {
                val window = mlWindowStack.getWidgetTopWindow(agentId)
                window?.let { top ->
                    val targetId = top.windowId
                    val ft = activity.supportFragmentManager.beginTransaction()
                    ft.setTransition(FragmentTransaction.TRANSIT_NONE)
                    mlWindowStack.getWidgetWindowMap(agentId)?.let {
                        // Shows every non-top window; in a JsWebActivity, setFragment is called
                        // for each, so the last one iterated stays current.
                        for (entry in it) {
                            if (entry.key == targetId) {
                            } else {
                                if (activity is JsWebActivity) {
                                    activity.setFragment(entry.value as JsWebFragment)
                                }
                                ft.show(entry.value)
                            }
                        }
                    }
                    ft.commit()
                    // The removal is committed separately so it carries its own slide-out
                    // animation after the show transaction.
                    val tp = activity.supportFragmentManager.beginTransaction()
                    tp.setCustomAnimations(R.anim.common_slide_right_in, R.anim.common_slide_right_out)
                    tp.remove(top.fragment)
                    tp.commit()
                    // The stack entry is dropped only after both transactions are scheduled.
                    mlWindowStack.removeWindow(agentId, targetId)
                }
            } else {
                finishWidget(agentId, activity)
            }
        }
    }

    fun finishWidget(agentId: String, activity: FragmentActivity?) {
        // In WwMainActivity nothing happens: the activity is not finished and the stack is not
        // cleared.
        if (activity !is WwMainActivity) {
            activity?.let {
                it.finish()
            }
            // The agent's windows are cleared even when activity is null.
            clearWindowStack(agentId)
        }
    }

    fun fetchAndStartWidget(url: String, activity: Activity?) {
        if (url.isNotEmpty() && url.startsWith("zipapp://appid.")) {
            val temp = url.substring(15)
            val end = temp.indexOf("/")
            val appId = if (end >= 0) temp.substring(0, end) else temp
            // This cast throws ClassCastException for an Activity that is not a FragmentActivity.
            val fragActivity = activity as FragmentActivity?
            fetchAndStartWidget(appId, ZipAppManager.getWindowExtra(appId, url), fragActivity, null)
        } else {
            WwLog.e(TAG, "fetchAndStartWidget, invalid url : ", url)
        }
    }

    fun fetchAndStartWidget(agentId: String, windowExtra: WindowExtra, activity: FragmentActivity?, callback: Callback<String>?) {
        WwLog.i(TAG, "fetchAndStartWidget, agentId : ", agentId)
        // "0" and empty ids are rejected; the fetch callback arrives later, and only failures
        // report to callback.
        if (agentId.isNotEmpty() && agentId != "0") {
            OpenApiEngine.fetchAppInfoByAgentId(agentId.toLong(), object : OpenApiEngine.IFetchAppInfoCallback {
                override fun onFetchAppInfo(data: AppItemData?) {
                    data?.let {
                        WwLog.w(TAG, "fetchAppInfo ok")
                        checkUpdateAndStartWidget(it, windowExtra, activity)
                    } ?: kotlin.run {
                        WwLog.e(TAG, "fetchAppInfo return null zipapp")
                        callback?.onResult("no App")
                    }
                }
            })
        } else {
            WwLog.w(TAG, "agentid is empty or 0")
            callback?.onResult("invalid agentid")
        }
    }

    /**
     * Routes an app either to the download activity or straight to startWidget.
     */
    fun checkUpdateAndStartWidget(item: AppItemData, windowExtra: WindowExtra, activity: FragmentActivity?) {
        WwLog.i(TAG, "checkUpdateAndStartWidget start")
        // Returns silently, with a log, when the app has no offline package id or there is no
        // activity.
        if (TextUtils.isEmpty(item.offlineAppFileid) || activity == null) {
            WwLog.e(TAG, "item.offlineAppFileid is empty or activity is null")
            return
        }
        val appIndexFile = File(ZipAppManager.getZipAppIndexPath(item.appOpenId.toString()))
        // A download is needed if the package is outdated or its index file is missing locally;
        // the item and windowExtra go along so the app can be opened afterwards.
        if (ZipAppManager.isOfflineAppNeedUpdate(item) || (!appIndexFile.exists())) {
            WwLog.i(TAG, "need to update or index file not exist")
            val intent = Intent(activity, ZipAppUpdateWebActivity::class.java)
            intent.putExtra(EXTRA_ITEM, item)
            intent.putExtra(WindowExtra.key, windowExtra)
            activity.startActivity(intent)
        } else {
            WwLog.i(TAG, "no need to download, open offlineApp directly")
            // appOpenId serves as the agent id from here on.
            startWidget(item.appOpenId.toString(), windowExtra, activity, object : ActivityResult.OnActivityResult {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                }
            })
        }
    }

    fun startWidget(agentId: String, windowExtra: WindowExtra, activity: FragmentActivity?, onActivityResult: ActivityResult.OnActivityResult) {
        WwLog.i(TAG, "startWidget, agentId : ", agentId, " activity : ", activity)
        // Nothing is launched when activity is null.
        activity?.let {
            // 没有指定url时，打开zipapp的默认页面
            if (windowExtra.url.isEmpty()) {
                // The default path is written back into windowExtra, so the extra passed on
                // carries it.
                windowExtra.url = ZipAppManager.getZipAppPathWithFilePrefix(agentId)
            }
            val url = windowExtra.url
            val param = JsWebFragment.Param()
            param.urlString = url
            param.agentId = agentId.toLong()
            // This flag is cleared before every widget launch.
            WwSetting.OPEN_INNER_ZIP_APP.set(false)
            val intent = JsWebActivity.obtainIntent(it, param)
            intent.putExtra(WindowExtra.key, windowExtra)
            // The WindowUri host is the app root derived from the url, which child windows later
            // inherit in openNewWindow.
            intent.putExtra(WindowUri.key, WindowUri(ZipAppContainerUtil.getAppRootWithFilePrefixByUrl(url), url))
            // Results of the launched activity are delivered to onActivityResult.
            it.forResult(intent, onActivityResult)
        }
    }

    /**
     * @return Bundle，可以直接给JsWebFragment#newInstance作为参数
     */
    fun obtainOfflineBundle(item: AppItemData, activity: FragmentActivity?): Bundle? {
        // An empty url asks ZipAppManager for the app's default window data.
        val windowExtra = ZipAppManager.getWindowExtra(item.appOpenId.toString(), "")
        activity?.let {
            val args = JsWebFragment.obtainBundle(item.appName, windowExtra.url, item.appId)

            //给子页面设置缺省的windowExtra + WindowUri
            args?.putParcelable(WindowExtra.key, windowExtra)
            args?.putParcelable(WindowUri.key, WindowUri(ZipAppContainerUtil.getAppRootWithFilePrefixByUrl(windowExtra.url), windowExtra.url))

            // May still be null if obtainBundle returns null.
            return args
        }
        return null
    }

    /**
     * Returns null when the agent has no windows.
     */
    fun getTopWindow(agentId: String): Fragment? {
        return mlWindowStack.getWidgetTopWindow(agentId)?.let { it.fragment }
    }

    fun getZipAppDirectory(type: String?, callbackId: String?, jsApiHander: JsApiHandler?, activity: FragmentActivity?) {
        if (jsApiHander == null) {
            WwLog.e(TAG, "getZipAppDirectory fail, no JsApiHandler")
            return
        }
        // Only the two constants declared below are accepted; any other type, including null, is
        // reported to JS as a failure.
        if (type == APP_ROOT_DIR
            || type == STORAGE_ROOT_DIR) {
        } else {
            WwLog.e(TAG, "getZipAppDirectory fail, type error : ", type)
            val extra = mapOf("errMsg" to "type error : $type")
            jsApiHander.notifyJsMessageHandled(callbackId, "getZipAppDirectory:fail", extra)
            return
        }
        // Resolved the same way as in openNewWindow: the intent extra, or WwMainActivity's static
        // value.
        var intentWindowUri = activity?.let { it.intent?.getParcelableExtra<WindowUri>(WindowUri.key) }
        val mainActivity = activity is WwMainActivity
        if (mainActivity) {
            intentWindowUri = WwMainActivity.mWindowUri
        }
        var isDebug = false
        var agentId: String = "0"
        intentWindowUri?.let {
            if (it.host.isNotEmpty()) {
                // Example: host = containerRoot + "/1001/sub" gives "1001/sub" after the prefix
                // and separator, then "1001" after cutting at the first slash.
                if (it.host.startsWith(ZipAppContainerUtil.getContainerRootWithFilePrefix())) {
                    agentId = it.host.substring(ZipAppContainerUtil.getContainerRootWithFilePrefix().length + 1)
                } else if (it.host.startsWith(ZipAppDebug.getDebugZipAppFrefix())) {
                    isDebug = true
                    agentId = it.host.substring(ZipAppDebug.getDebugZipAppFrefix().length + 1)
                }
                if (agentId.contains("/")) {
                    val end = agentId.indexOf("/")
                    agentId = agentId.substring(0, end)
                }
            }
        }
        // A host matching neither prefix leaves agentId at "0", which is reported as a failure.
        if (intentWindowUri == null || agentId == "0" || agentId.isEmpty()) {
            WwLog.e(TAG, "get agentId fail")
            val extra = mapOf("errMsg" to "get agentId fail")
            jsApiHander.notifyJsMessageHandled(callbackId, "getZipAppDirectory:fail", extra)
        } else {
            WwLog.i(TAG, "getZipAppDirectory success, type : ", type, " agentId : ", agentId)
            if (type == APP_ROOT_DIR) {
                val path = if (isDebug) {
                    ZipAppDebug.getDebugZipAppPath(agentId)
                } else {
                    ZipAppManager.getZipAppPath(agentId)
                }
                // The directory always ends with a separator, so JS can append file names
                // directly.
                val extra = mapOf("directory" to "$path${File.separator}")
                jsApiHander.notifyJsMessageHandled(callbackId, "getZipAppDirectory:ok", extra)
            } else if (type == STORAGE_ROOT_DIR) {
                val path = if (isDebug) {
                    ZipAppDebug.getDebugZipAppStoragePath(agentId)
                } else {
                    ZipAppManager.getZipAppStoragePath(agentId)
                }
                val extra = mapOf("directory" to "$path${File.separator}")
                jsApiHander.notifyJsMessageHandled(callbackId, "getZipAppDirectory:ok", extra)
            }
        }
    }

    /**
     * Accepted values of the type argument of getZipAppDirectory.
     */
    const val APP_ROOT_DIR = "APP_ROOT_DIR"

    const val STORAGE_ROOT_DIR = "STORAGE_ROOT_DIR"
}
