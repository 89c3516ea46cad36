package com.tencent.wework.common.web;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.JsPermissionConfirmDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.enterprise.mail.model.CanlenderHelper;
import com.tencent.wework.foundation.logic.ConversationService;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.setting.controller.EnterpriseAppH5Fragment;
import com.tencent.wework.setting.controller.UserRealNameCheckActivity;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.stepcounter.model.IStepCountCallback;
import com.tencent.wework.stepcounter.model.StepCounterManager;
import com.tencent.weworklocal.foundation.callback.ICreateConversationCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web page fragment that registers app-private JS APIs (opening a conversation, real-name
 * verification) and runs per-app permission checks for step count, contacts and calendar.
 */
public class JsWebFragment extends SuperFragment implements View.OnLongClickListener, DownloadListener, TopBarView.IOnButtonClickedListener
{
  protected Context mContext;
  protected TopBarView mTopBar = null;

  protected ConfigurableTextView mTopBarLeftView;

  WwWebView mWebView = null;

  int mAuthType = -1;

  private AgentConfigManager mAgentConfigMgr;

  public void updatePageColor(boolean flag, String config)
  {
    WwLog.d("JsWebFragment", new Object[]{"updatePageColor", Boolean.valueOf(flag), this});

    // Inside WwMainActivity, colors are applied only while the H5 workbench fragment is current.
    // Any other host activity always gets them.
    if (((getActivity() instanceof WwMainActivity)) && (!(((WwMainActivity)getActivity()).getCurrentFragment() instanceof EnterpriseAppH5Fragment))) {
      WwLog.i("JsWebFragment.Url", new Object[]{"current fragment not EnterpriseAppH5Fragment, not h5 workbench, stop updatePageColor"});
      return;
    }

    updateNavbarColor(flag, config);
    updateTopbarIconColor(flag, config);
  }

  protected void updateNavbarColor(boolean flag, String config)
  {
    int navbarColor = SettingEngine.getInstance().getWw230TabNavbarColor(getActivity(), flag, config);
    WwUtil.setSystemStatusBarBackgroundColor(getActivity().getWindow(), navbarColor);
    // COLOR_DEFAULT leaves the system status bar icon style untouched. Only an explicit dark or
    // light setting changes it.
    if (SettingEngine.getInstance().getStatusColor(config) != SettingEngine.STATUS_COLOR.COLOR_DEFAULT)
    {
      adjustSystemStatusBar(null, navbarColor, SettingEngine.getInstance().getStatusColor(config) == SettingEngine.STATUS_COLOR.COLOR_DARK);
    }
  }

  protected void updateTopbarIconColor(boolean flag, String config) {
    this.mTopBar.setBackgroundColor(SettingEngine.getInstance().getWw230TabNavbarColor(getActivity(), flag, config));

    // The background is set for every config, but icons are swapped only for dark or light.
    // COLOR_DEFAULT keeps whatever icons are already there.
    if (SettingEngine.getInstance().getStatusColor(config) == SettingEngine.STATUS_COLOR.COLOR_DARK) {
      this.mTopBar.setButton(32, com.veltevio.wxwork.R.drawable.top_bar_more_black, 0, false);

      // Which text button gets recolored depends on back history: button 2 when the page can go
      // back, otherwise button 80. -16777216 is opaque black (0xFF000000).
      if (this.mWebView.canGoBack())
        this.mTopBar.getButton(2).setTextColor(-16777216);
      else {
        this.mTopBar.getButton(80).setTextColor(-16777216);
      }
      this.mTopBarLeftView.setCompoundDrawablesWithIntrinsicBounds(com.veltevio.wxwork.R.drawable.top_bar_back_black, 0, 0, 0);
      this.mTopBar.setButton(1, com.veltevio.wxwork.R.drawable.top_bar_close_black, -1);
    } else if (SettingEngine.getInstance().getStatusColor(config) == SettingEngine.STATUS_COLOR.COLOR_LIGHT) {
      this.mTopBar.setButton(32, com.veltevio.wxwork.R.drawable.svg_topbar_icon_more, 0, false);

      // -1 is opaque white (0xFFFFFFFF).
      if (this.mWebView.canGoBack())
        this.mTopBar.getButton(2).setTextColor(-1);
      else {
        this.mTopBar.getButton(80).setTextColor(-1);
      }
      this.mTopBarLeftView.setCompoundDrawablesWithIntrinsicBounds(com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, 0, 0, 0);
      this.mTopBar.setButton(1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_delete, -1);
    }
  }

