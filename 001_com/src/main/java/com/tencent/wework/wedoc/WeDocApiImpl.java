/*
 * Routes each IWeDoc request to one of two document backends: the WeDoc utility with
 * DocPreviewActivity, or the tencent-doc utility with TcntDocPreviewActivity and its related
 * activities. The open and share methods check a URL with DocUtilFactory.getWeDocUtil() first and
 * with getTnctDocUtil() second, so a URL that both accept takes the WeDoc path. Opening is
 * asynchronous. doLoginAndRefreshSt stamps the static WeDocUtil.startTime and asks the chosen
 * utility to log in and refresh. The preview activity is launched only from the OnUrlReady
 * callback. Session, cache and float-view calls forward to the matching singleton managers.
 */
package com.tencent.wework.wedoc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebLauncher;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.qydisk.proto.WeDocProto;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wedoc.api.IOnWeDocSelectPermission;
import com.tencent.wework.wedoc.api.IOnWeDocSelectResult;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.tencent.wework.wedoc.controller.DocPreviewActivity;
import com.tencent.wework.wedoc.controller.WeDocListActivity;
import com.tencent.wework.wedoc.model.api.DocPreviewActivity_Params;
import com.tencent.wework.wedoc.model.api.IDocUtil;
import com.tencent.wework.wedoc.model.api.OnUrlReady;
import com.tencent.wework.wedoc.model.api.TcntDocShareCallback;
import com.tencent.wework.wedoc.model.api.TcntDocWxShareCallback;
import com.tencent.wework.wedoc.tcntdoc2.AllowModifyMemberAuth;
import com.tencent.wework.wedoc.tcntdoc2.TcntDocListActivity;
import com.tencent.wework.wedoc.tcntdoc2.TcntDocPermissionMgrActivity;
import com.tencent.wework.wedoc.tcntdoc2.TcntDocPermissionSelectPermissionActivity;
import com.tencent.wework.wedoc.tcntdoc2.TcntDocPreviewActivity;
import com.tencent.wework.wedoc.tcntdoc2.TcntDocShareApplyDetailActivity;
import com.tencent.wework.wedoc.utils.DocSessionManager;
import com.tencent.wework.wedoc.utils.DocUtilFactory;
import com.tencent.wework.wedoc.utils.TcntDocCacheManager;
import com.tencent.wework.wedoc.utils.TcntDocSessionManager;
import com.tencent.wework.wedoc.utils.WeDocCacheManager;
import com.tencent.wework.wedoc.utils.WeDocUtil;
import com.tencent.wework.wedoc.view.floatview.WeDocFloatViewCtrlFactory;
import com.tencent.weworklocal.foundation.callback.ICommonLinkMessageCallback;
import com.tencent.wework.wedoc.model.api.ICommonPbParsedDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.IGenWxLinkMsgCallback;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Has no instance fields, so each call works only through static utilities, factories and activity
 * helpers; callers share the one object that getInstance() returns.
 */
public class WeDocApiImpl implements IWeDoc {
    private static final String TAG = "WeDocApiImpl";
    /**
     * Null until the first getInstance() call creates it.
     */
    private static WeDocApiImpl mWeDocApiImpl;

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void convertTextToDoc(Tcntdoc.ConvertBigMsgToDocInfoReq req, ICommonPbParsedDataCallback<Tcntdoc.ConvertBigMsgToDocInfoRsp> callback) {
    }

