/*
 * Connects a host app to the in-app file reader. The host registers a reply callback through
 * initialize and opens files through openFile, either with a Bundle or with LaunchParams. For
 * local params, openFile first answers query and menu requests directly; otherwise it shows the
 * reader through showFileReaderView, which may hand the file to an external opener or build a
 * FileReaderView inside a container or a ReaderDialog. Non-local params only queue stat reports to
 * run after boot. The shown view is shared state: messages are forwarded to it, every close path
 * clears it, and open and close notices go to the stored open callback and to the host through
 * handleCommand.
 */
package com.tencent.tbs.reader.minifile.miniqb.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.minifile.api.IFileCallback;
import com.tencent.tbs.reader.minifile.api.ReaderHostListener;
import com.tencent.tbs.reader.minifile.commonbasemodule.common.log.LogUtil;
import com.tencent.tbs.reader.minifile.filereader.FileReaderView;
import com.tencent.tbs.reader.minifile.filereader.NightModeManager;
import com.tencent.tbs.reader.minifile.filereader.ReaderDialog;
import com.tencent.tbs.reader.minifile.miniqb.boot.BootManager;
import com.tencent.tbs.reader.minifile.miniqb.boot.LaunchParams;
import com.tencent.tbs.reader.minifile.miniqb.debug.DebugLog;
import com.tencent.tbs.reader.minifile.miniqb.debug.FileLogger;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.stat.StatManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.ModuleController;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadManager;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.FileOpenHelper;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;

/**
 * QB提供给外部的管理类，每次调用getInstance都会创建新实例
 */
@SuppressLint("NewApi")
public class FileReaderManager implements ReaderHostListener {

    /**
     * Static, so it is shared by every instance even though getInstance builds a new one each
     * call. The constructor fills it from MiniQBContext, and openFile overwrites it with the
     * opening Activity's application context.
     */
    public static Context appContext;

    /**
     * 传递给三方的Callback，供三方使用
     */
    private ValueCallback<String> openCallback = null;

    /**
     * Non-null only while a reader is shown. closeFileReaderView, the embedded onClose, the
     * dialog's dismiss listener and the exception path in showFileReaderView all reset it to null.
     * hasBootParam also reads it to decide whether a menu update can be handled.
     */
    public FileReaderView fileReaderView = null;

    private String tag = "";

    private long bootId = -1L;

    private LaunchParams currentParam = null;

    /**
     * The lock only guards construction; each call still returns a fresh manager with its own view
     * and callbacks.
     */
    public static synchronized FileReaderManager getInstance() {
        return new FileReaderManager();
    }

    private FileReaderManager() {
        appContext = MiniQBContext.getInstance().getAppContext();
    }

    /**
     * Host reply channel set by initialize. Every query or report method below falls back to null
     * or false, or sends nothing, while it is null.
     */
    ReaderHostListener.HostCallback callback = null;

    @Override
    public void initialize(Context context, HostCallback onReply) {
        callback = onReply;
    }

    @Override
    public void handleMessage(Integer msgWhat, Object msgData, Object extData) {
        // Message 5 with a Bundle resizes the view from the bundle's "width" and "height" ints.
        // Every other message, including 5 with null data, is forwarded unchanged to the view.
        // Both paths do nothing when no view is shown.
        if (5 == msgWhat && msgData != null) {
            final Bundle bundle = (Bundle) msgData;
            final int orientation = bundle.getInt("width");
            final int height = bundle.getInt("height");
            if (fileReaderView != null) {
                fileReaderView.notifyConfigSizeChanged(orientation, height);
            }
        } else {
            if (null != fileReaderView) {
                fileReaderView.forwardCallback(msgWhat, msgData, extData);
            }
        }
    }

    public Object queryCallback(Object data) {
        return callback != null ? callback.handleCommand(1, data) : null;
    }

    public boolean queryFeature(String feature) {
        // The host's reply is unboxed as a Boolean, so for commands 2 and 7 the host must return a
        // non-null Boolean.
        return callback != null ? (Boolean) callback.handleCommand(2, (Object) feature) : false;
    }

    public boolean queryHostEnabled() {
        return callback != null ? (Boolean) callback.handleCommand(7, (Object) null) : false;
    }

    public boolean canOpen(Context context, LaunchParams param) {
        // The host is asked about the file extension first. Only if it declines does the local
        // check run, which receives the extension in its filePath argument.
        return queryFeature(param.getFileExt()) || canOpenFile(context, param.getFileExt());
    }

