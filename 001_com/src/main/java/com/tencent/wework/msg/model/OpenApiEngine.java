/*
 * Wraps the current profile's OpenApiService in static helpers that fetch, decode, filter and open
 * the enterprise apps shown in the workspace, and keeps one singleton that polls the device
 * location for the app that is currently open. Many static calls look the service up fresh through
 * getOpenApiService and then do nothing, or answer with an error code, when no service is
 * reachable. The service replies with serialized protobuf bytes, which the transformData family
 * decodes into WSCorpAppDetail or WSNewCorpAppDetail lists. getAppItemDataFromDetail turns a
 * decoded detail into an AppItemData, and openEnterpriseApp dispatches that item by business id to
 * a web page, a conversation, the app-brand launcher or a native activity, then reports the open
 * through reportAppEvent. Location polling needs setCurrentCorpAppDetail before requestLocation;
 * each onLocationResult reports the fix and reschedules itself on the main-looper Handler until
 * cancelLocation, a cleared app or a failure stops it.
 */
package com.tencent.wework.msg.model;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.mm.plugin.appbrand.config.AppBrandCorpMainAppHelper;
import com.tencent.pb.pstn.controller.PstnCallLogListActivity;
import com.tencent.wecomponent.MK;
import com.tencent.wework.calendar.controller.CalendarIndexActivity;
import com.tencent.wework.cloud_live.cloudlive.model.ICloudLive;
import com.tencent.wework.colleague.controller.ColleaguePostListActivity;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.model.LocationEngine;
import com.tencent.wework.common.model.OpenApiEngineKey;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.SerialzeUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.enterprise.apply.controller.ApplyExpenceActivity;
import com.tencent.wework.enterprise.apply.controller.ApplyVocationActivity;
import com.tencent.wework.enterprise.apply.controller.ApprovalGroupActivity;
import com.tencent.wework.enterprise.attendance.controller.AttendanceActivity2;
import com.tencent.wework.enterprise.controller.EnterpriseAppInfoActivity;
import com.tencent.wework.enterprise.customerservice.controller.CustomerServiceIntroActivity;
import com.tencent.wework.enterprise.worklog.controller.LogEditActivity;
import com.tencent.wework.function.location.LocationHelper;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.ScanHelper;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.controller.OpenApiDetailActivity;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.CloudMeetingMainActivity;
import com.tencent.wework.qydisk.controller.EnterpriseDiskMainActivity;
import com.tencent.wework.setting.controller.AnnouncementListActivity;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.tencent.wework.wedoc.tcntdoc2.TcntDocListActivity;
import com.tencent.wework.wedoc.utils.DocUtilFactory;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.CheckJSAPIAppConfCallback;
import com.tencent.weworklocal.foundation.callback.CheckJSAPICallback;
import com.tencent.weworklocal.foundation.callback.CheckUriOAuth2Callback;
import com.tencent.weworklocal.foundation.callback.CheckUriOAuth2Callback2;
import com.tencent.weworklocal.foundation.callback.DownloadMediaCallback;
import com.tencent.weworklocal.foundation.callback.GetAppDetailListCallback;
import com.tencent.weworklocal.foundation.callback.GetAuthSDKCallback;
import com.tencent.weworklocal.foundation.callback.GetCorpAppGroupsCallback;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.ICommonDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.ReportAppEventCallback;
import com.tencent.weworklocal.foundation.callback.UploadMediaCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.OpenApiService;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.CorpAppWxaInfo;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.EventClickTask;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.GetUrlActionCodeResp;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.GetUserCommonAppReq;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.GetUserCommonAppRsp;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.GetUserCorpAppCustomInfoReq;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.LocationItem;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.SendPicsInfo;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.UserCorpAppCustomImageItem;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.UserCorpAppCustomImageStyle;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.UserCorpAppCustomInfo;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.UserCorpAppCustomKeyWordStyle;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.UserCorpAppCustomKeyWordStyleItem;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.UserCorpAppCustomListStyle;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.UserCorpAppCustomListStyleItem;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.UserCorpAppCustomWebviewStyle;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.UserId2VidRsp;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.Vid2OpenIdPair;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.Vid2UserIdPair;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.Vid2UserIdRsp;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.WSCorpAppDetail;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.WSNewCorpAppDetail;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.WSSearchCorpAppReq;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.WSSearchCorpAppRsp;
import com.tencent.weworklocal.foundation.notification.INotificationObserver;
import com.tencent.weworklocal.foundation.notification.NotificationInfo;
import com.tencent.weworklocal.foundation.notification.WeworkNotificationListener;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.wwchromium.base.ThreadUtils;

import org.jdeferred.FailCallback;

/**
 * Implements Handler.Callback for the polling timer, OnLocationCallback for results from the
 * location session and INotificationObserver for service notifications; all three are wired to the
 * single instance made by getInstance, so the per-app location state below is shared by every
 * caller.
 */
public class OpenApiEngine implements Handler.Callback, RequestLocationSession.OnLocationCallback, INotificationObserver {
    /**
     * Math.round of 3000.0F yields the long 3000, three seconds expressed in milliseconds.
     */
    public static final long MSG_WAITING_INTERVAL = Math.round(3000.0F);
    /**
     * Compared with a strict less-than in onLocationResult, so with a limit of 1 a single failed
     * location result already stops the polling and resets the current app's location setting to
     * null.
     */
    private static final int FAILED_MAX_COUNT = 1;

    private static final String TAG = "OpenApiEngine";
    /**
     * Cap for the stored enter counter: once the value in the common config reaches 2, the
     * enter-count increment method returns 2 without writing again.
     */
    public static final int OPEN_APP_ENTER_THRESHOLD = 2;

    public static final int HELP_AND_FEEDBACK = 1999000;

    // 公网拼装的url

    private final static String COLLECT_MSG_URL_PROTO = WwUtil.sslEnable() ? "https://" : "http://";

    /**
     * 收藏消息H5url(公网)
     */
    public final static String COLLECT_MSG_URL = COLLECT_MSG_URL_PROTO + "wwlocal.qq.com/wework_admin/message/mplist?appid=%1$s&type=favorite&random=%2$s";

    /**
     * Written only inside the synchronized getInstance, so at most one engine exists per process
     * and its handler, session and callbacks are shared.
     */
    private static OpenApiEngine sInstance = null;

    /**
     * Message codes posted to mHandler; handleMessage consumes only MSG_CODE_UPDATE_LOCATION and
     * lets any other what value fall through to the Handler.
     */
    interface MsgCode {
        int MSG_CODE_UPDATE_LOCATION = 100;
    }

    /**
     * Target spacing of 5000 ms between the starts of two location requests; onLocationResult
     * subtracts the time elapsed since mLastUpdateTime from it to get the next delay.
     */
    private static long LOCATION_UPDATE_INTERVAL = 5 * 1000L;
    /**
     * Created by the first requestLocation that passes its checks and reused by every later
     * request, so the session outlives app switches.
     */
    private RequestLocationSession mSession = null;

    /**
     * App whose location is polled; requestLocation returns early while it is null and
     * onLocationResult only schedules the next poll while it is set, so clearing it ends the loop
     * after the pending result.
     */
    private WSCorpAppDetail mCurrentCorpAppInfo = null;
    /**
     * Only checked for null in requestLocation; it is never used to show UI, but clearing it is
     * enough to block new requests.
     */
    private Context mCurrentContext = null;

    /**
     * Bound to the main looper with this engine as callback, so delayed location polls always run
     * handleMessage on the main thread.
     */
    private Handler mHandler = null;
    /**
     * Kept as a field so the observer registered in the constructor stays reachable for as long as
     * the singleton lives.
     */
    private WeworkNotificationListener mWeworkNotificationListener;
    /**
     * Start time of the most recent location request, set before the session is asked;
     * onLocationResult measures from it rather than from the arrival of the result.
     */
    private long mLastUpdateTime = 0;
    /**
     * Listeners notified by onObserve with CALL_BACK_DATA_CHANGE; addCallback and removeCallback
     * are the only ways in and out.
     */
    private CommonCallbacks mCommonCallbacks;

    /**
     * Code passed as the first argument to every registered callback when a type 59 notification
     * arrives.
     */
    public interface CallbackCode {
        int CALL_BACK_DATA_CHANGE = 100;
    }

    /**
     * Code sent with EVENT_TOPIC_SETTING_UPDATE by setLocationEnabled, with 1 or 0 as the first
     * argument for enabled or not.
     */
    public interface EventCode {
        int EVENT_CODE_SETTING_UPDATE = 100;
    }

    /**
     * Topic on the shared event center under which setLocationEnabled announces location setting
     * changes.
     */
    public interface EventTopic {
        String EVENT_TOPIC_SETTING_UPDATE = "event_topic_setting_update";
    }

    /**
     * Callbacks added here are later fired from onObserve on whatever thread delivers the
     * notification; adding the same callback twice is left to CommonCallbacks to handle.
     */
    public void addCallback(CommonCallbacks.ICallback cb) {
        mCommonCallbacks.add(cb);
    }

    /**
     * Removes a callback previously passed to addCallback so it no longer receives data-change
     * calls from onObserve.
     */
    public void removeCallback(CommonCallbacks.ICallback cb) {
        mCommonCallbacks.remove(cb);
    }

    /**
     * Reset to 0 by any successful fix and incremented by each failure; it is not reset when the
     * setting is cleared, only by the next success.
     */
    private int mLocationFailedCount = 0;

    /**
     * Key under which SerialzeUtil stores the map from app id to location permission.
     */
    public static final String OPEN_API_LOCATION_CONFIG = "open_api_location_config";
    /**
     * In-memory copy of the persisted location map, loaded by getLocationConfig; while it stays
     * null every getLocationConfig call reads the store again, and once loaded
     * doSetLocationEnabled mutates it in place before saving.
     */
    private static Map<Long, Boolean> sLocationConfig = null;
    /**
     * Minimum gap of 60 000 ms between two server syncs triggered by syncCorpAppDetail.
     */
    private static final long FORCE_SYNC_INTERVAL = 60 * 1000;
    /**
     * Static so the sync gate is shared by every caller in the process; starts at 0, which makes
     * the first syncCorpAppDetail call always pass the gate.
     */
    private static long sLastForceSyncTime = 0;

    private long mLastForceSyncTime;

    /**
     * Private so instances only come from getInstance; runs once, inside that synchronized method.
     */
    private OpenApiEngine() {
        // The engine itself handles the messages, which is how the delayed
        // MSG_CODE_UPDATE_LOCATION posts come back to requestLocation.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mCommonCallbacks = new CommonCallbacks();

        mWeworkNotificationListener = new WeworkNotificationListener();
        // Registers for notification type 59 only; onObserve ignores every other type it might
        // receive.
        mWeworkNotificationListener.addObserver(59, this);
    }

    /**
     * Synchronized lazy creation: concurrent first calls still see a single instance, at the cost
     * of taking the class lock on every call.
     */
    public static synchronized OpenApiEngine getInstance() {
        if (sInstance == null) {
            sInstance = new OpenApiEngine();
        }
        return sInstance;
    }

    /**
     * Carries the app id and corp id that the arch-node transfer methods read; each valueOf fills
     * only the values it is given, leaving appid null or corpid 0 otherwise.
     */
    public static final class AuthKey {
        public String appid = null;
        public long corpid = 0;

        /**
         * The corp id stays 0 here; callers that need both values use the two-argument valueOf.
         */
        public static AuthKey valueOf(String appid) {
            AuthKey authKey = new AuthKey();
            authKey.appid = appid;
            return authKey;
        }

        public static AuthKey valueOf(final long corpid) {
            AuthKey authKey = new AuthKey();
            authKey.corpid = corpid;
            return authKey;
        }

        public static AuthKey valueOf(String appId, long corpId) {
            AuthKey authKey = new AuthKey();
            authKey.appid = appId;
            authKey.corpid = corpId;
            return authKey;
        }
    }

    /**
     * Starts the server fetch of grouped app lists; when no service is reachable the callback is
     * never invoked, so callers must not wait on it unconditionally.
     */
    private static void getCorpAppsGroupList(GetCorpAppGroupsCallback callback) {
        if (getOpenApiService() != null) {
            Log.d(TAG, "getCorpAppsGroupList");
            getOpenApiService().GetCorpAppsGroups(callback);
        }
    }

    /**
     * Returns a new list, empty rather than null when no service is reachable, built from the
     * cached groups and then filtered.
     */
    public static List<WwOpenapi.WSNewCorpAppDetail> GetCachedCorpAppsGroups() {
        List<WwOpenapi.WSNewCorpAppDetail> list = new ArrayList<>();

        // The service returns groups of serialized details; transformData flattens them into one
        // list in group order before filtering.
        if (getOpenApiService() != null) {
            byte[][][] datas = getOpenApiService().GetCachedCorpAppsGroups();
            list.addAll(transformData(datas));
        }

        // Filtering keeps only details that pass all three stat checks; since isAppDelete,
        // isClosed and isHidden all report true for a null detail or an appId of 0, such entries
        // are always dropped here.
        List<WwOpenapi.WSNewCorpAppDetail> newList = new ArrayList<>();
        for (WwOpenapi.WSNewCorpAppDetail detail : list) {
            WwLog.d(TAG, "GetCachedCorpAppsGroups detail",
                    detail.appId, com.tencent.android.support.util.StringUtil.utf8String(detail.name), isAppDelete(detail), isClosed(detail), isHidden(detail));
            // For example a detail with stat 3 fails isClosed and is left out, while one with stat
            // 0 and a non-zero appId is kept.
            boolean isNeedAdd = !(isAppDelete(detail) || isClosed(detail) || isHidden(detail));
            if (isNeedAdd) {
                newList.add(detail);
            }
        }

        return newList;
    }

    /**
     * Answers synchronously with error 0 and the filtered cache when it has entries; otherwise it
     * asks the server and answers later from the service callback with the service's error code.
     */
    public static void getCorpAppGroupList(final IGetNewAppDetailListCallback callback) {
        List<WwOpenapi.WSNewCorpAppDetail> list = GetCachedCorpAppsGroups();
        WwLog.log(Log.INFO, TAG, "getCorpAppGroupList, size: " + WwUtil.getSize(list));
        // The server path hands on transformData's decoded list as it is, without the delete,
        // closed and hidden filtering the cached path applies.
        if (WwUtil.isEmpty(list)) {
            getCorpAppsGroupList(new GetCorpAppGroupsCallback() {
                @Override
                public void onResult(int errorCode, byte[][][] appDetailArray) {
                    WwLog.log(Log.INFO, TAG, "getCorpAppGroupList onResult, errorCode: " + errorCode + ", dataSize: " + WwUtil.getSize(appDetailArray));

                    final List<WSNewCorpAppDetail> dataResultList = transformData(appDetailArray);

                    if (callback != null) {
                        callback.onGetNewAppDetailList(errorCode, dataResultList);
                    }
                }
            });
        } else {
            // A null callback is tolerated on both paths; the list is passed as built, not copied.
            if (callback != null) {
                callback.onGetNewAppDetailList(0, list);
            }
        }
    }

    /**
     * Callback for the older WSCorpAppDetail lists; the error code is passed through from the
     * service or is 1 for an empty search keyword.
     */
    public interface IGetAppDetailListCallback {
        void onGetAppDetailList(int errorCode, List<WSCorpAppDetail> dataList);
    }

    /**
     * Callback for WSNewCorpAppDetail lists; implementations may receive a null list when the
     * search keyword is empty.
     */
    public interface IGetNewAppDetailListCallback {
        void onGetNewAppDetailList(int errorCode, List<WSNewCorpAppDetail> dataList);
    }

    /**
     * Refills the service cache from the database and decodes each returned entry as the older
     * WSCorpAppDetail message before calling back with the service's error code.
     */
    public static void getAllCorpAppDetailList(final IGetAppDetailListCallback callback) {
        WwLog.d(TAG, "getAllCorpAppDetailList", "callback", callback);
        FetchAllCorpAppDetailListFromDBToCache(new GetAppDetailListCallback() {
            @Override
            public void onResult(int errorCode, byte[][] appDetailArray) {
                // A decode failure part way through yields only the entries before it, still
                // reported with the service's own error code.
                final List<WSCorpAppDetail> dataResultList = transformData(appDetailArray);
                if (callback != null) {
                    callback.onGetAppDetailList(errorCode, dataResultList);
                }
            }
        });
    }

