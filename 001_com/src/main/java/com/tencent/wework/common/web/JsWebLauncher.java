/*
 * Builds and starts intents for the in-app web page activity, naming its class by string. Every
 * path goes through newCommonIntent, which sets the title and URL extras. It switches to the
 * variant activity when the URL is listed in sForceHideMoreOperationUrls. obtainIntent adds the
 * Param fields on top as further extras. The startWebActivityForCommon overloads first offer the
 * URL to the AppRouter service and stop if it returns true. They then start the activity, asking
 * for a result only when the request code is positive. Extra-key constants and a small holder for
 * handing over a User are kept here too.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.tencent.wework.api.API;
import com.tencent.wework.api.config.AppRouter;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;

import java.io.Serializable;

public class JsWebLauncher
{
  public static final String JS_WEB_AVTIVITY_CLASS = "com.tencent.wework.common.web.JsWebActivity";
  public static final String JS_WEB_AVTIVITY_WITHOUT_MORE_CLASS = "com.tencent.wework.common.web.JsWebActivityWhithoutMoreOperation";
  public static final String TAG = "JsWebLauncher";
  
  public static final String EVENT_TOPIC_WEB = "event_topic_web";
  public static final int EVENT_PAGE_STATUS_CHANGED = 1;
  
  public static final int JS_UPDATE_FORCE_CLEAR_INCR_VERSION = 1;

  public static final String EXTRA_PAY_WEB_ORDER = "web_pay_orderid";
  public static final String EXTRA_PAY_WEB_CALLBACK = "web_pay_callback";
  public static final String EXTRA_PAY_DLG_TIP = "web_pay_dlg_tip";
  public static final String EXTRA_JUMP_URL = "extra_jump_url";
  public static final String EXTRA_IS_WORK_LOG_PREVIEW = "extra_is_work_log_preview";
  public static final String EXTRA_WORK_LOG_TEMPLATE = "extra_work_log_template";
  public static final String EXTRA_WEB_SUB_TITLE = "extra_web_sub_title";
  public static final String EXTRA_WEB_TITLE = "extra_web_title";
  public static final String EXTRA_WEB_REQUEST_URL = "extra_web_url";
  public static final String EXTRA_WEB_REQUEST_ICON = "extra_web_image_content_url";
  public static final String EXTRA_WEB_HIDE_COLLECT = "extra_web_hide_collect";
  public static final String EXTRA_REQUEST_COOKIE = "extra_request_cookie";
  public static final String EXTRA_REQEST_SESSION_KEY = "extra_reqest_session_key";
  public static final String EXTRA_REQEST_BANNER = "extra_reqest_banner";
  public static final String EXTRA_WEB_BOTTOM_SELECT = "extra_web_bottom_select";
  public static final String EXTRA_OPEN_APP_ID = "extra_open_app_id";
  public static final String EXTRA_OPEN_APP_ID_FORRP = "extra_open_app_id_forrp";
  public static final String EXTRA_OPEN_APP_FROM = "extra_open_app_from";
  public static final String EXTRA_APPLY_TYPE = "extra_apply_type";
  public static final String EXTRA_KEY_ENABLE_OFFLINE = "extra_enable_offline";
  public static final String EXTRA_KEY_PARAM = "extra_key_param";
  public static final String EXTRA_KEY_HIDE_MORE = "extra_key_hide_more";
  public static final String EXTRA_KEY_EXTERNAL_VID = "extra_key_external_vid";
  public static final String EXTRA_KEY_EXTERNAL_FILE_NAME = "extra_key_external_file_name";
  public static final String EXTRA_KEY_EXTERNAL_FILE_LOCALID = "extra_key_external_file_localid";
  public static final String EXTRA_KEY_SENDER_VID = "extra_key_sender_vid";
  public static final String EXTRA_KEY_ROOOMID = "extra_key_roomid";
  public static final String EXTRA_KEY_CONV_TYPE = "extra_key_conv_type";
  public static final String EXTRA_KEY_IS_WXROOM = "extra_key_is_wxroom";
  public static final String EXTRA_KEY_IS_GROUP_SEND_WEB = "extra_key_is_group_send_web";
  public static final String EXTRA_KEY_ON_WEB_FINISH = "extra_key_on_web_finish";
  
  public static final String EXTERNAL_GROUP_DESC_URL = "https://work.weixin.qq.com/wework_admin/do?for=promote&t=wx_exchange_intro";
  
  public static final String CONTINUE_ERR_URL = "open.work.weixin.qq.com/wwopen/uriconfirm?err_type=continue_visit";

  public static final String URL_PARAM_SESSION_KEY = "sessionkey";

  private static final String EXTRA_KEY_EXTERNAL_VID_APP_NAME = "extra_key_external_vid_app_name";
  
  public static final String SAVE_KEY_URL = "save_key_url";
  public static final String SAVE_KEY_CALLBACK_ID = "save_key_callback_id";
  public static final String SAVE_KEY_COMPRESS_MODE = "save_key_compress_mode";
  
  public static void startWebActivityForCommon(Context ctx, String title, String url)
  {
    // This resolves to the (int authType, boolean hideCollect) overload with authType 0 and
    // hideCollect true. So routing stays on, the request code becomes -1 and isGroupSendWeb
    // becomes false along the chain.
    startWebActivityForCommon(ctx, title, url, 0, true);
  }

  public static void startWebActivityForCommon(Context ctx, String title, String url, int requestCode)
  {
    // This goes through the eight-argument icon overload with an empty icon, hideCollect false, no
    // banner and app id 0, which then adds enableOffline false.
    startWebActivityForCommon(ctx, title, url, "", false, null, 0L, requestCode);
  }
  
  /**
   * Routing cannot be skipped on this path, and no auth type extra is written. Title, URL and icon
   * go through StringUtil.toString, but the banner is stored exactly as passed.
   */
  public static void startWebActivityForCommon(Context ctx, String title, String url, String icon_url, boolean hideCollect, String banner, long appid, boolean enableOffline, int requestCode) {
    Log.v("JsWebLauncher", "startWebActivityForCommon: ", title, url, requestCode);

    // A true result means the router took the URL, so no web activity is started at all.
    if (API.getService(AppRouter.class).route(url)) {
      return;
    }

    title = StringUtil.toString(title);
    url = StringUtil.toString(url);
    icon_url = StringUtil.toString(icon_url);
    Intent intent = newCommonIntent(ctx, title, url);
    intent.putExtra("extra_web_image_content_url", icon_url);
    intent.putExtra("extra_web_hide_collect", hideCollect);
    intent.putExtra("extra_reqest_banner", banner);
    intent.putExtra("extra_open_app_id", appid);
    intent.putExtra("extra_enable_offline", enableOffline);

    // Only a positive code asks for a result. For example, the -1 that the authType chain passes
    // by default takes the plain start branch.
    if (requestCode > 0) {
      WwUtil.startActivitySafely(ctx, requestCode, intent);
    } else {
      WwUtil.startActivitySafely(ctx, intent);
    }
  }
  
  /**
   * Behaves like the nine-argument form with offline support turned off.
   */
  public static void startWebActivityForCommon(Context ctx, String title, String url, String icon_url, boolean hideCollect, String banner, long appid, int requestCode)
  {
    startWebActivityForCommon(ctx, title, url, icon_url, hideCollect, banner, appid, false, requestCode);
  }

  public static void startWebActivityForCommon(Context ctx, String title, String url, int authType, boolean hideCollect)
  {
    startWebActivityForCommon(ctx, title, url, authType, hideCollect, false);
  }

  public static void startWebActivityForCommon(Context ctx, String title, String url, int authType, boolean hideCollect, boolean noRoute)
  {
    // A request code of -1 means the page is started without expecting a result.
    startWebActivityForCommon(ctx, title, url, authType, hideCollect, noRoute, -1);
  }

  public static void startWebActivityForCommon(Context ctx, String title, String url, int authType, boolean hideCollect, boolean noRoute, int requestCode)
  {
    startWebActivityForCommon(ctx, title, url, authType, hideCollect, noRoute, requestCode, false);
  }

  public static void startWebActivityForCommon(Context ctx, String title, String url, int authType, boolean hideCollect, boolean noRoute, int requestCode, boolean isGroupSendWeb)
  {
    // This fills an empty subtitle and a title icon resource id of 0 before reaching the full
    // overload.
    startWebActivityForCommon(ctx, title, "", 0, url, authType, hideCollect, noRoute, requestCode, isGroupSendWeb);
  }

  /**
   * The full overload of the authType path. It normalises title and URL before routing, so the
   * router never gets a null URL. The subtitle is passed on without normalising.
   */
  public static void startWebActivityForCommon(Context ctx, String title, String subTitle, int titleIconResId, String url, int authType, boolean hideCollect, boolean noRoute, int requestCode, boolean isGroupSendWeb)
  {
    Log.v("JsWebLauncher", "startWebActivityForCommon: ", title, url, authType, hideCollect, noRoute, requestCode);

    title = StringUtil.toString(title);
    url = StringUtil.toString(url);

    // Setting noRoute makes the in-app page open even for a URL the router would otherwise handle.
    if (!noRoute) {
      if (API.getService(AppRouter.class).route(url)) {
        return;
      }
    }

    // Param fields not set here keep their defaults, such as openAppFrom 2 and appId 0, and
    // obtainIntent still writes them as extras.
    Param param = new Param();
    param.title = title;
    param.subTitle = subTitle;
    param.urlString = url;
    param.authType = authType;
    param.hideCollect = hideCollect;
    param.isGroupSendWeb = isGroupSendWeb;
    param.titleIconResId = titleIconResId;
    if (requestCode > 0) {
      WwUtil.startActivitySafely(ctx, requestCode, obtainIntent(ctx, param));
    } else {
      WwUtil.startActivitySafely(ctx, obtainIntent(ctx, param));
    }
  }

  /**
   * Returns an intent without starting it. It uses the application context and an empty title, and
   * sets the session-key flag to true.
   */
  public static Intent obtainFailsafeH5(String url)
  {
    Log.v("JsWebLauncher", "obtainFailsafeH5:", url);
    Intent intent = newCommonIntent(WwUtil.APPLICATION_CONTEXT, "", url);
    intent.putExtra("extra_reqest_session_key", true);
    return intent;
  }

  /**
   * A mutable set of launch options that obtainIntent copies into intent extras. Callers fill in
   * only the fields they need.
   */
  public static class Param
  {
    public String title = "";
    public String subTitle = "";
    public int titleIconResId;
    public String urlString = "";
    public String iconUrl = "";
    /**
     * Defaults to true, while the icon-based overloads pass an explicit value instead.
     */
    public boolean hideCollect = true;
    public int authType = 0;
    public int openAppFrom = 2;

    public boolean isWorkLogPreview = false;

    public boolean forceHideMoreAction = false;

    public long appId = 0L;
    public long appIdForReoport = 0L;
    public long externalVid = 0L;
    public boolean shouldHideTopBarWhenLandscape = false;
    public String livingId = "";

    public String externalFileLocalId = "";
    public String externalFileName = "";

    public long senderVid = 0L;
    public long roomId = 0L;
    public int convType = 0;
    public boolean isWxRoom = false;

    public boolean isGroupSendWeb = false;
    /**
     * When non-null, obtainIntent wraps it with IntentFactory.build and stores it under the
     * on-finish key.
     */
    public IIntentCallback intentCallback = null;

    public String spaceId = "";
    public String fatherId = "";
  }

  /**
   * Starting from newCommonIntent keeps the URL-based choice of activity class. Title and URL come
   * from the Param, and the rest are added as extras.
   */
  public static Intent obtainIntent(Context ctx, Param param)
  {
    Intent intent = newCommonIntent(ctx, param.title, param.urlString);

    intent.putExtra("extra_web_hide_collect", param.hideCollect);
    intent.putExtra("extra_auth_type", param.authType);
    intent.putExtra("extra_open_app_from", param.openAppFrom);
    intent.putExtra("extra_open_app_id", param.appId);
    intent.putExtra("extra_open_app_id_forrp", param.appIdForReoport);
    intent.putExtra("extra_is_work_log_preview", param.isWorkLogPreview);
    intent.putExtra("extra_key_hide_more", param.forceHideMoreAction);
    intent.putExtra("extra_key_external_vid", param.externalVid);
    intent.putExtra("extra_key_external_file_localid", param.externalFileLocalId);
    intent.putExtra("extra_key_external_file_name", param.externalFileName);
    intent.putExtra("extra_key_sender_vid", param.senderVid);
    intent.putExtra("extra_key_roomid", param.roomId);
    intent.putExtra("extra_key_conv_type", param.convType);
    intent.putExtra("extra_key_is_wxroom", param.isWxRoom);
    intent.putExtra("extra_web_image_content_url", param.iconUrl);
    intent.putExtra("extra_key_is_group_send_web", param.isGroupSendWeb);

    // With no callback the finish key is left out entirely, rather than stored as null.
    if (param.intentCallback != null) {
      intent.putExtra("extra_key_on_web_finish", IntentFactory.build(param.intentCallback));
    }
    return intent;
  }

  /**
   * A null context falls back to the application context, so callers without an Activity can still
   * build the intent.
   */
  public static Intent newCommonIntent(Context ctx, String title, String url)
  {
    if (ctx == null) {
      ctx = WwUtil.APPLICATION_CONTEXT;
    }
    Intent intent = new Intent();

    // This is the default target, and it is replaced just below for listed URLs.
    intent.setClassName(ctx, "com.tencent.wework.common.web.JsWebActivity");
    intent.putExtra("extra_web_title", title);
    intent.putExtra("extra_web_url", url);

    // Some pages open in the variant without the "more" menu
    if (WwUtil.contain(sForceHideMoreOperationUrls, url)) {
      intent.setClassName(ctx, "com.tencent.wework.common.web.JsWebActivityWhithoutMoreOperation");
    }

    return intent;
  }

  /**
   * Holds one entry, the same string as EXTERNAL_GROUP_DESC_URL, so that page opens in the variant
   * activity.
   */
  public static final String[] sForceHideMoreOperationUrls = { "https://work.weixin.qq.com/wework_admin/do?for=promote&t=wx_exchange_intro" };

  /**
   * A Serializable holder of a conversation key and a real name. It also has a static one-shot
   * slot for passing a User between callers.
   */
  public static class EnterpriseCustomerToolsPanelParam implements Serializable { public EnterpriseCustomerToolsPanelParam() {}

    /**
     * Fields are read in a fixed order, the conversation key through ProtobufUtil and then the
     * name. The Parcel must have been written in that same order.
     */
    protected EnterpriseCustomerToolsPanelParam(Parcel in) {
      this.mConversationKey = com.tencent.wework.common.utils.ProtobufUtil.createFromParcel(in, LocalJNI.ConversationKey.class);
      this.mRealName = in.readString();
    }

    @Override
    public String toString()
    {
      // Only the conversation key appears in the text; the real name is left out.
      return com.tencent.android.support.util.StringUtil.formatArguments("mConversationKey", this.mConversationKey);
    }

    /**
     * Returns the stored user and clears the slot. A second call returns null until setUser runs
     * again.
     */
    public static User fetchUser() {
      User u = sUser;
      sUser = null;
      return u;
    }

    public static void setUser(User user) {
      sUser = user;
    }

    /**
     * A single static slot shared by all instances, not one per object.
     */
    private static User sUser = null;

    public LocalJNI.ConversationKey mConversationKey = new LocalJNI.ConversationKey();
    public String mRealName = "";
  }

  /**
   * Key names for extras carrying JS callback ids and the results of sent messages and link
   * messages.
   */
  public static abstract interface JsWebExtraKey { public static final String EXTRA_KEY_SEND_MESSAGE_RESULT = "EXTRA_KEY_SEND_MESSAGE_RESULT";
    public static final String EXTRA_KEY_JS_CALLBACK_ID = "extra_js_callback_id";
    public static final String EXTRA_KEY_JS_VISUAL_RANGE = "extra_key_js_visual_range";
    public static final String EXTRA_KEY_JS_FROM_PAGE = "extra_key_js_from_page";
    public static final String EXTRA_KEY_LINK_MESSAGE_RESULT_TITLE = "extra_key_link_message_result_title";
    public static final String EXTRA_KEY_LINK_MESSAGE_RESULT_DESC = "extra_key_link_message_result_desc";
    public static final String EXTRA_KEY_LINK_MESSAGE_RESULT_IMAGE = "extra_key_link_message_result_image";
  }
}
