/*
 * Routes app-scheme URIs to in-app screens and turns content shared from other apps into a pending
 * ShareItem that is later sent to chosen conversations. Each scheme handler checks
 * isSupportedScheme and a host and returns false for URIs it does not own, so handleUrlAction
 * tries them in a fixed order until one returns true. Sharing runs in steps over static state:
 * updateShareItemFromIntent stores mShareItem, selection results decide the target conversations,
 * and doshare or shareContent2Conversation build and send one message by mShareType. A note typed
 * during selection waits in sForwardRichMessage, is sent after the shared message, and is then
 * cleared.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.garsadex.newminisdk.MiniSDKManager;
import com.tencent.pb.collectionfile.controller.CollectionSendConfirmDialogUtil;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import android.util.Base64;
import android.widget.Toast;
import com.tencent.wecomponent.MK;
import com.tencent.wework.api.model.WWMediaConversation;
import com.tencent.wework.api.model.WWMediaFile;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaLocation;
import com.tencent.wework.api.model.WWMediaMergedConvs;
import com.tencent.wework.api.model.WWMediaMessage;
import com.tencent.wework.api.model.WWMediaText;
import com.tencent.wework.api.model.WWMediaVideo;
import com.tencent.wework.apihost.WWAPIHelper;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.BrandUtil;
import com.tencent.wework.common.utils.CommonDialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInfoDialog;
import com.tencent.wework.common.views.WwDialog;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.JsWebLauncher;
import com.tencent.wework.contact.controller.CommonSelectFragment;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.controller.SuperWxAuthActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.controller.MessageListFragment;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.ExpressionManager;
import com.tencent.wework.msg.model.IMessageManagerDefine;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.utils.ForwardDialogUtil;
import com.tencent.wework.qydisk.api.IContainSpaceCallback;
import com.tencent.wework.qydisk.api.IQyDisk;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params;
import com.tencent.wework.qydisk.controller.QyDiskEngine;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.setting.controller.SettingGestureActivity;
import com.tencent.wework.setting.model.FeedbackHelper;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringArrayCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Only the callback reference belongs to an instance; the pending share, the forward note and the
 * scheme set are static, so every caller sees and replaces the same pending share.
 */
public class AppInteractHelper
{
  private static final String TAG = "AppInteractHelper";
  /**
   * Limit in bytes: 2 × 1024³ = 2,147,483,648 (2 GiB). The L suffixes keep the product in long
   * arithmetic; as int the same product would pass Integer.MAX_VALUE and wrap to a negative value.
   * Only sizes strictly greater than this are rejected by isShareFileExceedSizeLimit.
   */
  private static final long SHARE_FILE_SIZE_LIMIT = 2L * 1024L * 1024L * 1024L;
  /**
   * Created lazily by the synchronized getInstance and never reset.
   */
  private static AppInteractHelper mHelper = null;
  /**
   * The one pending share. It is replaced on each successful parse by updateShareItemFromIntent,
   * read by the dialog and send paths, and emptied only by clearShareItem. doshare,
   * shareContent2Conversation and the confirm dialog return early when it is null, so a parse must
   * come first.
   */
  private static ShareItem mShareItem = null;
  /**
   * Held weakly so a pending share does not keep the caller's callback, and whatever it
   * references, reachable. doshare fires it at most once and then drops it.
   */
  private        WeakReference<CommonCallbacks.ICallback> mCallBack = null;
  /**
   * Holds lowercase entries only. isSupportedScheme lowercases its argument before the lookup,
   * which makes scheme matching case-insensitive.
   */
  private static Set<String> sSupportedScheme = new HashSet();
  
  private static final String PARSE_H5_PREFIX = "redirecturl";
  
  /**
   * Optional note the user typed in the selection dialog. tryToShareForSingle and
   * tryToShareForMulti set it from ResultData, and getSendExtraInfo attaches it to outgoing
   * messages. handleExtraMessage then sends it as a separate text and resets it to null.
   */
  private static WwRichmessage.RichMessage sForwardRichMessage = null;
  
  /**
   * Values stored in ShareItem.mShareType. They differ from the WWMediaMessage type codes that
   * updateShareItemFromIntent maps from: media type 2 becomes image 3, 7 becomes video 2, 6
   * becomes file 4, 9 becomes conversations 6 and 10 becomes location 7.
   */
  public static final class ShareType
  {
    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_VIDEO = 2;
    public static final int SHARE_TYPE_IMAGE = 3;
    public static final int SHARE_TYPE_OTHER_FILE = 4;
    public static final int SHARE_TYPE_URL = 5;
    public static final int SHARE_TYPE_CONVS = 6;
    public static final int SHARE_TYPE_LOC = 7;
  }
  
  /**
   * Value of ShareItem.mShareFrom, read from the intent extra share_from_id. When it is set,
   * doshare skips the closing dialog and shareContent2Conversation sets flag 1 on image messages.
   */
  public static final class ShareFrom
  {
    public static final int SHARE_FROM_MAIL = 1;
  }
  
  /**
   * Mutable record of one share request; which fields are filled depends on mShareType. Text uses
   * mShareContent; media and files use mShareUri, mSharePath and mSharePathList; links add mTitle,
   * mDesc and thumbnails; merged conversations use fms and locations use lms.
   */
  public static class ShareItem
  {
    public WWMediaMessage wwMediaMessage;
    /**
     * Defaults to text; every parse path overwrites it.
     */
    public int mShareType = 1;
    public int mShareFrom;
    public String mShareContent;
    public String mPkg;
    /**
     * Conversation name passed to startActivityByUser. The intent parser replaces a missing extra
     * with an empty string.
     */
    public String mShareConvName = "";
    public Uri mShareUri;
    public int mContentType = 0;
    public String mSharePath;
    /**
     * Every local path to send: one entry for a single share, up to 9 for a multi-image share.
     * When there is more than one entry, shareContent2Conversation sends each as its own image.
     */
    public List<String> mSharePathList = new ArrayList();
    /**
     * These and the key and id fields below are copied into the confirm dialog's image
     * ResourceKey, so an image that has a file id can be previewed by that id rather than only by
     * path.
     */
    public byte[] mAesKey;
    public long mFileEncryptSize;
    public byte[] mEncryptKey;
    public byte[] mRandomKey;
    public byte[] mSessionId;
    public String mMidThumbnailFileId;
    public String mThumbnailFileId;
    /**
     * Known size. When it is below 1, the confirm dialog reads the size of mSharePath from disk
     * instead.
     */
    public long mFileSize;
    public String mFileId;
    public String mTypeMime;
    /**
     * Display name of the source app, shown in the closing dialog's back button. It may stay null
     * until doshare or showForceCloseAppDialog replaces it with an empty string.
     */
    public String mFrom;
    public String mTitle;
    public String mDesc;
    public String mThumbUrl;
    public byte[] mThumbData;
    /**
     * Forward entries for a merged-conversation share, built by buildForwardMessage; entries it
     * could not build are left out.
     */
    public List<WwRichmessage.ForwardMessage> fms;
    /**
     * Location payload for a location share. shareContent2Conversation serializes it directly as
     * the message content.
     */
    public WwRichmessage.LocationMessage lms;
    
    /**
     * Used for logs; prints the share content and URI as they are.
     */
    public String toString()
    {
      return "shareType:" + this.mShareType + " mime:" + this.mTypeMime + " content:" + this.mShareContent + "uri:" + this.mShareUri + " path:" + this.mSharePath;
    }
  }
  
  /**
   * Fills the supported schemes when the class loads: the built-in names, plus an optional extra
   * one read from WwUtil under the APP_WX_CUSTOM_SCHEME key, added only when non-empty.
   */
  static
  {
    sSupportedScheme.add("wxworklocal".toLowerCase());
    sSupportedScheme.add("wxwork".toLowerCase());
    sSupportedScheme.add("wework".toLowerCase());
    sSupportedScheme.add("wxworkgovernment".toLowerCase());
    sSupportedScheme.add("wxworkenterprise".toLowerCase());
    sSupportedScheme.add("wxworklocaluniform".toLowerCase());
    sSupportedScheme.add("wxworklocalcustomized".toLowerCase());
    String customSchemeVal = WwUtil.getSchemeByKey("APP_WX_CUSTOM_SCHEME");
    if (!StringUtil.isNullOrEmpty(customSchemeVal)) {
      sSupportedScheme.add(customSchemeVal.toLowerCase());
    }
  }
  
  private AppInteractHelper()
  {
    this.mCallBack = null;
  }
  
  /**
   * Synchronized so that two threads calling it first cannot build two helpers.
   */
  public static synchronized AppInteractHelper getInstance()
  {
    if (mHelper == null) {
      mHelper = new AppInteractHelper();
    }
    return mHelper;
  }