    /**
     * 从DB拉取app列表到缓存
     */
    public static void fetchAllNewCorpAppDetailListFromDBToCache(final IGetNewAppDetailListCallback callback) {
        // Builds a fresh empty list, so the isEmpty test below decides which branch runs.
        List<WSNewCorpAppDetail> dataResultList = new ArrayList<>();
        if (WwUtil.isEmpty(dataResultList)) {
            // Resolves to the private overload taking a GetAppDetailListCallback, which asks the
            // service to load the database into its cache; the returned bytes are decoded as
            // WSNewCorpAppDetail through transformDataEx.
            fetchAllNewCorpAppDetailListFromDBToCache(new GetAppDetailListCallback() {
                @Override
                public void onResult(int errorCode, byte[][] appDetailArray) {
                    final List<WSNewCorpAppDetail> dataResultList = transformDataEx(appDetailArray);
                    if (callback != null) {
                        callback.onGetNewAppDetailList(errorCode, dataResultList);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onGetNewAppDetailList(0, dataResultList);
            }
        }
    }


    /**
     * Requests the server list at once, skipping the 60-second gate that syncCorpAppDetail
     * applies; no callback is involved.
     */
    public static void forceGetAllCorpAppDetailList() {
        WwLog.d(TAG, "forceGetAllCorpAppDetailList");
        GetAllCorpAppDetailList();
    }

    /**
     * Rate-limits server syncs to one per FORCE_SYNC_INTERVAL across the process, using the static
     * timestamp.
     */
    public static void syncCorpAppDetail() {
        long now = System.currentTimeMillis();
        // Math.abs keeps a backward clock change from blocking syncs: if the clock moves back 90
        // s, interval reads 90 000 ms and a sync still runs.
        long interval = Math.abs(now - sLastForceSyncTime);

        StringBuilder sb = new StringBuilder();
        sb.append("syncCorpAppDetail, interval: ").append(interval).append("ms").append("(")
                .append(DateTimeUtil.getMMSS((int) (interval / 1000))).append(")").append(" ").append(FORCE_SYNC_INTERVAL);
        WwLog.log(Log.INFO, TAG, sb.toString());

        // The timestamp is stored before the request starts, so a sync that fails still blocks
        // further syncs for the next 60 seconds; for example a call 59 000 ms after the last one
        // is ignored and one at 61 000 ms goes through.
        if (interval > FORCE_SYNC_INTERVAL) {
            sLastForceSyncTime = now;
            GetAllCorpAppDetailList();
        }
    }

    /**
     * Same as the reportUid overload with an empty report uid, so the mail-document routing below
     * still applies.
     */
    public static void startOpenApiUrl(final Context context, final String title, final String url, final String iconUrl,
                                       final boolean isDefaultShareEnable, final long convId, final Intent param) {
        startOpenApiUrl("", context, title, url, iconUrl, isDefaultShareEnable, convId, param);
    }

    /**
     * Does nothing for a null or empty url. Mail-document urls, tested against one doc util and
     * then the other, go through that util's login and refresh step and open in a preview on the
     * top activity; every other url opens in JsWebActivity with the given context.
     */
    public static void startOpenApiUrl(String reportUid, final Context context, final String title, final String url, final String iconUrl,
                                       final boolean isDefaultShareEnable, final long convId, final Intent param) {
        WwLog.i(TAG, "startOpenApiUrl, title: " + title + ", url: " + url + ", iconUrl: " + iconUrl);
        // TextUtils.isEmpty covers both null and "", so no web page or preview is started for
        // either.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //do it open mail doc
        if (DocUtilFactory.getWeDocUtil().isMailDocUrl(url)) {
            // The preview is created only when the refresh step calls back with the new url; the
            // passed context is not used on this path, the preview is hosted by
            // WwUtil.getTopActivity().
            DocUtilFactory.getWeDocUtil().doLoginAndRefreshSt(url, (newUrl) -> {
                //start docPreview
                final Intent intent = IWeDoc.get().createIntentForMailDoc_DocPreviewActivity(WwUtil.APPLICATION_CONTEXT, newUrl, 0L);
                IWeDoc.get().startDocPreviewActivity(intent, WwUtil.getTopActivity());
            });
            // Returning here keeps the same url from also being opened as a plain web page.
            return;
        }
        // Checked only after the first doc util rejected the url, so a url accepted by both opens
        // only in the first preview type.
        if (DocUtilFactory.getTnctDocUtil().isMailDocUrl(url)) {
            DocUtilFactory.getTnctDocUtil().doLoginAndRefreshSt(url, (newUrl) -> {
                //start docPreview
                final Intent intent = IWeDoc.get().createIntentForMailDoc_TcntDocPreviewActivity(WwUtil.APPLICATION_CONTEXT, newUrl, 0L);
                IWeDoc.get().startTcntDocPreviewActivity(intent, WwUtil.getTopActivity());
            });
            return;
        }
        // Passes null and false in the positions where the overload below passes null and
        // showCloseButton, so this path always sends false there.
        JsWebActivity.startWebActivityForCommon(reportUid, context, title, url, iconUrl, isDefaultShareEnable, null, convId, false, param);
    }

    /**
     * Unlike the reportUid overload this one has no mail-document routing: every non-empty url
     * opens in JsWebActivity, with showCloseButton forwarded.
     */
    public static void startOpenApiUrl(final Context context, final String title, final String url, final String iconUrl, final boolean isDefaultShareEnable, final long convId, boolean showCloseButton, final Intent param) {
        WwLog.d(TAG, "startOpenApiUrl, title: " + title + ", url: " + url + ", iconUrl: " + iconUrl);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // No report uid argument is passed on this path; callers that need one put it in param, as
        // the eight-argument overload below does.
        JsWebActivity.startWebActivityForCommon(context, title, url, iconUrl, isDefaultShareEnable, null, convId, showCloseButton, param);
    }

    /**
     * Opens without a context, icon or default share, so the web activity is started through
     * JsWebActivity's own handling of a null context.
     */
    public static void startOpenApiUrl(String reportUid, final String title, final String url, final long convId) {
        startOpenApiUrl(reportUid, null, title, url, "", false, convId, null);
    }

    /**
     * Shortcut with an empty report uid.
     */
    public static void startOpenApiUrl(final String title, final String url, final long convId) {
        startOpenApiUrl("", title, url, convId);
    }

    /**
     * Packs the display options into an Intent's extras and forwards to the show-close overload
     * with a null context, so mail-document urls are not rerouted on this path.
     */
    public static void startOpenApiUrl(String reportUid, final String title, final String url, final long convId
            , boolean isShowClose, boolean onlyShowLeftCloseButton, long relatedConvId, int navTopbarColor) {
        Intent param = new Intent();
        param.putExtra("extra_only_show_left_close_button", onlyShowLeftCloseButton);
        param.putExtra("extra_report_uid", reportUid);
        param.putExtra("extra_related_conv_id", relatedConvId);
        // -1 means no color: for example -1 leaves extra_tab_nav_bar_color out of the Intent,
        // while any other value, including 0, is written.
        if (navTopbarColor != -1) {
            param.putExtra("extra_tab_nav_bar_color", navTopbarColor);
        }
        // isShowClose becomes the showCloseButton argument and the empty string the icon url.
        startOpenApiUrl(null, title, url, "", false, convId, isShowClose, param);
    }

    /**
     * False for an empty url or when no service is reachable; only the service decides for real
     * urls.
     */
    public static boolean IsOpenAPIRedirectURL(final String url) {
        if (!TextUtils.isEmpty(url) && getOpenApiService() != null) {
            return getOpenApiService().IsOpenAPIRedirectURL(url);
        }
        return false;
    }

    /**
     * With no service the callback is never called, so the caller's flow stalls unless it has its
     * own timeout.
     */
    public static void CheckOAuth2URL(final String url, final CheckUriOAuth2Callback cb) {
        if (getOpenApiService() != null) {
            getOpenApiService().CheckOAuth2URL(url, cb);
        }
    }

    /**
     * Same routing as the other overload, differing only in the callback type passed to the
     * service.
     */
    public static void CheckOAuth2URL(final String url, final CheckUriOAuth2Callback2 cb) {
        if (getOpenApiService() != null) {
            getOpenApiService().CheckOAuth2URL(url, cb);
        }
    }

    /**
     * Forwards the request unchanged; the callback is dropped silently when no service is
     * reachable.
     */
    public static void GetSDKAuth(WwOpenapi.GetSdkAuthReq req, GetAuthSDKCallback cb) {
        if (getOpenApiService() != null) {
            getOpenApiService().GetSDKAuth(req, cb);
        }
    }

    /**
     * Forwards the user id unchanged; the callback is not called when no service is reachable.
     */
    public static void CaAuth(String userid, ICommonResultDataCallback callback) {
        if (getOpenApiService() != null) {
            getOpenApiService().CaAuth(userid, callback);
        }
    }

    /**
     * Translates the remote id into the local conversation id before delegating; a remote id with
     * no conversation is ignored without error.
     */
    public static void setStickied(final long remoteId, final boolean isStickied) {
        ConversationItem convItem = ConversationEngine.getInstance().getConversationItemByRemoteId(remoteId);
        if (convItem != null) {
            ConversationEngine.getInstance().setStickied(convItem.getId(), isStickied);
        }
    }

    /**
     * Defaults to 2 when no service is reachable, otherwise returns whatever the service reports
     * for that app and permission.
     */
    public static int GetShouldAskUserPermission(long appId, int permission) {
        int result = 2;
        if (getOpenApiService() != null) {
            result = getOpenApiService().GetShouldAskUserPermission(appId, permission);
        }
        return result;
    }

    /**
     * No-op without a service; the stored answer is then left as it was.
     */
    public static void SetShouldAskUserPermission(long appId, int permission, boolean allow) {
        if (getOpenApiService() != null) {
            getOpenApiService().SetShouldAskUserPermission(appId, permission, allow);
        }
    }

    /**
     * False when no conversation has that remote id.
     */
    public static boolean isStickied(final long remoteId) {
        ConversationItem convItem = ConversationEngine.getInstance().getConversationItemByRemoteId(remoteId);
        return convItem != null ? convItem.isStickied() : false;
    }

    /**
     * isRemind is handed straight to setNoDisturb as its flag; unknown remote ids are ignored.
     */
    public static void setNoDisturb(final long remoteId, boolean isRemind) {
        ConversationItem convItem = ConversationEngine.getInstance().getConversationItemByRemoteId(remoteId);
        if (convItem != null) {
            ConversationEngine.getInstance().setNoDisturb(convItem.getId(), isRemind);
        }
    }

    /**
     * Reads the conversation's inactive flag as the no-disturb state; false when no conversation
     * has that remote id.
     */
    public static boolean isNoDisturb(final long remoteId) {
        ConversationItem convItem = ConversationEngine.getInstance().getConversationItemByRemoteId(remoteId);
        return convItem != null ? convItem.isInactive() : false;
    }

    /**
     * Reads the persisted map on first use and caches it; until something has been stored,
     * sLocationConfig stays null and every call repeats the read.
     */
    private static Map<Long, Boolean> getLocationConfig() {
        if (sLocationConfig == null) {
            Object o = SerialzeUtil.getObject(OPEN_API_LOCATION_CONFIG);
            Map<Long, Boolean> config = null;
            // The instanceof test rejects stored objects that are not maps; the cast itself is
            // unchecked, so keys are assumed to be Long and values Boolean.
            if (o instanceof Map) {
                try {
                    config = (Map<Long, Boolean>) o;
                } catch (Exception e) {
                    WwLog.w(TAG, "getLocationConfig", e);
                }
            }
            // A null is also cached as null, which is why the next call reads the store again.
            sLocationConfig = config;
            WwLog.d(TAG, "getLocationConfig ret=" + config);
        }
        return sLocationConfig;

    }

    /**
     * True when the app has no entry in the location map; any stored value, including false or
     * null, counts as already entered.
     */
    public static boolean isFirstEnter(long appId) {
        Map<Long, Boolean> config = getLocationConfig();
        // With no map stored at all, every app id counts as a first enter.
        boolean ret = !(config != null && config.containsKey(appId));
        WwLog.d(TAG, "isFirstEnter appid", appId, "ret", ret);
        return ret;
    }

    /**
     * A null detail gives false without looking at the stored map.
     */
    public static Boolean isLocationEnabled(WSCorpAppDetail appDetail) {
        Boolean b = false;
        if (appDetail != null) {
            b = isLocationEnabled(appDetail.appId);
        }
        return b;
    }

    /**
     * Starts from "GPS setting on and app in use and not deleted"; only when that is true may a
     * stored entry replace it, and the stored value can be null. For example GPS on, app enabled,
     * stored false gives false; GPS off gives false whatever is stored; GPS on, app enabled, no
     * entry gives true.
     */
    public static Boolean isLocationEnabled(long appId) {
        Map<Long, Boolean> config = getLocationConfig();
        boolean isLocationSettingOpen = LocationHelper.isGPSSettingOpen();
        boolean isAppEnable = isAppEnabled(appId);
        Boolean isLocationAllow = isLocationSettingOpen && isAppEnable;
        // A null result can only come from here, an entry stored as null; requestLocation and
        // onLocationResult treat that null as undecided rather than as false.
        if (isLocationAllow && config != null && config.containsKey(appId)) {
            isLocationAllow = config.get(appId);
        }
        WwLog.d(TAG, "isLocationEnabled appId", appId, "isGPSSettingOpen", isLocationSettingOpen, "", "ret", isLocationAllow);
        return isLocationAllow;
    }

    /**
     * A null detail is ignored, so nothing is stored when no app is current.
     */
    private void doSetLocationEnabled(WSCorpAppDetail appDetail, Boolean b) {
        if (appDetail != null) {
            doSetLocationEnabled(appDetail.appId, b);
        }
    }

    /**
     * Writes into the cached map when one is loaded, so readers see the change at once.
     */
    private void doSetLocationEnabled(long appId, Boolean b) {
        Map<Long, Boolean> config = getLocationConfig();
        // When nothing was loaded a fresh map is saved, but sLocationConfig stays null and the
        // next getLocationConfig reads the saved copy back.
        if (config == null) {
            WwLog.d(TAG, "doSetLocationEnabled config==null, new one");
            config = new HashMap<Long, Boolean>();
        }
        // Null is a legal value and is stored as is; isLocationEnabled then returns null for that
        // app when GPS and the app check pass.
        config.put(appId, b);
        SerialzeUtil.saveObject(OPEN_API_LOCATION_CONFIG, config);
    }

    /**
     * Stores the new setting, then stops or restarts polling and announces the change on the event
     * center.
     */
    public void setLocationEnabled(long appId, Boolean b) {
        WwLog.d(TAG, "setLocationEnabled appid", appId, "b", b);
        doSetLocationEnabled(appId, b);
        // Both null and false stop polling; only Boolean.TRUE restarts it.
        if (!(b != null && b)) {
            cancelLocation();
        } else {
            requestLocation(true);
        }
        // The event's first argument is 1 only for true, so null and false both arrive as 0.
        WwUtil.getEventCenter().dispatchEvent(EventTopic.EVENT_TOPIC_SETTING_UPDATE, EventCode.EVENT_CODE_SETTING_UPDATE, b != null && b ? 1 : 0, 0, null);
    }

    /**
     * Reports with no payload and business id 0.
     */
    public static void reportAppEvent(long appId, String btnKey, int type,
                                      ReportAppEventCallback cb) {
        reportAppEvent(appId, btnKey, type, null, cb);
    }

    /**
     * Business id 0 means the request's businessid field is left unset by the main overload.
     */
    public static void reportAppEvent(long appId, String btnKey, int type, Object object,
                                      ReportAppEventCallback cb) {
        reportAppEvent(appId, 0, btnKey, type, object, cb);
    }

    /**
     * Fills the remaining ReportData values with -1, 0, an empty report uid and a false update
     * flag before delegating.
     */
    public static void reportAppEvent(long appId, long businessId, String btnKey, int operaType, Object location, final ReportAppEventCallback cb) {
        reportAppEvent(new OpenApiReportUtil.ReportData(-1, -1, 0, 0, appId, businessId, "", false), btnKey, operaType, location, cb);
    }

    /**
     * Builds a ReportAppEventReq from the ReportData; app and business ids are only set when
     * positive, so 0 or negative leaves the proto default in place.
     */
    public static void reportAppEvent(final OpenApiReportUtil.ReportData reportData, String btnKey, int operaType, Object location, final ReportAppEventCallback cb) {
        WwLog.log(Log.INFO, TAG, "reportAppEvent, appId: " + reportData.mAppId + ", businessId: " + reportData.mBusinessId + ", buttonKey: " + btnKey + ", type: " + operaType + ", obj: " + location);
        WwOpenapi.ReportAppEventReq req = new WwOpenapi.ReportAppEventReq();
        // For example mAppId 0 with mBusinessId 10041 sends only businessid.
        if (reportData.mAppId > 0) {
            req.appid = reportData.mAppId;
        }
        if (reportData.mBusinessId > 0) {
            req.businessid = reportData.mBusinessId;
        }
        req.btnKey = StringUtil.getUTF8CharsFromString(btnKey);
        req.type = operaType;

        // The report block, with enter and leave times, is attached only when the landing type is
        // not -1.
        if (reportData.mLandingType != -1) {
            WwOpenapi.AppReportInfo appReportInfo = new WwOpenapi.AppReportInfo();
            appReportInfo.landingType = reportData.mLandingType;
            // Divides millisecond times by 1000 to send whole seconds, e.g. 1700000000123 becomes
            // 1700000000.
            appReportInfo.enterTime = reportData.mEnterTime / 1000;
            appReportInfo.leaveTime = reportData.mLeaveTime / 1000;
            appReportInfo.reportUid = reportData.mReportUid;
            req.appReportInfo = appReportInfo;
            // With the update flag set, type 3 stores the ReportData in OpenApiReportUtil and type
            // 1001 clears it by report uid; other types leave it alone.
            if (reportData.mUpdateReportData) {
                if (operaType == 3) {
                    OpenApiReportUtil.getInstance().addReportData(reportData);
                } else if (operaType == 1001) {
                    OpenApiReportUtil.getInstance().clearReportData(reportData.mReportUid);
                }
            }
        }

        // Type 1001 only updates the local report data above and returns before anything is sent,
        // so its callback is never invoked.
        if (operaType == 1001) {
            return;
        }

        // The payload goes into whichever request field matches its runtime type; a null or any
        // other type is dropped without error.
        if (location instanceof LocationItem) {
            req.location = (LocationItem) location;
        } else if (location instanceof SendPicsInfo) {
            req.picsinfo = (WwOpenapi.SendPicsInfo) location;
        } else if (location instanceof WwOpenapi.ScanCodeInfo) {
            req.codeinfo = (WwOpenapi.ScanCodeInfo) location;
        } else if (location instanceof EventClickTask) {
            req.taskinfo = (EventClickTask) location;
        }

        // The wrapper always logs the returned value and forwards it only when cb is not null.
        ReportAppEvent(req, new ReportAppEventCallback() {
            @Override
            public void onResult(int retValue) {
                WwLog.log(Log.INFO, TAG, "reportAppEvent, errorCode: " + retValue);
                if (cb != null) {
                    cb.onResult(retValue);
                }
            }
        });
    }

    /**
     * Returns true only for MSG_CODE_UPDATE_LOCATION, so other message codes fall through to the
     * Handler's own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean consumed = false;
        switch (msg.what) {
            case MsgCode.MSG_CODE_UPDATE_LOCATION:
                consumed = true;
                requestLocation(false);
                break;
        }
        return consumed;
    }

    /**
     * Status changes are not acted on; only onLocationResult drives the polling loop.
     */
    @Override
    public void onRequestLocationStatus(int status) {
    }

    /**
     * Success is a non-null location with error 0. On the first success for an app whose stored
     * setting is null, true is stored, but this call still holds the earlier null and skips the
     * report, so the first report is sent on the next poll.
     */
    @Override
    public void onLocationResult(TencentLocation location, int error, String reason) {
        Boolean isLocationEnabled = isLocationEnabled(this.mCurrentCorpAppInfo);

        long delay = 0;
        long finalDelay = 0;
        // Any success resets the failure counter, whatever the current location setting is.
        if (location != null && error == 0) {
            mLocationFailedCount = 0;
            // Null here means an entry stored as null, with GPS on and the app enabled, so the
            // first good fix turns it into true.
            if (isLocationEnabled == null) {
                doSetLocationEnabled(this.mCurrentCorpAppInfo, true);
            }
            // Requires an explicit true; a null or false setting sends nothing even though the fix
            // succeeded.
            if (isLocationEnabled != null && isLocationEnabled) {
                LocationItem item = new LocationItem();
                // Converts the platform location into the zoom, coordinates, name and address
                // fields the report request carries as UTF-8 bytes.
                LocationListManager.LocationDataItem dataItem = LocationListManager.LocationDataItem.newInstance(location);

                item.scale = dataItem.getZoom();
                item.lng = dataItem.getLongitude();
                item.lat = dataItem.getLatitude();
                item.locTitle = StringUtil.getUTF8CharsFromString(dataItem.getName());
                item.locDetail = StringUtil.getUTF8CharsFromString(dataItem.getAddress());

                // The LocationItem payload lands in req.location; no callback is passed, so the
                // result is only logged inside reportAppEvent.
                reportAppEvent(this.mCurrentCorpAppInfo.appId, "", 12, item, null);
                if (WwConfig.IS_TESTER_MODE) {
                    ToastUtil.showToast("report location", Toast.LENGTH_SHORT);
                }
            }
        } else {
            // With FAILED_MAX_COUNT at 1, the first failure already takes the branch that stops
            // polling below.
            mLocationFailedCount++;
        }

        // The next poll is due LOCATION_UPDATE_INTERVAL after the last request started. For
        // example, if the request started 1 200 ms ago, the delay is 3 800 ms. If the request took
        // longer than the interval, delay is negative and the next poll is scheduled at once.
        if (mLocationFailedCount < FAILED_MAX_COUNT) {
            // The absolute value keeps the elapsed time positive when the clock moves back between
            // request and result.
            long interval = Math.abs(System.currentTimeMillis() - this.mLastUpdateTime);
            delay = LOCATION_UPDATE_INTERVAL - interval;
            finalDelay = Math.max(delay, 0L);
            // Nothing is scheduled when clearCurrentCorpAppDetail has removed the app, which ends
            // the polling loop.
            if (mCurrentCorpAppInfo != null) {
                mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_UPDATE_LOCATION, finalDelay);
            }
        } else {
            // 定位失败次数过多，关闭该应用的定位
            if (mCurrentCorpAppInfo != null && isLocationEnabled != null && isLocationEnabled) {
                // Stores null rather than false, which cancels pending polls and sends the update
                // event with 0; a later forced or unforced request is not blocked by null, and its
                // first success stores true again.
                setLocationEnabled(mCurrentCorpAppInfo.appId, null);
            }
        }

        WwLog.d(TAG, "onLocationResult", "isLocationEnabled", isLocationEnabled, "mLocationFailedCount", mLocationFailedCount,
                "error", error, "reason", reason,
                "delay", delay, "finalDelay", finalDelay);
    }

    /**
     * Only type 59 is handled: it calls every registered callback with CALL_BACK_DATA_CHANGE and
     * zero or null arguments, on the thread that delivered the notification.
     */
    @Override
    public void onObserve(int type, NotificationInfo info) {
        if (type == 59) {
            WwLog.d(TAG, "onObserve", "type", type, "mWeworkNotificationListener", mWeworkNotificationListener);
            if (mCommonCallbacks != null) {
                mCommonCallbacks.doCallbacks(CallbackCode.CALL_BACK_DATA_CHANGE, 0, 0, null, null);
            }
        }
    }

    /**
     * Wraps the caller's listener: it runs for every button except Allow pressed while the GPS
     * setting is off, in which case LocationEngine's permission dialog is shown and cb is not
     * called. For example Allow with GPS on reaches cb with BUTTON_POSITIVE.
     */
    public static void showLocationPermissionDialog(final Context context, String nameApp, final DialogInterface.OnClickListener cb) {
        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.open_api_detail_location_tips, nameApp),
                WwUtil.getString(R.string.common_allow),
                WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean doNextStep = true;
                        // Only the positive button checks the GPS setting; any other button goes
                        // straight to cb when one is given.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (!LocationHelper.isGPSSettingOpen()) {
                                doNextStep = false;
                                LocationEngine.showPermissionDialog(context, null);
                            }
                        }
                        if (doNextStep) {
                            if (cb != null) {
                                cb.onClick(dialog, which);
                            }
                        }
                    }
                });
    }

    /**
     * Removes pending polls only; a request already in flight still reaches onLocationResult,
     * which can schedule again while an app is current and the failure count is below the limit.
     */
    public void cancelLocation() {
        mHandler.removeMessages(MsgCode.MSG_CODE_UPDATE_LOCATION);
    }

    /**
     * Must be called before requestLocation, which returns early unless both the context and the
     * app are set.
     */
    public void setCurrentCorpAppDetail(Context context, WSCorpAppDetail appDetail) {
        mCurrentContext = context;
        mCurrentCorpAppInfo = appDetail;
    }

    /**
     * Sets only the context; the app whose location is polled stays whatever was set before.
     */
    public void setCurrentCorpAppDetail(Context context, WSNewCorpAppDetail newAppDetail) {
        mCurrentContext = context;
    }

    /**
     * The context is always cleared, the app only when the same instance is passed, compared by
     * reference; either way requestLocation returns early afterwards because the context is null.
     */
    public void clearCurrentCorpAppDetail(WSCorpAppDetail appDetail) {
        mCurrentContext = null;
        if (appDetail == mCurrentCorpAppInfo) {
            mCurrentCorpAppInfo = null;
        }
    }

    /**
     * isForce overrides only a non-null false from isLocationEnabled; null and true proceed either
     * way. For example stored false with isForce false returns, with isForce true the request
     * runs.
     */
    public void requestLocation(boolean isForce) {
        if (mCurrentContext == null || mCurrentCorpAppInfo == null) {
            WwLog.d(TAG, "requestLocation", "args is null");
            return;
        }

        Boolean isAllowLocation = isLocationEnabled(mCurrentCorpAppInfo.appId);
        // isLocationEnabled also returns false when GPS is off or the app is disabled, so those
        // cases block unforced requests as well.
        boolean ignore = (isAllowLocation != null && !isAllowLocation);
        if (!isForce && ignore) {
            WwLog.d(TAG, "requestLocation disable", mCurrentCorpAppInfo.appId);
            return;
        }

        // Recorded before the request so the next delay is measured from the start of this
        // request, not from its result.
        mLastUpdateTime = System.currentTimeMillis();

        // The session is created with default parameters and kept for all later requests.
        if (mSession == null) {
            mSession = RequestLocationSession.newInstance(new RequestLocationSession.Param());
        }

        WwLog.i(TAG + ":kross", "start request location...");
        mSession.requestSelfLocation(this);
    }

    /**
     * Valid only for a positive app id that is in use and not deleted; a null detail gives id 0
     * and is invalid. On failure, given a context, a dialog shows the delete message for deleted
     * apps and the open-check message otherwise.
     */
    private static boolean checkCorpAppValidity(Context context, WSCorpAppDetail appDetail) {
        long appId = (appDetail == null ? 0 : appDetail.appId);
        boolean ret = false;
        int nameResId = R.string.open_api_open_check;
        // An id of 0 or less skips both service checks and keeps the open-check message for the
        // dialog.
        if (appId > 0) {
            boolean isOpen = IsUsedThirdApp(appId);
            boolean isDeleted = isDeletedThirdApp(appId);
            ret = (isOpen && !isDeleted);
            if (isDeleted) {
                nameResId = R.string.open_api_delete_check;
            }
            WwLog.d(TAG, "checkCorpAppValidity", "isOpen", isOpen, "isDeleted", isDeleted, "ret", ret);
        }

        // The dialog is shown by this check itself, so callers must not show a second one for the
        // same failure.
        if (!ret && context != null) {
            DialogUtil.showCommonDialog(context, WwUtil.getString(nameResId), null,
                    WwUtil.getString(R.string.common_ok), null);
        }

        return ret;
    }

    /**
     * True when the conversation is an open-api conversation for the current app, or no app is
     * current, and that app fails checkCorpAppValidity, which then shows its dialog. With no
     * current app the check receives null and fails, so any open-api conversation counts as
     * invalid.
     */
    public boolean checkCurrentInvalidCorpApp(Context context, long convId) {
        ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(convId);
        boolean ret = false;
        if (convItem != null && convItem.isOpenApi()
                && (mCurrentCorpAppInfo == null || convItem.getRemoteId() == mCurrentCorpAppInfo.appId)) {
            ret = true;
        }
        // The check runs only for matching conversations, so other conversations never trigger the
        // dialog and return false.
        if (ret) {
            ret = !checkCorpAppValidity(context, mCurrentCorpAppInfo);
        }
        return ret;
    }

    /**
     * 增加进入应用的计数，达到阈值后不再增加
     *
     * @return 当前计数
     */
    public static int increaseWechatEnterpriseEnterCount() {
        // Adds one only below the threshold, so calls on a fresh store return 1, 2, 2, 2 and so
        // on; the key "open_app_enter_count" is shared with getEnterCount.
        final int storedCount = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("open_app_enter_count", 0);
        int val = storedCount;
        if (val < OPEN_APP_ENTER_THRESHOLD) {
            val = storedCount + 1;
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("open_app_enter_count", val);
        }
        return val;
    }

    /**
     * Reads the same key without changing it; 0 when nothing has been stored.
     */
    public static int getEnterCount() {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("open_app_enter_count", 0);
    }

    /**
     * Returns null when fastjson throws, logging a warning, so callers must null-check the result
     * rather than catch exceptions.
     */
    public static <T> T parseObject(final String text, Class<T> clazz) {
        T parseObject = null;
        try {
            parseObject = JSON.parseObject(text, clazz);
            com.tencent.wework.common.utils.Log.d(TAG, "parseObject visualRange", parseObject);
        } catch (Exception e) {
            com.tencent.wework.common.utils.Log.w(TAG, "parseObject", e);
        }
        return parseObject;
    }

    /**
     * Returns an empty string when fastjson throws, so an empty result can mean either a failure
     * or an object that serialized to nothing.
     */
    public static String toJSON(final Object object) {
        String text = "";
        try {
            text = JSON.toJSONString(object);
        } catch (Exception e) {
            com.tencent.wework.common.utils.Log.d(TAG, "toJSON", e);
        }
        return text;
    }

    /**
     * Private counterpart of the public database fetch below; both forward to the same service
     * method and drop the callback when no service is reachable.
     */
    private static void fetchAllNewCorpAppDetailListFromDBToCache(GetAppDetailListCallback callback) {
        if (getOpenApiService() != null) {
            getOpenApiService().FetchAllCorpAppDetailListFromDBToCache(callback);
        }
    }

    /**
     * Loads the stored app details into the service cache and calls back with the serialized
     * entries; without a service the callback never runs.
     */
    public static void FetchAllCorpAppDetailListFromDBToCache(GetAppDetailListCallback callback) {
        if (getOpenApiService() != null) {
            getOpenApiService().FetchAllCorpAppDetailListFromDBToCache(callback);
        }
    }

    /**
     * Starts the server fetch without a callback; when no service is reachable it only logs.
     */
    private static void GetAllCorpAppDetailList() {
        if (getOpenApiService() != null) {
            getOpenApiService().GetNewAllCorpAppDetailListFromServer();
        } else {
            WwLog.i(TAG, "GetAllCorpAppDetailList service is null");
        }
    }

    /**
     * Sends the built request; when no service is reachable the request and its callback are
     * dropped silently.
     */
    private static void ReportAppEvent(final WwOpenapi.ReportAppEventReq req, final ReportAppEventCallback cb) {
        if (getOpenApiService() != null) {
            getOpenApiService().ReportAppEvent(req, cb);
        }
    }

    /**
     * Walks the application, profile manager, current profile and service manager on every call;
     * any exception along that chain is logged and turned into a null result.
     */
    private static OpenApiService getOpenApiService() {
        OpenApiService openApiService;
        try {
            openApiService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                    .getOpenApiService();
        } catch (Exception e) {
            WwLog.w(TAG, "getOpenApiService", e);
            openApiService = null;
        }
        return openApiService;
    }

    /**
     * Without a service the callback gets error 1 and an empty string at once, on the caller's
     * thread.
     */
    public static void UploadMedia(WwOpenapi.JsApiUploadMediaReq req, UploadMediaCallback cb) {
        if (getOpenApiService() != null) {
            getOpenApiService().UploadMedia(req, cb);
        } else if (cb != null) {
            cb.onResult(1, "");
        }
    }

    /**
     * Without a service the callback gets error 1 and null data at once.
     */
    public static void DownloadMedia(WwOpenapi.JsApiDownloadMediaReq req, DownloadMediaCallback cb) {
        if (getOpenApiService() != null) {
            getOpenApiService().DownloadMedia(req, cb);
        } else if (cb != null) {
            cb.onResult(1, null);
        }
    }

    /**
     * Without a service the callback gets 1 for both leading arguments and null data.
     */
    public static void CheckJSAPI(WwOpenapi.CheckJsAPIReq req, CheckJSAPICallback cb) {
        if (getOpenApiService() != null) {
            getOpenApiService().CheckJSAPI(req, cb);
        } else if (cb != null) {
            cb.onResult(1, 1, null);
        }
    }

    /**
     * Without a service the callback gets error 1 and zeros for both values.
     */
    public static void CheckJSAPIAppConf(WwOpenapi.CheckJsAPIAppConfReq req,
                                         CheckJSAPIAppConfCallback cb) {
        if (getOpenApiService() != null) {
            getOpenApiService().CheckJSAPIAppConf(req, cb);
        } else if (cb != null) {
            cb.onResult(1, 0L, 0L);
        }
    }

    /**
     * False when no service is reachable, so an unknown state reads as not deleted.
     */
    public static boolean isDeletedThirdApp(long appId) {
        boolean ret = false;
        if (getOpenApiService() != null) {
            ret = getOpenApiService().IsDeletedThirdApp(appId);
        }
        return ret;
    }

    /**
     * 用户是否开启了应用
     */
    public static boolean IsUsedThirdApp(long appId) {
        // False when no service is reachable, which also makes isAppEnabled and isLocationEnabled
        // false then.
        boolean ret = false;
        if (getOpenApiService() != null) {
            ret = getOpenApiService().IsUsedThirdApp(appId);
        }
        return ret;
    }

    /**
     * With no flags set at all, falls back to appType 2; otherwise only the mask 2 of appFlag
     * decides. For example appFlag 0 with appType 2 gives true, appFlag 6 gives true whatever the
     * type, appFlag 4 gives false.
     */
    public static boolean canOpenAppMessage(final WwOpenapi.WSCorpAppDetail app) {
        boolean canOpenAppMsg = false;
        if (app != null) {
            if (app.appFlag == 0) {
                canOpenAppMsg = app.appType == 2;
            } else {
                canOpenAppMsg = WwUtil.hasBit(app.appFlag, 2L);
            }
        }
        return canOpenAppMsg;
    }

    /**
     * Needs the app enabled and then either no flags at all or the mask 16 set; e.g. appFlag 0 or
     * 16 is available, appFlag 8 is not.
     */
    public static boolean isAppAvailable(WSNewCorpAppDetail appDetail) {
        boolean isAvailable = appDetail != null && isAppEnabled(appDetail.appId);
        if (isAvailable) {
            isAvailable = appDetail.appFlag == 0 || WwUtil.hasBit(appDetail.appFlag, 16L);
        }
        return isAvailable;
    }

    /**
     * Uses only the cached detail; an app not in the cache, or one that fails to decode, reports
     * false.
     */
    public static boolean isAppAvailable(long appId) {
        WSNewCorpAppDetail appDetail = getCachedOneCorpAppDetail(appId);
        boolean isAvailable = false;
        if (appDetail != null) {
            isAvailable = isAppAvailable(appDetail);
        }

        return isAvailable;
    }

    /**
     * Makes two separate service lookups; an app must be in use and not deleted to count as
     * enabled.
     */
    public static boolean isAppEnabled(long appId) {
        boolean isAvailable = IsUsedThirdApp(appId)
                && !isDeletedThirdApp(appId);
        return isAvailable;
    }

    /**
     * Settable whenever a non-zero receive type is stored; a missing setting or a failed lookup
     * reads as 0 and so as not settable.
     */
    public static boolean canSetEnterpriseMessageReceiveType() {
        return getEnterpriseMessageReceiveType() != 0;
    }

    /**
     * Any exception in the profile chain is logged and turns into 0.
     */
    public static int getEnterpriseMessageReceiveType() {
        int enterpriseMessageReceiveType = 0;
        try {
            Common.GlobalQYHTips v = Application.getInstance()
                    .GetProfileManager().GetCurrentProfile().getSettings()
                    .getValue(Common.cMDQYHTIPS);
            if (v != null) {
                enterpriseMessageReceiveType = v.tipstype;
            }
        } catch (Exception e) {
            WwLog.e(TAG, "enterpriseMessageReceiveType");
        }
        return enterpriseMessageReceiveType;
    }

    /**
     * Reads, changes and writes back the whole tips setting; when the setting is missing, v is
     * null and the failure is caught, so nothing is stored.
     */
    public static void setEnterpriseMessageReceiveType(int tipsType) {
        WwLog.d(TAG, "setOnlyReceiveEnterpriseMessageByWework", "type", tipsType);
        try {
            Common.GlobalQYHTips v = Application
                    .getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().getValue(Common.cMDQYHTIPS);
            // Only the type changes; the box flag and content keep their stored values.
            v.tipstype = tipsType;
            Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().setValue(Common.cMDQYHTIPS, v);
        } catch (Exception e) {
            WwLog.e(TAG, "setOnlyReceiveEnterpriseMessageByWework", e);
        }
    }

    /**
     * Returns the box content only while the one-shot box flag is set and the tips type is not 2;
     * any failure returns an empty string.
     */
    public static String getOnlyReceiveEnterpriseMessageByWeworkTips(
            boolean setBombBoxFalse) {
        String tips = "";
        try {
            Common.GlobalQYHTips v = Application
                    .getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().getValue(Common.cMDQYHTIPS);
            // When the flag is unset the result is "" and nothing is written, so repeated calls
            // after the first cleared one stay empty.
            if (v != null && v.isbombox) {
                if (v.tipstype != 2) {
                    tips = StringUtil.getStringFromUTF8Chars(v.boxContent);
                }

                // The flag is cleared even when the type is 2 and no text was returned. For
                // example flag set, type 1, setBombBoxFalse true returns the content once and ""
                // on every later call.
                if (setBombBoxFalse) {
                    v.isbombox = false;
                    Application.getInstance().GetProfileManager()
                            .GetCurrentProfile().getSettings()
                            .setValue(Common.cMDQYHTIPS, v);
                }
            }
        } catch (Exception e) {
            WwLog.e(TAG, "getOnlyReceiveEnterpriseMessageByWeworkTips", e);
        }
        return tips;
    }

    /**
     * 应用树映射到通讯录树
     */
    public static void TransferAppArchNodes2QYHArchNodes(long appArchId, final long[] departmentIds, final long[] userVids,
                                                         final long[] tagIds, AuthKey authKey, final ICommonCallback cb) {
        // A null callback, or all three arrays empty, returns without any call back; empty arrays
        // are sent to the service as null. authKey must not be null and a service must be
        // reachable, as neither is checked before use.
        if (cb == null) {
            return;
        }
        // The order of the three emptiness tests does not matter; any non-empty array is enough to
        // send the request.
        if (WwUtil.isEmpty(departmentIds) && WwUtil.isEmpty(userVids) && WwUtil.isEmpty(tagIds)) {
            return;
        }
        getOpenApiService().TransferAppArchNodes2QYHArchNodes(appArchId,
                WwUtil.isEmpty(departmentIds) ? null : departmentIds,
                WwUtil.isEmpty(userVids) ? null : userVids,
                WwUtil.isEmpty(tagIds) ? null : tagIds,
                authKey.appid, authKey.corpid, cb);
    }

    /**
     * 通讯录树映射到应用树
     */
    public static void TransferQYHArchNodes2AppArchNodes(long qyhArchId,
                                                         final String[] departmentIds, final String[] userVids, final String[] tagIds,
                                                         AuthKey authKey, final ICommonCallback cb) {
        // Unlike the opposite mapping, all-empty input is answered at once with zero codes and
        // null data, so the caller always hears back.
        if (cb == null) {
            return;
        }
        // Same emptiness rule as above: the request is sent as soon as one array has entries.
        if (WwUtil.isEmpty(departmentIds) && WwUtil.isEmpty(tagIds) && WwUtil.isEmpty(userVids)) {
            cb.call(0, 0L, 0L, null);
            return;
        }
        getOpenApiService().TransferQYHArchNodes2AppArchNodes(qyhArchId,
                WwUtil.isEmpty(departmentIds) ? null : departmentIds,
                WwUtil.isEmpty(userVids) ? null : userVids,
                WwUtil.isEmpty(tagIds) ? null : tagIds,
                authKey.appid, authKey.corpid, cb);
    }

    /**
     * Appends vids to users, taking the secret list when it has entries and otherwise the plain
     * list; entries already in users are kept, so repeated calls keep adding.
     */
    public static void parseVidCompatibility(Vid2UserIdRsp vid2UserIdRsp, final ArrayList<Long> users) {
        if (vid2UserIdRsp == null || users == null) {
            return;
        }
        if (!WwUtil.isEmpty(vid2UserIdRsp.secretUseridList)) {
            Vid2OpenIdPair[] secretUseridList = vid2UserIdRsp.secretUseridList;
            for (Vid2OpenIdPair vid2OpenIdPair : secretUseridList) {
                users.add(vid2OpenIdPair.vid);
            }
        } else if (vid2UserIdRsp.useridList != null) {
            Vid2UserIdPair[] primitiveVid2UserIdPairArr = vid2UserIdRsp.useridList;
            for (Vid2UserIdPair vid2UserIdPair : primitiveVid2UserIdPairArr) {
                users.add(vid2UserIdPair.vid);
            }
        }
    }

    /**
     * Same list choice, but from the plain list only non-null pairs with a positive vid are added,
     * e.g. vids 3, 0 and -1 add only 3; the secret list is copied without that check.
     */
    public static void parseVidCompatibility(UserId2VidRsp userId2VidRsp, final ArrayList<Long> users) {
        if (userId2VidRsp == null || users == null) {
            return;
        }
        if (!WwUtil.isEmpty(userId2VidRsp.secretUseridList)) {
            Vid2OpenIdPair[] secretUseridList = userId2VidRsp.secretUseridList;
            for (Vid2OpenIdPair vid2OpenIdPair : secretUseridList) {
                users.add(vid2OpenIdPair.vid);
            }
        } else if (userId2VidRsp.useridList != null) {
            Vid2UserIdPair[] primitiveVid2UserIdPairArr = userId2VidRsp.useridList;
            for (Vid2UserIdPair vid2UserIdPair : primitiveVid2UserIdPairArr) {
                // Null pairs are skipped here, whereas the secret-list loop above reads each pair
                // directly.
                if (vid2UserIdPair != null && vid2UserIdPair.vid > 0) {
                    users.add(vid2UserIdPair.vid);
                }
            }
        }
    }

    /**
     * 按名称搜索h5
     */
    public static void searchWebAppName(String keyWord, final IGetAppDetailListCallback callback) {
        // An empty keyword answers at once with error 1 and a null list; otherwise a service must
        // be reachable and results are decoded as WSCorpAppDetail.
        WwLog.d(TAG, "searchWebAppName", "key", keyWord, callback);
        if (TextUtils.isEmpty(keyWord)) {
            if (callback != null) {
                callback.onGetAppDetailList(1, null);
            }
            return;
        }
        getOpenApiService().SearchWebAppName(keyWord, new GetAppDetailListCallback() {
            @Override
            public void onResult(int errorCode, byte[][] appDetailArray) {
                if (callback != null) {
                    callback.onGetAppDetailList(errorCode, transformData(appDetailArray));
                }
            }
        });
    }

    /**
     * Same flow as searchWebAppName, but results are decoded as WSNewCorpAppDetail through
     * transformDataEx.
     */
    public static void searchNewAppName(String keyWord, final IGetNewAppDetailListCallback callback) {
        WwLog.d(TAG, "searchWebAppName", "key", keyWord, callback);
        if (TextUtils.isEmpty(keyWord)) {
            if (callback != null) {
                callback.onGetNewAppDetailList(1, null);
            }
            return;
        }
        getOpenApiService().SearchNewAppName(keyWord, new GetAppDetailListCallback() {
            @Override
            public void onResult(int errorCode, byte[][] appDetailArray) {
                if (callback != null) {
                    callback.onGetNewAppDetailList(errorCode, transformDataEx(appDetailArray));
                }
            }
        });
    }

    /**
     * Decodes entries in order; the first one that fails to parse ends the loop, so the list keeps
     * only the entries before it. For example entries good, bad, good yield one detail.
     */
    private static List<WSCorpAppDetail> transformData(byte[][] appDetailArray) {
        final int detailCount = WwUtil.getSize(appDetailArray);
        List<WSCorpAppDetail> dataResultList = new ArrayList<>(detailCount);
        WSCorpAppDetail tempDetail = null;
        try {
            WwLog.d(TAG, "transformData", "detailCount", detailCount, "getCurrentCorpId", EnterpriseManagerEngine.getCurrentCorpId());
            // The list is presized to the entry count, so a partial decode simply leaves it
            // shorter.
            for (int i = 0; i < detailCount; i++) {
                tempDetail = WSCorpAppDetail.parseFrom(appDetailArray[i]);
                WwLog.d(TAG, "transformData", "tempDetail.corpId", tempDetail.corpId, "WSCorpAppDetail.appId", tempDetail.appId);
                dataResultList.add(tempDetail);
            }
        } catch (Exception e) {
            WwLog.w(TAG, "transformData", "onResult", e);
        }
        WwLog.d(TAG, "transformData", "ret", WwUtil.getSize(dataResultList));
        return dataResultList;
    }

    /**
     * Same decoding rule as transformDataEx but without the per-entry logging; used for the cached
     * app-brand list.
     */
    private static List<WSNewCorpAppDetail> transformDataToNewApp(byte[][] appDetailArray) {
        final int detailCount = WwUtil.getSize(appDetailArray);
        List<WSNewCorpAppDetail> dataResultList = new ArrayList<>(detailCount);
        WSNewCorpAppDetail tempDetail = null;
        try {
            WwLog.d(TAG, "transformData2", "detailCount", detailCount, "getCurrentCorpId", EnterpriseManagerEngine.getCurrentCorpId());
            for (int i = 0; i < detailCount; i++) {
                tempDetail = WSNewCorpAppDetail.parseFrom(appDetailArray[i]);
                dataResultList.add(tempDetail);
            }
        } catch (Exception e) {
            WwLog.w(TAG, "transformData2", "onResult", e);
        }
        return dataResultList;
    }

    /**
     * Flattens the groups in order, all of group 0 first, then group 1, and so on; a parse failure
     * stops the whole flattening, so later groups are lost as well and group boundaries are not
     * kept.
     */
    private static List<WwOpenapi.WSNewCorpAppDetail> transformData(byte[][][] appDetailArray) {
        final int groupCount = WwUtil.getSize(appDetailArray);
        List<WwOpenapi.WSNewCorpAppDetail> dataResultList = new ArrayList<>(groupCount);
        WSNewCorpAppDetail tempDetail = null;
        try {
            WwLog.d(TAG, "transformData3", "groupCount", groupCount,
                    "getCurrentCorpId", EnterpriseManagerEngine.getCurrentCorpId());
            for (int i = 0; i < groupCount; i++) {
                int detailCount = WwUtil.getSize(appDetailArray[i]);
                for (int j = 0; j < detailCount; ++j) {
                    tempDetail = WwOpenapi.WSNewCorpAppDetail.parseFrom(appDetailArray[i][j]);
                    dataResultList.add(tempDetail);
                }
            }
        } catch (Exception e) {
            WwLog.w(TAG, "transformData3", "onResult", e);
        }
        return dataResultList;
    }

    /**
     * Decodes each entry as WSNewCorpAppDetail and stops at the first failure, keeping the entries
     * decoded so far.
     */
    private static List<WSNewCorpAppDetail> transformDataEx(byte[][] appDetailArray) {
        final int detailCount = WwUtil.getSize(appDetailArray);
        List<WSNewCorpAppDetail> dataResultList = new ArrayList<>(detailCount);
        WSNewCorpAppDetail tempDetail = null;
        try {
            WwLog.d(TAG, "transformData", "detailCount", detailCount, "getCurrentCorpId", EnterpriseManagerEngine.getCurrentCorpId());
            for (int i = 0; i < detailCount; i++) {
                tempDetail = WSNewCorpAppDetail.parseFrom(appDetailArray[i]);
                WwLog.d(TAG, "transformData", "tempDetail.corpId", tempDetail.corpId, "WSCorpAppDetail.appId", tempDetail.appId);
                dataResultList.add(tempDetail);
            }
        } catch (Exception e) {
            WwLog.w(TAG, "transformData", "onResult", e);
        }
        WwLog.d(TAG, "transformData", "ret", WwUtil.getSize(dataResultList));
        return dataResultList;
    }

    /**
     * Single-id form of the collection overload.
     */
    public static void setHiddenApp(long appId, boolean isHide) {
        setHiddenApp(WwUtil.toList(appId), isHide);
    }

    /**
     * Merges the new flags into the stored map and rewrites the whole setting, because it is
     * stored as one array of items; nothing happens for an empty collection or when no profile
     * exists.
     */
    public static void setHiddenApp(final Collection<Long> c, boolean isHide) {
        if (WwUtil.isEmpty(c)) {
            return;
        }
        boolean isLogin = AccountHelper.isProfileExist();
        if (!isLogin) {
            return;
        }
        try {
            Common.GlobalAppHideId hideApp = new Common.GlobalAppHideId();
            // getAppHideConfig returns a fresh map, so adding to it here does not change any
            // stored or cached value until setValue runs.
            final Map<Long, Boolean> allConfig = getAppHideConfig();
            for (Long appId : c) {
                allConfig.put(appId, isHide);
            }
            final int size = allConfig.size();
            hideApp.item = new Common.AppHideIdItem[size];
            // 从数组末尾向前填充
            int index = size;
            for (Map.Entry<Long, Boolean> entry : allConfig.entrySet()) {
                Common.AppHideIdItem item = new Common.AppHideIdItem();
                item.appid = entry.getKey();
                item.ishide = entry.getValue();
                // Pre-decrement keeps indexes in 0..size-1: with three entries the writes go to 2,
                // 1 and 0, so the array holds the reverse of the map's iteration order.
                hideApp.item[--index] = item;
            }
            WwLog.d(TAG, "saveHideApp", "appIds", WwUtil.toList(c), "allConfig", allConfig);
            // Writes to the profile settings only; a snapshot taken by prepareGlobalAppHideId is
            // not updated and keeps the old items until clearGlobalAppHideId.
            com.tencent.wework.setting.model.SettingEngine.getProfileSetting().setValue(Common.cMDHIDEAPPID, hideApp);
        } catch (Exception e) {
            WwLog.w(TAG, "saveHideApp", e);
        }
    }

    /**
     * Stores an empty message, so hasAppHideConfig reads no items afterwards; a prepared snapshot
     * in globalAppHideId is not touched.
     */
    public static void clearHiddenConfig() {
        final Common.GlobalAppHideId hideApp = new Common.GlobalAppHideId();
        try {
            com.tencent.wework.setting.model.SettingEngine.getProfileSetting().setValue(Common.cMDHIDEAPPID, hideApp);
        } catch (Exception e) {
            WwLog.d(TAG, "clearHiddenConfig", e);
        }
    }

    /**
     * Builds a fresh map on each call from the snapshot or settings; without a profile, or when
     * reading throws, the map is returned as far as it was filled, usually empty.
     */
    private static Map<Long, Boolean> getAppHideConfig() {
        Map<Long, Boolean> appHideConfigs = new HashMap<>();
        if (AccountHelper.isProfileExist()) {
            try {
                Common.GlobalAppHideId hideApp = getGlobalAppHideId();
                if (hideApp != null) {
                    for (Common.AppHideIdItem item : hideApp.item) {
                        appHideConfigs.put(item.appid, item.ishide);
                    }
                }
            } catch (Exception ex) {
                WwLog.v(TAG, "getAppHideConfig: " + ex);
            }
        }
        return appHideConfigs;
    }

    /**
     * Optional snapshot filled by prepareGlobalAppHideId; while it is set, getGlobalAppHideId
     * returns it instead of reading settings, and only clearGlobalAppHideId resets it.
     */
    private static Common.GlobalAppHideId globalAppHideId;

    /**
     * A failed read is ignored and leaves any earlier snapshot in place.
     */
    public static void prepareGlobalAppHideId() {
        try {
            globalAppHideId = com.tencent.wework.setting.model.SettingEngine.getProfileSetting()
                    .getValue(Common.cMDHIDEAPPID);
        } catch (Exception e) {

        }
    }

    /**
     * After this every read goes back to the profile settings.
     */
    public static void clearGlobalAppHideId() {
        globalAppHideId = null;
    }

    /**
     * Returns the snapshot when one is set; otherwise reads the settings each time without
     * caching, and returns null when that read throws.
     */
    public static Common.GlobalAppHideId getGlobalAppHideId() {
        if (globalAppHideId != null) {
            return globalAppHideId;
        }

        Common.GlobalAppHideId hideApp = null;
        try {
            hideApp = com.tencent.wework.setting.model.SettingEngine.getProfileSetting()
                    .getValue(Common.cMDHIDEAPPID);
        } catch (Exception e) {

        }

        return hideApp;
    }

    /**
     * True only when a profile exists and the stored or snapshot message has at least one item,
     * whatever their hide flags are.
     */
    public static boolean hasAppHideConfig() {
        boolean hasHideConfig = false;
        if (AccountHelper.isProfileExist()) {
            try {
                Common.GlobalAppHideId hideApp = getGlobalAppHideId();
                if (hideApp != null && hideApp.item != null && hideApp.item.length > 0) {
                    hasHideConfig = true;
                }
            } catch (Exception e) {

            }
        }
        return hasHideConfig;
    }

    /**
     * Removing through the key-set iterator deletes from the backing map, so the returned set is a
     * view holding only ids stored as hidden.
     */
    public static Set<Long> getHideApp() {
        Map<Long, Boolean> map = getAppHideConfig();

        Set<Long> keys = map.keySet();
        Iterator<Long> iterator = keys.iterator();
        // For example a map of 5 to true and 7 to false leaves a set holding only 5.
        while (iterator.hasNext()) {
            long appId = iterator.next();
            Boolean ishide = map.get(appId);
            if (!ishide) {
                // 删除未隐藏的config
                iterator.remove();
            }
        }
        return keys;
    }

    /**
     * With any stored config an explicit entry for the id wins. Ids without one, and every id when
     * no config is stored, are hidden only when the corp check in EnterpriseManagerEngine passes
     * and the business id is 10000 or 20000. A null item gives false.
     */
    public static boolean isHiddenApp(AppItemData appItemData) {
        Boolean ishide = false;
        if (appItemData != null) {
            long appId = appItemData.getAppId();
            boolean onlyPc = WwUtil.hasBit(appItemData.getFlag(), 64L);
            // hasAppHideConfig and getAppHideConfig both read the same snapshot or settings, so
            // they agree unless the settings change between the two calls.
            if (hasAppHideConfig()) {
                ishide = getAppHideConfig().get(appId);
                if (ishide == null) {
                    // 无配置时，腾讯企业默认隐藏这两类应用
                    if (EnterpriseManagerEngine.isTencent()
                            && (appItemData.bussinessId == 20000 || appItemData.bussinessId == 10000)) {
                        ishide = true;
                    } else {
                        ishide = false;
                    }
                }
            } else if (EnterpriseManagerEngine.isTencent()
                    && (appItemData.bussinessId == 20000 || appItemData.bussinessId == 10000)) {
                com.tencent.android.support.util.Log.d(TAG, "has no config in tencent", appItemData.appName, appItemData.getAppId());
                ishide = true;
            } else {
                ishide = false;
            }
        }
        return ishide;

    }

    /**
     * Builds a key-value log string of the detail's fields; a null detail gives an empty string.
     */
    public static String debug(WSNewCorpAppDetail detail) {
        if (detail != null) {
            return StringUtil.formatArguments("id", detail.id, "appId", detail.appId,
                    "appOpenId", detail.appOpenId, "corpId", detail.corpId,
                    "groupid", detail.groupid, "grouporder", detail.grouporder,
                    "groupname", detail.groupname,
                    "name", StringUtil.getStringFromUTF8ByteString(detail.name),
                    "appFlag 0x", Integer.toHexString(detail.appFlag),
                    "bAppCanSendmsg", detail.bAppCanSendmsg,
                    "isFromQyhApi", detail.isFromQyhApi,
                    "appOpen", detail.appOpen,
                    "controlOpenState", detail.controlOpenState,
                    "openState", detail.openState,
                    "urlMobile",
                    "iconUrl", com.tencent.android.support.util.StringUtil.utf8String(detail.imgid),
                    detail.urlMobile,
                    "homeInfo", com.tencent.android.support.util.StringUtil.utf8String(detail.homeInfo));
        } else {
            return "";
        }
    }

    /**
     * False when no service is reachable.
     */
    public static boolean isNoRecvApiMsgTimeInternalTimeShot() {
        boolean flag = false;
        OpenApiService openApiService = getOpenApiService();
        if (openApiService != null) {
            flag = openApiService.isNoRecvApiMsgTimeInternalTimeShot();
        }
        return flag;
    }

    /**
     * Ignored when no service is reachable.
     */
    public static void setNoRecvApiMsgTimeInternalTimeShot(boolean noFlag) {
        OpenApiService openApiService = getOpenApiService();
        if (openApiService != null) {
            openApiService.setNoRecvApiMsgTimeInternalTimeShot(noFlag);
        }
    }

    /**
     * Null when no service is reachable, when the app is not cached or when the cached bytes fail
     * to decode.
     */
    public static WSNewCorpAppDetail getCachedOneCorpAppDetail(long appId) {
        WSNewCorpAppDetail appDetail = null;
        OpenApiService openApiService = getOpenApiService();
        if (openApiService != null) {
            byte[] bytes = getOpenApiService().GetCachedOneCorpAppDetail(appId);
            if (bytes != null) {
                try {
                    appDetail = WSNewCorpAppDetail.parseFrom(bytes);
                } catch (Exception e) {
                    WwLog.w(TAG, "getCachedOneCorpAppDetail", e);
                }
            }
        }
        return appDetail;
    }

    /**
     * Re-serializes the detail for the service; a null detail gives false without asking it, a
     * non-null one needs a reachable service.
     */
    public static boolean IsWeappDisableConfigChatPannel(WSNewCorpAppDetail corpAppDetail) {
        boolean disableConfigChat = false;
        if (corpAppDetail != null) {
            disableConfigChat = getOpenApiService().IsWeappDisableConfigChatPannel(MessageNano.toByteArray(corpAppDetail));
        }
        return disableConfigChat;

    }

    /**
     * Returns a new list, empty when no service is reachable; isFilterForList is passed to the
     * service unchanged.
     */
    public static List<WSNewCorpAppDetail> GetCachedWeappAppList(boolean isFilterForList) {
        List<WSNewCorpAppDetail> newList = new ArrayList<>();
        if (getOpenApiService() != null) {
            byte[][] datas = getOpenApiService().GetCachedWeAppList(isFilterForList);
            newList.addAll(transformDataToNewApp(datas));
        }
        return newList;
    }

    /**
     * Forwards directly; a service must be reachable.
     */
    public static void GetWeAppByAppId(String weAppId, final ICommonDataCallback cb) {
        getOpenApiService().GetWeAppByAppId(weAppId, cb);
    }

    /**
     * Concatenates the account vid and the current millisecond time as decimal text and hashes it;
     * for example vid 7 at time 1000 hashes the string "71000". The int hash is widened to long,
     * so the id may be negative, and two calls in the same millisecond for the same vid give the
     * same id.
     */
    public static long getWebHashId() {
        IAccount account = MK.service(IAccount.class);
        String str = String.valueOf(account.getVid()) + String.valueOf(System.currentTimeMillis());

        long hashId = hashCode(str);

        WwLog.d(TAG, "getWebHashId ", hashId);

        return hashId;
    }

    /**
     * Same recurrence as String.hashCode, h = 31 * h + c with int overflow wrapping; e.g. "ab"
     * gives 97 * 31 + 98 = 3105. A null string gives 0 and an empty one stays 0.
     */
    private static int hashCode(String string) {
        if (string == null) {
            return 0;
        } else {
            int h = 0;
            int len = string.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    h = h * 31 + string.charAt(i);
                }
            }
            return h;
        }
    }

    /**
     * With a profile, asks the server and forwards its result; without one, the callback still
     * fires, with error 1 and an empty array, posted to the main thread after 5 ms, so callers are
     * answered later in both cases.
     */
    public static void ForceGetNewSystemCorpAppDetailListFromServer(final GetAppDetailListCallback callBack) {
        Log.d(TAG, "ForceGetNewSystemCorpAppDetailListFromServer");
        if (MK.service(IAccount.class).isProfileExist()) {
            getOpenApiService().ForceGetNewSystemCorpAppDetailListFromServer(
                    new GetAppDetailListCallback() {
                        @Override
                        public void onResult(int errorCode, byte[][] appDetailArray) {
                            WwLog.d(TAG, "ForceGetNewSystemCorpAppDetailListFromServer onResult errorCode", errorCode,
                                    "appDetailArray length", WwUtil.getLength(appDetailArray));
                            if (callBack != null) {
                                // A null array from the service is replaced by a zero-length one,
                                // so callers can loop over the result without a null check.
                                callBack.onResult(errorCode, appDetailArray == null ? new byte[0][] : appDetailArray);
                            }
                        }
                    });
        } else {
            // A null callback means nothing is posted at all.
            if (callBack != null) {
                com.tencent.wework.common.utils.ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(1, new byte[0][]);
                    }
                }, 5L);
            }
        }
    }

    /**
     * All three stat checks report true for a null detail or appId 0, so such a detail counts as
     * hidden, closed and deleted at once; otherwise only stat 2 means hidden here.
     */
    public static boolean isHidden(WSNewCorpAppDetail detail) {
        return !(detail != null && detail.appId != 0 && detail.stat != 2);
    }

    /**
     * Apart from the null and zero-id case, only stat 3 counts as closed.
     */
    public static boolean isClosed(WSNewCorpAppDetail detail) {
        return !(detail != null && detail.appId != 0 && detail.stat != 3);
    }

    /**
     * Apart from the null and zero-id case, only stat 1 counts as deleted.
     */
    public static boolean isAppDelete(WSNewCorpAppDetail detail) {
        return !(detail != null && detail.appId != 0 && detail.stat != 1);
    }

    /**
     * Acts only when the user in that conversation is a conversation-api user; its remote id is
     * used as the app id for the detail lookup.
     */
    public static void onNavToAppUser(final Activity context, long uid, final long convId) {
        final ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(uid, convId);
        if (user == null || user.getUser() == null || !user.getUser().isConversationApi()) {
            return;
        }
        getOneCorpAppDetailByAppId(user.getUser().getRemoteId(), new OpenApiEngineKey.IGetOneAppDetailListCallback() {

            @Override
            public void onGetOneAppDetailList(int errorCode, WSNewCorpAppDetail appDetail) {
                // Both branches call the detail overload; on error the detail is null, so the user
                // sees the out-of-scope dialog.
                if (errorCode != 0) {
                    onNavToAppUser(context, appDetail, convId);
                    WwLog.w(TAG, "onNavToAppUser errorCode:" + errorCode + ",convId:" + convId);
                } else {
                    onNavToAppUser(context, appDetail, convId);
                }
            }
        });

    }

    /**
     * Checks in order: null or hidden shows the out-of-scope dialog, then closed, then deleted,
     * then checkCurrentInvalidCorpApp, which shows its own dialog; only a detail passing all opens
     * OpenApiDetailActivity.
     */
    public static void onNavToAppUser(final Activity context, WSNewCorpAppDetail mAppDetail, final long convId) {

        if (mAppDetail == null) {
            WwLog.w(TAG, "mAppDetail is null");
            DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.group_setting_app_notin_scope),
                    WwUtil.getString(R.string.common_ok), null);
            return;
        }

        WwLog.w(TAG, "app stat is :" + mAppDetail.stat);
        // Checked first because isHidden also matches a zero appId, which would otherwise fall
        // into the closed message.
        if (OpenApiEngine.isHidden(mAppDetail)) {
            DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.group_setting_app_notin_scope),
                    WwUtil.getString(R.string.common_ok), null);
            return;
        }
        OpenApiEngine pInstance = OpenApiEngine.getInstance();
        if (OpenApiEngine.isClosed(mAppDetail)) {
            DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.group_app_close_info),
                    WwUtil.getString(R.string.common_ok), null);
        } else if (OpenApiEngine.isAppDelete(mAppDetail)) {
            DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.group_app_delete_info),
                    WwUtil.getString(R.string.common_ok), null);
        } else if (!pInstance.checkCurrentInvalidCorpApp(context, convId)) {
            String name = StringUtil.getStringFromUTF8ByteString(mAppDetail.name);
            String iconUrl = StringUtil.getStringFromUTF8ByteString(mAppDetail.imgid);
            String desc = StringUtil.getStringFromUTF8ByteString(mAppDetail.desc);
            String homeInfo = StringUtil.getStringFromUTF8ByteString(mAppDetail.homeInfo);
            AppItemData ad = OpenApiEngine.getAppItemDataFromDetail(mAppDetail);
            // Opened for result with request code 100, passing the decoded name, icon url, home
            // info and description with the AppItemData built from the same detail.
            OpenApiDetailActivity.start(context, 100,
                    mAppDetail.appId, name, iconUrl, homeInfo, desc, mAppDetail.reportLocFlag, ad);
        }
    }

    /**
     * Returns whether a request was sent; the callback later gets error 0 with the decoded detail,
     * or 1 with null when decoding throws, including on null bytes.
     */
    public static boolean getOneCorpAppDetail(long id, final OpenApiEngineKey.IGetOneAppDetailListCallback callback) {
        if (getOpenApiService() != null) {

            getOpenApiService().GetOneCorpAppDetail(id, new ICommonDataCallback() {

                @Override
                public void onResult(byte[] detailBytes) {
                    try {
                        WwOpenapi.WSNewCorpAppDetail wsCorpAppDetail = WwOpenapi.WSNewCorpAppDetail.parseFrom(detailBytes);
                        if (callback != null) {
                            callback.onGetOneAppDetailList(0, wsCorpAppDetail);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onGetOneAppDetailList(1, null);
                        }
                        WwLog.w(TAG, "getOneCorpAppDetail", e);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The service call is always made on the UI thread; from other threads it is posted there. On
     * either path a failed parse calls back with error 1 and a null detail. Without a
     * service nothing happens.
     */
    public static void getOneCorpAppDetailByAppId(final long appId, final OpenApiEngineKey.IGetOneAppDetailListCallback callback) {
        if (getOpenApiService() != null) {
            // The branches differ only in where the request starts; postOnUiThread defers it, so a
            // caller off the UI thread returns before the request is sent.
            if (ThreadUtils.runningOnUiThread()){
                getOpenApiService().GetNewOneCorpAppDetailByAppId(appId, new ICommonDataCallback() {

                    @Override
                    public void onResult(byte[] detailBytes) {
                        try {
                            WwOpenapi.WSNewCorpAppDetail wsCorpAppDetail = WwOpenapi.WSNewCorpAppDetail.parseFrom(detailBytes);
                            WwLog.d(TAG, "getOneCorpAppDetailByAppId", "id", wsCorpAppDetail.id, "appId", wsCorpAppDetail.appId);
                            if (callback != null) {
                                callback.onGetOneAppDetailList(0, wsCorpAppDetail);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onGetOneAppDetailList(1, null);
                            }
                            WwLog.w(TAG, "getOneCorpAppDetailByAppId", e);
                        }
                    }
                });
            }
            else{
                // The service is looked up again inside the posted task, so the profile current at
                // that moment is used.
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getOpenApiService().GetNewOneCorpAppDetailByAppId(appId, new ICommonDataCallback() {

                            @Override
                            public void onResult(byte[] detailBytes) {
                                try {
                                    WwOpenapi.WSNewCorpAppDetail wsCorpAppDetail = WwOpenapi.WSNewCorpAppDetail.parseFrom(detailBytes);
                                    WwLog.d(TAG, "getOneCorpAppDetailByAppId", "id", wsCorpAppDetail.id, "appId", wsCorpAppDetail.appId);
                                    if (callback != null) {
                                        callback.onGetOneAppDetailList(0, wsCorpAppDetail);
                                    }
                                } catch (Exception e) {
                                    if (callback != null) {
                                        callback.onGetOneAppDetailList(1, null);
                                    }
                                    Log.w(TAG, "getOneCorpAppDetailByAppId", e);
                                }
                            }
                        });
                    }
                });
            }

        }
    }

    /**
     * Receives the raw result code, the caller's type, the normalised url and a response that is
     * null unless decoding succeeded.
     */
    public static interface IGetUrlActionCodeCallback {
        void onGetUrlActionCodeCallback(final int errorCode, final String type, final String url, final GetUrlActionCodeResp resp);
    }

    /**
     * 扫码优化，根据url获取预处理码
     */
    public static void GetUrlActionCode(final String url, final String type, final IGetUrlActionCodeCallback callBack) {
        // resp stays null unless the code is 0 and the bytes parse; the callback still fires in
        // every case with the raw code and the url passed through StringUtil.toString. A service
        // must be reachable.
        WwLog.d(TAG, "GetUrlActionCode url", url, "type", type);
        getOpenApiService().GetUrlActionCode(StringUtil.toString(url), ScanHelper.convertScanType(type), new ICommonResultDataCallback() {
            @Override
            public void onResult(int retValue, byte[] bytes) {
                WwLog.d(TAG, "GetUrlActionCode onResult errorCode", retValue, "data size", WwUtil.getLength(bytes));
                GetUrlActionCodeResp resp = null;
                // A non-zero code skips decoding altogether, so callers test the code before
                // reading resp.
                if (retValue == 0) {
                    try {
                        resp = GetUrlActionCodeResp.parseFrom(bytes);
                        WwLog.d(TAG, "GetUrlActionCode onResult resp", debug(resp));
                    } catch (Exception e) {
                        WwLog.w(TAG, "GetUrlActionCode onResult", e);
                    }
                }
                if (callBack != null) {
                    callBack.onGetUrlActionCodeCallback(retValue, type, StringUtil.toString(url), resp);
                }
            }
        });
    }

    /**
     * Formats the action and url of a response for logging; null gives an empty string.
     */
    public static String debug(GetUrlActionCodeResp resp) {
        if (resp != null) {
            return StringUtil.formatArguments("action", resp.action, "url", resp.url);
        }
        return "";
    }

    /**
     * Looks the service up directly rather than through getOpenApiService; null or empty bytes
     * give null, and a decode failure also gives null.
     */
    public static WwOpenapi.WSNewCorpAppDetail getAppDetailInfoFromCache(long appId) {
        byte[] detailBytes = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .getOpenApiService().GetCachedNewOneCorpAppDetail(appId);
        WSNewCorpAppDetail appDetail = null;
        if (detailBytes != null && detailBytes.length > 0) {
            try {
                appDetail = WSNewCorpAppDetail.parseFrom(detailBytes);
            } catch (Exception e) {
            }
            return appDetail;
        }
        return null;
    }

    /**
     * Refreshes the cache from the database first and only then looks the app up on the UI thread,
     * so the lookup sees the refreshed cache; a null callback returns before any work.
     */
    public static void getAppInfoFromNative(final long appid, final IFetchAppInfoCallback callback) {
        if (callback == null) {
            return;
        }
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getOpenApiService().FetchAllCorpAppDetailListFromDBToCache(new GetAppDetailListCallback() {
            @Override
            public void onResult(int errorCode, byte[][] appDetailArray) {
                WwLog.d(TAG, "FetchAllCorpAppDetailListFromDBToCache end. callback，");
                // Hopping to the UI thread keeps fetchAppInfoByAppId's request and its callback on
                // the same thread that callers of this method expect.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchAppInfoByAppId(appid, callback);
                    }
                });
            }
        });
    }

    /**
     * Answers with an AppItemData for an open app, or null for empty bytes or an app that is not
     * open; a decode failure prints the stack and never calls back.
     */
    public static void fetchAppInfoByAppId(final long appId, final IFetchAppInfoCallback cb) {
        if (cb == null) {
            return;
        }
        // A SoftReference lets the callback be dropped under memory pressure when nothing else
        // holds it; the answer is then skipped silently.
        final SoftReference<IFetchAppInfoCallback> callbackRef = new SoftReference<IFetchAppInfoCallback>(cb);
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getOpenApiService().GetNewOneCorpAppDetailByAppId(appId, new ICommonDataCallback() {
            @Override
            public void onResult(byte[] detailBytes) {
                try {
                    if (callbackRef == null || callbackRef.get() == null) {
                        return;
                    }
                    AppItemData ad = null;
                    if (detailBytes != null && detailBytes.length > 0) {
                        ad = getAppItemDataFromDetail(WSNewCorpAppDetail.parseFrom(detailBytes));
                        WwLog.d(TAG, "fetchAppInfoByAppId" + " callback，", ad == null ? null : ad.isOpen);
                        // Closed apps are reported as null, so callers cannot tell a closed app
                        // from a missing one.
                        if (ad != null && !ad.isOpen) {
                            // 未开启
                            ad = null;
                        }
                    }
                    callbackRef.get().onFetchAppInfo(ad);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same flow as fetchAppInfoByAppId but keyed by agent id.
     */
    public static void fetchAppInfoByAgentId(final long agentId, final IFetchAppInfoCallback cb) {
        if (cb == null) {
            return;
        }
        // Held only weakly, so the caller must keep its own reference until the reply arrives; an
        // anonymous callback with no other reference can be collected and never called.
        final WeakReference<IFetchAppInfoCallback> callbackRef = new WeakReference<IFetchAppInfoCallback>(cb);
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getOpenApiService().GetNewOneCorpAppDetailByAgentId(agentId, new ICommonDataCallback() {
            @Override
            public void onResult(byte[] detailBytes) {
                try {
                    if (callbackRef == null || callbackRef.get() == null) {
                        return;
                    }
                    AppItemData ad = null;
                    if (detailBytes != null && detailBytes.length > 0) {
                        ad = getAppItemDataFromDetail(WSNewCorpAppDetail.parseFrom(detailBytes));
                        WwLog.d(TAG, "fetchAppInfo" + " callback，", ad == null ? null : ad.isOpen);
                        if (ad != null && !ad.isOpen) {
                            // 未开启
                            ad = null;
                        }
                    }
                    callbackRef.get().onFetchAppInfo(ad);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Linear search of the filtered cache on the detail's id field, not appId; null when absent,
     * including apps the cache filter dropped as hidden, closed or deleted.
     */
    public static AppItemData getAppInfo(long appId) {
        WSNewCorpAppDetail detail = null;
        List<WSNewCorpAppDetail> dataList = OpenApiEngine.GetCachedCorpAppsGroups();
        if (dataList != null) {
            for (WSNewCorpAppDetail data : dataList) {
                // The first match wins, so duplicate ids resolve to the earlier group.
                if (data != null && data.id == appId) {
                    detail = data;
                    break;
                }
            }
        }
        if (detail == null) {
            return null;
        }
        return getAppItemDataFromDetail(detail);
    }

    /**
     * Same search but matching appOpenId against the agent id.
     */
    public static AppItemData getAppInfoFromAgentId(final int agentId) {
        WSNewCorpAppDetail detail = null;
        List<WSNewCorpAppDetail> dataList = OpenApiEngine.GetCachedCorpAppsGroups();
        if (dataList != null) {
            for (WSNewCorpAppDetail data : dataList) {
                if (data != null && data.appOpenId == agentId) {
                    detail = data;
                    break;
                }
            }
        }
        if (detail == null) {
            return null;
        }
        return getAppItemDataFromDetail(detail);
    }

    /**
     * Mask 64 in appFlag builds a system item from the detail id through buildSystemApp, which
     * returns null for ids it does not list; otherwise a generic item is built. Shared fields are
     * copied only when an item exists. The detail must not be null.
     */
    public static AppItemData getAppItemDataFromDetail(final WSNewCorpAppDetail detail) {
        AppItemData appItem = null;

        String name = com.tencent.wework.common.utils.StringUtil
                .getStringFromUTF8ByteString(detail.name);
        String iconUrl = com.tencent.wework.common.utils.StringUtil
                .getStringFromUTF8ByteString(detail.imgid);
        // The description is decoded from GBK bytes, while the name and icon are decoded as UTF-8.
        String tips = com.tencent.wework.common.utils.StringUtil
                .getStringFromGBKByteString(detail.desc);
        // The id is cast to int for buildSystemApp, so only its low 32 bits take part in the
        // business id match.
        boolean isMail = WwUtil.hasBit(detail.appFlag, 64L);
        if (isMail) {
            appItem = OpenApiEngine.buildSystemApp((int) detail.id, com.tencent.android.support.util.StringUtil.utf8String(detail.name), detail.appOpen);
        } else {
            appItem = new AppItemData();

            // Only id 1 gets business id 10000; every other id gets 20000, which is how
            // openEnterpriseApp later picks the third-party or open-api path.
            if (1 == detail.id) {
                appItem.bussinessId = 10000;
            } else {
                appItem.bussinessId = 20000;
            }
            appItem.appName = name;
            appItem.iconUrl = iconUrl;
            appItem.tips = tips;
            appItem.isOpen = detail.appOpen;
            // The app-brand info is attached only when mask 2048 is set; openEnterpriseApp reads
            // it through getCorpAppWxaInfo.
            if (WwUtil.hasBit(detail.appFlag, 2048L)) {
                appItem.setCorpAppWxaInfo(detail.wxaInfo);
            }
            // Trimmed home info becomes contentUri, and an empty result is stored as "" rather
            // than null, which openApiApp reads as "open the conversation".
            String contentUri = StringUtil.trim(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(detail.homeInfo));
            contentUri = StringUtil.toString(contentUri);
            if (TextUtils.isEmpty(contentUri)) {
                appItem.contentUri = "";
            } else {
                appItem.contentUri = contentUri;
            }
            appItem.lastUsedTime = detail.lastUsedTime;
            if (detail.appExtraInfo != null) {
                // Maps the custom info type to an item type: 1 to 9, 2 to 11, 3 to 10, 4 to 12;
                // any other value leaves the item type as constructed.
                switch (detail.appExtraInfo.corpappCustominfoType) {
                    case 1:// 关键词
                        appItem.itemType = 9;
                        break;
                    case 2:// 图片
                        appItem.itemType = 11;
                        break;
                    case 3:// 列表
                        appItem.itemType = 10;
                        break;
                    case 4:
                        appItem.itemType = 12;
                        break;
                    default:
                        break;
                }
            }
        }

        // Null only when the system path returned null for an unknown id or a disabled feature.
        if (appItem != null) {
            appItem.openId = detail.appId;
            appItem.setFlag(detail.appFlag);
            appItem.setGroupIndex(detail.groupid);
            appItem.setGroupOrder(detail.grouporder);
            appItem.setGroupName(detail.groupname);
            appItem.h5 = com.tencent.wework.common.utils.StringUtil.toString(detail.urlMobile);
            appItem.openSendAuth = detail.openSendAuth;
            appItem.appOpenId = detail.appOpenId;
            appItem.isReportRealTimeLocation = detail.isReportRealTimeLocation;
            // Logging is limited to open items; closed ones are filled the same way.
            if (appItem.isOpen) {
                WwLog.log(Log.INFO, TAG, "update appitem, name: " + appItem.appName + ", groupName: " + appItem.getGroupName()
                        + ", groupOrder: " + appItem.getGroupOrder() + ", groupIndex: " + appItem.getGroupIndex() + ", itemType: "
                        + appItem.itemType
                        + ",isReportRealTimeLocation:" + appItem.isReportRealTimeLocation);
            }
            // Keeps the source detail on the item, so later code can read fields that were not
            // copied.
            appItem.mDetail = detail;

            if (detail.appExtraInfo != null) {
                appItem.offlineAppFileid = detail.appExtraInfo.offlineAppFileid;
                appItem.offlineAppSize = detail.appExtraInfo.offlineAppSize;
            }
        }

        return appItem;
    }

    /**
     * Returns null for business ids not listed and for 10031 or 10034 when their config switch is
     * off; a blank appName falls back to a built-in label. A cached detail with a non-empty icon
     * url replaces the drawable.
     */
    public static AppItemData buildSystemApp(final int businessId, final String appName, final boolean open) {
        WwLog.log(Log.INFO, TAG, "buildSystemApp, businessId: " + businessId + ", configName: " + appName + ", isOpen" + open);
        int iconResId = getDefaultAppIconResFromBusinessId(businessId);
        AppItemData item = null;
        switch (businessId) {
            case 10001:
                item = new AppItemData(10001, iconResId, TextUtils.isEmpty(appName) ? WwUtil.getString(R.string.announcement) : appName, open);
                break;
            case 10004:
                item = new AppItemData(10004, iconResId, TextUtils.isEmpty(appName) ? WwUtil.getString(R.string.mail_title) : appName, open);
                break;
            // 10012 is folded into an item whose id is 10007, so it is opened and reported as
            // 10007.
            case 10007:
            case 10012:
                item = new AppItemData(10007, iconResId, TextUtils.isEmpty(appName) ? WwUtil.getString(R.string.conversation_menu_pstn) : appName, open);
                break;
            case 10011:
                item = new AppItemData(10011, iconResId, TextUtils.isEmpty(appName) ? WwUtil.getString(R.string.attendance_checkin_general) : appName, open);
                break;
            case 10031:
                // With IS_CLOUD_DISK_ENABLED off the item stays null, and getAppItemDataFromDetail
                // returns null for it.
                if (WwConfig.IS_CLOUD_DISK_ENABLED) {
                    item = new AppItemData(10031, iconResId, TextUtils.isEmpty(appName) ? WwUtil.getString(R.string.cloud_disk_title) : appName, open);
                }
                break;
            case 10034:
                if (WwConfig.IS_COLLEAGUE_BBS_ENABLED) {
                    item = new AppItemData(10034, iconResId, TextUtils.isEmpty(appName) ? WwUtil.getString(R.string.colleague_post_list_title) : appName, open);
                }
                break;
            case 10040:
                item = new AppItemData(10040, iconResId, TextUtils.isEmpty(appName) ? WwUtil.getString(R.string.workflow_apply_approval) : appName, open);
                break;
            case 10041:
                item = new AppItemData(10041, iconResId, TextUtils.isEmpty(appName) ? WwUtil.getString(R.string.work_log_app_title) : appName, open);
                break;
            case 10079:
                item = new AppItemData(10079, iconResId, TextUtils.isEmpty(appName) ? "微文档" : appName, open);
                break;
            case 10085:
                item = new AppItemData(10085, iconResId, TextUtils.isEmpty(appName) ? WwUtil.getString(R.string.meetting_title) : appName, open);
                break;
            case 10081:
                item = new AppItemData(10081, iconResId, TextUtils.isEmpty(appName) ? "微盘" : appName, open);
                break;
            case 10049:
                item = new AppItemData(10049, iconResId, TextUtils.isEmpty(appName) ? WwUtil.getString(R.string.calendar_schedule_assistant) : appName, open);
                break;
            default:
                break;
        }
        // The cache is looked up with the business id used as the app id.
        WwOpenapi.WSNewCorpAppDetail appDetailInfo = getAppDetailInfoFromCache(businessId);
        if (appDetailInfo != null && item != null) {
            item.iconUrl = com.tencent.android.support.util.StringUtil.utf8String(appDetailInfo.imgid);
            // Setting iconResId to 0 marks the url as the icon to use; an empty url keeps the
            // drawable.
            if (!TextUtils.isEmpty(item.iconUrl)) {
                item.iconResId = 0;
            }
        }
        return item;
    }

    /**
     * True when mask 8192 is set in the item's flags; appItem must not be null.
     */
    public static boolean isMobileHide(AppItemData appItem) {
        long flag = appItem.getFlag();
        return WwUtil.hasBit(flag, 8192L);
    }

    /**
     * App-brand items that are not system items open through openAppBrand and report type 3
     * against openId. Everything else is dispatched on business id, many cases first clearing the
     * item's red dot; ids strictly between 10000 and 12000 then report type 3 by business id
     * unless a case cleared openDefault.
     */
    public static void openEnterpriseApp(final Activity context, final AppItemData appItem) {
        if (appItem == null) {
            return;
        }

        // This report uses the app's openId with business id 0, unlike the system path below,
        // which reports by business id with app id 0.
        if (appItem.isWeiXinApp() && !appItem.isSystemApp()) {
            openAppBrand(context, IdKey_78503230.FromScene.WORKSPACE, appItem.getCorpAppWxaInfo(), "");
            reportAppEvent(appItem.openId, "", 3, null);
        } else {

            // Cleared only by cases that report on their own after a login check.
            boolean openDefault = true;
            switch (appItem.bussinessId) {
                // For system items the business id is used as the red-dot id as well; 20000 uses
                // openId and 10000 uses thirdappid instead.
                case 10001: { // 公告
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.bussinessId);
                    AnnouncementListActivity.startAnouncement();
                    break;
                }
                // Open-api apps open a conversation or a web page in openApiApp, which reports web
                // opens itself; 20000 is outside the reporting range below.
                case 20000: {
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.openId);
                    openApiApp(context, appItem);
                    break;
                }
                // 10000 is not strictly greater than 10000, so third-party opens are not reported
                // by the range check below.
                case 10000: { // 第三方app
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.thirdappid);
                    openThirdPartApp(context, appItem);
                    break;
                }
                case 10004: {
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.bussinessId);
                    openMail(context, appItem);
                    break;
                }
                case 10007: {
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.bussinessId);
                    PstnCallLogListActivity.startPstnCallLogList(context, false);
                    break;
                }
                case 10040: {
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.bussinessId);
                    openApplyForWorkbench(context, appItem);
                    break;
                }
                case 10018: {
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.bussinessId);
                    ApplyVocationActivity.start(context);
                    break;
                }
                case 10019: {
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.bussinessId);
                    ApplyExpenceActivity.start(context);
                    break;
                }
                case 10015: {
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.bussinessId);
                    CustomerServiceIntroActivity.start(context);
                    break;
                }
                case 10011: {
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.bussinessId);
                    context.startActivity(AttendanceActivity2.obtainIntent(context, new AttendanceActivity2.Param()));
                    break;
                }
                case 10041: {
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.bussinessId);
                    WwUtil.startActivitySafely(context, LogEditActivity.obtainCreateIntent());
                    break;
                }
                // Records a statistic instead of clearing a red dot, then still reports through
                // the range check because openDefault stays true.
                case 10081: {
                    SS.addCommonRecordByVid(79506034, "index_view_desk", 1);
                    context.startActivity(EnterpriseDiskMainActivity.obtainIntent());
                    break;
                }
                // 日历
                case 10049: {
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.bussinessId);
                    WwUtil.startActivitySafely(context, CalendarIndexActivity.obtainIntent(context));
                    break;
                }
                case 10034: {
                    // 关闭红点
                    setItemRedClicked(appItem.bussinessId, appItem.bussinessId);
                    WwUtil.startActivitySafely(context, ColleaguePostListActivity.obtainIntent(0, null));
                    break;
                }
                case 10085: {
                    // With the cloud service switch on, the screen opens only after the login
                    // check for scene 200 succeeds; a non-zero error opens and reports nothing,
                    // and success reports type 3 itself, which is why openDefault is cleared.
                    if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                        // 登录成功后再打开并上报
                        LoginSaasManager.getInstance().checkSaasLoginWithSence(context, 200, new LoginSaasManager.ISaasLoginCallback() {
                            @Override
                            public void onResult(int errCode, int bindType, String autologinToken, LoginSaasParm loginSaasParm) {
                                if (errCode != 0) {
                                    return;
                                }
                                context.startActivity(CloudMeetingMainActivity.obtainIntent(context));
                                reportAppEvent(0, appItem.bussinessId, "", 3, null, null);
                            }
                        });
                        openDefault = false;
                    } else {
                        context.startActivity(CloudMeetingMainActivity.obtainIntent(context));
                        openDefault = true;
                    }
                    break;
                }
                case 10079: {
                    context.startActivity(TcntDocListActivity.Companion.obtainIntent());
                    openDefault = true;
                    break;
                }
                // Same login-gated pattern with scene 1400; success opens the welcome activity and
                // reports by business id.
                case 11003: {
                    if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                        LoginSaasManager.getInstance().checkSaasLoginWithSence(context, 1400, new LoginSaasManager.ISaasLoginCallback() {
                            @Override
                            public void onResult(int errCode, int bindType, String autologinToken, LoginSaasParm loginSaasParm) {
                                if (errCode != 0) {
                                    return;
                                }

                                Intent intentLive = ICloudLive.get().obtainIntent_appWelcomeActivity(context);
                                WwUtil.startActivitySafely(context, intentLive);
                                reportAppEvent(0, appItem.bussinessId, "", 3, null, null);
                            }
                        });
                        openDefault = false;
                    } else {
                        Intent intentLive = ICloudLive.get().obtainIntent_appWelcomeActivity(context);
                        WwUtil.startActivitySafely(context, intentLive);
                        openDefault = true;
                    }
                    break;
                }
                default: {
                    openDefault = true;
                    break;
                }
            }

            // The range is exclusive: 10041 reports here, 10000 and 20000 never do, and 10085 or
            // 11003 report here only when their login check was skipped.
            if (appItem.bussinessId > 10000
                    && appItem.bussinessId < 12000
                    && openDefault) {
                reportAppEvent(0, appItem.bussinessId, "", 3, null, null);
            }
        }
    }

    /**
     * Does nothing for a null context or null app info; otherwise launches either the corp's own
     * main app or the app described by wxaInfo.
     */
    public static void openAppBrand(Context context, IdKey_78503230.FromScene fromScene, CorpAppWxaInfo wxaInfo, String customEnterPath) {
        if (context == null || wxaInfo == null) {
            return;
        }
        String userName = com.tencent.android.support.util.StringUtil.utf8String(wxaInfo.userName);
        String appid = com.tencent.android.support.util.StringUtil.utf8String(wxaInfo.appid);
        // A non-empty customEnterPath replaces the path stored in wxaInfo; null or "" keeps the
        // stored one.
        String enterPath = com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(customEnterPath) ? com.tencent.android.support.util.StringUtil.utf8String(wxaInfo.enterPath) : customEnterPath;
        int packageType = wxaInfo.versionType;
        int version = wxaInfo.version;

        // The corp's own main app goes through AppBrandCorpMainAppHelper, whose failure is only
        // logged, so the user gets no message on failure.
        if (AppBrandCorpMainAppHelper.isMyCorpMainApp(userName, appid)) {
            AppBrandCorpMainAppHelper.launchMyCorpMainApp(context, "qy_profile").fail(new FailCallback<Void>() {
                @Override
                public void onFail(Void aVoid) {
                    com.tencent.wework.common.utils.Log.w(TAG, "onItemClick launchMyCorpMainApp fail");
                }
            });
        } else {
            // Every other app is launched with its package type, version, the caller's scene and
            // visit scene 1122.
            IAppBrandLauncher.get().obtain(userName, appid)
                    .enterPath(enterPath)
                    .pkgType(packageType)
                    .version(version)
                    .fromScene(fromScene)
                    .visitScene(1122)
                    .launch(context);
        }
    }

    /**
     * Runs the mail status check when the user has corp mail enabled or the current corp id is 1;
     * any other corp without corp mail opens the app info page for the item.
     */
    private static void openMail(final Activity context, final AppItemData appItem) {
        final UserInfo userInfo = AccountHelper.getLoginUserInfo(null);
        boolean isHuiwaiProfile = false;
        if (AccountHelper.isProfileExist()) {
            isHuiwaiProfile = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().id != 1;
        }
        // Without a profile the corp test stays false, so the mail check runs whatever the user's
        // mail setting is.
        if (userInfo.isCorpMailEnabled() || !isHuiwaiProfile) {
            MailAppUtil.checkMailSatusAndJump(context, false, 1);
        } else {
            EnterpriseAppInfoActivity.open(context, appItem);
        }
    }

    /**
     * Queries the contacts provider on a background thread and posts the text result to the UI
     * thread. Each contact is rendered with Map.toString, and the whole result is the list's
     * toString, for example [{nickName=, email=[], ...}]. The caller needs permission to read
     * contacts.
     */
    public static void readContracts(final ContentResolver cr, final IReadContractsCallback callback) {
        // Any exception thrown by a query leaves the background task before the callback, so
        // callers get no answer on failure.
        Threads.runInBackground(new Runnable() {

            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                            null);

                    final List<String> contractList = new ArrayList<>();
                    Map<String, String> objMap = new HashMap<>();

                    // A null or empty cursor gives the string "[]" to the callback.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {

                            // A fresh map per contact keeps one contact's fields from leaking into
                            // the next; name and organisation keys are only present when those
                            // rows exist, and key order follows HashMap.
                            objMap = new HashMap<>();
                            // 获得联系人的ID号
                            String conId = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts._ID));

                            String nameWhere = ContactsContract.Data.CONTACT_ID
                                    + " = ? AND " + ContactsContract.Data.MIMETYPE
                                    + " = ?";
                            String[] nameWhereParams = new String[]{conId,
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
                            // Name, nickname and organisation rows are read through Data with the
                            // contact id and MIME type as selection arguments; only the first
                            // matching row of each is used.
                            Cursor nameCur = cr.query(ContactsContract.Data.CONTENT_URI, null,
                                    nameWhere, nameWhereParams, null);

                            if (nameCur.moveToFirst()) {
                                String firstName = nameCur
                                        .getString(nameCur
                                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                                String middleName = nameCur
                                        .getString(nameCur
                                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
                                String lastName = nameCur
                                        .getString(nameCur
                                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

                                objMap.put("firstName", StringUtil.nullSafeString(firstName));
                                objMap.put("middleName", StringUtil.nullSafeString(middleName));
                                objMap.put("lastName", StringUtil.nullSafeString(lastName));
                            }
                            nameCur.close();

                            String nickName = null;
                            String nikeWhere = ContactsContract.Data.CONTACT_ID
                                    + " = ? AND " + ContactsContract.CommonDataKinds.Nickname.MIMETYPE
                                    + " = ?";
                            String[] nikeWhereParams = new String[]{conId,
                                    ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE};
                            Cursor nikeCur = cr.query(ContactsContract.Data.CONTENT_URI, null,
                                    nikeWhere, nikeWhereParams, null);
                            if (nikeCur.moveToFirst()) {
                                nickName = StringUtil.nullSafeString(nikeCur
                                        .getString(nikeCur
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME)));
                                objMap.put("nickName", nickName);
                            } else {
                                // nickName is always present, as "" when the contact has none.
                                objMap.put("nickName", "");
                            }
                            nikeCur.close();

                            // 获取电话号码
                            List<String> phoneList = new ArrayList<>();
                            Cursor phones = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + conId,
                                    null, null);
                            if (phones.moveToFirst()) {
                                do {
                                    String phoneNumber = phones
                                            .getString(phones
                                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    phoneList.add(phoneNumber);
                                } while (phones.moveToNext());
                            }
                            phones.close();
                            // List.toString renders the numbers, e.g. [123, 456], and an empty
                            // list as [].
                            objMap.put("mobilePhoneNumber", phoneList.toString());

                            // 获取电子信箱
                            Cursor emails_cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + conId,
                                    null, null);
                            List<String> emailList = new ArrayList<>();
                            if (emails_cursor.moveToFirst()) {
                                do {
                                    String email = emails_cursor.getString(emails_cursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                    emailList.add(email);
                                } while (emails_cursor.moveToNext());
                            }
                            emails_cursor.close();
                            // Emails are collected the same way, as a bracketed list string.
                            objMap.put("email", emailList.toString());

                            String orgWhere = ContactsContract.Data.CONTACT_ID
                                    + " = ? AND " + ContactsContract.CommonDataKinds.Organization.MIMETYPE
                                    + " = ?";
                            String[] orgWhereParams = new String[]{conId,
                                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
                            Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI, null,
                                    orgWhere, orgWhereParams, null);
                            if (orgCur.moveToFirst()) {
                                String organizationName = orgCur
                                        .getString(orgCur
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                                String title = orgCur
                                        .getString(orgCur
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                                String department = orgCur
                                        .getString(orgCur
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT));

                                objMap.put("organization",
                                        StringUtil.nullSafeString(organizationName));
                                objMap.put("title", StringUtil.nullSafeString(title));
                                objMap.put("department", StringUtil.nullSafeString(department));
                            }
                            orgCur.close();

                            Cursor addressCur = cr.query(
                                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
                                            + " = " + conId, null, null);
                            List<String> addressList = new ArrayList<>();
                            if (addressCur.moveToFirst()) {
                                do {
                                    String add = com.tencent.wework.common.utils.StringUtil
                                            .nullSafeString(addressCur
                                                    .getString(addressCur
                                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)));
                                    addressList.add(add);
                                } while (addressCur.moveToNext());
                            }
                            addressCur.close();
                            objMap.put("address", addressList.toString());

                            // Each contact becomes one string, so the caller receives nested
                            // toString output rather than structured data.
                            contractList.add(objMap.toString());
                        } while (cursor.moveToNext());
                    }
                    // Built before posting, so the UI-thread callback only reads an immutable
                    // string.
                    final String result = contractList.toString();
                    if (callback != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onReadContracts(result);
                            }
                        });
                    }
                } finally {
                    // Only the outer cursor is closed here; each inner cursor is closed right
                    // after its loop.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }

        }, 0);
    }

    /**
     * An empty contentUri opens the app's conversation and reports nothing; a url opens the web
     * page with a fresh report uid and reports type 3 with the update flag set, so reportAppEvent
     * stores the ReportData in OpenApiReportUtil.
     */
    private static void openApiApp(final Activity context, final AppItemData appItem) {
        long timestamp = System.currentTimeMillis();
        String reportUid = WwUtil.genRandomUuid();
        // 如果contentUri为空，则进入聊天界面
        if (TextUtils.isEmpty(appItem.contentUri)) {
            // enterPath 3 opens the conversation through the context overload; any other value
            // uses the overload without a context.
            if (appItem.enterPath == 3) {
                ConversationEngine.startOpenApiConversation(context, appItem.openId, 0, false, false);
            } else {
                ConversationEngine.startOpenApiConversation(appItem.openId, 1);
            }
        } else {
            // The app's openId is passed in the conversation id slot and openSendAuth as the
            // close-button flag; navTopbarColor -1 leaves the color extra out.
            startOpenApiUrl(reportUid, appItem.appName, appItem.contentUri, appItem.openId, appItem.openSendAuth
                    , appItem.onlyShowLeftCloseButton, appItem.convId, appItem.navTopbarColor);
            // The report uid is shared with the web page, so the stored ReportData and the page
            // refer to the same uid; the timestamp is the enter time in milliseconds.
            OpenApiReportUtil.ReportData reportData = new OpenApiReportUtil.ReportData(
                    1,
                    2,
                    timestamp,
                    0,
                    appItem.openId,
                    0,
                    reportUid,
                    true
            );
            reportAppEvent(reportData, "", 3, null, null);
        }
    }

    /**
     * isSupport is 1 only when thirdappid is 1; the url is completed by UrlFormatter before
     * opening.
     */
    private static void openThirdPartApp(final Activity context, final AppItemData appItem) {
        int isSupport = (1 == appItem.thirdappid ? 1 : 0);
        JsWebActivity.startWebActivityForCommon(context, appItem.appName,
                UrlFormatter.complementWebUrl(appItem.contentUri), isSupport, true);
    }

    /**
     * A non-empty h5 url opens in the workflow web page; otherwise the native approval list starts
     * with default parameters.
     */
    private static void openApplyForWorkbench(final Activity context, final AppItemData appItem) {
        if (!TextUtils.isEmpty(appItem.h5)) {
            JsWebActivity.startWebActivityForWorkflow(null, appItem.h5, 0, null);
        } else {
            WwUtil.startActivitySafely(context, ApprovalGroupActivity.obtainIntent(context, new ApprovalGroupActivity.ApprovalParam()));
        }
    }

    /**
     * Builds the red-dot key from a prefix chosen by business id: 20000 gives
     * "rp.application.openapi." plus appId, 10000 gives "rp.application.third." plus appId, and
     * any other id gives "rp.application.normal." plus the business id with appId ignored; e.g.
     * 10011 gives rp.application.normal.10011.
     */
    public static void setItemRedClicked(final int bussinessId, final long appId) {
        String key = null;
        switch (bussinessId) {

            case 20000: {
                key = "rp.application.openapi." + appId;
            }
            break;

            case 10000: {
                key = "rp.application.third." + appId;
            }
            break;

            default: {
                key = "rp.application.normal." + bussinessId;
            }

        }
        SettingEngine settingEngine = com.tencent.wework.setting.model.SettingEngine.getInstance();
        settingEngine.setItemRedClicked(key);
    }

    public static interface IReadContractsCallback {
        public void onReadContracts(String result);
    }

    public static interface IFetchAppInfoCallback {
        public void onFetchAppInfo(AppItemData appItem);
    }

    /**
     * Forwards directly; a service must be reachable.
     */
    public static void GetOAuthCode(final String corpid, final String url, final ICommonResultWithMessageCallback callback) {
        getOpenApiService().GetOAuthCode(corpid, url, callback);
    }

    /**
     * Callback shape for results grouped by a long key; no method shown here calls it.
     */
    public static interface GetUnitListCallback {
        void onResult(int errorCode, HashMap<Long, List<WSNewCorpAppDetail>> res);
    }

    /**
     * Sends a one-element id array through OpenApiService.getService() rather than the profile
     * lookup used elsewhere, so the null-service fallbacks do not apply.
     */
    public static void fetchUserCorpAppCustomInfo(final int nAppOpenId, final ICommonResultDataISBsCallback callBack) {
        GetUserCorpAppCustomInfoReq req = new GetUserCorpAppCustomInfoReq();
        req.appOpenIds = new int[]{nAppOpenId};
        OpenApiService.getService().GetUserCorpAppCustomInfo(req, callBack);

    }

    /**
     * callBack must not be null; a payload that fails to decode reaches it as a null response with
     * the service's error code.
     */
    public static void getUserCommonApp(final IGetFavoriteAppListCallback callBack) {
        GetUserCommonAppReq req = new GetUserCommonAppReq();
        OpenApiService.getService().GetUserCommonApp(req, new ICommonResultDataISBsCallback() {
            @Override
            public void onResult(int errorCode, String retCode, byte[] data) {
                GetUserCommonAppRsp rsp = transformFavoriteApp(data);
                callBack.onGetFavoriteAppList(errorCode, rsp);
            }
        });
    }

    /**
     * Same pattern as getUserCommonApp: callback must not be null and a failed decode arrives as a
     * null response.
     */
    public static void searchCorpApp(String keyWord, final ISearchCorpAppCallback callback) {
        WSSearchCorpAppReq req = new WSSearchCorpAppReq();
        req.keyWord = keyWord;
        OpenApiService.getService().searchCropApp(req, new ICommonResultDataISBsCallback() {
            @Override
            public void onResult(int errorCode, String retCode, byte[] data) {
                WSSearchCorpAppRsp rsp = transformSearchApp(data);
                callback.onSearchCorpAppResult(errorCode, rsp);
            }
        });
    }

    /**
     * Receives the service error code with a response that is null when decoding failed.
     */
    public static interface ISearchCorpAppCallback {
        void onSearchCorpAppResult(int errorCode, WSSearchCorpAppRsp rsp);
    }

    /**
     * Receives the service error code with a response that is null when decoding failed.
     */
    public static interface IGetFavoriteAppListCallback {
        void onGetFavoriteAppList(int errorCode, WwOpenapi.GetUserCommonAppRsp rsp);
    }

    /**
     * Returns null when decoding throws, including on null bytes, and logs the result either way.
     */
    private static WSSearchCorpAppRsp transformSearchApp(byte[] itemData) {
        WSSearchCorpAppRsp rsp = null;
        try {
            rsp = WSSearchCorpAppRsp.parseFrom(itemData);
        } catch (Exception e) {
            WwLog.w(TAG, "obtainSearchApp", "onResult", e);
        }
        WwLog.d(TAG, "obtainSearchApp", "ret", rsp);
        return rsp;
    }

    private static GetUserCommonAppRsp transformFavoriteApp(byte[] itemData) {
        GetUserCommonAppRsp rsp = null;
        try {
            rsp = WwOpenapi.GetUserCommonAppRsp.parseFrom(itemData);
        } catch (Exception e) {
            WwLog.w(TAG, "obtainFavoriteApp", "onResult", e);
        }
        WwLog.d(TAG, "obtainFavoriteApp", "ret", rsp);
        return rsp;
    }

    /**
     * Sends the list type and app ids unchanged; the callback receives the raw service result.
     */
    public static void setUserCommonApp(int nType, long[] lstAppID, ICommonResultDataISBsCallback callBack) {
        WwOpenapi.SetUserCommonAppReq req = new WwOpenapi.SetUserCommonAppReq();
        req.applistType = nType;
        req.appId = lstAppID;
        OpenApiService.getService().SetUserCommonApp(req, callBack);
    }


    /***
     * 构造测试用的数据
     */
    public static UserCorpAppCustomInfo getMockUserCorpAppCustomInfo(final int appOpenId, final int type) {
        // Fills only the style block matching type: 1 four keyword items, 2 one image, 3 three
        // list rows, 4 a web view; any other type returns just the id and type.
        UserCorpAppCustomInfo out = new UserCorpAppCustomInfo();
        out.appOpenId = appOpenId;
        out.type = type;

        switch (type) {
            case 1:
                out.userKeyWord = new UserCorpAppCustomKeyWordStyle();
                out.userKeyWord.items = new UserCorpAppCustomKeyWordStyleItem[4];
                out.userKeyWord.items[0] = new UserCorpAppCustomKeyWordStyleItem();
                out.userKeyWord.items[1] = new UserCorpAppCustomKeyWordStyleItem();
                out.userKeyWord.items[2] = new UserCorpAppCustomKeyWordStyleItem();
                out.userKeyWord.items[3] = new UserCorpAppCustomKeyWordStyleItem();
                out.userKeyWord.items[0].key = StringUtil.getUTF8CharsFromString(WwUtil.getString(R.string.enterprise_app_custom_info_mock_key_1));
                out.userKeyWord.items[1].key = StringUtil.getUTF8CharsFromString(WwUtil.getString(R.string.enterprise_app_custom_info_mock_key_2));
                out.userKeyWord.items[2].key = StringUtil.getUTF8CharsFromString(WwUtil.getString(R.string.enterprise_app_custom_info_mock_key_3));
                out.userKeyWord.items[3].key = StringUtil.getUTF8CharsFromString(WwUtil.getString(R.string.enterprise_app_custom_info_mock_key_4));

                out.userKeyWord.items[0].value = StringUtil.getUTF8CharsFromString("2");
                out.userKeyWord.items[1].value = StringUtil.getUTF8CharsFromString("4");
                out.userKeyWord.items[2].value = StringUtil.getUTF8CharsFromString("45");
                out.userKeyWord.items[3].value = StringUtil.getUTF8CharsFromString("98");

                out.userKeyWord.items[0].jumpUrl = StringUtil.getUTF8CharsFromString("http://wwww.baidu.com");
                out.userKeyWord.items[1].jumpUrl = StringUtil.getUTF8CharsFromString("http://wwww.baidu.com");
                out.userKeyWord.items[2].jumpUrl = StringUtil.getUTF8CharsFromString("http://wwww.baidu.com");
                //最后一个图片地址的形式
                out.userKeyWord.items[3].jumpUrl = StringUtil.getUTF8CharsFromString("https://wwcdn.weixin.qq.com/node/wework/images/custom_image_3x.png");
                break;
            case 2:
                out.userImage = new UserCorpAppCustomImageStyle();
                out.userImage.items = new UserCorpAppCustomImageItem[1];
                out.userImage.items[0] = new UserCorpAppCustomImageItem();
                out.userImage.items[0].imageUrl = StringUtil.getUTF8CharsFromString("https://wwcdn.weixin.qq.com/node/wework/images/custom_image_3x.png");
                break;
            case 3:
                out.userList = new UserCorpAppCustomListStyle();
                out.userList.items = new UserCorpAppCustomListStyleItem[3];
                out.userList.items[0] = new UserCorpAppCustomListStyleItem();
                out.userList.items[1] = new UserCorpAppCustomListStyleItem();
                out.userList.items[2] = new UserCorpAppCustomListStyleItem();
                out.userList.items[0].itemContent = StringUtil.getUTF8CharsFromString(WwUtil.getString(R.string.enterprise_app_custom_info_mock_list_1));
                out.userList.items[1].itemContent = StringUtil.getUTF8CharsFromString(WwUtil.getString(R.string.enterprise_app_custom_info_mock_list_2));
                out.userList.items[2].itemContent = StringUtil.getUTF8CharsFromString(WwUtil.getString(R.string.enterprise_app_custom_info_mock_list_3));
                break;
            case 4:
                out.userWebView = new UserCorpAppCustomWebviewStyle();
                out.userWebView.webviewH5 = StringUtil.getUTF8CharsFromString("https://work.weixin.qq.com");
                break;
            default:
                break;
        }
        return out;
    }

    /**
     * Needs a non-null, open, non-app-brand item with a non-zero openId and a content url, in a
     * non-external conversation that is a group, single group or single conversation; the four
     * conversation lookups run even when the item is null.
     */
    public static boolean isPlusAppCanShow(@Nullable AppItemData appItemData, long convId) {
        boolean isGroupConversation = ConversationEngine.getInstance().isGroupConversation(convId);
        boolean isSingleGroup = ConversationEngine.getInstance().isSingleGroup(convId);
        boolean isSingleConv = ConversationEngine.getInstance().isSingleConversation(convId);
        boolean isExternalConv = ConversationEngine.getInstance().isExternal(convId);
        boolean isVisible = appItemData != null
                && appItemData.openId != 0
                && !com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(appItemData.contentUri)
                && !appItemData.isWeiXinApp()
                && appItemData.isOpen
                && !isExternalConv
                && (isGroupConversation || isSingleGroup || isSingleConv);
        return isVisible;
    }

    /**
     * Unknown ids fall back to the default contact avatar; 10017 shares the approval icon with
     * 10040 and 10012 shares the icon of 10007.
     */
    public static int getDefaultAppIconResFromBusinessId(int bussinessId) {
        int iconResId = 0;
        switch (bussinessId) {
            case 10001:
                iconResId = R.drawable.announce_avatar;
                break;
            case 10004:
                iconResId = R.drawable.svg_app_avatar_mail;
                break;
            case 10007:
            case 10012:
                iconResId = R.drawable.item_icon_pstn;
                break;
            case 10011:
                iconResId = R.drawable.item_icon_wx_attendance;
                break;
            case 10031:
                iconResId = R.drawable.item_icon_cloud_disk;
                break;
            case 10034:
                iconResId = R.drawable.svg_app_card_bbs;
                break;
            case 10017:
            case 10040:
                iconResId = R.drawable.item_icon_entrance_approval;
                break;
            case 10041:
                iconResId = R.drawable.work_log_logo_small;
                break;
            case 10085:
                iconResId = R.drawable.item_icon_meeting_appoint;
                break;
            case 10081:
                iconResId = R.drawable.svg_item_icon_enterprise_disk;
                break;
            case 10049:
                iconResId = R.drawable.svg_icon_calendar;
                break;
            case 10079:
                iconResId = R.drawable.svg_item_icon_we_doc;
                break;
            default:
                iconResId = R.drawable.contact_avatar_default;
        }
        return iconResId;
    }
}
