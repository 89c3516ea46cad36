/*
 * Forwards key/value statistics from mini-program JavaScript to two reporters: an in-process one
 * that filters entries by log id and a separate proxy that receives every call unchanged. Each
 * accepted entry becomes a ReportTask. The task is flattened into a Parcel, rebuilt in the main
 * process and posted to the main thread. There it goes either to the native report service or to
 * an OSS log line, depending on the channel chosen by the filter that accepted it. The lib version
 * stamped on each item is read once from a bundled asset and then cached in a static field.
 */
package com.tencent.mm.plugin.appbrand.jsapi.override.stat;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.common.base.Joiner;
import com.tencent.android.support.util.StringUtil;
import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponentWithExtra;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The component type must carry an AppBrandSysConfig, because package version and debug type are
 * read from it for every entry.
 */
public class JsApiReportKeyValue extends AppBrandAsyncJsApi<AppBrandComponentWithExtra> {
    public static final int CTRL_INDEX = 63;
    public static final String NAME = "reportKeyValue";
    /**
     * Null until getLibVersion first runs, then holds either the parsed version or the fallback
     * constant for the rest of the process.
     */
    private static String libVersion;

    private static final String TAG = "MicroMsg.JsApiReportKeyValue";
    /**
     * Receives every invoke after the local reporting, with the same arguments, whatever the local
     * path did.
     */
    private com.tencent.mm.plugin.appbrand.jsapi.report.JsApiReportKeyValue wxProxy = new com.tencent.mm.plugin.appbrand.jsapi.report.JsApiReportKeyValue();

    /**
     * Each log id maps to one filter that decides whether an entry is reported and which
     * ReportTask channel carries it.
     */
    interface ReportFilter {
        int Logid_Display = 15496;
        int Logid_JsError = 13582;
        boolean accept(int logId, String appId);
        int reportChannel();
    }

    static class DisplayReportFilter implements ReportFilter {

        private DisplayReportFilter() { }

        @Override
        public boolean accept(int logId, String appId) {
            // Accepts only the display log id, and skips that log id when it comes from
            // AppBrandPreInstall.WWBIZ_APPROVAL.appid.
            return Logid_Display == logId && !AppBrandPreInstall.WWBIZ_APPROVAL.appid.equals(appId);
        }

        @Override
        public int reportChannel() {
            return ReportTask.Method_AddWeAppReportData;
        }
    }

    /**
     * Routes JavaScript error entries to the OSS log channel for every app id.
     */
    static class JsErrorReportFilter implements ReportFilter {

        private JsErrorReportFilter () { }

        @Override
        public boolean accept(int logId, String appId) {
            return Logid_JsError == logId;
        }

        @Override
        public int reportChannel() {
            return ReportTask.Method_OSSLog;
        }
    }

    /**
     * Keyed by log id, so a lookup picks the filter directly; log ids with no entry are dropped in
     * asyncReport.
     */
    private SparseArray<ReportFilter> reportFilters = new SparseArray<>();

    /**
     * Registers exactly two filters. For example, key 13582 resolves to JsErrorReportFilter and
     * channel Method_OSSLog (2).
     */
    public JsApiReportKeyValue() {
        reportFilters.put(ReportFilter.Logid_Display, new DisplayReportFilter());
        reportFilters.put(ReportFilter.Logid_JsError, new JsErrorReportFilter());
    }

    @Override
    public void invoke(AppBrandComponentWithExtra component, JSONObject data, int callbackId) {
        // Runs first, so the proxy is still invoked after a local "fail" callback.
        doWwReport(component, data, callbackId);

        //微信上报
        wxProxy.invoke(component,data,callbackId);
    }