  protected void initCommonPrivateJsApi(JsApiHandler handler)
  {
    handler.addJsInterface(new JSFuncExchangeST(handler, "wwapp.exchangeST"));

    initOpenConversationJsApis(handler);

    initRealNameVerificationApis(handler);
  }

  private void initOpenConversationJsApis(JsApiHandler handler)
  {
    handler.addJsInterface("wwapp.openConversation", new I3rdJsInterface(handler, "wwapp.openConversation")
    {
      public void run(JsApiHandler jsApiHandler, final String callbackId, Bundle bundle) {
        final String roomId = bundle.getString("roomId", "");
        final String fromChannel = bundle.getString("fromChannel", "");
        final String fetchGlobal = bundle.getString("fetchGlobal", "");
        WwLog.d("I3rdJsInterface", new Object[] { "JS_OPEN_CONVERSATION roomId", roomId, "fromChannel", fromChannel });

        // A non-numeric roomId skips everything and falls through to the failure reply, with no
        // toast.
        if (StringUtil.isNumeric(roomId)) {
          if (AccountUtil.isProfileExist()) {
            // Runs on the main thread after a 1500 ms delay. The return below stops the immediate
            // failure reply, so the JS callback is answered later from inside this runnable.
            ThreadUtils.runOnMainThread(new Runnable()
            {
              public void run()
              {
                long roomKey = Long.parseLong(roomId);
                ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(new ConversationItem.ConversationID(1, 0L, roomKey));

                if (conversationItem != null) {
                  jump2Conv(conversationItem, callbackId, fromChannel);
                  return;
                }
                // Only fetchGlobal exactly "1" allows a server lookup. Any other value fails when
                // the conversation is not cached.
                if (!TextUtils.equals(fetchGlobal, "1")) {
                  notifyFail(callbackId);
                  return;
                }
                JsWebFragment.this.showProgress("");

                // Not cached locally: ask the server for the conversation
                ConversationEngine.getInstance().fetchConversationByKey(new ConversationItem.ConversationID(1, 0L, roomKey), new ICreateConversationCallback() {
                  public void onResult(int errorCode, Conversation conversation) {
                    // The progress dialog is dismissed before checking the outcome, so it closes
                    // on both success and failure.
                    JsWebFragment.this.dissmissProgress();
                    ConversationItem item = null;
                    try {
                      if (conversation != null)
                        item = ConversationEngine.getInstance().getConversationItem(new ConversationItem.ConversationID(conversation));
                      WwLog.d("I3rdJsInterface", new Object[] { "JS_OPEN_CONVERSATION item", item });
                      if (item != null) {
                        jump2Conv(item, callbackId, fromChannel);
                        return;
                      }
                    } catch (Throwable throwable) {
                    }
                    notifyFail(callbackId);
                  }
                });
              }
            }
            , 1500L);
            return;
          }
          Log.w("I3rdJsInterface", "JS_OPEN_CONVERSATION isProfileExist false");
          ToastUtil.showToast(com.veltevio.wxwork.R.string.jump_wework_unauthorized_tips, 3);
        }

        notifyFail(callbackId);
      }

      private void jump2Conv(@NonNull ConversationItem item, String callbackId, String fromChannel) {
        // Conversations with no members are rejected unless they are SaaS external conversations
        // in a folder.
        if ((!item.isSaasExtenalInFolder()) && (item.getMemberCount() <= 0)) {
          notifyFail(callbackId);
          return;
        }

        // The welcome message is added before the group member check below, so it can be sent even
        // when that check then fails.
        if ("1".equals(fromChannel)) {
          ConversationService.getService().AddExternalChatWelcomeMsg(item.getConversation().toSaasConversation());
        }

        if ((item.isGroup()) && (item.getMemberCount() <= 0)) {
          notifyFail(callbackId);
          return;
        }

        // The success reply is sent before the fragment finishes, while the JS bridge is still
        // attached.
        MessageListActivity.startActivityByConversation(item.getId(), 6, true);
        notifySuccess(callbackId, new HashMap());
        JsWebFragment.this.finish();
      }
    });
  }