    public void reportType(int action, Object data) {
        // Only actions 19 and 5025 reach the host, as command 4; every other action is dropped.
        // For these two actions, data must be an Integer, because it is cast and stored under
        // "des".
        if (callback != null && (action == 19 || action == 5025)) {
            final Bundle bundle = new Bundle();
            bundle.putInt("typeId", action);
            bundle.putInt("des", (Integer) data);
            callback.handleCommand(4, (Object) bundle);
        }
    }

    public void reportTypeDes(int action, String data) {
        if (callback != null) {
            final Bundle bundle = new Bundle();
            bundle.putInt("typeId", action);
            bundle.putString("typeDes", data);
            // Used with typeId 0 for opened and typeId 1 for closed notices.
            callback.handleCommand(6, (Object) bundle);
        }
    }

    @Override
    public int openFile(final Context context, final Bundle data, final FrameLayout container, ValueCallback<String> cb,
                 View nightModeView) {
        return openFile(context, new LaunchParams(data), container, cb, nightModeView);
    }

    @Override
    public void closeReader() {
        closeFileReaderView();
    }

    public void notifyClosed() {
        if (openCallback != null) {
            openCallback.onReceiveValue("fileReaderClosed");
            // Clearing the callback means a second close path sends no second closed notice to the
            // caller, though the host report below is still sent each time.
            openCallback = null;
        }
        reportTypeDes(1, "fileReaderClosed");
    }

    public void notifyOpened() {
        if (openCallback != null) {
            openCallback.onReceiveValue("fileReaderOpened");
        }
        reportTypeDes(0, "fileReaderOpened");
    }

    /**
     * 打开文件，成功打开后，结果将通过callback进行回调
     *
     * @param context  当前上下文
     * @param param    打开参数，参见:LaunchParams
     * @param callback 打开的回调方法
     * @return 返回码
     */
    public int openFile(final Context context, final LaunchParams param,
                        FrameLayout container,
                        ValueCallback<String> callback, final View nightModeView) {
        ModuleController.begin("MINIQB_BOOT_TAG");

        // 上下文必须为Activity
        if (context == null || !(context instanceof Activity)) {
            LogUtil.info("MINIQB_BOOT_TAG",
                    "execStartQBWeb: context is null, or not an Activity ");
            DebugLog.reportError(28001, "context=%s",
                    context);
            return 1001;
        }

        if (param == null) {
            LogUtil.info("MINIQB_BOOT_TAG", "boot param is NULL, ignore");
            return 1001;
        }

        // 2、查询参数
        if (param.isLocal() && hasBootParam(param)) {
            handleBootParam(param, callback);
            return 0;
        }

        // 3.1、显示文件阅读器
        appContext = context.getApplicationContext();
        currentParam = param;
        int ret = 0;
        if (param.isLocal()) {
            // The caller is told "open success" whatever ret is. It is kept before the view is
            // shown, so it hears the opened notice that showing sends, and later closed notices.
            if (callback != null) {
                callback.onReceiveValue("open success");
            }
            openCallback = callback;
            ret = showFileReaderView(context, param, container, nightModeView);
            Log.e("filereader", "midpageController::showFileReaderView ret = " + ret);
        }
        // 3.2、仅上报统计
        else {
            LogUtil.info("MINIQB_BOOT_TAG", "posId: " + param.getEntryId()
                    + ", windowType:" + param.getWindowType());

            BootManager.getInstance().addAfterBootTask(new BootManager.AfterBootTask() {

                @Override
                public boolean isMainThreadOnly() {
                    return false;
                }

                @Override
                public void run() {
                    String posId = param.getStatKey();
                    // The entry's stat key is reported only when it is non-empty; the two fixed
                    // actions are always reported.
                    if (!TextUtils.isEmpty(posId)) {
                        StatManager.getInstance().reportAction(posId);
                    }
                    StatManager.getInstance().reportAction("AATQB40");
                    StatManager.getInstance().reportAction(DownloadManager.getInstance().isReady() ?
                            "AWTQB37" : "AWTQB38");
                }

            });
            ret = 2006;
        }
        return ret;
    }