    /**
     * Validates the request, then reports each item of "dataArray" separately. Only the
     * missing-array and missing-config cases send a callback from here.
     */
    private void doWwReport(AppBrandComponent component, JSONObject data, int callbackId) {
        JSONArray arr = data.optJSONArray("dataArray");
        if (arr == null) {
            component.callback(callbackId, makeReturnJson("fail:invalid data"));
            return;
        }
        final int version = data.optInt("version", -1);
        final AppBrandSysConfig sysConfig = component.getConfig(AppBrandSysConfig.class);
        // Without the config there is no package version or debug type to attach, so the whole
        // batch is rejected before any item is read.
        if (sysConfig == null) {
            Log.e(TAG, "config is Null!");
            component.callback(callbackId, makeReturnJson("fail"));
            return;
        }
        int key;
        String valueStr;
        for (int i = 0; i < arr.length(); i++) {
            // The try is per item, so a malformed element is logged and skipped without stopping
            // the rest of the array.
            try {
                JSONObject itemJson = arr.getJSONObject(i);
                key = itemJson.optInt("key");
                valueStr = itemJson.optString("value");
                // optInt returns 0 for a missing key, so items with no key, a non-positive key or
                // an empty value are skipped silently.
                if (key > 0 && !Util.isNullOrNil(valueStr)) {
                    asyncReport(key, component.getAppId(), sysConfig.appPkgInfo.pkgVersion,
                            0/*state*/, sysConfig.appPkgInfo.pkgDebugType + 1, valueStr);
                }
            } catch (Exception e) {
                Log.e(TAG, "AppBrandComponent parse report value failed : %s", e.getMessage());
            }
        }
    }

    /**
     * Builds and sends one task if a registered filter accepts the log id and app id. Every
     * Throwable is swallowed, so a reporting failure never reaches the JavaScript call.
     */
    private void asyncReport(int logId, String appId, int appversion, int appstate, int debugType, String reportData) {
        try {
            ReportFilter filter = reportFilters.get(logId, null);
            if (filter == null || !filter.accept(logId, appId)) {
                return;
            }


            ReportTask reportTask = new ReportTask();
            // The channel is fixed here by the filter and read back in the main process to choose
            // between the native service and the OSS log.
            reportTask.reportChannel = filter.reportChannel();
            reportTask.logId = logId;

            reportTask.item = new WwWeapp.WxaAppReportReqItem();
            // Strings become bytes with the platform default charset, while OssLog reads appid and
            // reportData back with StringUtil.utf8String.
            reportTask.item.appid = appId.getBytes();
            reportTask.item.appversion = appversion;
            reportTask.item.appstate = appstate;
            reportTask.item.libVer = getLibVersion().getBytes();
            reportTask.item.reportData = reportData.getBytes();
            // The task's fields cross to the main process only through writeToParcel and
            // parseFromParcel.
            reportTask.execAsync();

        } catch (Throwable reportException) {
            //do nothing
        }
    }

    /**
     * Lazily loads the version and caches it, including the fallback, so the asset is read at most
     * once when it parses.
     */
    private static String getLibVersion() {
        if (libVersion == null) {
            try {
                String serviceContent = FileUtil.readAssetFileToString(WwUtil.APPLICATION_CONTEXT, "wxa_library/WAService.js", "UTF8");
                String startFlag = "{updateTime:";
                // Takes the last occurrence of the marker and skips past it. The text from there
                // up to the next ';' is parsed as JSON.
                int startIndex = serviceContent.lastIndexOf(startFlag) + startFlag.length();
                int endIndex = serviceContent.indexOf(';', startIndex);
                String libVersionInfo = serviceContent.substring(startIndex, endIndex);

                JSONObject jsLibInfo = new JSONObject(libVersionInfo);
                libVersion = jsLibInfo.getString("version");
            } catch (Throwable e) {
                // Any failure (missing asset, missing ';', invalid JSON, no "version" key) results
                // in this fixed version string.
                libVersion = "2.4.0";
            }
        }

        return libVersion;
    }

    /**
     * Carries one report item between processes. The item must be set before execAsync, or the
     * task does nothing when it arrives.
     */
    static class ReportTask extends MainProcessTask {
        public static final int Method_AddWeAppReportData = 1;
        public static final int Method_OSSLog = 2;