  private void initRealNameVerificationApis(JsApiHandler handler) {
    handler.addJsInterface("wwapp.openRealNameVerifyPage", new I3rdJsInterface(handler, "wwapp.openRealNameVerifyPage")
    {
      public void run(JsApiHandler jsApiHandler, String callbackId, Bundle bundle) {
        JsWebFragment fragment = JsWebFragment.this;
        Intent intent = UserRealNameCheckActivity.obtainIntent(JsWebFragment.this.getActivity());
        // Success is reported as soon as the verification page is launched, not when it returns a
        // result for request code 1112.
        fragment.startActivityForResult(intent, 1112);

        notifySuccess(callbackId, new HashMap());
      }
    });
  }

  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // After the permission for request code 1 is granted, the original action is not retried. The
    // toast asks the user to trigger it again.
    if ((requestCode == 1) && (grantResults.length > 0) &&
      (grantResults[0] == 0)) {
      ToastUtil.showToast("再来点一次", 1);
    }
  }

  private long getMatchedAppId()
  {
    // 0 means no app matched. checkPermission treats it as an unknown appId.
    if (this.mAgentConfigMgr != null) {
      return this.mAgentConfigMgr.getConfigAppId();
    }
    return 0L;
  }

  private void checkPermission(final I3rdJsInterface i3rdJsInterface, final String callbackId, final int permissionType, final Bundle paramsData) {
    final long appId = getMatchedAppId();
    WwLog.log(4, "JsWebFragment", "checkPermission appId:" + appId + " permissionType:" + permissionType);
    // Without a matched app, the request fails with code 3 before any system permission prompt.
    if (appId == 0L) {
      i3rdJsInterface.notifyFail(callbackId, 3, "unknown appId.");
      return;
    }

    PermissionUtils.IPermissionCallback permissionCallback = new PermissionUtils.IPermissionCallback()
    {
      public void call(boolean granted) {
        if (granted)
          checkUserPermission(appId, i3rdJsInterface, callbackId, permissionType, paramsData);
        else
          i3rdJsInterface.notifyFail(callbackId, 2, "no permission");
      }
    };
    // Types 0, 1 and 2 map to location, contacts and calendar. Any other type starts no check, and
    // the JS callback gets no reply.
    switch (permissionType) {
    case 0:
      PermissionUtils.checkLocationPermission(permissionCallback);
      break;
    case 1:
      PermissionUtils.checkContactPermission(permissionCallback);
      break;
    case 2:
      PermissionUtils.checkCalenderPermission(permissionCallback);
    }
  }

  private void checkUserPermission(long appId, I3rdJsInterface i3rdJsInterface, String callbackId, int permissionType, Bundle paramsData)
  {
    int allowed = 0;
    int result = OpenApiEngine.GetShouldAskUserPermission(appId, permissionType);
    WwLog.log(4, "JsWebFragment", "checkPermission result :" + result);
    // 0 proceeds directly, 1 asks the user first, and 2 fails. Any other result returns without
    // replying to JS.
    switch (result) {
    case 0:
      allowed = 1;
      break;
    case 1:
      showPermissionConfirmDialog(appId, i3rdJsInterface, callbackId, permissionType, paramsData);
      allowed = 0;
      break;
    case 2:
      i3rdJsInterface.notifyFail(callbackId, 2, "error_not_authorized");
      allowed = 0;
      break;
    default:
      allowed = 0;
    }

    if (allowed == 0) {
      return;
    }

    switch (permissionType) {
    case 0:
      getStepCount(i3rdJsInterface, callbackId);
      break;
    case 1:
      readContacts(i3rdJsInterface, callbackId);
      break;
    case 2:
      writeCalendar(i3rdJsInterface, callbackId, paramsData);
    }
  }

  private void showPermissionConfirmDialog(final long appId, final I3rdJsInterface i3rdJsInterface, final String callbackId, final int permissionType, final Bundle paramsData)
  {
    final JsPermissionConfirmDialog.AuthAppInfo authAppInfo = new JsPermissionConfirmDialog.AuthAppInfo();
    authAppInfo.mAppId = appId;
    authAppInfo.mAuthType = permissionType;
    JsPermissionConfirmDialog confirmDialog = JsPermissionConfirmDialog.getJsPermissionConfirmDialog(this.mContext, authAppInfo, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) {
        int allowed = 0;
        // -1 is DialogInterface.BUTTON_POSITIVE. The user's choice is stored either way, so later
        // calls can skip the dialog.
        if (which == -1) {
          allowed = 1;
          OpenApiEngine.SetShouldAskUserPermission(appId, permissionType, true);
        } else {
          OpenApiEngine.SetShouldAskUserPermission(appId, permissionType, false);
          allowed = 0;
        }
        if (allowed == 0) {
          i3rdJsInterface.notifyFail(callbackId, 2, "error_not_authorized");
          return;
        }
        switch (permissionType) {
        case 0:
          JsWebFragment.this.getStepCount(i3rdJsInterface, callbackId);
          break;
        case 1:
          JsWebFragment.this.readContacts(i3rdJsInterface, callbackId);
          break;
        case 2:
          JsWebFragment.this.writeCalendar(i3rdJsInterface, callbackId, paramsData);
        }
      }
    });
    // If the dialog cannot be shown, the exception is swallowed and no reply reaches JS.
    try {
      confirmDialog.show();
    } catch (Exception exception) {
    }
  }

  private void getStepCount(final I3rdJsInterface i3rdJsInterface, final String callbackId) {
    StepCounterManager.getSingleInstance().getStepCount(new IStepCountCallback()
    {
      public void onResult(int errorCode, int steps) {
        if (errorCode == 0) {
          Map map = new HashMap();
          map.put("steps", Integer.valueOf(steps));
          i3rdJsInterface.notifySuccess(callbackId, map);
        } else if (1 == errorCode) {
          i3rdJsInterface.notifyFail(callbackId, errorCode, "error_not_support");
        } else if (2 == errorCode) {
          i3rdJsInterface.notifyFail(callbackId, errorCode, "error_not_authorized");
        } else
          i3rdJsInterface.notifyFail(callbackId, 3, "fail");
      }
    });
  }

  private void readContacts(final I3rdJsInterface i3rdJsInterface, final String callbackId) {
    ContentResolver contentResolver = this.mContext.getContentResolver();
    // A throw while reading contacts is only logged, and the JS callback is not answered.
    try {
      OpenApiEngine.readContracts(contentResolver, new OpenApiEngine.IReadContractsCallback() {
        public void onReadContracts(String contacts) {
          Map map = new HashMap();
          map.put("contacts", contacts);
          i3rdJsInterface.notifySuccess(callbackId, map);
        }
      });
    } catch (Throwable throwable) {
      WwLog.w("JsWebFragment", throwable);
    }
  }

  private void writeCalendar(final I3rdJsInterface i3rdJsInterface, final String callbackId, Bundle bundle) {
    final String allDayEventStr = bundle.getString("allDayEvent");
    // A string value wins over a typed extra of the same key. parseBoolean yields true only for
    // "true", ignoring case.
    boolean allDayEvent = StringUtil.isEmpty(allDayEventStr) ? bundle.getBoolean("allDayEvent") : Boolean.parseBoolean(allDayEventStr);

    final String title = bundle.getString("title");
    final String note = bundle.getString("note");
    final String location = bundle.getString("location");
    String value = bundle.getString("startTime");
    // A missing time becomes 0. A non-numeric string throws NumberFormatException out of this
    // method, and no reply is sent.
    final long startTime = StringUtil.isEmpty(value) ? bundle.getLong("startTime", 0L) : Long.parseLong(value);
    value = bundle.getString("endTime");
    final long endTime = StringUtil.isEmpty(value) ? bundle.getLong("endTime", 0L) : Long.parseLong(value);
    value = bundle.getString("timezone");
    final int timezone = StringUtil.isEmpty(value) ? bundle.getInt("timezone", 0) : Integer.parseInt(value);
    String alarmStr = bundle.getString("alarm");
    final int alarm = StringUtil.isEmpty(alarmStr) ? bundle.getInt("alarm", 0) : Integer.parseInt(alarmStr);

    String repeat = bundle.getString("repeat");
    // Defaults when repeat is absent: type -1 and until 0. Each field is read separately, so a
    // missing "type" still keeps a valid "until".
    int repeatType = -1;
    int repeatUntil = 0;
    if (!StringUtil.isEmpty(repeat)) {
      try {
        JSONObject repeatJson = new JSONObject(repeat);
        try {
          repeatType = repeatJson.getInt("type");
        } catch (JSONException typeException) {
          typeException.printStackTrace();
        }
        try {
          repeatUntil = repeatJson.getInt("until");
        } catch (JSONException untilException) {
          untilException.printStackTrace();
        }
      }
      catch (Throwable throwable) {
        WwLog.w("JsWebFragment", throwable);
      }
    }

    final boolean res = CanlenderHelper.getInstance().insertEvent(allDayEvent, title, note, startTime, endTime, location, Integer.valueOf(timezone), alarm, repeatUntil, repeatType);
    if (res)
      i3rdJsInterface.notifySuccess(callbackId, null);
    else
      i3rdJsInterface.notifyFail(callbackId); 
  }

  private boolean isBlacklistPackage(String packageName, String[] blacklist)
  {
    for (String entry : blacklist) {
      // Null entries are skipped. A null packageName never matches.
      if ((entry != null) && (entry.equals(packageName))) {
        return true;
      }
    }
    return false;
  }
}