    /**
     * 显示FileReaderVIew
     *
     * @param context       当前的上下文，该上下文必须为Activity类型
     * @param param         文件参数
     * @param container     嵌入显示时的父容器
     * @param nightModeView 传给阅读器的View
     * @return 返回码
     */
    public int showFileReaderView(Context context, LaunchParams param,
                                  FrameLayout container, final View nightModeView) {
        int errorCode = 0;

        StatManager.getInstance().reportAction("AHNG700");
        LogUtil.info("fileReaderKey",
                "key=" + "AHNG700");
        FileLogger.log("FileReaderView", "showFileReaderView:%s", param.getFilePath());
        StatManager.getInstance().reportAction("FILESDK700");

        // Stat failures are swallowed, so reporting can never stop a file from opening.
        try {
            StatManager.getInstance().reportAction("BONML001_1");
            StatManager.getInstance().reportAction("BONML001");
            StatManager.getInstance().reportMiniqbEntry(Integer.toString(MiniQBInfo.statId), param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only one reader is kept: any view still shown is closed, and this is logged as a show
        // error, before a new one is built.
        if (fileReaderView != null) {
            closeFileReaderView();
            FileLogger.log("FileReaderView", "show error");
            StatManager.getInstance().reportAction("AHNG710");
        }

        final String filePath = param.getFilePath();
        // 参数检查
        if (context == null || !(context instanceof Activity)) {
            Log.e("FileReaderView", "context must be Activity");
            DebugLog.reportError(28005, "context=%s",
                    String.valueOf(context));
            errorCode = 2002;
        } else if (TextUtils.isEmpty(filePath)) {
            DebugLog.reportError(28006, "filepath=%s",
                    filePath);
            errorCode = 2002;
        }
        if (!(errorCode == 0)) {
            return errorCode;
        }

        // A false canOpen alone does not block opening. For example, with QB enabled, a supported
        // extension and night mode off, the method goes on; if any of the three fails, it returns
        // 2003.
        if (!canOpen(context, param)) {
            DebugLog.reportError(28007, "filepath=%s",
                    filePath);
            if (!MiniQbConfig.getInstance(context).isQbEnabled() // 设置中是否开启QB字段为开启
                    || !FileReaderView.isExtSupported(context, param.getFileExt()) // 判断ext是否支持
                    || NightModeManager.getInstance().isNightMode()) {
                return 2003;
            }
        }

        boolean v = true;
        // context is already known to be a non-null Activity here, so the config flag is always
        // read. A false flag gives 2005.
        if (context != null) {
            v = MiniQbConfig.getInstance(context).isFileReaderAllowed();
        }
        LogUtil.info("filereader", "showFileReaderView prefrence[allowopenfilereader]: "
                + v);
        if (!v) {
            // 检查结果
            errorCode = 2005;
            DebugLog.reportError(28008, "config=false");
        } else {
            LogUtil.info("MINIQBfile", "showFileReaderView:into");
            try {
                // The external opener is tried only for requests that are not forced to an in-app
                // view and not floating, and only when start-QB is enabled and available. On
                // success no view is kept, so opened and closed notices are sent together and the
                // method returns 0. On failure it falls through to the in-app reader.
                if (!param.isForceViewShow() && !param.isFloatWindow()
                        && MiniQbConfig.getInstance().isStartQbEnabled()
                        && QbHelper.isQbAvailable()) {
                    LogUtil.info("MINIQBfile",
                            "showFileReaderView:into startQbForThisDocument");
                    boolean ret = FileOpenHelper.openDocument(context,
                            filePath, param.getFileExt());
                    if (ret) {
                        notifyOpened();
                        notifyClosed();
                        return 0;
                    }
                }

                // Any exception from here on clears the field again and returns 2004.
                fileReaderView = new FileReaderView(context, param, this, nightModeView);
                IFileCallback callback = null;
                // Embedded when a container is given, and the view fills it; without one the reader
                // shows its own dialog, as the app asks with a null container.
                if (param.isForceViewShow() && container != null) {
                    final boolean autoSize = param.isAutoSizeChanged();
                    callback = new IFileCallback() {

                        @Override
                        public void onClose() {
                            // Clearing the field before notifying means the closed notice sees no
                            // shown reader.
                            fileReaderView = null;
                            notifyClosed();
                        }

                        @Override
                        public int getScreenWidth() {
                            return 0;
                        }

                        @Override
                        public int getScreenHeight() {
                            return 0;
                        }

                        @Override
                        public boolean isCancelable() {
                            return true;
                        }

                        @Override
                        public boolean needNotifySizeChange() {
                            // The auto-size flag is captured once at open time, so later changes
                            // to param have no effect.
                            return autoSize;
                        }

                    };
                    fileReaderView.setIFileCallback(callback);
                    container.addView(fileReaderView,
                            new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                    fileReaderView.initViews(context);
                    fileReaderView.setScreenShot(null);
                    notifyOpened();
                } else {
                    ReaderDialog frv = new ReaderDialog(context,
                            fileReaderView, param.isAutoSizeChanged());
                    // Captured so that a late dismiss from an older dialog does not clear a newer
                    // view.
                    final FileReaderView shownView = fileReaderView;
                    frv.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            FileLogger.log("FileReaderView", "showFileReaderView::recover");
                            // If a later open has replaced the field with another view, this
                            // dismiss is ignored. If the field is already null, the closed notice
                            // is still sent.
                            if (fileReaderView != null && fileReaderView != shownView) {
                                return;
                            }
                            fileReaderView = null;
                            notifyClosed();
                        }
                    });
                    fileReaderView.setScreenShot(null);
                    // The opened notice goes out before the dialog is shown, so the caller hears
                    // it even if show itself throws and the method returns 2004.
                    notifyOpened();
                    frv.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.log("FileReaderView", "showFileReaderView with exception: " + e);
                fileReaderView = null;
                DebugLog.reportError(28009, "error=%s",
                        e.getMessage());
                StatManager.getInstance().reportError("showFileReaderView:into", e, filePath);
                errorCode = 2004;
            }
        }
        return errorCode;
    }

    /**
     * 通过后缀名，来检查是否可以打开这个文件
     */
    public static boolean canOpenFile(Context context, String filePath) {
        // A null context or an empty extension gives false. A music file gives true at once. Any
        // other extension is reported as a stat action and returns true only when QB is enabled,
        // night mode is off and the extension is supported.
        if (context != null && !TextUtils.isEmpty(filePath)) {
            boolean ret = FileReaderView.isMusicFile(context, filePath);
            LogUtils.logInfo("minifile",
                    "canOpenFileExt: " + ret + ", filePath: " + filePath);
            if (!ret) {
                StatManager.getInstance().reportAction(
                        "AHNG711_" + filePath);
                if (MiniQbConfig.getInstance(context).isQbEnabled()
                        && !NightModeManager.getInstance().isNightMode()
                        && FileReaderView.isExtSupported(context, filePath)) { // 判断ext是否支持
                    return true;
                }
            } else {
                return ret;
            }
        }
        return false;
    }

    /**
     * 关闭文件阅读器，一般由文件阅读器进行调用，宿主也可以调用关闭
     */
    public void closeFileReaderView() {
        Log.e("FileReaderView", "closeFileReaderView: " + (fileReaderView == null ? "null" : fileReaderView));
        // Does nothing but log when no view is shown; otherwise the view is closed before the
        // field is cleared.
        if (fileReaderView != null) {
            fileReaderView.close();
            fileReaderView = null;
        }
    }

    /**
     * 判断查询参数
     */
    boolean hasBootParam(LaunchParams param) {
        boolean ret = false;
        // query_param alone is enough, while update_menu_param counts only when a view is shown,
        // since it can only act on that view.
        if (param != null && param.getBundle() != null) {

            // 1. 查询参数
            if (param.getBundle().containsKey("query_param")) {
                ret = true;
            }

            // 2. 更新菜单参数
            if (param.getBundle().containsKey("update_menu_param")
                    && null != fileReaderView) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 处理查询参数
     */
    void handleBootParam(LaunchParams param, ValueCallback<String> cb) {
        if (param != null && param.getBundle() != null) {
            // If cb is null, a query_param request falls through to the menu branch, so a bundle
            // with both keys can still update the menu. Only the name "feature_wx_float_window",
            // matched without regard to case, gets a reply; any other name gets no callback, yet
            // openFile still returns 0.
            if (param.getBundle().containsKey("query_param") && cb != null) {
                String param_name = param.getBundle().getString(
                        "query_param");
                if ("feature_wx_float_window".equalsIgnoreCase(param_name)) {// 查询悬浮窗兼容性
                    cb.onReceiveValue("query for feature_wx_float_window successfully");
                }
            } else if (param.getBundle().containsKey("update_menu_param") && null != fileReaderView) {
                fileReaderView.setMenuVisibility(param.getBundle().getString("update_menu_param"));
            }
        }
    }

}
