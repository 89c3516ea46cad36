/*
 * Declares the document module's entry points: report keys, document utility objects, URL
 * classification, opening and previewing documents, permission and confirmation pages, intent
 * builders, session and cache upkeep, link message building and floating-view control. The static
 * get() resolves the implementation through MK.service, and the @ImplApi annotation names it. Many
 * methods return an Intent for the caller to start, while others take an Activity or Context and
 * return nothing.
 */
package com.tencent.wework.wedoc.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.wedoc.model.api.DocPreviewActivity_Params;
import com.tencent.wework.wedoc.model.api.IDocUtil;
import com.tencent.weworklocal.foundation.callback.ICommonLinkMessageCallback;
import com.tencent.wework.wedoc.model.api.ICommonPbParsedDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.IGenWxLinkMsgCallback;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.HashMap;

@ImplApi(name = "com.tencent.wework.wedoc.WeDocApiImpl")
public interface IWeDoc extends IApi {

    /**
     * Interface fields are implicitly public static final, so these three values are compile-time
     * constants copied into callers; changing one requires recompiling those callers.
     */
    int TYPE_DOC = 0;
    int TYPE_FILE = 1;
    int TYPE_DIR = 2;

    /**
     * 获取业务操作上报数值
     *
     * @return
     */
    int getReportId();

    /**
     * These three return report keys as strings from the implementation, rather than exposing them
     * as constants like the type values above.
     */
    String get_REPORT_CARD_ENTER_DOC();

    String get_REPORT_XLS_CREAT();

    String get_REPORT_DOC_CREAT();

    void setStartTime(long time);

    /**
     * Static interface method, so it is reached only as IWeDoc.get(); each call asks MK.service
     * and no instance is held here.
     */
    static IWeDoc get() {
        return MK.service(IWeDoc.class);
    }

    /**
     * Both getters return IDocUtil, so code written against that interface works with either
     * result.
     */
    IDocUtil getTnctDocUtil();

    IDocUtil getWeDocUtil();

    //工具函数
    boolean isIntelligentShareUrl(String url);

    boolean isCollectUrl(String url);

    boolean isMailDocUrl(String url);

    Intent obtainIntent_TcntDocShareApplyDetailActivity(Context context, Object data, WwRichmessage.ShareApplyCard cardInfo);

    /**
     * The callback is generic over the response type, so the result reaches the caller typed as
     * ConvertBigMsgToDocInfoRsp.
     */
    void convertTextToDoc(Tcntdoc.ConvertBigMsgToDocInfoReq request, ICommonPbParsedDataCallback<Tcntdoc.ConvertBigMsgToDocInfoRsp> callback);

    void openDoc(String url, long conversationId, Activity activity);

    void openDocFromQYdisk(String jumpUrl, Tcntdoc.QQDocItem docItem, long conversationId, Activity activity);

    /**
     * isNeedManager is a boxed Boolean, so null is a possible argument alongside true and false.
     */
    void getShareUrl(Boolean isNeedManager, String url, String userId, ICommonThreeStringCallback callback);

    boolean isSelectFileSupport();

    void startSmartCollectActivityFromBench(final Context context);

    void startSmartCollectActivityFromChat(final Context context, final int type, final long conversationId, final String docUrl);

    /**
     * This method and the next two permission pages take identical parameters: an Activity, a key,
     * a conversation id and an int type.
     */
    void startTcntDocPermissionManagePage(Activity activity, String eKey, long conversationId, int eType);

    void startWeDocPermissionManagePage(Activity activity, String eKey, long conversationId, int eType);

    void startQyDiskPermissionManagePage(Activity activity, String eKey, long conversationId, int eType);

    Class getDocConfirmationDetailsActivityClass();

    void startDocReadConfirmActivity(Activity activity, long iArgLong);

    void buildWxLinkMessage(Tcntdoc.QQDocItem qqDocItem, IGenWxLinkMsgCallback callback);

    /**
     * Unlike buildWxLinkMessage, this returns a boolean directly in addition to what the callback
     * delivers.
     */
    boolean buildLinkMessage(Tcntdoc.QQDocItem qqDocItem, ICommonLinkMessageCallback callback);

