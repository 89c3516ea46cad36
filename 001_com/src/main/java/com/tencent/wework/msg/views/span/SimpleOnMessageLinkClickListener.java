/*
 * Default reaction to links tapped in message text. Phone numbers open a contact action dialog,
 * and mail addresses go to the mail helper. Web urls are routed to a meeting-share login check, a
 * disk-url login refresh, a widget launcher or the in-app browser. The scene type set by the
 * caller is carried into the phone dialog's builder.
 */
package com.tencent.wework.msg.views.span;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.utils.SysContactUtil;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.qydisk.QyDiskApiImpl;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.tencent.wework.wedoc.model.api.OnUrlReady;

import org.jetbrains.annotations.NotNull;

public class SimpleOnMessageLinkClickListener implements IOnMessageLinkClickListener {
  private final static String TAG = "SimpleOnMessageLinkClickListener";

  private final Activity mContext;
  private UserSceneType mUserSceneType;

  public SimpleOnMessageLinkClickListener(Activity activity) {
    mContext = activity;
    // Default scene until setUserSceneType replaces it.
    mUserSceneType = new UserSceneType(11, 0L);
  }

  @Override
  public void setUserSceneType(@NonNull UserSceneType userSceneType) {
    mUserSceneType = userSceneType;
  }

  @Override
  public void onTelLinkClick(String tel) {
    WwLog.d(TAG, "onTelLinkClick: ", tel);

    SysContactUtil.Builder builder = new SysContactUtil.Builder(mUserSceneType);
    builder.setPhoneNumber(tel);
    builder.setPhoneContact(ContactUtil.getContactByPhone(mContext, tel, true));

    // With single PSTN calling enabled, the click is counted and item 6 is placed first in the
    // dialog's items; otherwise the list holds the other three in the same order.
    if (PstnEngine.isSinglePstnEnabled()) {
      StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_SESSIONNUM_CLICK, 1);
      builder.setDataItems(new int[]{6, 5, 7, 4});
    } else {
      builder.setDataItems(new int[]{5, 7, 4});
    }

    SysContactUtil.showDialog(mContext, builder);
  }

  @Override
  public void onMailLinkClick(final String mailTo) {
    MailAppUtil.checkAndSendMail(mContext, null, mailTo);
  }

  @Override
  public void onWebUrlLinkClick(final String url) {
    WwLog.d(TAG, "onWebUrlLinkClick url: ", url);

    // Branches are tried in order, so a url matching several kinds goes to the first: meeting
    // link, disk url, widget prefix, then plain web.
    if (Meetinghelper.isVoipMeetingAppointShareUrl(url)) {
      LoginSaasManager.getInstance().checkSaasLoginWithSence(mContext, 1207,
          new LoginSaasManager.ISaasLoginCallback() {
            @Override
            public void onResult(int ret, int saasType, String token, LoginSaasParm loginSaasParm) {
              // Any non-zero login result drops the click silently.
              if (0 != ret) {
                return;
              }

              Meetinghelper.jumpToVoipMeetingDetailByAppointShareLink(url);
            }
          });
    } else if (QyDiskApiImpl.getInstance().isQyDiskUrl(url)) {
      final IWeDoc iWeDoc = IWeDoc.get();
      // The page opened is the url handed back once login is refreshed, not the tapped one.
      iWeDoc.getTnctDocUtil().doLoginAndRefreshSt(url, new OnUrlReady() {
        @Override
        public void onReady(@NotNull String s) {
          JsWebActivity.startWebActivityForAuth("", s);
        }
      });
    } else if (url.startsWith("zipapp://appid.")) {
      MultiWindows.INSTANCE.fetchAndStartWidget(url, mContext);
    } else {
      JsWebActivity.startWebActivityForAuth("", url);
    }
  }

}