    /**
     * Overload for callers that already hold the QQDocItem; openDocFromQYdisk builds the same
     * intent with all three booleans false.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent createIntentForMailDoc_DocPreviewActivity(Context context, Tcntdoc.QQDocItem docItem, String url, boolean flag, long convId, boolean extraFlag, boolean lastFlag) {
        return DocPreviewActivity.createIntentForMailDoc(context, docItem, url, flag, convId, extraFlag, lastFlag);
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent createIntentForMailDoc_DocPreviewActivity(Context context, String url, long convId) {
        return DocPreviewActivity.createIntentForMailDoc(context, url, convId);
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent createIntentForMailDoc_DocReadPreviewActivity(Context context, String url, long convId, long messageId, WwMessage.Message message) {
        return null;
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent createIntentForMailDoc_Tcnt2DocReadPreviewActivity(Context context, String url, long convId, long messageId, WwMessage.Message message) {
        return null;
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent createIntentForMailDoc_TcntDocPreviewActivity(Context context, String url, long convId) {
        return TcntDocPreviewActivity.Companion.createIntentForMailDoc(context, url, convId);
    }

    /**
     * Same as the three-argument form, plus a flag forwarded unchanged to the companion factory.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent createIntentForMailDoc_TcntDocPreviewActivity(Context context, String url, long convId, boolean flag) {
        return TcntDocPreviewActivity.Companion.createIntentForMailDoc(context, url, convId, flag);
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent createIntentPreviewDoc(Context context, String url, long convId) {
        // WeDoc URLs are checked first, so a URL that both utilities accept opens in
        // DocPreviewActivity.
        if (DocUtilFactory.getWeDocUtil().isMailDocUrl(url)) {
            return DocPreviewActivity.createIntentForMailDoc(context, url, convId);
        }
        // This branch returns the same intent as the fallback below, so every URL the WeDoc
        // utility rejects ends up in TcntDocPreviewActivity, even one that neither utility
        // recognises.
        if (DocUtilFactory.getTnctDocUtil().isMailDocUrl(url)) {
            return TcntDocPreviewActivity.Companion.createIntentForMailDoc(context, url, convId);
        }
        return TcntDocPreviewActivity.Companion.createIntentForMailDoc(context, url, convId);
    }

    /**
     * Once the chosen utility reports the refreshed URL, the preview intent is built on the
     * application context and started with WwUtil.startActivitySafely. A URL that neither utility
     * accepts is ignored, and nothing is launched.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void doLoginAndRefreshSt(String url, long convId, final int localId) {
        if (DocUtilFactory.getWeDocUtil().isMailDocUrl(url)) {
            // startTime is a static field shared with setStartTime and the other open paths; it is
            // stamped just before the request and overwrites any earlier value.
            WeDocUtil.startTime = System.currentTimeMillis();
            DocUtilFactory.getWeDocUtil().doLoginAndRefreshSt(url, new OnUrlReady() {
                @Override // com.tencent.wework.wedoc.model.api.OnUrlReady
                public void onReady(String readyUrl) {
                    // convId and localId are captured by the callback, which may run after this
                    // method has returned.
                    WwUtil.startActivitySafely(DocPreviewActivity.createIntentForFavourite(WwUtil.APPLICATION_CONTEXT, readyUrl, convId, localId));
                }
            });
        } else if (DocUtilFactory.getTnctDocUtil().isMailDocUrl(url)) {
            WeDocUtil.startTime = System.currentTimeMillis();
            DocUtilFactory.getTnctDocUtil().doLoginAndRefreshSt(url, new OnUrlReady() {
                @Override // com.tencent.wework.wedoc.model.api.OnUrlReady
                public void onReady(@NotNull String readyUrl) {
                    WwUtil.startActivitySafely(TcntDocPreviewActivity.Companion.createIntentForFavourite(WwUtil.APPLICATION_CONTEXT, readyUrl, convId, localId));
                }
            });
        }
    }

    /**
     * Unlike the other two overloads, this one does not drop a URL that neither utility accepts;
     * it passes the URL to JsWebLauncher.startWebActivityForCommon on the given activity.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void doLoginAndRefreshSt(String url, long convId, final Activity activity) {
        if (DocUtilFactory.getWeDocUtil().isMailDocUrl(url)) {
            WeDocUtil.startTime = System.currentTimeMillis();
            DocUtilFactory.getWeDocUtil().doLoginAndRefreshSt(url, new OnUrlReady() {
                @Override // com.tencent.wework.wedoc.model.api.OnUrlReady
                public void onReady(String readyUrl) {
                    // Started through DocPreviewActivity.start with the caller's activity instead
                    // of startActivitySafely, so the anonymous callback keeps a reference to that
                    // activity until it runs.
                    DocPreviewActivity.start(DocPreviewActivity.createIntentForMailDoc(WwUtil.APPLICATION_CONTEXT, readyUrl, convId), activity);
                }
            });
        } else if (DocUtilFactory.getTnctDocUtil().isMailDocUrl(url)) {
            WeDocUtil.startTime = System.currentTimeMillis();
            DocUtilFactory.getTnctDocUtil().doLoginAndRefreshSt(url, new OnUrlReady() {
                @Override // com.tencent.wework.wedoc.model.api.OnUrlReady
                public void onReady(@NotNull String readyUrl) {
                    TcntDocPreviewActivity.start(TcntDocPreviewActivity.Companion.createIntentForMailDoc(WwUtil.APPLICATION_CONTEXT, readyUrl, convId), activity);
                }
            });
        } else {
            JsWebLauncher.startWebActivityForCommon(activity, "", url);
        }
    }

    /**
     * Routes the same way as the localId overload, but the intent carries
     * shouldDisallowFloatingView instead of a conversation id; an unknown URL is ignored.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void doLoginAndRefreshSt(String url, boolean shouldDisallowFloatingView) {
        if (DocUtilFactory.getWeDocUtil().isMailDocUrl(url)) {
            WeDocUtil.startTime = System.currentTimeMillis();
            DocUtilFactory.getWeDocUtil().doLoginAndRefreshSt(url, new OnUrlReady() {
                @Override // com.tencent.wework.wedoc.model.api.OnUrlReady
                public void onReady(String readyUrl) {
                    WwUtil.startActivitySafely(DocPreviewActivity.createIntentForFavourite(WwUtil.APPLICATION_CONTEXT, readyUrl, shouldDisallowFloatingView));
                }
            });
        } else if (DocUtilFactory.getTnctDocUtil().isMailDocUrl(url)) {
            WeDocUtil.startTime = System.currentTimeMillis();
            DocUtilFactory.getTnctDocUtil().doLoginAndRefreshSt(url, new OnUrlReady() {
                @Override // com.tencent.wework.wedoc.model.api.OnUrlReady
                public void onReady(@NotNull String readyUrl) {
                    WwUtil.startActivitySafely(TcntDocPreviewActivity.Companion.createIntentForFavourite(WwUtil.APPLICATION_CONTEXT, readyUrl, shouldDisallowFloatingView));
                }
            });
        }
    }

    /**
     * force is passed straight through with a null callback, so the caller gets no result back;
     * updateDocSession does the same for both managers with force false.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void getSession_DocSessionManager(boolean force) {
        DocSessionManager.getInstance().getSession(force, null);
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void getSession_TcntDocSessionManager(boolean force) {
        TcntDocSessionManager.getInstance().getSession(force, null);
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void updateDocSession() {
        // Both managers are asked in turn, WeDoc first, without forcing a refresh.
        DocSessionManager.getInstance().getSession(false, null);
        TcntDocSessionManager.getInstance().getSession(false, null);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static WeDocApiImpl getInstance() {
        if (mWeDocApiImpl == null) {
            mWeDocApiImpl = new WeDocApiImpl();
        }
        return mWeDocApiImpl;
    }

    /**
     * Returns a fixed key string; the literal reaches callers unchanged, including its spelling.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public String get_REPORT_CARD_ENTER_DOC() {
        return "card_enter_doc";
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public String get_REPORT_DOC_CREAT() {
        return "doc_creat";
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public String get_REPORT_XLS_CREAT() {
        return "xls_creat";
    }

    /**
     * Pairs with reshowWeDocFloatViewCtrlFactory, which calls reShow on the same
     * WeDocFloatViewCtrlFactory.get() result.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void hideWeDocFloatViewCtrlFactory() {
        WeDocFloatViewCtrlFactory.get().hide();
    }

    /**
     * Only the WeDoc utility is consulted, through isMailDocUrlInDocList, so a URL that only the
     * tencent-doc utility accepts yields false here.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public boolean isMailDocUrl(String url) {
        return DocUtilFactory.getWeDocUtil().isMailDocUrlInDocList(url);
    }

    /**
     * Behaves exactly like doLoginAndRefreshSt with an activity, including the web-page fallback
     * for URLs that neither utility recognises.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void openDoc(String url, long convId, Activity activity) {
        doLoginAndRefreshSt(url, convId, activity);
    }

    /**
     * updateSession gets a null callback, so completion is not reported back to the caller.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void updateSession_DocSessionManager() {
        DocSessionManager.getInstance().updateSession(null);
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void updateSession_TcntDocSessionManager() {
        TcntDocSessionManager.getInstance().updateSession(null);
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public IDocUtil getTnctDocUtil() {
        return DocUtilFactory.getTnctDocUtil();
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public IDocUtil getWeDocUtil() {
        return DocUtilFactory.getWeDocUtil();
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void openWhiteBoard(Activity activity, String url, long id, int type, boolean flag) {
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void reshowWeDocFloatViewCtrlFactory() {
        WeDocFloatViewCtrlFactory.get().reShow();
    }

    /**
     * Starts whatever intent the caller built, typically one from
     * createIntentForMailDoc_DocPreviewActivity or obtainIntent_DocPreviewActivity.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void startDocPreviewActivity(Intent intent, Activity activity) {
        DocPreviewActivity.start(intent, activity);
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void startDocReadConfirmActivity(Activity activity, long id) {
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void startSmartCollectActivityFromBench(Context context) {
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void startSmartCollectActivityFromChat(Context context, int type, long id, String value) {
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void startTcntDocPreviewActivity(Intent intent, Activity activity) {
        TcntDocPreviewActivity.Companion.start(intent, activity);
    }

    /**
     * The requestCode is forwarded so the activity can be started for a result on the given
     * activity.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void startTcntDocPreviewActivity(Intent intent, int requestCode, Activity activity) {
        TcntDocPreviewActivity.Companion.start(intent, requestCode, activity);
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void startTcnt2DocReadConfirmActivity(Activity activity, long id) {
    }

    /**
     * Clears only the WeDoc session manager; clearSession_TcntDocSessionManager clears the other
     * one.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void clearSession() {
        DocSessionManager.getInstance().clearSession();
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void clearSession_TcntDocSessionManager() {
        TcntDocSessionManager.getInstance().clearSession();
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Class getDocConfirmationDetailsActivityClass() {
        return null;
    }

    /**
     * Returns the WeDoc utility's report id; goTcnt2DocList_MainSettingFragment reads the
     * tencent-doc utility's id instead.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public int getReportId() {
        return DocUtilFactory.getWeDocUtil().getReportId();
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void goTcnt2DocList_MainSettingFragment(Activity activity) {
        // Passes the tencent-doc report id, the key "doc_enter" and 1 to SS.addCommonRecordByVid
        // before the list is opened.
        SS.addCommonRecordByVid(DocUtilFactory.getTnctDocUtil().getReportId(), "doc_enter", 1);
        // The list opens with default WeDocListActivity.Params and is started directly on the
        // given activity.
        activity.startActivity(TcntDocListActivity.getIntent(activity, new WeDocListActivity.Params()));
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void goWeDocList_MainSettingFragment(Activity activity) {
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public boolean isCollectUrl(String url) {
        return false;
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public boolean isIntelligentShareUrl(String url) {
        return false;
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public boolean isSelectFileSupport() {
        return false;
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent obtainIntent_DocPreviewActivity(Context context, DocPreviewActivity_Params params) {
        return DocPreviewActivity.obtainIntent(context, params);
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void onAddDocConfirm(Activity activity, Object item, WwRichmessage.LinkMessage message, long convId) {
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void put_DrawerManager(HashMap<Class<? extends Activity>, Long> map) {
    }

    /**
     * Returns true when an answer is or will be delivered through callback, and false when the
     * item matches none of the three cases; in that case callback is never invoked. Doctype 2 is
     * answered synchronously; the URL branches answer later, with 0 and the message on success or
     * -1 and null on error.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public boolean buildLinkMessage(Tcntdoc.QQDocItem item, ICommonLinkMessageCallback callback) {
        if (item.doctype == 2) {
            // The link is built from the item's form share URL, title and description, each
            // decoded with TextUtil.newUTF8String, plus a fixed icon address.
            callback.onResult(0, MessageManager.buildLinkMessage(TextUtil.newUTF8String(item.formShareUrl), TextUtil.newUTF8String(item.title), TextUtil.newUTF8String(item.desc), "https://rescdn.qqmail.com/node/webdoc/images/form@3x.914924cd37.png", null));
        } else if (DocUtilFactory.getWeDocUtil().isMailDocUrlInDocList(TextUtil.newUTF8String(item.url))) {
            DocUtilFactory.getWeDocUtil().buildLinkMessage(item, new TcntDocShareCallback() {
                @Override // com.tencent.wework.wedoc.model.api.TcntDocShareCallback
                public void onComplete(@NotNull WwRichmessage.LinkMessage message) {
                    callback.onResult(0, message);
                }

                @Override // com.tencent.wework.wedoc.model.api.TcntDocShareCallback
                public void onError(int errorCode) {
                    // The backend error code is dropped; callers see only -1 and a null message.
                    callback.onResult(-1, null);
                }

                @Override // com.tencent.wework.wedoc.model.api.TcntDocShareCallback
                public void onStartRequestUrl() {
                }
            });
        } else if (DocUtilFactory.getTnctDocUtil().isMailDocUrl(TextUtil.newUTF8String(item.url))) {
            DocUtilFactory.getTnctDocUtil().buildLinkMessage(item, new TcntDocShareCallback() {
                @Override // com.tencent.wework.wedoc.model.api.TcntDocShareCallback
                public void onComplete(@NotNull WwRichmessage.LinkMessage message) {
                    callback.onResult(0, message);
                }

                @Override // com.tencent.wework.wedoc.model.api.TcntDocShareCallback
                public void onError(int errorCode) {
                    callback.onResult(-1, null);
                }

                @Override // com.tencent.wework.wedoc.model.api.TcntDocShareCallback
                public void onStartRequestUrl() {
                }
            });
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only doctype 0 and 1 are forwarded, and always to the tencent-doc utility; the WeDoc utility
     * is never asked here.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void buildWxLinkMessage(Tcntdoc.QQDocItem item, final IGenWxLinkMsgCallback callback) {
        if (item.doctype == 0 || item.doctype == 1) {
            DocUtilFactory.getTnctDocUtil().buildWxLinkMessage(item, new TcntDocWxShareCallback() {
                @Override // com.tencent.wework.wedoc.model.api.TcntDocWxShareCallback
                public void onComplete(@NotNull WeDocProto.DocShareRsp rsp) {
                    callback.onResult(0, rsp);
                }

                @Override // com.tencent.wework.wedoc.model.api.TcntDocWxShareCallback
                public void onError(int errorCode) {
                    callback.onResult(-1, null);
                }

                @Override // com.tencent.wework.wedoc.model.api.TcntDocWxShareCallback
                public void onStartRequestDocWxShareInfo() {
                }
            });
            return;
        }
        // Any other doctype, for example 2, is logged and answered at once with -1 and a null
        // response, so the caller gets an answer even for an unsupported type.
        Log.w(TAG, "buildWxLinkMessage error doc_type : ", item.doctype);
        callback.onResult(-1, null);
    }

    /**
     * Builds the tencent-doc list intent on the application context with default params, so the
     * caller does not need a context.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent obtainDocListIntent() {
        WeDocListActivity.Params params = new WeDocListActivity.Params();
        return TcntDocListActivity.getIntent(WwUtil.APPLICATION_CONTEXT, params);
    }

    /**
     * Overwrites the static WeDocUtil.startTime that the open paths also stamp with
     * System.currentTimeMillis().
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void setStartTime(long startTime) {
        WeDocUtil.startTime = startTime;
    }

    /**
     * The card travels inside the intent's Param. The message item goes through the static
     * TcntDocShareApplyDetailActivity.messageItem field, and only when it is an IMsgItem. Any
     * other object, including null, leaves the field's previous value in place.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent obtainIntent_TcntDocShareApplyDetailActivity(Context context, Object item, WwRichmessage.ShareApplyCard card) {
        TcntDocShareApplyDetailActivity.Param param = new TcntDocShareApplyDetailActivity.Param(card);
        if (item instanceof IMsgItem) {
            TcntDocShareApplyDetailActivity.messageItem = (IMsgItem) item;
        }
        return TcntDocShareApplyDetailActivity.obtainIntent(param, context);
    }

    /**
     * Sets selection mode and target conversation on fresh Params; getIntent_TcntDocListActivity
     * builds identical Params for TcntDocListActivity instead.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent obtainIntent_WeDocListActivity(Context context, boolean isSelect, long selectConversationId) {
        WeDocListActivity.Params params = new WeDocListActivity.Params();
        params.isSelect = isSelect;
        params.selectConversationId = selectConversationId;
        return WeDocListActivity.obtainIntent(context, params);
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void startTcntDocPermissionManagePage(Activity activity, String docId, long ownerId, int type) {
        TcntDocPermissionMgrActivity.start(activity, docId, ownerId, type);
    }

    /**
     * Opens the same TcntDocPermissionMgrActivity as startTcntDocPermissionManagePage, with
     * identical arguments.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void startWeDocPermissionManagePage(Activity activity, String docId, long ownerId, int type) {
        TcntDocPermissionMgrActivity.start(activity, docId, ownerId, type);
    }

    /**
     * Disk files are identified by file id, so startWithFileId is used instead of start.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void startQyDiskPermissionManagePage(Activity activity, String fileId, long ownerId, int type) {
        TcntDocPermissionMgrActivity.startWithFileId(activity, fileId, ownerId, type);
    }

    /**
     * Returns silently, without calling back, when callback or docId is null. flag has no such
     * check and is unboxed with booleanValue(), so it must not be null.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void getShareUrl(Boolean flag, String docId, String extra, ICommonThreeStringCallback callback) {
        if (callback == null || docId == null) {
            return;
        }
        // ids with these prefixes belong to the Tencent doc backend
        if (docId.startsWith("w2_") || docId.startsWith("e2_") || docId.startsWith("c2_")) {
            DocUtilFactory.getTnctDocUtil().getShareUrl(flag.booleanValue(), docId, extra, callback);
        } else {
            // Every id without one of those prefixes goes to the WeDoc utility.
            DocUtilFactory.getWeDocUtil().getShareUrl(flag.booleanValue(), docId, extra, callback);
        }
    }

    /**
     * Doctype 2 items open the link through JsWebLauncher. A null item, or any other doctype, goes
     * through the login-and-refresh flow.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void openDocFromQYdisk(String linkUrl, final Tcntdoc.QQDocItem docItem, final long convId, final Activity activity) {
        // Because docItem is tested for null first, doctype is never read on a null item; a null
        // item is still passed into the WeDoc preview intent.
        if (docItem == null || docItem.doctype != 2) {
            // The WeDoc test here is isMailDocUrlInDocList rather than isMailDocUrl. A link that
            // neither utility accepts opens nothing, unlike openDoc's web fallback.
            if (DocUtilFactory.getWeDocUtil().isMailDocUrlInDocList(linkUrl)) {
                WeDocUtil.startTime = System.currentTimeMillis();
                DocUtilFactory.getWeDocUtil().doLoginAndRefreshSt(linkUrl, new OnUrlReady() {
                    @Override // com.tencent.wework.wedoc.model.api.OnUrlReady
                    public void onReady(String readyUrl) {
                        // Uses the QQDocItem overload with all three flags false; the tencent-doc
                        // branch below does not pass docItem on.
                        DocPreviewActivity.start(DocPreviewActivity.createIntentForMailDoc(WwUtil.APPLICATION_CONTEXT, docItem, readyUrl, false, convId, false, false), activity);
                    }
                });
            } else if (DocUtilFactory.getTnctDocUtil().isMailDocUrl(linkUrl)) {
                WeDocUtil.startTime = System.currentTimeMillis();
                DocUtilFactory.getTnctDocUtil().doLoginAndRefreshSt(linkUrl, new OnUrlReady() {
                    @Override // com.tencent.wework.wedoc.model.api.OnUrlReady
                    public void onReady(@NotNull String readyUrl) {
                        TcntDocPreviewActivity.start(TcntDocPreviewActivity.Companion.createIntentForMailDoc(WwUtil.APPLICATION_CONTEXT, readyUrl, convId), activity);
                    }
                });
            }
        } else {
            JsWebLauncher.startWebActivityForCommon(activity, "", linkUrl);
        }
    }

    /**
     * Reaches the same WeDocCacheManager instance as clearCache_WeDocCacheManager; the tencent-doc
     * cache is cleared only by clearCache_TcntDocCacheManager.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void clearCache() {
        WeDocCacheManager.getInstance().clearCache();
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void clearCache_TcntDocCacheManager() {
        TcntDocCacheManager.Companion.getInstance().clearCache();
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public void clearCache_WeDocCacheManager() {
        WeDocCacheManager.getInstance().clearCache();
    }

    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent getIntent_TcntDocListActivity(Context context, boolean isSelect, long selectConversationId) {
        WeDocListActivity.Params params = new WeDocListActivity.Params();
        params.isSelect = isSelect;
        params.selectConversationId = selectConversationId;
        return TcntDocListActivity.getIntent(context, params);
    }

    /**
     * Same Params as the overload above; the result listener is handed to
     * TcntDocListActivity.getIntent together with them.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent getIntent_TcntDocListActivity(Context context, boolean isSelect, long selectConversationId, IOnWeDocSelectResult result) {
        WeDocListActivity.Params params = new WeDocListActivity.Params();
        params.isSelect = isSelect;
        params.selectConversationId = selectConversationId;
        return TcntDocListActivity.getIntent(context, params, result);
    }

    /**
     * Uses default Params, so selection mode and target conversation keep whatever defaults the
     * Params class sets.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent obtainIntent_WeDocListActivity(Activity activity) {
        return WeDocListActivity.obtainIntent(activity, new WeDocListActivity.Params());
    }

    /**
     * Builds the permission picker intent from a title formatted with name, a normalised current
     * permission, a member-auth mode and one title/tip string pair per offered permission.
     * permissions must be non-null, because its length sizes both arrays.
     */
    @Override  // com.tencent.wework.wedoc.api.IWeDoc
    public Intent getIntent_TcntDocPermissionSelectPermissionActivity(Context context, int permission, int[] permissions, String name, boolean flag, boolean extraFlag, int memberAuth, IOnWeDocSelectPermission callback) {
        String title = WwUtil.getString(R.string.permission_mgr_select_permission_title, name);
        // The requested permission is normalised against the offered list by getSafePermission
        // before it reaches the picker; the third argument is null here.
        int safePermission = TcntDocPermissionMgrActivity.getSafePermission(permission, permissions, null);
        // memberAuth 0 keeps ANY, and any other value, such as 1 or -1, selects
        // ONLY_ADDED_BY_OPERATOR; the raw memberAuth is also passed to Param.
        AllowModifyMemberAuth allowModifyMemberAuth = AllowModifyMemberAuth.ANY;
        if (memberAuth != 0) {
            allowModifyMemberAuth = AllowModifyMemberAuth.ONLY_ADDED_BY_OPERATOR;
        }
        // Both arrays are parallel to permissions: index i of each holds the title and tip for
        // permissions[i].
        int[] titleResIds = new int[permissions.length];
        int[] tipResIds = new int[permissions.length];
        for (int index = 0; index < permissions.length; index++) {
            // The mapping is 1 download, 2 edit, 3 manage and 4 preview; for example, {4, 2}
            // yields the preview pair at index 0 and the edit pair at index 1.
            int type = permissions[index];
            if (type == 1) {
                titleResIds[index] = R.string.permission_mgr_share_enable_download;
                tipResIds[index] = R.string.permission_mgr_select_permission_file_download_preview_tips;
            } else if (type == 2) {
                titleResIds[index] = R.string.permission_mgr_share_enable_edit;
                tipResIds[index] = R.string.permission_mgr_select_permission_edit_tips;
            } else if (type == 3) {
                titleResIds[index] = R.string.permission_mgr_share_enable_manage;
                tipResIds[index] = R.string.permission_mgr_select_permission_admin_tips;
            } else if (type != 4) {
                Log.w(TAG, "getIntent_TcntDocPermissionSelectPermissionActivity", permissions[index]);
                titleResIds[index] = R.string.permission_mgr_share_enable_edit;
                tipResIds[index] = R.string.permission_mgr_select_permission_edit_tips;
            } else {
                titleResIds[index] = R.string.permission_mgr_share_enable_preview;
                tipResIds[index] = R.string.permission_mgr_select_permission_file_preview_tips;
            }
        }
        // Besides the computed title, permission, auth mode and id arrays, Param receives
        // memberAuth, the constant 1, the original permissions array, name, flag, false and null.
        TcntDocPermissionSelectPermissionActivity.Param param = new TcntDocPermissionSelectPermissionActivity.Param(title, safePermission, allowModifyMemberAuth, memberAuth, 1, permissions, titleResIds, tipResIds, name, flag, false, null);
        return TcntDocPermissionSelectPermissionActivity.obtainIntent(param, context, callback);
    }
}
