/*
 * Keeps per-launch report records for opened apps in a process-wide singleton, keyed by report
 * uid, and sends app events built from them through OpenApiEngine. Records are added with
 * addReportData, read back by uid and removed with clearReportData. reportAppData reads a record,
 * settles its enter time and reports a copy of it.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class OpenApiReportUtil {
    public static final int FROM_APP_DETAIL = 2;
    public static final int FROM_COMPLAINTS = 3;
    public static final int FROM_CONVERSATION = 0;
    public static final int FROM_NONE = -1;
    public static final int FROM_WORKBENCH = 1;
    public static final int LANDING_CONVERSATION = 1;
    public static final int LANDING_NONE = -1;
    public static final int LANDING_WEB_PAGE = 2;
    public static final int WORKBENCH_TYPE_H5 = 1;
    public static final int WORKBENCH_TYPE_ORIGIN = 0;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OpenApiReportUtil sOpenApiReportUtil;
    /**
     * Keyed by each record's mReportUid; adding a record with a uid already present replaces the
     * old record.
     */
    public Map<String, ReportData> mOpenedApps = new HashMap();

    public interface IReportInterface {
        void reportAppEvent(int i);
    }

    private OpenApiReportUtil() {
    }

    public void addReportData(ReportData reportData) {
        this.mOpenedApps.put(reportData.mReportUid, reportData);
    }

    /**
     * Null or empty uids are ignored.
     */
    public void clearReportData(String reportUid) {
        if (!TextUtils.isEmpty(reportUid)) {
            try {
                this.mOpenedApps.remove(reportUid);
            } catch (Exception e) {
            }
        }
    }

    /**
     * An unknown key yields a blank record with an empty uid, so nothing is reported. When
     * panelShowTime is above zero the stored enter time is kept; at zero or below, the current
     * time becomes the enter time and is written back into the stored record. panelShowTime is
     * passed on as the leave time of the reported copy.
     */
    public void reportAppData(int eventCode, long panelShowTime, String reportDataKey) {
        ReportData reportData = getReportDataByUid(reportDataKey);
        if (!TextUtils.isEmpty(reportData.mReportUid)) {
            int fromAppId = reportData.mEnterPath;
            long enterTime = panelShowTime > 0 ? reportData.mEnterTime : System.currentTimeMillis();
            long appId = reportData.mAppId;
            long financialId = reportData.mBusinessId;
            reportData.mEnterTime = enterTime;
            String reportDataKey2 = reportData.mReportUid;
            int landingType = reportData.mLandingType;
            OpenApiEngine.reportAppEvent(new ReportData(fromAppId, landingType, enterTime, panelShowTime, appId, financialId, reportDataKey2, false), "", eventCode, null, null);
        }
    }

    /**
     * Never returns null: a missing or empty uid yields a new record with an empty uid that is not
     * stored in the map.
     */
    public ReportData getReportDataByUid(String reportUid) {
        ReportData reportData = new ReportData();
        if (!TextUtils.isEmpty(reportUid) && this.mOpenedApps.get(reportUid) != null) {
            return this.mOpenedApps.get(reportUid);
        }
        return reportData;
    }

    public static OpenApiReportUtil getInstance() {
        if (sOpenApiReportUtil == null) {
            synchronized (OpenApiReportUtil.class) {
                if (sOpenApiReportUtil == null) {
                    sOpenApiReportUtil = new OpenApiReportUtil();
                }
            }
        }
        return sOpenApiReportUtil;
    }

    public static class ReportData {
        public long mAppId;
        public long mBusinessId;
        public long mEnterTime;
        public int mEnterPath;
        public int mLandingType;
        public long mLeaveTime;
        public String mReportUid = "";
        public boolean mUpdateReportData;

        public ReportData() {
        }

        /**
         * A null or empty key is stored as an empty string, which reportAppData treats as no
         * record; financialId is kept in mBusinessId.
         */
        public ReportData(int enterPath, int landingType, long enterTime, long leaveTime, long appId, long financialId, String reportDataKey, boolean update) {
            this.mEnterPath = enterPath;
            this.mEnterTime = enterTime;
            this.mLeaveTime = leaveTime;
            this.mAppId = appId;
            this.mBusinessId = financialId;
            this.mReportUid = !TextUtils.isEmpty(reportDataKey) ? reportDataKey : "";
            this.mUpdateReportData = update;
            this.mLandingType = landingType;
        }
    }
}