  /**
   * Sends feedback without waiting for it. It needs a login profile, shows a progress indicator
   * when the top activity is a SuperActivity, and hides it when FeedbackHelper.sendFeedback emits
   * on the main thread. Returns true as soon as the request is started and false only when there
   * is no profile.
   */
  public static boolean handleFeedBackScheme() {
    if (!AccountHelper.isProfileExist()) {
      WwLog.w("AppInteractHelper", "jump ignored: not authed");
      ToastUtil.showToast(R.string.jump_wework_unauthorized_tips, 3);
      return false;
    }
    Activity topActivity = WwActivityManager.getInstance().getTopActivity();
    SuperActivity activity;
    if ((topActivity instanceof SuperActivity)) {
      activity = (SuperActivity)topActivity;
      activity.showProgress(null);
    } else {
      activity = null;
    }
    // Final copy so the anonymous subscriber can reach the activity, which may be null.
    final SuperActivity superActivity = activity;
    // Only the success value is handled; the indicator is dismissed on the first emitted string.
    FeedbackHelper.sendFeedback().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
          public void call(String u) {
            if (superActivity != null) {
              superActivity.dismissProgress();
            }
          }
        });
    return true;
  }

  /**
   * Parses and delegates. A null string returns false without reaching the login check.
   */
  public static boolean handleConvScheme(String scheme) {
    if (scheme == null) {
      return false;
    }
    Uri uriScheme = Uri.parse(scheme);

    return handleConvScheme(uriScheme);
  }

  /**
   * Opens a conversation by its remote room id. Because of the order of the checks, the
   * unauthorized toast appears only for URIs that ask to open a conversation; any other URI
   * returns false without a toast.
   */
  public static boolean handleConvScheme(Uri uri) {
    if (uri == null) {
      return false;
    }
    if (uri.getScheme() == null) {
      return false;
    }
    if (!isSupportedScheme(uri.getScheme())) {
      return false;
    }
    String host = uri.getHost();
    if ((host == null) || (!host.equalsIgnoreCase("openconversation"))) {
      return false;
    }
    if (!AccountHelper.isProfileExist()) {
      WwLog.w("AppInteractHelper", "jump ignored: not authed");
      ToastUtil.showToast(R.string.jump_wework_unauthorized_tips, 3);
      return false;
    }
    // A missing or non-numeric roomid makes parseLong throw. The exception is swallowed, so
    // control falls through to opening the main screen. For roomid=123 with a known conversation,
    // that conversation opens; for an unknown id, the main screen opens. Both cases return true.
    try {
      long remoteId = Long.parseLong(uri.getQueryParameter("roomid"));
      ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(remoteId);

      if (item != null) {
        MessageListActivity.startActivityByConversation(item.getId(), true);
        return true;
      }
    } catch (Throwable e) {
    }
    WwUtil.startActivitySafely(new Intent(WwUtil.APPLICATION_CONTEXT, WwMainActivity.class));
    return true;
  }

  /**
   * Handles the jump host whatever the scheme. It tries the target query value, then page, through
   * jumpToTarget, and opens the main activity when neither is handled. Any URI whose host is jump
   * therefore returns true.
   */
  public static boolean handleSchemeJumpTo(Context context, Uri uri) {
    String host = uri.getHost();

    if ((host == null) || (!"jump".equals(host))) {
      return false;
    }

    String target = uri.getQueryParameter("target");

    String page = uri.getQueryParameter("page");

    if ((target != null) && (jumpToTarget(context, uri, target))) {
      return true;
    }

    if ((page != null) && (jumpToTarget(context, uri, page))) {
      return true;
    }

    Intent intent = MainLauncher.getMainActivityIntent(false, false);

    WwUtil.startActivitySafely(intent);

    return true;
  }

  /**
   * Empty strings return false before parsing, so the Uri overload never receives null from here.
   */
  public static boolean handleSchemeJumpTo(Context context, String scheme) {
    if (TextUtils.isEmpty(scheme)) {
      return false;
    }
    Uri uri = Uri.parse(scheme);
    return handleSchemeJumpTo(context, uri);
  }

  /**
   * Starts AppSchemeLaunchActivity with the whole URI when the host is exactly weworkauthguide.
   * The host comparison is case-sensitive, unlike the ones for openconversation and sso.
   */
  public static boolean handleAuthGuideScheme(String scheme) {
    if (scheme == null) {
      return false;
    }
    Uri uri = Uri.parse(scheme);

    if (!isSupportedScheme(uri.getScheme())) {
      return false;
    }

    String host = uri.getHost();
    if ("weworkauthguide".equals(host)) {
      Intent intent = AppSchemeLaunchActivity.buildIntent(uri);
      WwUtil.startActivitySafely(WwUtil.APPLICATION_CONTEXT, intent);
      return true;
    }
    return false;
  }

  /**
   * Opens an enterprise app by numeric businessId. A blank id returns false. A non-numeric id
   * throws inside the try and is logged, which also gives false.
   */
  public static boolean handleOpenEnterpriseAppScheme(Activity activity, String scheme) {
    if (scheme == null) {
      return false;
    }
    try {
      Uri uri = Uri.parse(scheme);

      if (!isSupportedScheme(uri.getScheme())) {
        return false;
      }

      if ("openenterpriseapp".equals(uri.getHost())) {
        String businessId = uri.getQueryParameter("businessId");
        if (StringUtil.isNullOrEmptyWithTrim(businessId)) {
          return false;
        }
        OpenApiEngine.openEnterpriseApp(activity, OpenApiEngine.getAppInfo(Long.parseLong(businessId)));
        return true;
      }
    } catch (Exception e) {
      WwLog.e("AppInteractHelper", e);
    }
    return false;
  }

  /**
   * A null string returns false; unlike the Uri overload, this case does not show the login toast.
   */
  public static boolean handleWxSsoScheme(String scheme) {
    if (scheme == null) {
      return false;
    }
    Uri uri = Uri.parse(scheme);

    return handleWxSsoScheme(uri);
  }

  /**
   * Opens an sso page. The login check comes first, so without a profile every call shows the
   * toast and returns false, whatever the URI. Once the host matches, the method returns true even
   * when no page opens.
   */
  public static boolean handleWxSsoScheme(Uri uri) {
    if (!AccountHelper.isProfileExist()) {
      WwLog.w("AppInteractHelper", "jump ignored: not authed");
      ToastUtil.showToast(R.string.jump_wework_unauthorized_tips, 3);
      return false;
    }
    if (uri == null) {
      return false;
    }
    if (uri.getScheme() == null) {
      return false;
    }
    if (!isSupportedScheme(uri.getScheme())) {
      return false;
    }
    String host = uri.getHost();
    if ((host == null) || (!host.equalsIgnoreCase("sso"))) {
      return false;
    }
    try {
      // getQueryParameter has already decoded the value once, and URLDecoder.decode decodes it
      // again with the platform default charset. So url=a%253Ab becomes a%3Ab and then a:b. A
      // missing url parameter throws inside decode; the exception is swallowed and true is
      // returned.
      String url = URLDecoder.decode(uri.getQueryParameter("url"));

      if (TextUtils.isEmpty(url)) {
        return true;
      }
      // The page opens only when the host is non-null and one of three tests holds: it passes
      // WwUtil.needValidateHost, it equals the fixed host, or it ends with a dot followed by that
      // host. Any other host is dropped, yet the URI is still reported as handled.
      String urlHost = Uri.parse(url).getHost();
      // the page gets the session ticket: only the app's own server, or the host itself or its subdomains, are trusted
      if ((urlHost == null) || ((!WwUtil.needValidateHost(urlHost)) && (!urlHost.equals("work.weixin.qq.com")) && (!urlHost.endsWith(".work.weixin.qq.com")))) {
        return true;
      }

      // Started from the application context with mode 1 and the final flag set; the title is
      // empty.
      JsWebActivity.startWebActivityForCommon(WwUtil.APPLICATION_CONTEXT, "", url, 1, true);
    } catch (Throwable e) {
    }
    return true;
  }

  /**
   * Turns a jsapi callback URI into an event on topic_jsapi, chosen by the last path segment;
   * other segments do nothing. After the host check it always returns true, even when a number
   * fails to parse.
   */
  public static boolean handleJsapiScheme(Uri uri) {
    if (!AccountHelper.isProfileExist()) {
      ToastUtil.showToast(R.string.jump_wework_unauthorized_tips, Toast.LENGTH_SHORT);
      return false;
    }
    if (uri == null) {
      return false;
    }
    if (uri.getScheme() == null) {
      return false;
    }
    if (!isSupportedScheme(uri.getScheme())) {
      return false;
    }
    String host = uri.getHost();

    if ((host == null) || (!host.equalsIgnoreCase("jsapi"))) {
      return false;
    }
    try {
      String lastPathSegment = uri.getLastPathSegment();
      if ("vpn_result".equals(lastPathSegment)) {
        // Runs before resultCode is parsed, so the VPN result is still processed when resultCode
        // is missing; only event 100 is then not sent.
        MiniSDKManager.getInstance().processVpnResult(uri);
        int resultCode = Integer.parseInt(uri.getQueryParameter("resultCode"));
        WwUtil.getEventCenter().dispatchEvent("topic_jsapi", 100, resultCode, 0, Integer.valueOf(0));
      } else if ("requst3rdapp_result".equals(lastPathSegment)) {
        int errcode = Integer.parseInt(uri.getQueryParameter("errcode"));
        // String.valueOf on a missing parameter yields the text null, so seq is never null in the
        // map. data is added only when non-empty.
        String seq = String.valueOf(uri.getQueryParameter("seq"));
        String data = uri.getQueryParameter("data");
        HashMap jsonMap = new HashMap();
        jsonMap.put("seq", seq);
        if (!StringUtil.isNullOrEmpty(data)) {
          jsonMap.put("data", data);
        }
        // Event 101 carries errcode as the first argument and the map as the payload.
        WwUtil.getEventCenter().dispatchEvent("topic_jsapi", 101, errcode, 0, jsonMap);
      }
    } catch (Throwable e) {
    }
    return true;
  }

  /**
   * Matches only the exact scanner URI, ignoring case, and always reports it as handled. When the
   * scanner cannot be opened, a toast says so instead.
   */
  private static boolean handleWxScanOpen(Activity activity, String scheme) {
    if ("weixin://scanqrcode".equalsIgnoreCase(scheme)) {
      if (WXSDKEngine.getSingleInstance().openWxScan()) {
        return true;
      }
      ToastUtil.showToast(WwUtil.getString(R.string.login_tips_wx_invalid_installed), 3);
      return true;
    }
    return false;
  }

  /**
   * Order matters because the first handler that returns true wins. File preview, scanner,
   * feedback, conversation, auth guide and enterprise app come before the login and verify hosts
   * in handleSchemeUri. handleSchemeJumpTo comes last because it accepts any URI whose host is
   * jump. needCountJump reaches only the preview and scheme handlers.
   */
  public static boolean handleUrlAction(Activity activity, String scheme, boolean needCountJump) {
    if ((handleFilePreview(activity, scheme, needCountJump)) || (handleWxScanOpen(activity, scheme)) || (handleFeedbackOpen(activity, scheme)) || (handleConvScheme(scheme)) || (handleAuthGuideScheme(scheme)) || (handleOpenEnterpriseAppScheme(activity, scheme))) {
      return true;
    }
    if (handleSchemeUri(activity, scheme, needCountJump)) {
      return true;
    }
    return handleSchemeJumpTo(activity, scheme);
  }

  /**
   * Returns true when the target is consumed, including the many targets accepted with no action.
   * Returns false when the caller should fall back: for mail, an unknown target, or a failed
   * open_h5 or wedrive check. handleSchemeJumpTo calls it with target first and page second.
   */
  public static boolean jumpToTarget(final Context context, Uri uri, String target) {
    if ((target == null) || (uri == null)) {
      return false;
    }
    if ("hb_history".equals(target)) {
      return true;
    }
    if ("wedrive_preview_normal_share_link_file".equals(target)) {
      // Since Jelly Bean, getQueryParameter decodes a plus sign as a space. Rewriting plus to %2B
      // first keeps it literal, so an encry_key of ab+cd is read as ab+cd rather than as ab cd.
      Uri uriConvert = StringUtil.replaceUriString(uri, "+", "%2B");
      String fileId = uriConvert.getQueryParameter("file_id");
      String fileName = uriConvert.getQueryParameter("file_name");
      String key = uriConvert.getQueryParameter("encry_key");
      String fileSize = uriConvert.getQueryParameter("file_size");

      // An empty file_size counts as 0, which ends the target without action. A non-empty value
      // must be numeric for parseLong.
      final long sizeValue = TextUtils.isEmpty(fileSize) ? 0L : Long.parseLong(fileSize);
      // A missing id or key, or a zero size, still returns true, so the URI is consumed with
      // nothing opened.
      if ((TextUtils.isEmpty(fileId)) || (TextUtils.isEmpty(key)) || (sizeValue == 0L)) {
        return true;
      }
      final String fileName_f = fileName;
      final String key_f = key;

      // The download needs a storage id, requested asynchronously with mode 2. The preview opens
      // only from the callback, and only when errCode is 0 and the storage id is non-empty.
      QyDiskService.getService().ChangeStorageIdForDownload(fileId, 2, (errCode, errMsg, storageId, extra) -> {
              Log.w("AppInteractHelper", "handleFileForward()->ChangeStorageIdForDownload()->onResult:", errCode, errMsg, storageId, extra);

              if ((errCode != 0) || (StringUtil.isNullOrEmpty(storageId))) {
                return;
              }
              byte[] fileKey = StringUtil.toBytes(key_f);
              // A key of exactly 16 bytes is taken as Base64 text and decoded with flag 2
              // (NO_WRAP); a key of any other length is passed on as its raw bytes.
              if (fileKey.length == 16) {
                fileKey = Base64.decode(fileKey, 2);
              }
              FileDownloadPreviewActivity.openPreviewForJs(context, storageId, fileName_f, fileKey, sizeValue);
          });
      return true;
    }
    if ("hb_wxa".equals(target)) {
      return true;
    }
    if ("member_join_qrcode_page".equals(target)) {
      return true;
    }
    if (target.equals("education")) {
      return true;
    }
    if (target.equals("wexin_invite_colleagues_actionsheet")) {
      return true;
    }
    if (target.equals("flow_exchange_second_confirm")) {
      return true;
    }
    if (target.equals("recod_corp_register_actionsheet")) {
      return true;
    }
    if (target.equals("open_h5")) {
      // Reads the same name held in PARSE_H5_PREFIX. An empty value returns false, so
      // handleSchemeJumpTo can fall back to page or to the main screen.
      String redirectUrl = uri.getQueryParameter("redirecturl");
      if (StringUtil.isNullOrEmpty(redirectUrl)) {
        android.util.Log.e("AppInteractHelper", "checkFuliUrlAndReflex OPEN_H5 redirectUrl is empty");
        return false;
      }
      Uri redirectUri = Uri.parse(redirectUrl);
      String redirectHost = redirectUri == null ? null : redirectUri.getHost();
      // only the host itself or its subdomains are trusted
      if ((redirectHost == null) || ((!redirectHost.equals("work.weixin.qq.com")) && (!redirectHost.endsWith(".work.weixin.qq.com")))) {
        android.util.Log.e("AppInteractHelper", "checkFuliUrlAndReflex OPEN_H5 redirectUrl is not inside host");
        return false;
      }
      // The host check ran on the raw redirecturl; the page receives the result of
      // UrlFormatter.complementWebUrl applied to that same string.
      JsWebLauncher.startWebActivityForCommon(context, "", UrlFormatter.complementWebUrl(redirectUrl));
      return true;
    }
    if (target.equals("jump_to_connect_wechat")) {
      // Each of these targets opens a fixed enterprise app through jumpToAppPage. The id string is
      // parsed back to a long there, and the context must be an Activity.
      jumpToAppPage(context, String.valueOf(10064));
      return true;
    }
    if (target.equals("jump_to_pstn")) {
      jumpToAppPage(context, String.valueOf(10007));
      return true;
    }
    if (target.equals("jump_to_enterprise_email")) {
      jumpToAppPage(context, String.valueOf(10004));
      return true;
    }
    if (target.equals("jump_to_checkin")) {
      jumpToAppPage(context, String.valueOf(10011));
      return true;
    }
    if (target.equals("jump_to_apply")) {
      jumpToAppPage(context, String.valueOf(10040));
      return true;
    }
    if (target.equals("jump_to_report")) {
      jumpToAppPage(context, String.valueOf(10041));
      return true;
    }
    if (target.equals("jump_to_announcement")) {
      jumpToAppPage(context, String.valueOf(10001));
      return true;
    }
    // Accepted and consumed without opening anything, like the other bare returns of true in this
    // method.
    if (target.equals("jump_to_third_app")) {
      return true;
    }
    if (target.equals("jump_to_personal_card")) {
      return true;
    }
    if (target.equals("jump_to_add_out_friend")) {
      return true;
    }
    if (target.equals("exclusive_consulting_service")) {
      return true;
    }
    if (target.equals("auth_corp")) {
      // Opens a fixed admin page in the common web activity with an empty title.
      JsWebLauncher.startWebActivityForCommon(context, "", "https://work.weixin.qq.com/wework_admin/auth_center_for_mobile?verify_status=1");
      return true;
    }
    if (target.equals("disk")) {
      // Consumed even when jumpToDisk starts nothing.
      jumpToDisk(context);
      return true;
    }
    if (target.equals("workbench")) {
      // Opens the main screen, passing the extra argument 3 to MainLauncher.
      WwUtil.startActivitySafely(context, MainLauncher.getMainActivityIntent(false, true, 3));
      return true;
    }
    if (target.equals("moments")) {
      jumpToAppPage(context, String.valueOf(10086));
      return true;
    }
    if (target.equals("bind_mail")) {
      return true;
    }
    if (target.equals("mail")) {
      // The only named target that returns false, which makes handleSchemeJumpTo try page and then
      // open the main screen.
      return false;
    }
    if (TextUtils.equals(target, "FuliList")) {
      return true;
    }
    if (target.equals("search_mail")) {
      return true;
    }
    if (target.equals("wedrive_save_file")) {
      // Returns what jumpToWeDriveSaveFile returns: false before any request when not logged in or
      // when file_buff is empty, true once the request is sent.
      return jumpToWeDriveSaveFile(context, uri);
    }
    if (target.equals("wedrive_invited_enterspace")) {
      // Final because both nested callbacks read it.
      final String spaceId = uri.getQueryParameter("space_id");
      if (TextUtils.isEmpty(spaceId)) {
        Log.w("AppInteractHelper", "wedrive_invited_enterspace space_id is null");
        return false;
      }

      // The space list is fetched first so that containSpace checks the current list. The fetch
      // result code is not checked, and containSpace runs in either case.
      IQyDisk.get().FetchSpaceList(new ICommonStringCallback() {
                  public void onResult(int errCode, String result) {
                    IQyDisk.get().containSpace(spaceId, new IContainSpaceCallback() {
                                public void onResult(boolean exist, String spaceId) {

                                  // The enabled check runs inside the callback, after both
                                  // requests, so a disabled cloud disk only shows a toast at the
                                  // end.
                                  if (!IQyDisk.get().isCloudDiskAppEnabled()) {
                                    ToastUtil.showLongToastAtMainThread(R.string.tips_close_qydisc);
                                    Log.w("AppInteractHelper", "wedrive_invited_enterspace isCloudDiskAppEnabled is false");
                                    return;
                                  }
                                  if (exist) {
                                    // The context is cast to Activity below, so this target needs
                                    // an Activity context when the space exists.
                                    Intent intent = IQyDisk.get().obtainIntent_MainActivity(0, spaceId, null);

                                    ((Activity)context).startActivity(intent);
                                    Log.d("AppInteractHelper", "wedrive_invited_enterspace spaceId:" + spaceId);
                                  } else {
                                    Log.w("AppInteractHelper", "wedrive_invited_enterspace error :" + spaceId + " not exist");
                                  }
                                }
                              });
                  }
                });
      // Reports the target as handled before either request completes.
      return true;
    }
    return false;
  }

  /**
   * Parses the URI and passes supported schemes on to handleSupportedScheme. Any exception while
   * parsing or handling is logged and gives false.
   */
  public static boolean handleSchemeUri(Activity activity, String scheme, boolean needCountJump) {
    try {
      Uri uri = Uri.parse(scheme);
      String schemeValue = uri.getScheme();

      WwLog.i("AppInteractHelper", "handleScheme scheme: " + schemeValue);
      if ((schemeValue == null) || (!isSupportedScheme(schemeValue))) {
        WwLog.w("AppInteractHelper", "handleScheme unsupported scheme: " + schemeValue);
        return false;
      }
      return handleSupportedScheme(activity, schemeValue, uri, needCountJump);
    } catch (Throwable e) {
      WwLog.e("AppInteractHelper", "handleScheme parse uri fail", e);
    }
    return false;
  }

  /**
   * Handles only the wxworklocal scheme, for the hosts onlogin and onverify. Everything else
   * returns false, so handleUrlAction moves on to handleSchemeJumpTo.
   */
  private static boolean handleSupportedScheme(Activity activity, String scheme, Uri uri, boolean needCountJump) {
    if (scheme.equalsIgnoreCase("wxworklocal")) {
      String host = uri.getHost();

      if ("onlogin".equalsIgnoreCase(host)) {
        // A login code is posted as event 20; without one, event 21 is posted with an empty
        // string. In both cases the activity finishes and true is returned.
        String code = uri.getQueryParameter("code");
        WwLog.i("AppInteractHelper", "handleSupportedScheme getLoginCode empty: " + TextUtils.isEmpty(code));

        if (!TextUtils.isEmpty(code)) {
          WwUtil.getEventCenter().dispatchEvent("wework.login.event", 20, 0, 0, code);
          activity.finish();
          return true;
        }

        WwUtil.getEventCenter().dispatchEvent("wework.login.event", 21, 0, 0, "");
        activity.finish();
        return true;
      }if ("onverify".equalsIgnoreCase(host)) {
        // onverify is honoured only inside a JsWebActivity that reports a verify page. Elsewhere
        // it is logged and falls through to false.
        if (((activity instanceof JsWebActivity)) && (((JsWebActivity)activity).isVerifyWebPage())) {
          WwLoginKeys.DomainsInfo domainsInfo = Application.getInstance().GetSettingManager().getDomainsInfo();
          // When the corp id is positive and a local login file exists for it, the code is not
          // needed and verification is declared successful at once.
          if ((null != domainsInfo) && (domainsInfo.corpid > 0L) && 
            (SuperWxAuthActivity.isLocalLoginFileExist(String.valueOf(domainsInfo.corpid)))) {
            WwLog.i("AppInteractHelper", "local third verify page, no need to check the code");

            SettingGestureActivity.handleVerifySuccess(activity);
            return true;
          }
          String code = uri.getQueryParameter("code");
          WwLog.i("AppInteractHelper", "handleSupportedScheme getVerifyCode empty: " + TextUtils.isEmpty(code));

          // An empty code posts nothing, yet true is still returned, so the URI is consumed.
          if (!TextUtils.isEmpty(code)) {
            WwUtil.getEventCenter().dispatchEvent("wework.verify.event", 24, 0, 0, code);
          }

          return true;
        }
        WwLog.i("AppInteractHelper", "not third verify page, skip");
      }
    }

    return false;
  }

  /**
   * Matches the feedback host ignoring case, and returns true even when handleFeedBackScheme
   * refuses for lack of a profile.
   */
  private static boolean handleFeedbackOpen(Activity activity, String scheme) {
    if (scheme == null) {
      return false;
    }
    Uri uri = Uri.parse(scheme);
    if ((uri == null) || (!isSupportedScheme(uri.getScheme()))) {
      return false;
    }

    String host = uri.getHost();
    if ("feedback".equalsIgnoreCase(host)) {
      handleFeedBackScheme();
      return true;
    }
    return false;
  }

  /**
   * Handles the preview host. fname, fid, size and src must all be non-empty to start a preview.
   * When they are not, or when starting fails, the URI is still reported as handled.
   */
  private static boolean handleFilePreview(Activity activity, String scheme, boolean needCountJump) {
    if (scheme == null) {
      return false;
    }
    Uri uri = Uri.parse(scheme);
    if ((uri == null) || (!isSupportedScheme(uri.getScheme()))) {
      return false;
    }

    String host = uri.getHost();
    if ("preview".equalsIgnoreCase(host)) {
      String fileName = uri.getQueryParameter("fname");

      String filedId = uri.getQueryParameter("fid");

      String fileSize = uri.getQueryParameter("size");

      String downloadUrl = uri.getQueryParameter("src");

      String safeFlagStr = uri.getQueryParameter("safeflag");
      // Only the exact value 1 marks the file as safe; an absent or different value gives false.
      boolean isSafe = (safeFlagStr != null) && (safeFlagStr.equals("1"));

      WwLog.d("AppInteractHelper", "handleFilePreview fileName: ", fileName, " fieldId: ", filedId, " fileSize: ", fileSize, " srcUrl: ", downloadUrl, " safeFlag: " + safeFlagStr);
      if ((!TextUtils.isEmpty(fileName)) && (!TextUtils.isEmpty(filedId)) && (!TextUtils.isEmpty(fileSize)) && (!TextUtils.isEmpty(downloadUrl)))
        try {
          // Long.valueOf throws for a non-numeric size; the catch below logs it and no preview
          // opens.
          startFilePreview(activity, fileName, filedId, fileSize == null ? 0L : Long.valueOf(fileSize).longValue(), downloadUrl, null, needCountJump, null, isSafe);
        }
        catch (Exception epx) {
          WwLog.d("AppInteractHelper", "handleFilePreview: ", epx);
        }
      else {
        return true;
      }

      return true;
    }
    return false;
  }

  /**
   * Returns the text between the end of the first prefix occurrence and endChar, but only if that
   * text contains a dot. Otherwise, or when the indexes are out of range, it returns an empty
   * string. For example, with attachment; filename="a.pdf" and endChar set to one less than the
   * length, the result is a.pdf without the closing quote.
   */
  private static String analysisHttpFileName(String value, String prefix, int endChar) {
    try {
      if ((!TextUtils.isEmpty(value)) && (value.contains(prefix))) {
        String fileName = value.substring(value.indexOf(prefix) + prefix.length(), endChar);
        if (fileName != null) {
          String[] nameParts = fileName.split("\\.");
          if ((nameParts != null) && (nameParts.length > 1)) {
            WwLog.d("AppInteractHelper", "analysisHttpFileName filename ", fileName);
            return fileName;
          }
        }
      }
    }
    catch (Throwable e) {}
    return "";
  }

  /**
   * Tries three sources in order and returns the first name that has an extension: the quoted
   * filename in the header, then the unquoted filename in the header, then the last segment of
   * urlPath. For the header filename=b.txt, the quoted try fails and the second gives b.txt. With
   * no header, a urlPath of /d/r.docx gives r.docx, while /d/readme gives an empty string.
   */
  public static String analysisHttpFileName(String header, String urlPath) {
    if (!TextUtils.isEmpty(header)) {
      String headName = analysisHttpFileName(header, "filename=\"", header.length() - 1);

      if (!TextUtils.isEmpty(headName)) {
        return headName;
      }
    }
    if (!TextUtils.isEmpty(header)) {
      String headName = analysisHttpFileName(header, "filename=", header.length());

      if (!TextUtils.isEmpty(headName)) {
        return headName;
      }
    }
    if (!TextUtils.isEmpty(urlPath)) {
      try {
        String fileName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
        if (fileName != null) {
          String[] strs = fileName.split("\\.");
          if ((strs != null) && (strs.length > 1)) {
            WwLog.d("AppInteractHelper", "analysisHttpFileName url ", fileName);
            return fileName;
          }
        }
      }
      catch (Throwable fileName)
      {
      }
    }
    return "";
  }

  /**
   * Same as the full overload with preview false, so through this entry an apk name is never
   * opened in the in-app viewer.
   */
  public static void startFilePreview(Activity activity, String fileName, String fileid, long fileSize, String downloadUrl, String srcUrl, boolean docCanForward, String[] convids, boolean fileIsSafe) {
    startFilePreview(activity, fileName, fileid, fileSize, downloadUrl, srcUrl, docCanForward, convids, fileIsSafe, false);
  }

  /**
   * A non-empty name that does not end in .apk (in any case), or any name when preview is true,
   * opens the in-app preview. An empty name, or an apk without preview, hands downloadUrl to an
   * external VIEW intent instead.
   */
  public static void startFilePreview(Activity activity, String fileName, String fileid, long fileSize, String downloadUrl, String srcUrl, boolean docCanForward, String[] convids, boolean fileIsSafe, boolean preview) {
    if ((!TextUtils.isEmpty(fileName)) && ((!fileName.toLowerCase().endsWith(".apk")) || (preview)))
    {
      try
      {
        // fileSize is passed for both size arguments. A failure to start shows a download-failure
        // toast instead of throwing.
        FileDownloadPreviewActivity.start(activity, fileName, fileid, fileSize, fileSize, downloadUrl, srcUrl, null, 11, docCanForward, convids, fileIsSafe);
      }
      catch (Throwable ex) {
        ToastUtil.showLongToastAtMainThread(R.string.bg_download_failure);
        WwLog.d("AppInteractHelper", "onDownloadStart: ", ex);
      }
      return;
    }

    Uri uri = Uri.parse(downloadUrl);

    Intent intent = new Intent("android.intent.action.VIEW", uri);
    // BROWSABLE limits resolution to activities that accept links opened from a browser.
    intent.addCategory("android.intent.category.BROWSABLE");

    // The package of the resolved handler decides whether the override below applies.
    String packageName = intent.resolveActivity(activity.getPackageManager()).getPackageName();

    // When the download UI package would handle the link and BrandUtil.isMiui() is true, the
    // intent is pointed at the platform browser activity instead.
    if (("com.android.providers.downloads.ui".equals(packageName)) && (BrandUtil.isMiui())) {
      intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
    }

    activity.startActivity(intent);
  }

  /**
   * Compares the action ignoring case; SEND is a single share.
   */
  private static boolean isSingleShare(Intent intent) {
    return "android.intent.action.SEND".equalsIgnoreCase(intent.getAction());
  }

  private static boolean isMultiShare(Intent intent) {
    return "android.intent.action.SEND_MULTIPLE".equalsIgnoreCase(intent.getAction());
  }

  /**
   * The intent parser also accepts VIEW intents as single shares, using getData as the source.
   */
  public static boolean isViewAction(Intent intent) {
    return "android.intent.action.VIEW".equalsIgnoreCase(intent.getAction());
  }

  public static boolean isShareIntent(Intent intent) {
    return (isSingleShare(intent)) || (isMultiShare(intent));
  }

  /**
   * Builds a ShareItem from an API message and stores it as the pending share. Text, merged
   * conversations and locations succeed once built. Image, video, file and link shares succeed
   * only with a non-null path within the size limit. Unknown types, and merged conversations
   * without usable entries, return false and leave the previous pending share in place.
   */
  public boolean updateShareItemFromIntent(WWMediaMessage message, String source, String packageName) {
    if (message == null) {
      return false;
    }
    int shareType = message.getType();
    ShareItem shareItem = new ShareItem();
    shareItem.mFrom = source;
    shareItem.mPkg = packageName;
    shareItem.wwMediaMessage = message;

    WwLog.log(4, "AppInteractHelper", "updateShareItemFromIntent, from: " + source + ", appPkg: " + packageName + ", msg: " + message);
    if (shareType == 1)
    {
      // When the package matches a fixed source package, a statistics record is counted for this
      // kind of share. The same check appears in most branches, each with its own key.
      if (TextUtils.equals(packageName, "com.tencent.mm")) {
        StatisticsUtil.addCommonRecordByVid(78502564, "wechat_other_share_to_wxwork", 1);
      }
      shareItem.mShareType = 1;
      WWMediaText msg = (WWMediaText)message;
      // The text passes through ExpressionManager.convertToCH before it is stored; the send path
      // later formats it again with formatExpressionText.
      shareItem.mShareContent = ExpressionManager.convertToCH(msg.text);
    } else if (shareType == 2)
    {
      if (TextUtils.equals(packageName, "com.tencent.mm")) {
        StatisticsUtil.addCommonRecordByVid(78502564, "wechat_pic_share_to_wxwork", 1);
      }
      shareItem.mShareType = 3;
      WWMediaImage msg = (WWMediaImage)message;
      try {
        // Tries to resolve the given path, parsed as a URI, to a readable local path. A failure
        // leaves the path null, so the fallbacks below apply.
        shareItem.mShareUri = Uri.parse(msg.filePath);
        shareItem.mSharePath = getRealSharePath(shareItem.mShareUri);
      }
      catch (Throwable ex) {
      }
      // Falls back to the raw filePath string when resolution gave nothing.
      if (TextUtils.isEmpty(shareItem.mSharePath)) {
        shareItem.mSharePath = msg.filePath;
      }

      // When there is still no path but the message carries bytes, they are written to a temp
      // download file. The file is named after fileName, or after the current time in milliseconds
      // when no name is given.
      if ((TextUtils.isEmpty(shareItem.mSharePath)) && (msg.fileData != null) && (msg.fileData.length > 0)) {
        String tmpName = TextUtils.isEmpty(msg.fileName) ? "" + System.currentTimeMillis() : msg.fileName;

        shareItem.mSharePath = FileDownloadEngine.getTempDownloadFilePath(tmpName);

        FileUtil.writeFile(shareItem.mSharePath, msg.fileData);
      }
    } else if (shareType == 7)
    {
      if (TextUtils.equals(packageName, "com.tencent.mm")) {
        StatisticsUtil.addCommonRecordByVid(78502564, "wechat_other_share_to_wxwork", 1);
      }
      // API video type 7 maps to share type 2; the path fallbacks are the same as in the image
      // branch.
      shareItem.mShareType = 2;
      WWMediaVideo msg = (WWMediaVideo)message;
      try
      {
        shareItem.mShareUri = Uri.parse(msg.filePath);
        shareItem.mSharePath = getRealSharePath(shareItem.mShareUri);
      }
      catch (Throwable ex) {
      }
      if (TextUtils.isEmpty(shareItem.mSharePath)) {
        shareItem.mSharePath = msg.filePath;
      }

      if ((TextUtils.isEmpty(shareItem.mSharePath)) && (msg.fileData != null) && (msg.fileData.length > 0)) {
        String tmpName = TextUtils.isEmpty(msg.fileName) ? "" + System.currentTimeMillis() : msg.fileName;

        shareItem.mSharePath = FileDownloadEngine.getTempDownloadFilePath(tmpName);

        FileUtil.writeFile(shareItem.mSharePath, msg.fileData);
      }
    } else if (shareType == 6)
    {
      if (TextUtils.equals(packageName, "com.tencent.mm")) {
        StatisticsUtil.addCommonRecordByVid(78502564, "wechat_file_share_to_wxwork", 1);
      }
      // API file type 6 maps to share type 4; the title keeps the original file name for display.
      shareItem.mShareType = 4;
      WWMediaFile msg = (WWMediaFile)message;
      try
      {
        shareItem.mTitle = msg.fileName;
        shareItem.mShareUri = Uri.parse(msg.filePath);
        shareItem.mSharePath = getRealSharePath(shareItem.mShareUri);
      } catch (Throwable ex) {
      }
      if (TextUtils.isEmpty(shareItem.mSharePath)) {
        shareItem.mSharePath = msg.filePath;
      }
      if ((TextUtils.isEmpty(shareItem.mSharePath)) && (msg.fileData != null) && (msg.fileData.length > 0)) {
        String tmpName = TextUtils.isEmpty(msg.fileName) ? "" + System.currentTimeMillis() : msg.fileName;

        shareItem.mSharePath = FileDownloadEngine.getTempDownloadFilePath(tmpName);

        FileUtil.writeFile(shareItem.mSharePath, msg.fileData);
      }
    } else if (shareType == 5) {
      shareItem.mShareType = 5;
      WWMediaLink msg = (WWMediaLink)message;
      // The web page URL is kept in mSharePath, so it goes through the same non-null and size
      // checks at the end as a file path.
      shareItem.mSharePath = msg.webpageUrl;
      shareItem.mTitle = message.title;
      shareItem.mDesc = message.description;
      shareItem.mThumbUrl = msg.thumbUrl;
      shareItem.mThumbData = msg.thumbData;

      if (TextUtils.equals(packageName, "com.tencent.mm"))
        StatisticsUtil.addCommonRecordByVid(78502564, "wechat_H5_share_to_wxwork", 1);
    }
    else if (shareType == 8) {
      WWMediaConversation conv = (WWMediaConversation)message;

      // A single-conversation wrapper is unwrapped, and its inner message is parsed with the same
      // source and package.
      return updateShareItemFromIntent(conv.message, source, packageName);
    }

    else if (shareType == 9) {
      if (TextUtils.equals(packageName, "com.tencent.mm")) {
        StatisticsUtil.addCommonRecordByVid(78502564, "wechat_record_share_to_wxwork", 1);
      }

      WWMediaMergedConvs msg = (WWMediaMergedConvs)message;
      // A null or empty list of conversations fails at once.
      if ((msg.messages == null) || (msg.messages.size() <= 0)) {
        return false;
      }

      shareItem.fms = new ArrayList();
      List tmpConvs = new ArrayList();
      for (WWMediaConversation msgConvs : msg.messages) {
        // Entries for which buildForwardMessage returns null are skipped; if none remain, the
        // share fails.
        WwRichmessage.ForwardMessage convs = buildForwardMessage(msgConvs);

        if (convs != null) {
          shareItem.fms.add(convs);
          tmpConvs.add(msgConvs);
        }
      }
      if (shareItem.fms.size() < 1) {
        return false;
      }

      // The chat-record suffix is cut off the title, so Team followed by the suffix becomes Team.
      // The confirm dialog adds the suffix back when it builds its text.
      if ((msg.title != null) && (msg.title.endsWith(WwUtil.getString(R.string.common_chat_record_suffix)))) {
        msg.title = msg.title.substring(0, msg.title.length() - WwUtil.getString(R.string.common_chat_record_suffix).length());
      }

      shareItem.mTitle = msg.title;
      shareItem.mShareType = 6;
    }
    else if (shareType == 10) {
      if (TextUtils.equals(packageName, "com.tencent.mm")) {
        StatisticsUtil.addCommonRecordByVid(78502564, "wechat_other_share_to_wxwork", 1);
      }

      WWMediaLocation msg = (WWMediaLocation)message;

      shareItem.lms = new WwRichmessage.LocationMessage();
      if (msg.title != null) {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        shareItem.lms.title = msg.title.getBytes();
        shareItem.mTitle = msg.title;
      }
      if (msg.address != null) {
        shareItem.lms.address = msg.address.getBytes();
      }
      shareItem.lms.latitude = msg.latitude;
      shareItem.lms.longitude = msg.longitude;
      shareItem.lms.zoom = msg.zoom;

      shareItem.mShareType = 7;
    } else {
      return false;
    }

    // Only non-null paths are listed, so text, conversation and location shares leave the list
    // empty.
    if (shareItem.mSharePath != null) {
      shareItem.mSharePathList.add(shareItem.mSharePath);
    }
    // Stored before the size check, so an oversize file still becomes the pending share even
    // though false is returned.
    mShareItem = shareItem;

    if ((shareItem.mShareType == 1) || (shareItem.mShareType == 6) || (shareItem.mShareType == 7))
    {
      return true;
    }
    // A share that needs a path but has none fails.
    if (shareItem.mSharePath != null) {
      return !isShareFileExceedSizeLimit(shareItem.mSharePath, shareItem.mShareType);
    }

    return false;
  }

  /**
   * Builds the pending share from a SEND, SEND_MULTIPLE or VIEW intent that has a MIME type.
   * Single shares and views read one URI; multi shares accept only pictures, at most 9. Returns
   * true when the item can be sent.
   */
  public boolean updateShareItemFromIntent(Intent intent, String packageName)
  {
    if ((intent == null) || (intent.getType() == null)) {
      return false;
    }

    if ((!isShareIntent(intent)) && (!isViewAction(intent))) {
      return false;
    }

    String mimeType = intent.getType();
    ShareItem shareItem = new ShareItem();

    // A share from another package records that app's label for the closing dialog. A failed
    // lookup is logged and leaves mFrom null. Flag 128 is PackageManager.GET_META_DATA.
    if (!TextUtils.equals(packageName, WwUtil.APPLICATION_CONTEXT.getPackageName())) {
      try {
        PackageInfo packageInfo = WwUtil.APPLICATION_CONTEXT.getPackageManager().getPackageInfo(packageName, 128);

        shareItem.mFrom = WwUtil.APPLICATION_CONTEXT.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
      }
      catch (Throwable ex) {
        WwLog.w("AppInteractHelper", ex);
      }
    }
    shareItem.mTypeMime = intent.getType();
    shareItem.mPkg = packageName;
    shareItem.mShareFrom = intent.getIntExtra("share_from_id", 0);
    // Optional conversation name; a missing extra becomes an empty string.
    shareItem.mShareConvName = intent.getStringExtra("share_name");
    if (shareItem.mShareConvName == null) {
      shareItem.mShareConvName = "";
    }

    // Chosen by MIME prefix: text gives 1, image 3, video 2, and anything else, such as
    // application/pdf, gives 4.
    if (mimeType.startsWith("text"))
      shareItem.mShareType = 1;
    else if (mimeType.startsWith("image"))
      shareItem.mShareType = 3;
    else if (mimeType.startsWith("video"))
      shareItem.mShareType = 2;
    else {
      shareItem.mShareType = 4;
    }
    if ((isSingleShare(intent)) || (isViewAction(intent))) {
      // EXTRA_TEXT is read for every single share, not only for text types.
      shareItem.mShareContent = intent.getStringExtra("android.intent.extra.TEXT");

      // VIEW supplies its URI as data; SEND supplies it as EXTRA_STREAM.
      if (isViewAction(intent))
        shareItem.mShareUri = intent.getData();
      else {
        shareItem.mShareUri = ((Uri)intent.getParcelableExtra("android.intent.extra.STREAM"));
      }

      shareItem.mSharePath = getRealSharePath(shareItem.mShareUri);

      // When the resolved path is not an existing file, the URI's own path is used after
      // handleSharePath rewrites its storage aliases.
      if ((!FileUtil.isFileExist(shareItem.mSharePath)) && (shareItem.mShareUri != null) && (shareItem.mShareUri.getPath() != null))
      {
        shareItem.mSharePath = handleSharePath(shareItem.mShareUri.getPath());
      }
      if (shareItem.mSharePath != null) {
        shareItem.mSharePathList.add(shareItem.mSharePath);
      }
      mShareItem = shareItem;

      // A text share with no text becomes a file share of the streamed URI, for example text/plain
      // with only EXTRA_STREAM.
      if ((shareItem.mShareType == 1) && (StringUtil.isNullOrEmpty(shareItem.mShareContent)))
      {
        shareItem.mShareType = 4;
      }

      // Text needs no file; every other type needs a path within the size limit.
      if (shareItem.mShareType == 1)
        return true;
      if (shareItem.mSharePath != null) {
        return !isShareFileExceedSizeLimit(shareItem.mSharePath, shareItem.mShareType);
      }

      return false;
    }if (isMultiShare(intent)) {
      ArrayList<Uri> uris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");

      // Multi shares are always treated as images.
      shareItem.mShareType = 3;
      shareItem.mShareContent = intent.getStringExtra("android.intent.extra.TEXT");

      if (uris != null) {
        for (Uri uri : uris) {
          String sharePath = getRealSharePath(uri);

          // A single non-picture entry rejects the whole share with a toast.
          if (!WwUtil.isPictureFile(sharePath)) {
            ToastUtil.showToast(R.string.multi_share_picture_type_limit_tips, 2);

            return false;
          }

          // The first URI and the first non-null path become the primary ones, used by the dialog
          // preview and by the single-path code.
          shareItem.mShareUri = (shareItem.mShareUri == null ? uri : shareItem.mShareUri);
          shareItem.mSharePath = (shareItem.mSharePath == null ? sharePath : shareItem.mSharePath);

          if (sharePath != null) {
            shareItem.mSharePathList.add(sharePath);

            // One oversize picture rejects the whole share; the toast comes from
            // isShareFileExceedSizeLimit.
            if (isShareFileExceedSizeLimit(sharePath, shareItem.mShareType)) {
              return false;
            }
          }
        }
      }
      int count = shareItem.mSharePathList.size();

      // More than 9 pictures are rejected: 10 selected pictures give a toast and false. The
      // pending share is replaced only when every check passes.
      if (count > 9) {
        ToastUtil.showToast(R.string.multi_share_picture_count_limit, 2);

        return false;
      }

      mShareItem = shareItem;
      // True only when at least one picture produced a path.
      return shareItem.mSharePath != null;
    }

    return false;
  }

  /**
   * Maps storage aliases in a content URI path onto the root returned by FileUtil.getPath(-1, "",
   * ""). Only the first alias found in the chain is replaced, though every occurrence of it is.
   * The longer names are tested before /external because /external is a prefix of both; otherwise
   * /external_files/a would become the root followed by _files/a. A null path becomes an empty
   * string.
   */
  public static String handleSharePath(String path)
  {
    if (path == null) {
      return "";
    }
    if (path.contains("/device_storage"))
      path = path.replace("/device_storage", FileUtil.getPath(-1, "", "").toString());
    else if (path.contains("/external_files"))
      path = path.replace("/external_files", FileUtil.getPath(-1, "", "").toString());
    else if (path.contains("/external_path"))
      path = path.replace("/external_path", FileUtil.getPath(-1, "", "").toString());
    else if (path.contains("/external")) {
      path = path.replace("/external", FileUtil.getPath(-1, "", "").toString());
    }
    return path;
  }

  /**
   * Reads the size from disk and applies the long overload, which also shows the toast.
   */
  public static boolean isShareFileExceedSizeLimit(String path, int shareType) {
    long fileSize = FileUtil.getFileSize(path);

    return isShareFileExceedSizeLimit(fileSize, shareType);
  }

  /**
   * A size equal to the limit passes; one byte more fails. The toast names a picture for type 3, a
   * video for type 2 and a file for any other type.
   */
  public static boolean isShareFileExceedSizeLimit(long fileSize, int shareType) {
    if (fileSize > SHARE_FILE_SIZE_LIMIT) {
      if (shareType == 3)
        ToastUtil.showToast(WwUtil.getString(R.string.file_share_exceed_size_limit, new Object[] { WwUtil.getString(R.string.file_share_picture) }), 2);
      else if (shareType == 2)
        ToastUtil.showToast(WwUtil.getString(R.string.file_share_exceed_size_limit, new Object[] { WwUtil.getString(R.string.file_share_video) }), 2);
      else
        ToastUtil.showToast(WwUtil.getString(R.string.file_share_exceed_size_limit, new Object[] { WwUtil.getString(R.string.file_share_file) }), 2);

      return true;
    }
    return false;
  }

  /**
   * Returns the selected contacts' names and emails to the calling activity as two parallel lists.
   * Users lacking either value are skipped, so both lists keep the same order and length. No
   * result is set when no user qualifies.
   */
  private void handleMailContactSelect(Activity activity, Intent data) {
    if ((data == null) || (activity == null)) {
      return;
    }
    ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
    if (items == null) {
      return;
    }
    ArrayList nicknameList = new ArrayList();
    ArrayList emailList = new ArrayList();
    for (ContactItem item : items) {
      if (item.mUser == null) {
        continue;
      }
      UserInfo userInfo = UserInfo.getUserNameFromUser(item.mUser);
      String nickName = userInfo.getDisplayName(false);
      if ((userInfo.mEmail == null) || (nickName == null)) {
        continue;
      }
      nicknameList.add(nickName);
      emailList.add(userInfo.mEmail);
    }

    if (nicknameList.size() > 0) {
      Intent intent = new Intent();
      intent.putStringArrayListExtra("nickname", nicknameList);
      intent.putStringArrayListExtra("email", emailList);
      activity.setResult(Activity.RESULT_OK, intent);
    }
  }

  /**
   * Builds and shows the send-confirmation dialog for the pending share and the selected contacts.
   * Returns false at once when selections, pending share or params are missing, or when no
   * recipient tile could be built. Otherwise it returns true before the user answers, and the
   * callback reports the choice later.
   */
  public boolean handleThirdShareSelectConfirmNew(final Activity activity, CommonSelectFragment.CommonSelectParams params, ContactItem[] selectedContactItems, CollectionSendConfirmDialogUtil.ConfirmCallBack2 callback) {
    if ((WwUtil.isEmpty(selectedContactItems)) || (mShareItem == null) || (params == null)) {
      return false;
    }
    CommonDialogUtil.Param parma = new CommonDialogUtil.Param();
    parma.setTitle(WwUtil.getString(R.string.wwapi_share_title));
    parma.setOkText(WwUtil.getString(R.string.collection_send_confirm));
    parma.setCancelText(WwUtil.getString(R.string.collection_send_cancel));

    List imageKeys = new ArrayList();
    CommonDialogUtil.Param.PhotoImageKeys tmpContact = new CommonDialogUtil.Param.PhotoImageKeys();
    StringBuilder sbName = new StringBuilder();
    // Users are collected in a HashSet, so entries equal under User.equals appear once.
    Set<User> userList = new HashSet<>();
    Set tmpUserList = new HashSet();
    for (ContactItem item : selectedContactItems) {
      if (item == null) {
        continue;
      }
      // Type 1 items contribute a User, and type 3 items a conversation tile plus their
      // conversation; other types add nothing.
      switch (item.mType) {
        case 1:
          if (item.mUser == null) {
            break;
          }
          userList.add(item.mUser);
          break;
        case 3:
          if (item.mConvsationItem == null) {
            break;
          }
          CommonDialogUtil.Param.PhotoImageKeys conv = new CommonDialogUtil.Param.PhotoImageKeys(item.mConvsationItem.getPhotoUrlList(), item.mConvsationItem.isGroup(), item.mConvsationItem.getDefaultPhotoResId());

          conv.setDesc(item.mConvsationItem.getName());
          imageKeys.add(conv);
          // A conversation item without a conversation object gets a tile but takes no part in the
          // send check below.
          if (item.mConvsationItem.getConversation() == null)
            continue;
          tmpUserList.add(item.mConvsationItem.getConversation());
        case 2:
        default:
        	break;
      }
    }
    if (!WwUtil.isEmpty(userList)) {
      // For forward mode 0 or -1, all users share one tile whose caption is their comma-joined
      // names. Other modes give each user its own tile.
      if ((params.forwardOpType == 0) || (params.forwardOpType == -1))
      {
        for (User user : userList) {
          tmpContact.addKey(new ResourceKey(7, user.getHeadUrl()), true);
          // A user without a name still adds a head image, but no caption text.
          if (TextUtils.isEmpty(user.getName())) {
            continue;
          }
          if (sbName.length() > 0) {
            sbName.append(WwUtil.getString(R.string.common_comma));
          }
          sbName.append(user.getName());
        }
      } else {
        for (User user : userList) {
          CommonDialogUtil.Param.PhotoImageKeys Contact = new CommonDialogUtil.Param.PhotoImageKeys();
          Contact.addKey(new ResourceKey(7, user.getHeadUrl()), false);
          Contact.setDesc(user.getName());
          imageKeys.add(Contact);
        }
      }
    }

    if (tmpContact.getSize() > 0) {
      tmpContact.setDesc(sbName.toString());
      imageKeys.add(tmpContact);
    }
    // With no tiles there is nothing to confirm, so the dialog is not shown.
    if (WwUtil.isEmpty(imageKeys)) {
      return false;
    }
    parma.addPhotoImages(imageKeys);

    // Picks the dialog preview by share type; a type outside 1 to 7 leaves the dialog without
    // preview content.
    switch (mShareItem.mShareType)
    {
      case 1:
        CustomInfoDialog.CollectionSendTxtData tmp = new CustomInfoDialog.CollectionSendTxtData();

        tmp.txtStr = ExpressionManager.formatExpressionText(mShareItem.mShareContent);
        parma.setTextInfo(tmp.txtStr);break;
      case 3:
        final CustomInfoDialog.CollectionSendImgData bmd = new CustomInfoDialog.CollectionSendImgData();
        StringBuilder picCount = new StringBuilder("\u037c\u01ac");

        if (mShareItem.mSharePathList.size() > 1) {
          picCount.append("(").append(mShareItem.mSharePathList.size()).append(")");
        }

        bmd.imageRes = mShareItem.mSharePath;
        bmd.fileid = mShareItem.mFileId;
        bmd.midThumbnailFileId = mShareItem.mMidThumbnailFileId;
        bmd.thumbnailFileId = mShareItem.mThumbnailFileId;
        bmd.filesize = mShareItem.mFileSize;
        bmd.fileEncryptSize = mShareItem.mFileEncryptSize;
        bmd.aeskey = mShareItem.mAesKey;
        bmd.encryptKey = mShareItem.mEncryptKey;
        bmd.ramdomKey = mShareItem.mRandomKey;
        bmd.sessionId = mShareItem.mSessionId;

        // A recorded size below 1 means unknown, so the on-disk size of the primary path is shown
        // instead.
        long fileSize = mShareItem.mFileSize < 1L ? FileUtil.getFileSize(mShareItem.mSharePath) : mShareItem.mFileSize;

        bmd.sizeStr = FileUtil.formatFileSize(fileSize);
        bmd.titleStr = FileUtil.getFileName(mShareItem.mSharePath);
        // The content type is taken from the share only for images that already have a file id.
        if (!TextUtils.isEmpty(bmd.fileid)) {
          bmd.type = mShareItem.mContentType;
        }
        ResourceKey resKey = new ResourceKey();
        resKey.mPath = bmd.imageRes;

        resKey.mValue = bmd.fileid;
        resKey.mSize = bmd.fileEncryptSize;
        resKey.mEncryptKey = bmd.encryptKey;
        resKey.mRandomKey = bmd.ramdomKey;
        resKey.mSessionId = bmd.sessionId;
        // Images without a file id are loaded from their path as type 7; the others use the
        // share's content type and keys.
        if (TextUtils.isEmpty(bmd.fileid))
          resKey.mMessageType = 7;
        else {
          resKey.mMessageType = mShareItem.mContentType;
        }

        parma.setContent(resKey);
        // The image itself is shown only when exactly one picture is shared; multi shares show
        // none.
        parma.setShowImage(mShareItem.mSharePathList.size() == 1); break;
      case 2:
        CustomInfoDialog.CollectionSendTxtData vd = new CustomInfoDialog.CollectionSendTxtData();
        // The caption prefers mDesc and falls back to the file name.
        String videoName = TextUtils.isEmpty(mShareItem.mDesc) ? FileUtil.getFileName(mShareItem.mSharePath) : mShareItem.mDesc;

        vd.txtStr = WwUtil.getString(R.string.conversation_summary_video);
        // The summary label is prefixed unless the name already starts with it. With label L and
        // name a.mp4 the text is L followed by a.mp4, while a name beginning with L is used
        // unchanged. The file, link and location branches follow the same rule.
        if ((videoName != null) && (videoName.startsWith(vd.txtStr.toString())))
          vd.txtStr = videoName;
        else {
          vd.txtStr = (vd.txtStr.toString() + videoName);
        }
        parma.setTextInfo(vd.txtStr); break;
      case 4:
        CustomInfoDialog.CollectionSendTxtData fd = new CustomInfoDialog.CollectionSendTxtData();
        String fileName = TextUtils.isEmpty(mShareItem.mDesc) ? FileUtil.getFileName(mShareItem.mSharePath) : mShareItem.mDesc;

        fd.txtStr = WwUtil.getString(R.string.conversation_summary_default_file);
        if ((fileName != null) && (fileName.startsWith(fd.txtStr.toString())))
          fd.txtStr = fileName;
        else {
          fd.txtStr = (fd.txtStr.toString() + fileName);
        }
        StringBuilder fileTitle = new StringBuilder(fd.txtStr);
        try {
          long size = FileUtil.getFileSize(mShareItem.mSharePath);

          // The size text is appended after the name; if reading the size fails, the caption stays
          // without it.
          fileTitle.append(WwUtil.getString(R.string.select_file_send_selected_single_size, new Object[] { FileUtil.getFileSizeDesc(size) }));
        } catch (Throwable th) {
        }
        parma.setTextInfo(fileTitle.toString()); break;
      case 5:
        CustomInfoDialog.CollectionSendTxtData uri = new CustomInfoDialog.CollectionSendTxtData();
        String urlTitle = mShareItem.mTitle;

        uri.txtStr = WwUtil.getString(R.string.conversation_summary_link);
        if ((urlTitle != null) && (urlTitle.startsWith(uri.txtStr.toString())))
          uri.txtStr = urlTitle;
        else {
          uri.txtStr = (uri.txtStr.toString() + urlTitle);
        }
        parma.setTextInfo(uri.txtStr); break;
      case 6:
        CustomInfoDialog.CollectionSendChatData convs = new CustomInfoDialog.CollectionSendChatData();
        String title = mShareItem.mTitle;
        String tmpTitle = WwUtil.getString(R.string.conversation_summary_reference);

        // Prefixes the reference label unless the title already has it, and appends the
        // chat-record suffix unless it is already present; updateShareItemFromIntent cut that
        // suffix off during parsing.
        if ((title == null) || (!title.startsWith(tmpTitle)))
          tmpTitle = tmpTitle + title;
        if (!tmpTitle.endsWith(WwUtil.getString(R.string.common_chat_record_suffix))) {
          tmpTitle = tmpTitle + WwUtil.getString(R.string.common_chat_record_suffix);
        }
        if (mShareItem.fms != null) {
          convs.text = CollectionSendConfirmDialogUtil.getChatBriefString(CollectionEntity.getCollectionSimpleForwordMsg(mShareItem.fms.toArray(new WwRichmessage.ForwardMessage[0]), null), tmpTitle, true);
        }

        CharSequence str = "";
        // Joins the non-empty brief lines with the line separator; empty or null lines are left
        // out.
        for (int i = 0; i < (convs.text == null ? 0 : convs.text.length); i++) {
          CharSequence text = convs.text[i];

          if (!TextUtils.isEmpty(text))
          {
            if (TextUtils.isEmpty(str))
              str = TextUtils.concat(new CharSequence[] { text });
            else
              str = TextUtils.concat(new CharSequence[] { str, StringUtil.getLineSeparator(), text });
          }
        }
        parma.setTextInfo(str); break;
      case 7:
        CustomInfoDialog.CollectionSendTxtData loc = new CustomInfoDialog.CollectionSendTxtData();
        String locTitle = mShareItem.mTitle;

        loc.txtStr = WwUtil.getString(R.string.conversation_summary_location);
        if ((locTitle != null) && (locTitle.startsWith(loc.txtStr.toString())))
          loc.txtStr = locTitle;
        else {
          loc.txtStr = (loc.txtStr.toString() + locTitle);
        }
        parma.setTextInfo(loc.txtStr); break;
      default:
        break;
    }

    shareContent2Conversation(activity, 0L);

    // The dialog appears only if the asynchronous send check succeeds. On an error nothing is
    // shown and the callback is never invoked.
    MessageForwardHelper.getInstance().check(activity, userList, tmpUserList, false, new IMessageManagerDefine.ICheckSendMessageCallback() {
          public void onCheckSendMessage(int errCode, IMessageManagerDefine.CheckSendMessageResult result) {
            if (errCode == 0) {
              // Whether the external-share tips are shown depends on both the selected users and
              // the selected conversations.
              parma.setShowExternalShareTips(ForwardDialogUtil.needShowExternalShareTips(userList, tmpUserList));

              ForwardDialogUtil.show(activity, parma, new CommonDialogUtil.ICommonDialogCallback() {
                    public void onDialogButtonClick(CommonDialogUtil.ResultData data) {
                      if (callback == null)
                        return;
                      // A result button of -1 counts as confirmation; any other button reports
                      // false.
                      boolean btnStatus = -1 == data.mResultButton;
                      // A confirmed file share is first checked against the maximum file size. If
                      // the file is too big, the callback is skipped and the dialog result is
                      // dropped.
                      if ((btnStatus) && (getInstance().getSharedItem().mShareType == 4)) {
                        long size = FileUtil.getFileSize(getInstance().getSharedItem().mSharePath);

                        if (MessageListFragment.isExceedMaxFileSize(activity, size)) {
                          return;
                        }
                      }
                      callback.onCallBack(btnStatus, data);
                    }
                  });
            }
          }
        });
    return true;
  }

  /**
   * Reads the selection from the result intent. One item goes through tryToShareForSingle, more
   * than one through tryToShareForMulti, and an empty array does nothing. A requestCode of 0 or -1
   * selects the path that puts all selected users into one new conversation.
   */
  public void handleThirdShareSelect(Intent data, CommonCallbacks.ICallback callback, Activity activity, CommonDialogUtil.ResultData resultData, int requestCode)
  {
    if (data == null) {
      return;
    }
    ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
    if (items == null) {
      return;
    }

    if (items.length == 1)
      tryToShareForSingle(items, resultData, callback);
    else if (items.length > 1)
      tryToShareForMulti(activity, items, resultData, callback, (requestCode == 0) || (requestCode == -1));
  }

  /**
   * Sends through doshare without the closing dialog, and only when the conversation passes the
   * send validity check.
   */
  private void doShareForConversation(Activity activity, long conversationId, CommonDialogUtil.ResultData resultData)
  {
    if (MessageManager.checkMessageSendValidity(activity, conversationId)) {
      WwLog.d("AppInteractHelper", "checkAndShowShareConfirmTips", Boolean.valueOf(getInstance().getSharedItem() != null));

      getInstance().doshare(activity, conversationId, false);
    }
  }

  /**
   * Sends the pending share to several targets. In one-conversation mode, every selected user goes
   * into one newly created conversation, the pending share is cleared after that send, and
   * non-user items are ignored. Otherwise each user item is sent to the conversation found by its
   * id as a remote id, or to a newly created one, and each conversation item is sent to directly.
   */
  private void tryToShareForMulti(final Activity activity, ContactItem[] items, final CommonDialogUtil.ResultData resultData, CommonCallbacks.ICallback callback, boolean isMultiSharePortrait)
  {
    if ((items == null) || (items.length < 1)) {
      return;
    }

    if (isMultiSharePortrait) {
      // Stores the typed note before any send, so getSendExtraInfo can attach it.
      setForwardRichMessage(resultData == null ? null : resultData.getInputMessage());

      List user = new ArrayList();
      for (ContactItem contactItem : items) {
        if (contactItem.mType == 1) {
          user.add(Long.valueOf(contactItem.getItemId()));
        }
      }
      // Copies the boxed ids into the primitive array the user lookup expects.
      long[] selectedUserIds = new long[user.size()];

      for (int i = 0; i < user.size(); i++) {
        selectedUserIds[i] = ((Long)user.get(i)).longValue();
      }

      // Scene 8 and 0 are passed as given. Both the lookup and the creation are asynchronous, so
      // the share happens in the nested callbacks, after this method has returned.
      UserManager.getUserByIdWithScene(selectedUserIds, 8, 0L, new IGetUserByIdCallback() {
            public void onResult(int errCode, User[] users) {
              if (errCode != 0) {
                WwLog.w("AppInteractHelper", "tryToShareForMulti getUserByIdWithScene err", Integer.valueOf(errCode));
                return;
              }
              ConversationEngine.getInstance().createConversation(users, new ConversationEngineDefine.IConversationCreateCallBack()
              {
                @Override
                public void onCreateConverResult(int errCode, long convId)
                {
                  if (errCode != 0) {
                    WwLog.w("AppInteractHelper", "tryToShareForMulti createConversation ", Integer.valueOf(errCode));

                    return;
                  }

                  android.util.Log.w("AppInteractHelper", "tryToShareForMulti createConversation");

                  doShareForConversation(activity, convId, resultData);

                  // Only this mode clears the share, once the group send has been attempted.
                  getInstance().clearShareItem();
                }
              });
            }
          });
    }
    else {
      for (ContactItem contactItem : items)
      {
        // Set again for each item, so every item starts with the note even after an earlier send
        // reset it through handleExtraMessage.
        setForwardRichMessage(resultData == null ? null : resultData.getInputMessage());

        switch (contactItem.mType) {
          case 1:
            // A user item is looked up as a remote id. When no conversation exists, the user is
            // fetched and a conversation is created before sending.
            ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(contactItem.getItemId());

            if (item != null) {
              doShareForConversation(activity, item.getLocalId(), resultData);
            } else {
              UserManager.getUserByIdWithScene(new long[] { contactItem.getItemId() }, 8, 0L, new IGetUserByIdCallback()
              {
                public void onResult(int errCode, User[] users) {
                  if (errCode != 0) {
                    WwLog.w("AppInteractHelper", "tryToShareForMulti getUserByIdWithScene err", Integer.valueOf(errCode));
                    return;
                  }
                  ConversationEngine.getInstance().createConversation(users, new ConversationEngineDefine.IConversationCreateCallBack()
                  {
                    public void onCreateConverResult(int errCode, long convId)
                    {
                      if (errCode != 0) {
                        WwLog.w("AppInteractHelper", "tryToShareForMulti createConversation ", Integer.valueOf(errCode));

                        return;
                      }

                      WwLog.w("AppInteractHelper", "tryToShareForMulti createConversation");

                      doShareForConversation(activity, convId, resultData);
                    }
                  });
                }
              });
            }
            break;
          case 3:
            // Conversation items carry the local conversation id and are sent to directly.
            doShareForConversation(activity, contactItem.getItemId(), resultData);
            break;
          case 2:
        }

      }
    }

    // Kept for the next doshare, which fires it once.
    if (callback != null) {
      mCallBack = new WeakReference(callback);
    }
  }

  /**
   * Sends nothing itself. A selected conversation is opened in the message list with mode 2, and
   * selected users are opened together through startActivityByUser with the share's conversation
   * name. The callback is kept for doshare.
   */
  private void tryToShareForSingle(ContactItem[] items, CommonDialogUtil.ResultData resultData, CommonCallbacks.ICallback callback) {
    List selecteduserList = new ArrayList();
    setForwardRichMessage(resultData == null ? null : resultData.getInputMessage());

    for (ContactItem contactItem : items) {
      switch (contactItem.mType) {
        case 1:
          selecteduserList.add(contactItem.mUser);
          break;
        case 3:
          if (callback != null) {
            mCallBack = new WeakReference(callback);
          }
          // There is no break, but the following case is empty, so the loop simply moves on.
          MessageListActivity.startActivityByConversation(contactItem.getItemId(), 2, true);
        case 2:
      }
    }

    if (!WwUtil.isEmpty(selecteduserList)) {
      User[] selectedUsers = (User[])selecteduserList.toArray(new User[selecteduserList.size()]);

      if (callback != null) {
        mCallBack = new WeakReference(callback);
      }
      MessageListActivity.startActivityByUser(mShareItem.mShareConvName, selectedUsers, 0L, null, 2);
    }
  }

  /**
   * Asks the user to confirm; on confirmation, if the conversation is valid, sends with the
   * closing dialog enabled.
   */
  public void showShareConfirmTips(final Activity activity, final long converId) {
    CollectionSendConfirmDialogUtil.showThirdShareDialog(activity, converId, null, mShareItem, new CollectionSendConfirmDialogUtil.ConfirmCallBack()
    {
      public void onCallBack(boolean isConfirm) {
        if ((isConfirm) && (MessageManager.checkMessageSendValidity(activity, converId)))
          getInstance().doshare(activity, converId, true);
      }
    });
  }

  public ShareItem getSharedItem()
  {
    return mShareItem;
  }

  /**
   * Sends the pending share to one conversation. Any stored callback fires first, once, with zeros
   * and nulls, and is then dropped. Send errors are logged and count as not sent. A mail-origin
   * share ends here. Otherwise the closing dialog appears only when the message was sent and
   * needTip is true. The pending share is not cleared.
   */
  public void doshare(Activity activity, long conversationId, boolean needTip) {
    boolean share = false;

    if (mShareItem == null) {
      WwLog.w("AppInteractHelper", "doshare", "mShareItem is null");

      return;
    }

    if ((mCallBack != null) && (mCallBack.get() != null)) {
      mCallBack.get().commonCallback(0, 0, 0, null, null);
    }
    mCallBack = null;
    try {
      share = shareContent2Conversation(activity, conversationId);
    }
    catch (Throwable ex) {
      WwLog.w("AppInteractHelper", "doshare", ex);
    }

    // mShareFrom 1 is ShareFrom.SHARE_FROM_MAIL.
    if (mShareItem.mShareFrom == 1)
    {
      return;
    }

    if (mShareItem.mFrom == null) {
      mShareItem.mFrom = "";
    }

    if ((share) && (needTip))
      showForceCloseAppDialog(activity, WwUtil.getString(R.string.has_send), true, null);
  }

  /**
   * Shows a dialog after a share offering to go back to the source app or to stay. The back button
   * calls the callback with true, or moves the task to the background when there is no callback.
   * The stay button, shown only when showStay is true, calls it with false. Both buttons dismiss
   * the dialog. Nothing is shown without a pending share, whose source name fills the back button.
   */
  public void showForceCloseAppDialog(final Activity activity, String actionText, boolean showStay, final ICloseAppCallback iCloseAppCallback)
  {
    if (mShareItem == null) {
      WwLog.w("AppInteractHelper", "doshare", "mShareItem is null");
      return;
    }
    if (activity == null) {
      return;
    }
    // The app's label resource fills the stay button text.
    int stringId = activity.getApplicationInfo().labelRes;

    final WwDialog mDialog = new WwDialog(activity);
    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Cannot be closed by touching outside, but the back key still cancels it.
    mDialog.setCanceledOnTouchOutside(false);
    mDialog.setCancelable(true);
    View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_layout2, null);
    // Fixed width from the common dialog dimension; -2 is ViewGroup.LayoutParams.WRAP_CONTENT for
    // the height.
    mDialog.setContentView(view, new ViewGroup.LayoutParams(WwUtil.getDimen(R.dimen.common_dialog_width), -2));
    TextView dialogTitle = (TextView)view.findViewById(R.id.custom_dialog_title);
    // Without action text, the layout's own title stays.
    if (!StringUtil.isNullOrEmpty(actionText)) {
      dialogTitle.setText(actionText);
    }

    TextView tNeg = (TextView)view.findViewById(R.id.custom_dialog_negative_btn);
    if (mShareItem.mFrom == null) {
      mShareItem.mFrom = "";
    }
    tNeg.setText(WwUtil.getString(R.string.share_then_back, new Object[] { mShareItem.mFrom }));
    tNeg.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        if (iCloseAppCallback != null) {
          iCloseAppCallback.onResult(true);
        }
        else {
          activity.moveTaskToBack(true);
        }
        mDialog.dismiss();
      }
    });
    if (showStay) {
      TextView tPos = (TextView)view.findViewById(R.id.custom_dialog_postive_btn);
      tPos.setText(WwUtil.getString(R.string.share_then_stay, new Object[] { WwUtil.getString(stringId) }));

      tPos.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (iCloseAppCallback != null) {
            iCloseAppCallback.onResult(false);
          }
          mDialog.dismiss();
        }
      });
    }
    mDialog.show();
  }

  /**
   * Routes activity results by request code: 100 to the third-party share selection, 101 to the
   * mail contact picker and 1000 to conversation creation. Other codes are ignored.
   */
  public void handleAppInteraction(Activity activity, int requestCode, Intent data)
  {
    switch (requestCode) {
      case 100:
        // A fresh ResultData carries no note, and requestCode -1 makes a multi selection share
        // into one new conversation.
        handleThirdShareSelect(data, null, activity, new CommonDialogUtil.ResultData(), -1);
        break;
      case 101:
        handleMailContactSelect(activity, data);
        break;
      case 1000:
        handleCreateConversation(activity, data);
        break;
    }
  }

  /**
   * Passes the selection on to the main activity, with a flag asking it to create a conversation.
   * If the array is missing or unreadable, the problem is logged or ignored and nothing starts.
   */
  private void handleCreateConversation(Activity activity, Intent data) {
    if (data == null) {
      return;
    }
    Parcelable[] items = null;
    try {
      items = data.getParcelableArrayExtra("extra_key_select_result");
    } catch (Exception e) {
      WwLog.w("AppInteractHelper", "handleCreateConversation:", e);
    }

    if (items == null) {
      return;
    }

    Intent intent = WeworkUtil.getMainActivityIntent(false, false);
    intent.putExtra("extra_key_create_conversation", true);
    intent.putExtra("extra_key_select_result", items);
    WwUtil.startActivitySafely(intent);
  }

  /**
   * Resolves a shared URI to a local path through FileUtil, passing the share directory. Returns
   * null when resolution throws.
   */
  public static String getRealSharePath(Uri uri) {
    String result = null;
    try {
      result = FileUtil.getFilePathByUri(WwUtil.APPLICATION_CONTEXT, uri, FileUtil.getShareDir());
    } catch (Throwable t) {
      android.util.Log.e("AppInteractHelper", "getRealSharePath", t);
    }
    return result;
  }

  private static WwRichmessage.RichMessage getForwardRichMessage()
  {
    return sForwardRichMessage;
  }

  private static void setForwardRichMessage(WwRichmessage.RichMessage forwardRichMessage) {
    sForwardRichMessage = forwardRichMessage;
  }

  /**
   * Clears the static share, so it affects every caller of this helper.
   */
  public void clearShareItem() {
    mShareItem = null;
  }

  /**
   * Builds one message for the pending share by type and sends it to the conversation. Returns
   * true only when a send was made. It returns false for a non-positive id, no pending share, an
   * unknown conversation, a webp image, a multi-image share, a failed merged-message build, or a
   * failed validity check.
   */
  public boolean shareContent2Conversation(Context context, long conversationId) {
    if ((conversationId <= 0L) || (mShareItem == null)) {
      return false;
    }
    ConversationItem conversation = ConversationEngine.getInstance().getConversationItem(conversationId);

    if (conversation == null) {
      WwLog.w("AppInteractHelper", "shareContent2Conversation", "conversation is nul");

      return false;
    }
    String sharePath = mShareItem.mSharePath;
    String name = "";
    String type = ImageUtils.getImageFileTypeFormPath(sharePath);

    // The image type is read from the path for every share type; a webp result stops the share
    // with a toast naming the type.
    if ((type != null) && (type.equals("webp"))) {
      ToastUtil.showToast(String.format(WwUtil.getString(R.string.message_list_not_support_shared_image), new Object[] { type }), Toast.LENGTH_LONG);

      return false;
    }

    boolean isFile = false;
    boolean sent = false;
    Message selectedMessage = null;
    MessageManager.SendExtraInfo extraInfo = getSendExtraInfo();

    if (mShareItem.mShareType == 1) {
      MessageManager.SendExtraInfo messageExtral = new MessageManager.SendExtraInfo();
      // Text is formatted with formatExpressionText and built as a rich message of content type 0;
      // the local SendExtraInfo is used only to build it.
      WwRichmessage.RichMessage richMessage = MessageManager.buildTextualMessage(ExpressionManager.formatExpressionText(mShareItem.mShareContent), messageExtral);

      WwMessage.Message msg = new WwMessage.Message();
      msg.contentType = 0;
      msg.content = MessageNano.toByteArray(richMessage);

      selectedMessage = Message.NewMessage();
      selectedMessage.setInfo(msg);
    } else {
      if (mShareItem.mShareType == 3) {
        if ((mShareItem.mSharePathList == null) || (mShareItem.mSharePathList.size() <= 0)) {
          return false;
        }

        // Mail-origin images carry flag 1, which also feeds the hasBit test below.
        int flag = mShareItem.mShareFrom == 1 ? 1 : 0;

        int items = mShareItem.mSharePathList.size();

        // Several pictures are sent one by one as image messages, followed by the note. false is
        // returned, so doshare shows no closing dialog for them.
        if (items > 1)
        {
          for (String sharePathItem : mShareItem.mSharePathList) {
            MessageManager.getInstance().sendImageMessage(conversationId, sharePathItem, flag, 0, extraInfo, null);
          }
          handleExtraMessage(conversation);
          return false;
        }

        sharePath = mShareItem.mSharePathList.get(0);
        Point point = ImageUtils.getBitmapSize(sharePath);

        WwRichmessage.FileMessage fileMessage = MessageManager.buildFileMessage(sharePath, point.x, point.y, 0);

        fileMessage.flags |= flag;

        WwMessage.Message msg = new WwMessage.Message();
        // 29360128 bytes is 28 × 1024 × 1024, or 28 MiB. A 10 MiB picture is sent as type 7 and a
        // 30 MiB one as type 8; when WwUtil.hasBit(flag, 1L) holds, the result is also 8.
        msg.contentType = ((fileMessage.size < 29360128L) && (!WwUtil.hasBit(flag, 1L)) ? 7 : 8);

        msg.content = MessageNano.toByteArray(fileMessage);

        selectedMessage = Message.NewMessage();
        selectedMessage.setInfo(msg);

        isFile = true;
      } else if (mShareItem.mShareType == 2) {
        isFile = true;
        // The thumbnail name comes from the last URI segment without its extension, so a path
        // ending in /clip.mp4 gives clip. A string with no slash, or with only a leading one, gets
        // no thumbnail name.
        String uri = mShareItem.mShareUri != null ? mShareItem.mShareUri.toString() : sharePath;
        if (!StringUtil.isNullOrEmpty(uri)) {
          int start = uri.lastIndexOf("/");

          if (start > 0) {
            uri = uri.substring(start + 1);
            int e = uri.lastIndexOf('.');

            if (e > 0) {
              uri = uri.substring(0, e);
            }

            if (!StringUtil.isEmpty(uri)) {
              name = CommonAlbumHelper.getVideoThumbnailPath(uri, sharePath);
            }
          }
        }

        WwRichmessage.VideoMessage videoMsg = MessageManager.buildVideoMessage(sharePath, name);

        WwMessage.Message msg = new WwMessage.Message();
        msg.contentType = 5;
        msg.content = MessageNano.toByteArray(videoMsg);

        selectedMessage = Message.NewMessage();
        selectedMessage.setInfo(msg);
      } else if (mShareItem.mShareType == 4) {
        // buildFileMessage with a path returns a complete Message, unlike the image and video
        // branches, which wrap their content themselves.
        selectedMessage = MessageManager.buildFileMessage(sharePath);

        isFile = true;
      } else if (mShareItem.mShareType == 5) {
        WwRichmessage.LinkMessage linkMessage = MessageManager.buildLinkMessage(sharePath, mShareItem.mTitle, mShareItem.mDesc, mShareItem.mThumbUrl, mShareItem.mThumbData);

        WwMessage.Message msg = new WwMessage.Message();
        msg.contentType = 13;
        msg.content = MessageNano.toByteArray(linkMessage);

        selectedMessage = Message.NewMessage();
        selectedMessage.setInfo(msg);
      } else if (mShareItem.mShareType == 6) {
        try {
          selectedMessage = MessageManager.buildForwardMessage(mShareItem.fms, mShareItem.mTitle, false);

          // A failure while building leaves selectedMessage null, so nothing is sent and false is
          // returned.
          selectedMessage.getInfo().contentType = 36;
        }
        catch (Throwable th) {
          WwLog.w("AppInteractHelper", "sendMessage", "SHARE_TYPE_CONVS", th);
        }
      } else if (mShareItem.mShareType == 7) {
        WwMessage.Message msg = new WwMessage.Message();
        msg.contentType = 6;
        msg.content = MessageNano.toByteArray(mShareItem.lms);

        selectedMessage = Message.NewMessage();
        selectedMessage.setInfo(msg);
      }
    }

    if (selectedMessage != null) {
      // When WWAPIHelper reports a source app for the original API message, it is attached as an
      // extension, and ExtraContent is created first if needed.
      WwMessage.ExtraSourceApp sourceApp = WWAPIHelper.getSourceApp(mShareItem.wwMediaMessage);

      if (sourceApp != null) {
        if (selectedMessage.getInfo().extraContent == null) {
          selectedMessage.getInfo().extraContent = new WwMessage.ExtraContent();
        }
        selectedMessage.getInfo().extraContent.setExtension(WwMessage.sOURCEAPP, sourceApp);
        // Writes the changed info back onto the message.
        selectedMessage.setInfo(selectedMessage.getInfo());
      }

      // Image, video and file shares go through sendFileMessage, whose result becomes the return
      // value. Text, link, merged-conversation and location shares go through sendMessage and
      // count as sent.
      if (MessageManager.checkMessageSendValidity(context, conversationId)) {
        if (isFile) {
          sent = MessageManager.getInstance().sendFileMessage(context, conversationId, selectedMessage, sharePath, name, extraInfo);
        }
        else {
          MessageManager.getInstance();
          MessageManager.sendMessage(conversation.getConversation(), selectedMessage, extraInfo, null);
          sent = true;
        }

        // The note, if any, is sent after the main message and then cleared.
        handleExtraMessage(conversation);
      }
    }

    return sent;
  }

  /**
   * Sends the stored note to the conversation as a serial text and resets it, so each stored note
   * goes out once.
   */
  private void handleExtraMessage(ConversationItem conversation) {
    if ((conversation == null) || (getForwardRichMessage() == null)) {
      return;
    }

    MessageManager.SendExtraInfo extraInfo = getSendExtraInfo();
    MessageManager.sendTextualMessageSerial(conversation.getLocalId(), extraInfo.getRichMessage(), extraInfo, null);

    setForwardRichMessage(null);
  }

  /**
   * Returns null when there is no note, so sends go out without extra info. With a note, the
   * message is attached and serial sending is turned on.
   */
  private MessageManager.SendExtraInfo getSendExtraInfo() {
    if (getForwardRichMessage() == null) {
      return null;
    }

    MessageManager.SendExtraInfo extraInfo = new MessageManager.SendExtraInfo();
    extraInfo.setRichMessage(getForwardRichMessage());
    extraInfo.setSerialSend(extraInfo.getRichMessage() != null);

    return extraInfo;
  }

  /**
   * Converts one API conversation entry into a forward entry. Avatar, name and time are copied,
   * then the inner message sets the content type and the extension. An entry without a message, or
   * with an unknown type, keeps only those header fields.
   */
  public static WwRichmessage.ForwardMessage buildForwardMessage(WWMediaConversation convs) {
    WwRichmessage.ForwardMessage fm = new WwRichmessage.ForwardMessage();

    if (convs.avatarData != null) {
      fm.avatarData = convs.avatarData;

      WwLog.log(4, "AppInteractHelper", "buildForwardMessage, avatarData: " + convs.avatarData.length);
    }

    if (convs.avatarPath != null) {
      fm.avatarUrl = convs.avatarPath;

      WwLog.log(4, "AppInteractHelper", "buildForwardMessage, avatarPath: " + convs.avatarPath);
    }

    if (convs.name != null) {
      fm.name = convs.name;

      WwLog.log(4, "AppInteractHelper", "buildForwardMessage, name: " + convs.name);
    }
    // The date in milliseconds becomes whole seconds, so 5999 becomes 5.
    fm.time = ((int)(convs.date / 1000L));
    if (convs.message == null) {
      return fm;
    }

    int shareType = convs.message.getType();
    switch (shareType) {
      case 2:
        WWMediaImage msg = (WWMediaImage)convs.message;
        // Uses the same path resolution and temp-file fallback as updateShareItemFromIntent.
        String sharePath = "";
        try {
          sharePath = getRealSharePath(Uri.parse(msg.filePath));
        }
        catch (Throwable th) {
        }
        if (TextUtils.isEmpty(sharePath)) {
          sharePath = msg.filePath;
        }

        if ((TextUtils.isEmpty(sharePath)) && (msg.fileData != null) && (msg.fileData.length > 0)) {
          String tmpName = TextUtils.isEmpty(msg.fileName) ? "" + System.currentTimeMillis() : msg.fileName;

          sharePath = FileDownloadEngine.getTempDownloadFilePath(tmpName);

          FileUtil.writeFile(sharePath, msg.fileData);
        }

        Point point = ImageUtils.getBitmapSize(sharePath);
        WwRichmessage.FileMessage fileMessage = MessageManager.buildFileMessage(sharePath, point.x, point.y, 0);

        if (!TextUtils.isEmpty(msg.fileName)) {
          // The sender's file name replaces the one built from the path.
          fileMessage.fileName = msg.fileName.getBytes();
        }
        if (fileMessage == null) break;
        // The same 28 MiB cut as in shareContent2Conversation, without the flag test: below the
        // cut gives 7, otherwise 8.
        fm.contenttype = (fileMessage.size < 29360128L ? 7 : 8);

        fm.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
        break;
      case 7:
        WWMediaVideo videoMsg = (WWMediaVideo)convs.message;
        String videoSharePath = "";
        try {
          videoSharePath = getRealSharePath(Uri.parse(videoMsg.filePath));
        }
        catch (Throwable th) {
        }
        if (TextUtils.isEmpty(videoSharePath)) {
          videoSharePath = videoMsg.filePath;
        }

        if ((TextUtils.isEmpty(videoSharePath)) && (videoMsg.fileData != null) && (videoMsg.fileData.length > 0)) {
          String tmpName = TextUtils.isEmpty(videoMsg.fileName) ? "" + System.currentTimeMillis() : videoMsg.fileName;

          videoSharePath = FileDownloadEngine.getTempDownloadFilePath(tmpName);

          FileUtil.writeFile(videoSharePath, videoMsg.fileData);
        }

        // The thumbnail is named after the current time in milliseconds, not after the file.
        String name = CommonAlbumHelper.getVideoThumbnailPath("" + System.currentTimeMillis(), videoSharePath);

        WwRichmessage.VideoMessage videoMessage = MessageManager.buildVideoMessage(videoSharePath, name);

        fm.contenttype = 5;
        fm.setExtension(WwRichmessage.vIDEOMESSAGE, videoMessage);
        break;
      case 1:
        WWMediaText txtMsg = (WWMediaText)convs.message;
        // Text is converted and formatted in one step and gets content type 0.
        WwRichmessage.RichMessage richMessage = MessageManager.buildTextualMessage(ExpressionManager.formatExpressionText(ExpressionManager.convertToCH(txtMsg.text)));

        fm.contenttype = 0;
        fm.setExtension(WwRichmessage.rICHMESSAGE, richMessage);
        break;
      case 5:
        WWMediaLink linkMsg = (WWMediaLink)convs.message;
        // Each link field is copied as bytes only when present.
        WwRichmessage.LinkMessage linkMessage = new WwRichmessage.LinkMessage();
        if (linkMsg.title != null) {
          linkMessage.title = linkMsg.title.getBytes();
        }
        if (linkMsg.webpageUrl != null) {
          linkMessage.linkUrl = linkMsg.webpageUrl.getBytes();
        }
        if (linkMsg.description != null) {
          linkMessage.description = linkMsg.description.getBytes();
        }
        if (linkMsg.thumbUrl != null) {
          linkMessage.imageUrl = linkMsg.thumbUrl.getBytes();
        }
        if (linkMsg.thumbData != null) {
          linkMessage.imageData = linkMsg.thumbData;
        }
        fm.contenttype = 13;
        fm.setExtension(WwRichmessage.lINKMESSAGE, linkMessage);
        break;
      case 10:
        WWMediaLocation locMsg = (WWMediaLocation)convs.message;

        WwRichmessage.LocationMessage locationMessage = new WwRichmessage.LocationMessage();

        if (locMsg.title != null) {
          locationMessage.title = locMsg.title.getBytes();
        }
        if (locMsg.address != null) {
          locationMessage.address = locMsg.address.getBytes();
        }
        locationMessage.latitude = locMsg.latitude;
        locationMessage.longitude = locMsg.longitude;
        locationMessage.zoom = locMsg.zoom;

        fm.contenttype = 6;
        fm.setExtension(WwRichmessage.lOCATIONMESSAGE, locationMessage);
        break;
      case 6:
        WWMediaFile fileMsg = (WWMediaFile)convs.message;
        String fileSharePath = "";
        try {
          fileSharePath = getRealSharePath(Uri.parse(fileMsg.filePath));
        }
        catch (Throwable th) {
        }
        if (TextUtils.isEmpty(fileSharePath)) {
          fileSharePath = fileMsg.filePath;
        }

        if ((TextUtils.isEmpty(fileSharePath)) && (fileMsg.fileData != null) && (fileMsg.fileData.length > 0)) {
          String tmpName = TextUtils.isEmpty(fileMsg.fileName) ? "" + System.currentTimeMillis() : fileMsg.fileName;

          fileSharePath = FileDownloadEngine.getTempDownloadFilePath(tmpName);

          FileUtil.writeFile(fileSharePath, fileMsg.fileData);
        }
        // Files are built with zero width and height and always get content type 8.
        WwRichmessage.FileMessage fileMessage2 = MessageManager.buildFileMessage(fileSharePath, 0, 0, 0);

        if (!TextUtils.isEmpty(fileMsg.fileName)) {
          fileMessage2.fileName = fileMsg.fileName.getBytes();
        }
        if (fileMessage2 == null) break;
        fm.contenttype = 8;

        fm.setExtension(WwRichmessage.fILEMESSAGE, fileMessage2);
        break;
    }

    return fm;
  }

  /**
   * True only when the intent's data URI equals the fixed scan-login URI character for character.
   */
  public static boolean isScanLogin(Intent intent) {
    if (intent != null) {
      Uri uri = intent.getData();
      if ((uri != null) && (uri.toString().equals("wxworklocal://qrscan/loginconfig"))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Empty or null schemes are rejected. Otherwise matching ignores case, so WeWork matches the
   * entry wework.
   */
  public static boolean isSupportedScheme(String scheme)
  {
    if (TextUtils.isEmpty(scheme)) {
      return false;
    }
    return sSupportedScheme.contains(scheme.toLowerCase());
  }

  public static String transUrl(String url) {
    try {
      Uri uri = Uri.parse(url);
      if ((TextUtils.isEmpty(uri.getScheme())) && (!url.contains("://"))) {
        url = "http://" + url;
      }
    } catch (Throwable th) {
      Log.d("AppInteractHelper", "transUrl", th.getMessage());
    }
    return url;
  }

  /**
   * Looks up a file from file_buff and forwards it to the cloud disk. It needs a logged-in profile
   * and a non-empty file_buff, and returns true once the first request is sent. Failures in the
   * lookup, the enabled check or parsing send the user to the main screen and finish the context.
   * The context must be an Activity.
   */
  private static boolean jumpToWeDriveSaveFile(final Context context, Uri uri)
  {
    if (!MK.service(IAccount.class).isCurrentProfileLogin()) {
      Log.w("AppInteractHelper", "getXidFileItem isCurrentProfileLogin is false");
      return false;
    }

    String fileBuff = uri.getQueryParameter("file_buff");
    if (TextUtils.isEmpty(fileBuff)) {
      Log.w("AppInteractHelper", "getXidFileItem file_buff is null");
      return false;
    }

    QyDiskService.getService().getXidFileItem(fileBuff, new ICommonPbDataCallback()
    {
      // A server error message is shown as a toast when present.
      public void onResult(int errCode, String errMsg, byte[] file_buff) {
        if (errCode != 0)
        {
          Log.w("AppInteractHelper", "getXidFileItem errCode is fail: ", Integer.valueOf(errCode));

          if (!TextUtils.isEmpty(errMsg)) {
            ToastUtil.showLongToastAtMainThread(errMsg);
          }
          finish(context);
          return;
        }

        if (!IQyDisk.get().isCloudDiskAppEnabled()) {
          ToastUtil.showLongToastAtMainThread(R.string.tips_close_qydisc);
          Log.w("AppInteractHelper", "getXidFileItem isCloudDiskAppEnabled is false");
          finish(context);
          return;
        }
        try {
          // The returned bytes are parsed as a FileItem; parse errors land in the catch below and
          // also go back to the main screen.
          QyDiskProto.FileItem fileItem = QyDiskProto.FileItem.parseFrom(file_buff);

          if (fileItem == null) {
            Log.w("AppInteractHelper", "getXidFileItem fileItem is null");
            finish(context);
            return;
          }

          // The forward needs a storage id, so the file id is converted and the first returned id
          // is stored on the item.
          QyDiskService.getService().ChangeStorageIdsForForward(new String[] { StringUtil.utf8String(fileItem.fileId) }, new ICommonStringArrayCallback()
          {
            public void onResult(int errCode, String errMsg, String[] storageIds) {
              // On this error only a toast is shown; the activity stays open.
              if ((errCode != 0) || (storageIds.length == 0)) {
                ToastUtil.showToast("内部错误");
                return;
              }
              QyDiskFragmentActivity_Params mParams = new QyDiskFragmentActivity_Params();
              mParams.extraFlag = 1;
              // Changes the parsed item so forwardToCloudDisk receives the storage id; extraFlag 1
              // is passed as given.
              fileItem.storeId = StringUtil.toBytes(storageIds[0]);
              IQyDisk.get().forwardToCloudDisk((Activity)context, fileItem, mParams);
              ((Activity)context).finish();
              Log.d("AppInteractHelper", "getXidFileItem ok", StringUtil.getStringFromUTF8Chars(fileItem.fileId));
            }
          });
        } catch (Throwable ex) {
          finish(context);
          Log.w("AppInteractHelper", "getXidFileItem ", ex);
        }
      }
    });
    return true;
  }

  /**
   * Starts the main screen, then finishes the context if it is an Activity. For any other context
   * the cast fails and the exception is ignored.
   */
  private static void finish(Context context) {
    Intent intent = MainLauncher.getMainActivityIntent(false, false);

    WwUtil.startActivitySafely(intent);
    try {
      ((Activity)context).finish();
    } catch (Throwable ex) {
    }
  }

  private static void jumpToAppPage(Context context, String appid) { jumpToAppPage(context, appid, null); }


  /**
   * appid must parse as a long, and context must be an Activity.
   */
  private static void jumpToAppPage(Context context, String appid, String arg) {
    OpenApiEngine.openEnterpriseApp((Activity)context, OpenApiEngine.getAppInfo(Long.parseLong(appid)));
  }

  /**
   * Opens the cloud disk when IQyDisk reports it enabled. Otherwise it opens the main screen with
   * argument 3, but only when QyDiskEngine also reports the disk disabled; when the two disagree,
   * nothing starts.
   */
  private static void jumpToDisk(Context context)
  {
    if (IQyDisk.get().isCloudDiskAppEnabled())
    {
      Intent intent = IQyDisk.get().obtainIntent_EnterpriseDiskMainActivity();
      WwUtil.startActivitySafely(context, intent);
    }
    else if (!QyDiskEngine.isCloudDiskAppEnabled()) {
      Intent intent = MainLauncher.getMainActivityIntent(false, true, 3);
      WwUtil.startActivitySafely(context, intent);
    }
  }

  /**
   * Query key read by handleOpenEnterpriseAppScheme.
   */
  public static final class OpenEnterpriseAppKey
  {
    public static final String KEY_BUSSINESS_ID = "businessId";
  }

  /**
   * Names of the schemes added in the static initializer and of the hosts the handlers compare
   * against; the custom key names the WwUtil setting for an extra scheme.
   */
  public static final class SchemeHost {
    public static final String WW_SCHEME = "wework";
    public static final String WXW_SCHEME = "wxwork";
    public static final String WXW_LOCAL_SCHEME = "wxworklocal";
    public static final String WXW_LOCAL_ENTERPRISE_SCHEME = "wxworkenterprise";
    public static final String WXW_LOCAL_GOV_SCHEME = "wxworkgovernment";
    public static final String WXW_LOCAL_UNIFORM_SCHEME = "wxworklocaluniform";
    public static final String WXW_LOCAL_CUSTOMIZED_SCHEME = "wxworklocalcustomized";
    public static final String APP_WX_CUSTOM_SCHEME_KEY = "APP_WX_CUSTOM_SCHEME";
    public static final String APP_SCHEME_HOST_CONVLIST = "conversationlist";
    public static final String APP_SCHEME_HOST_CONV = "openconversation";
    public static final String APP_SCHEME_HOST_CONVCREATE = "createconversation";
    public static final String APP_SCHEME_HOST_FEED_BACK = "feedback";
    public static final String APP_SCHEME_HOST_LAUNCH = "launch";
    public static final String APP_SCHEME_HOST_AUTH_GUIDE = "weworkauthguide";
    public static final String APP_SCHEME_HOST_OPEN_ENTERPRISE_APP = "openenterpriseapp";
    public static final String APP_SCHEME_HOST_SSO = "sso";
    public static final String APP_SCHEME_HOST_JSPI = "jsapi";
  }

  public static final class LaunchSchemeParameter
  {
    public static final String KEY_TYPE = "type";
    public static final String KEY_IS_VIDEO = "is_video";
    public static final String KEY_LAUNCH_CODE = "launch_code";
    public static final String TYPE_OPEN_VOIP = "openvoip";
  }

  /**
   * 100 and 101 are the codes handleAppInteraction dispatches on.
   */
  public static final class InteractRequestCode
  {
    public static final int INTERACT_REQUEST_CODE_THIRD_SELECT_SHARE = 100;
    public static final int INTERACT_REQUEST_CODE_SELECT_MAIL_CONTACT = 101;
    public static final int INTERACT_REQUEST_CODE_CONVERSATION_CREATE = 102;
  }

  /**
   * Receives true when the user chooses to go back to the source app, and false when the user
   * stays.
   */
  public static abstract interface ICloseAppCallback
  {
    public abstract void onResult(boolean paramBoolean);
  }

  /**
   * Target and page values compared by jumpToTarget, several of them there as literals. A value
   * not tested there makes it return false.
   */
  public static class JumpAction
  {
    public static final String JUMP_TO_BIND_MAIL = "bind_mail";
    public static final String JUMP_TO_MAIL = "mail";
    public static final String JUMP_TO_DIRECTLOGIN = "directlogin";
    public static final String JUMP_TO_COVERSATION = "conversation";
    public static final String JUMP_TO_ADDMEMBER = "conv_addmember";
    public static final String JUMP_TO_MAIL_SEARCH = "search_mail";
    public static final String JUMP_TO_FULILIST = "FuliList";
    public static final String JUMP_TO_SCHOOL_BOARD_PROFILE = "school_board_app_profile";
    public static final String JUMP_TO_ONSITE_SERVICE = "onsite_service";
    public static final String JUMP_TO_VIEW_ANTI_SPAM = "wwschool_room_spam_rule";
    public static final String EXCLUSIVE_CONSULTING_SERVICE = "exclusive_consulting_service";
    public static final String WEXIN_INVITE_COLLEAGUES_ACTIONSHEET = "wexin_invite_colleagues_actionsheet";
    public static final String RECOD_CORP_REGISTER_ACTIONSHEET = "recod_corp_register_actionsheet";
    public static final String FLOW_EXCHANGE_SECOND_CONFIRM = "flow_exchange_second_confirm";
    public static final String AUTH_CORP = "auth_corp";

    public static final String JUMP_TO_DISK = "disk";
    public static final String JUMP_TO_WORKBENCH = "workbench";
    public static final String JUMP_MOMENTS = "moments";
    public static final String JUMP_TO_WX_APP = "openMiniprogram";
    public static final String OPEN_H5 = "open_h5";
    public static final String JUMP_TO_CONNECT_WECHAT = "jump_to_connect_wechat";
    public static final String JUMP_TO_TOOL = "jump_to_tool";
    public static final String JUMP_TO_SHARE_TO_WECHAT_FRIEND = "jump_to_share_to_wechat_friend";
    public static final String JUMP_TO_SHARE_ON_MOMENTS = "jump_to_share_on_moments";
    public static final String JUMP_TO_PERSONAL_CARD = "jump_to_personal_card";
    public static final String JUMP_TO_ADD_OUT_FRIEND = "jump_to_add_out_friend";
    public static final String JUMP_TO_PSTN = "jump_to_pstn";
    public static final String JUMP_TO_CHECKIN = "jump_to_checkin";
    public static final String JUMP_TO_ANNOUNCEMENT = "jump_to_announcement";
    public static final String JUMP_TO_THIRD_APP = "jump_to_third_app";
    public static final String JUMP_TO_ENTERPRISE_EMAIL = "jump_to_enterprise_email";
    public static final String JUMP_TO_APPLY = "jump_to_apply";
    public static final String JUMP_TO_REPORT = "jump_to_report";
    public static final String JUMP_TO_DOWNLOAD_QYDISK_FILE = "wedrive_preview_normal_share_link_file";
    public static final String JUMP_TO_WEDRIVE_INVITED_ENTERSPACE = "wedrive_invited_enterspace";
    public static final String JUMP_TO_WEDRIVE_SAVE_FILE = "wedrive_save_file";
    public static final String JUMP_TO_WEDRIVE_REPLACE_XID_PERMISSION = "wedrive_replace_xid_permission";
  }
}
