/*
 * Declares the web-module service contract. Callers obtain an implementation through get() and use
 * it to build Intents for web, file-preview and selector screens, to start those activities, to
 * read typed values from Bundle and JSONObject, and to manage tool-panel snapshots and debug
 * options. Only get() has a body, so every other behaviour lives in the implementing class.
 */
package com.tencent.wework.common.web.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.common.image.ICallBackListener;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * The implementation class is named only by this string, so the compiler does not check it when
 * that class is renamed or moved.
 */
@ImplApi(name = "com.tencent.wework.common.web.WebApiImpl")
public interface IWeb extends IApi {
    /**
     * Static interface methods are not inherited, so this is called as IWeb.get(). It passes
     * IWeb.class to MK.service and returns that result unchanged, with no caching here.
     */
    public static  IWeb get (){
        return MK.service(IWeb.class);
    }
    void clearWWperfCache(boolean restartProcess);

    String get_DEFAULT_EXTENSION();

    /**
     * IllegalArgumentException is unchecked, so this throws clause documents the failure but does
     * not force callers to catch it.
     */
    byte[] decode(byte[] input) throws IllegalArgumentException;

    void markRequestKFForeignerWorkBannerList();

    void markRequestForeignerWorkBannerList();

    byte[] getDomain(String rawURL);

    boolean jumpToCollectWebFragment(Context context, String url);

    boolean jumpToCollectWebFragment(Context context, String url, String filename);

    int getResId_jsapi_select_home_school_node_party();

    /**
     * From Java the callback lambda must return Unit.INSTANCE to satisfy the Kotlin
     * Function1<String, Unit> type.
     */
    void startSelectApi(String apiID, Function1<String, Unit> callback);

    void startSelectSchoolHomeNode(String styleMode, Function1<String, Unit> callback);

    void openSchoolNodeProfile(String profileMode, Function1<String, Unit> callback);

    void startJsFullScreenWebActivity(Context context, String url, String title);

    void startJsWebActivityWhithoutMoreOperation(Context context, String url, String title);

    void openRestrictedAnnounceDetailByUrl(Context context, String url, int readTotalCount, String title, boolean isContentProtect);

    void refreshLanguageEnv(Context context);

    void clearToolPanelHelper();

    Bitmap getToolPanelSnapshot();

    void clearSnapshot();

    void setskipPermCheck(boolean skipPermCheck);

    /**
     * Returns a boxed Long although the default is a primitive long, so assigning the result to a
     * long throws NullPointerException if an implementation returns null.
     */
    Long getLong(Bundle extras, String key, long defaultValue);

    long[] getLongArray(Bundle extras, String key);

    boolean getBoolean(Bundle extras, String key, boolean defaultValue);

    /**
     * Same boxing rule as getLong: unboxing a null Integer into an int throws
     * NullPointerException.
     */
    Integer getInteger(Bundle extras, String key, int defaultValue);

    /**
     * Both overloads take title, spaceID and fileSize, but in different positions, and several
     * neighbouring String arguments share a type, so swapped arguments still compile.
     */
    Intent createIntentForDiskFilePreview(String rawValue, String ownerID, long fileSize, boolean isXls, boolean isSendChat, String title, String spaceID, boolean isShareFile, String parentID);

    Intent createIntentForDiskFilePreview(String title, String spaceID, long fileSize, boolean isXls, boolean isSendChat, boolean isShowSendChat, int canCreateDoc, boolean isUseHttp, int initScale, boolean isForeverShare, boolean hideShare, boolean hideRecall, boolean isDirectSendForward, String path, String pathString, String filePath);

    Intent createHomeSchoolSendMsgJsWebActivity(Context context, String title, String url);

    Intent createIntentForH5Selector(Context context, String key);

    Intent obtainIntent_LogStatisticsDetailActivity(Context context, String url, String userId, String password, Object s3ServerInter);

    /**
     * The five startWebActivityForCommon overloads are told apart only by argument count and
     * types, and their parameter names are generic, so each position must be matched to the
     * implementation.
     */
    void startWebActivityForCommon(Context paramContext, String paramString1, String paramString2, int paramInt);

    void startWebActivityForCommon(Context paramContext, String paramString1, String paramString2, int paramInt1, boolean paramBoolean, int paramInt2);

    void startWebActivityForAuth(Context paramContext, String paramString1, String paramString2, String paramString3, boolean paramBoolean);

    void startWebActivityForAuth(String paramString1, String paramString2);

    void startWebActivityForCommonWithWhiteTopBarColor(Context paramContext, String paramString1, String paramString2, int paramInt);

    void startWebActivityForCommon(Context paramContext, String paramString1, String paramString2, String paramString3, boolean paramBoolean, String paramString4, long paramLong);

    void startWebActivityForCommon(Context paramContext, String paramString1, String paramString2, String paramString3, boolean paramBoolean1, String paramString4, long paramLong, boolean paramBoolean2, int paramInt);

    void startWebActivityForCommon(Context paramContext, String paramString1, String paramString2, String paramString3, boolean paramBoolean, String paramString4, long paramLong, int paramInt);

    void startWebActivityForBarAdd(Context paramContext, int paramInt1, String paramString1, String paramString2, String paramString3, boolean paramBoolean, long paramLong);

    Intent obtainIntent_JsWebActivity(Activity activity, String title, String url, int readTotalCount, String content);

    Intent newCommonIntent_WechatContactComplaintWebActivity(Context context, String title, String url);

    /**
     * output is a boxed Boolean, so callers may pass null here, which a primitive parameter would
     * not accept.
     */
    Intent obtainIntent_AttendanceScheduleJsWebActivity(Context context, Boolean output, int uriString, Object extListUrl);

    void startWebActivity(String url, String title, String disBackFront);

    boolean jumpToSharePackageWebFragment(Context context, String url, boolean share);

    /**
     * Raw Class return, unlike the bounded Class<? extends Activity> below, so using it for typed
     * work needs an unchecked cast.
     */
    Class getJsWebActivityClass();

    void startFromFavorite_TcntDocPreviewActivity(Context context, String title, Long ciphertext, int url);

    void startTcntDocPreviewActivity(Context context, String filePath, Long fileSize);

    void handleWWAPIQrCode(Context context, String ssidw, String content);

    Class getCommonWebViewActivityClass();

    boolean isCommonWebViewActivity(Activity activity);

    boolean isSummarySwitchItemsAllInvisiable();

    Class<? extends Activity> getEnterpriseCustomerServiceServerMessageListToolsPanelActivityClass();

    boolean check_JsTransparentWebActivity();

    void setNeedDismissProgressWhenForeground(Activity activity, boolean isInviteUsers);

    /**
     * Overloads getBoolean(Bundle, ...) above, so a call with a literal null first argument is
     * ambiguous and does not compile without a cast.
     */
    boolean getBoolean(JSONObject json, String key, boolean defaultValue);

    void openSDKDebug();

    String debugReplaceUrl(String url, String origin, String replacement);

    void JsWebviewActivity_onImageLongPress(Activity activity, Bitmap bitmap, String imgUrl, String refererUrl, boolean hasAdvContent);

    void JsWebviewActivity_loadImage(String imgUrl, ICallBackListener callback);

    String appendUserAgent(String wwUserAgent);

    boolean isJsWebActivity(Activity activity);

    boolean isApprovalRedirectEnabled();

    boolean isSummarySwitchItemVisible(int itemId);

    boolean isSummarySwitchItemEnable(int itemId);

    String getUnSupportUrl(String title);
}