        /**
         * Sentinel compared by identity: an item that was never set or failed to parse equals
         * EMPTY, and the task then skips reporting.
         */
        private static final WwWeapp.WxaAppReportReqItem EMPTY;
        static {
            EMPTY = new WwWeapp.WxaAppReportReqItem();
        }

        /**
         * Required by Parcelable. It rebuilds a task through parseFromParcel, so a corrupt parcel
         * yields a task holding EMPTY rather than an exception.
         */
        public static final Parcelable.Creator<ReportTask> CREATOR = new Parcelable.Creator<ReportTask>() {
            @Override
            public ReportTask createFromParcel(Parcel source) {
                ReportTask task = new ReportTask();
                task.parseFromParcel(source);
                return task;
            }

            @Override
            public ReportTask[] newArray(int size) {
                return new ReportTask[size];
            }
        };
        /**
         * 0 matches neither channel constant, so a task whose channel was never set falls to the
         * switch default and reports nothing.
         */
        int reportChannel = 0;
        int logId;

        @NonNull
        WwWeapp.WxaAppReportReqItem item = ReportTask.EMPTY;

        private ReportTask() { }

        @Override
        public void runInMainProcess() {
            // Checked before posting so a task that failed to unparcel does no main-thread work.
            if (EMPTY == item) {
                return;
            }

            // The report runs later on the main thread, and any exception in it is swallowed.
            ThreadUtils.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (reportChannel) {
                            case Method_AddWeAppReportData:
                                AddWeAppReportData();
                                break;
                            case Method_OSSLog:
                                OssLog();
                                break;
                            default:
                                break;
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        }

        private void AddWeAppReportData() {
            // Reports through the native service only while the current profile is logged in;
            // otherwise the item is dropped.
            if (!AccountUtil.isCurrentProfileLogin()) {
                return;
            }

            if (EMPTY == item) {
                return;
            }

            AppBrandNativeService.getService().AddWeAppReportData(item);
        }

        /**
         * Writes one comma-separated line to the OSS log, and only for the JavaScript error log
         * id.
         */
        private void OssLog() {
            //目前只处理js错误上报
            if (logId == 0) {
                return;
            }
            if (item == null || item == EMPTY) {
                return;
            }

            // Joins appid, appversion, appstate and reportData; appid "a1", version 3, state 0 and
            // data "err" give "a1,3,0,err".
            String jsreport = Joiner.on(",").join(StringUtil.utf8String(item.appid), item.appversion,
                    item.appstate, StringUtil.utf8String(item.reportData));

            if (logId == ReportFilter.Logid_JsError) {
                new OSSLOG_WeAppLog()
                        .setItemname("WeAppLog_ReportJSError")
                        .setWxKey(logId)
                        .append(jsreport)
                        .report();
            }
        }

        /**
         * Reads fields in the same order writeToParcel writes them: channel, log id, byte length,
         * then the serialized item bytes.
         */
        @Override
        public void parseFromParcel(Parcel p) {
            try {
                reportChannel = p.readInt();
                logId = p.readInt();

                int length = p.readInt();
                byte[] data = new byte[length];
                // The array is sized from the preceding length so that readByteArray, which
                // requires a matching length, can fill it.
                p.readByteArray(data);

                item = WwWeapp.WxaAppReportReqItem.parseFrom(data);
            } catch (Throwable e) {
                // Falling back to EMPTY makes runInMainProcess return at once instead of reporting
                // a partial item.
                item = EMPTY;
            }
        }

        @Override
        public void writeToParcel(Parcel p, int flags) {
            try {
                p.writeInt(reportChannel);
                p.writeInt(logId);

                byte[] buffer = WwWeapp.WxaAppReportReqItem.toByteArray(item);

                // The explicit length is written so parseFromParcel can size its buffer before
                // reading the bytes.
                p.writeInt(buffer.length);
                p.writeByteArray(buffer);
            } catch (Throwable e) {
                //do nothing
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