    Intent getIntent_TcntDocListActivity(final Context context, final boolean isForForward, final long toConversationId);

    /**
     * Adds an IOnWeDocSelectResult, whose onCallback passes the chosen link message, or null, to
     * onSelectResult.
     */
    Intent getIntent_TcntDocListActivity(final Context context, final boolean isForward, final long toConversationId, final IOnWeDocSelectResult callback);

    void goTcnt2DocList_MainSettingFragment(Activity context);

    void goWeDocList_MainSettingFragment(Activity context);

    /**
     * This is the longest parameter list here, and docType, permissionType and the menuPermission
     * entries are all plain ints, so swapping them still compiles.
     */
    Intent getIntent_TcntDocPermissionSelectPermissionActivity(final Context context, final int docType, final int[] menuPermission, final String docId, final boolean isSharePermission, final boolean fromMail, final int permissionType, final IOnWeDocSelectPermission callback);

    public void getSession_TcntDocSessionManager(boolean notify);

    public void getSession_DocSessionManager(boolean notify);

    public void updateDocSession();

    /**
     * * 更新session
     */
    void updateSession_TcntDocSessionManager();

    void updateSession_DocSessionManager();

    void clearSession();

    void clearSession_TcntDocSessionManager();

    void clearCache();

    void clearCache_TcntDocCacheManager();

    void clearCache_WeDocCacheManager();

    /**
     * Three overloads share this name: this one takes a URL and a boolean, and the others add a
     * conversation id followed by either an Activity or an int type.
     */
    void doLoginAndRefreshSt(String url, boolean isForDocAhdmin);

    void doLoginAndRefreshSt(String url, long conversationId, Activity activity);

    void doLoginAndRefreshSt(String url, long conversationId, int type);

    public Intent obtainDocListIntent();

    public Intent obtainIntent_DocPreviewActivity(final Context context, final DocPreviewActivity_Params docparams);

    Intent createIntentPreviewDoc(Context context, String docUrl, long conversationid);

    /**
     * Seven parameters, including three boolean flags (isForward, fromMail, isHide), so their
     * order must be kept at each call site.
     */
    Intent createIntentForMailDoc_DocPreviewActivity(final Context context, final Tcntdoc.QQDocItem docItem, final String jumpUrl,
                                                     final boolean isForward, final long conversationId, final boolean fromMail, final boolean isHide);

    Intent createIntentForMailDoc_DocPreviewActivity(final Context context, final String jumpUrl, long conversationId);

    Intent createIntentForMailDoc_DocReadPreviewActivity(final Context context, final String jumpUrl, long msgsvrid,
                                                         final long conversationId, final WwMessage.Message innerMsg);

    Intent createIntentForMailDoc_Tcnt2DocReadPreviewActivity(final Context context, final String jumpUrl, long msgsvrid,
                                                              final long conversationId, final WwMessage.Message innerMsg);

    Intent createIntentForMailDoc_TcntDocPreviewActivity(final Context context, final String jumpUrl, long conversationid);

    Intent obtainIntent_WeDocListActivity(Context context, boolean ForForward, long conversationId);

    Intent createIntentForMailDoc_TcntDocPreviewActivity(final Context context, final String jumpUrl, long conversationid, boolean isForward);

    Intent obtainIntent_WeDocListActivity(Activity activity);

    public void startTcnt2DocReadConfirmActivity(Activity activity, long iArgLong);

    public void startDocPreviewActivity(Intent intent, Activity activity);

    void startTcntDocPreviewActivity(Intent intent, int requestCode, Activity activity);

    void startTcntDocPreviewActivity(Intent intent, Activity activity);

    public void put_DrawerManager(HashMap<Class<? extends Activity>, Long> DrawerManager);

    public void openWhiteBoard(Activity mActivity, String whiteBoardUrl, long conversationId, int seq, boolean isMainLogin);

    /**
     * Paired with reshowWeDocFloatViewCtrlFactory; neither takes arguments, so both act on state
     * that the implementation holds.
     */
    void hideWeDocFloatViewCtrlFactory();

    void reshowWeDocFloatViewCtrlFactory();

    void onAddDocConfirm(Activity activity, Object data, WwRichmessage.LinkMessage linkMessage, long conversationId);

}
