/*
 * Provides static checks that decide whether an enterprise-management action must be blocked, plus
 * a login statistics reporter. Each shouldInterrupt method tests the same four account conditions
 * in a fixed order: API sync mode with editing disabled, RTX mode, QYH binding, then corp mail
 * binding. The first match shows an OK-only dialog with a reason and returns true, and callers
 * should proceed only on false. A null activity is always blocked without a dialog.
 * handleLoginCorpFindReport sorts the user's enterprises by status and records statistics events
 * keyed by how the login found them.
 */
package com.tencent.wework.enterprisemgr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.friends.controller.FriendsAddPrivacyCautionActivity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.login.model.AccountHelper;

public class EnterpriseUtils
{
  private static final String TAG = "EnterpriseUtils";
  
  /**
   * Returns true for every activity, including null; nothing is checked.
   */
  public static boolean networkSearchFriendInterceptor(Activity activity)
  {
    return true;
  }
  
  /**
   * Values passed as reportType to handleLoginCorpFindReport: 1 to 3 record events when
   * enterprises are counted, 4 records only when none are counted, and 5 matches no branch there,
   * so it records nothing.
   */
  public static class LoginCorpFindReportType
  {
    public static final int MOBILE_LOGIN_FIND = 4;
    public static final int MOBILE_LOGIN_FIND_BY_EMAIL = 5;
    public static final int WX_LOGIN_FIND = 1;
    public static final int WX_LOGIN_FIND_BY_EMAIL = 3;
    public static final int WX_LOGIN_FIND_BY_MOBILE = 2;
  }
  
  /**
   * Returns true when adding new members must be blocked; the checks run in order and the first
   * match wins, so an account that is in RTX mode and also bound to corp mail only sees the RTX
   * message.
   */
  public static boolean shouldInterruptAllowNewMemeber(Activity activity)
  {
    // Without an activity no dialog can be shown, so the action is blocked silently apart from the
    // log warning.
    if (activity == null)
    {
      WwLog.w("EnterpriseUtils", "shouldInterruptEnterpriseModify true: null activity");
      return true;
    }
    if (AccountHelper.isEnterpriseOpenApiModeAndDisableEdit())
    {
      // The dialog has no title and a single OK button with no listener, so dismissing it triggers
      // nothing; the method returns true at once and does not wait for the user.
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.allow_new_member_forbiden_by_api_sync_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    if (AccountHelper.isEnterpriseOpenRtxMode())
    {
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.allow_new_member_forbiden_by_rtx_sync_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    if (EnterpriseManagerEngine.isBindCorpQYH())
    {
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.allow_new_member_forbiden_by_bind_qyh_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    if (EnterpriseManagerEngine.isBindCorpMail())
    {
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.allow_new_member_forbiden_by_bind_corpmail_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    return false;
  }
  
  /**
   * Same check order as shouldInterruptAllowNewMemeber, but the messages explain why approving an
   * application is blocked.
   */
  public static boolean shouldInterruptApply(Activity activity)
  {
    if (activity == null)
    {
      WwLog.w("EnterpriseUtils", "shouldInterruptEnterpriseModify true: null activity");
      return true;
    }
    if (AccountHelper.isEnterpriseOpenApiModeAndDisableEdit())
    {
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.apply_pass_forbiden_by_api_sync_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    if (AccountHelper.isEnterpriseOpenRtxMode())
    {
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.apply_pass_forbiden_by_rtx_sync_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    if (EnterpriseManagerEngine.isBindCorpQYH())
    {
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.apply_pass_forbiden_by_bind_qyh_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    if (EnterpriseManagerEngine.isBindCorpMail())
    {
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.apply_pass_forbiden_by_bind_corp_mail_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    return false;
  }
  
  /**
   * Same four checks, but these dialogs carry a title; the QYH and corp mail cases share one
   * generic title and differ only in the message.
   */
  public static boolean shouldInterruptEnterpriseModify(Activity activity)
  {
    if (activity == null)
    {
      WwLog.w("EnterpriseUtils", "shouldInterruptEnterpriseModify true: null activity");
      return true;
    }
    if (AccountHelper.isEnterpriseOpenApiModeAndDisableEdit())
    {
      DialogUtil.showCommonDialog(activity, WwUtil.getString(R.string.department_modify_forbiden_by_api_sync_title), WwUtil.getString(R.string.department_modify_forbiden_by_api_sync_content), WwUtil.getString(R.string.common_ok), null, null);
      return true;
    }
    if (AccountHelper.isEnterpriseOpenRtxMode())
    {
      DialogUtil.showCommonDialog(activity, WwUtil.getString(R.string.department_modify_forbiden_by_rtx_sync_title), WwUtil.getString(R.string.department_modify_forbiden_by_rtx_sync_content), WwUtil.getString(R.string.common_ok), null, null);
      return true;
    }
    if (EnterpriseManagerEngine.isBindCorpQYH())
    {
      DialogUtil.showCommonDialog(activity, WwUtil.getString(R.string.department_modify_forbiden_title), WwUtil.getString(R.string.department_modify_forbiden_by_bind_qyh_content), WwUtil.getString(R.string.common_ok), null, null);
      return true;
    }
    if (EnterpriseManagerEngine.isBindCorpMail())
    {
      DialogUtil.showCommonDialog(activity, WwUtil.getString(R.string.department_modify_forbiden_title), WwUtil.getString(R.string.department_modify_forbiden_by_bind_corp_mail_content), WwUtil.getString(R.string.common_ok), null, null);
      return true;
    }
    return false;
  }
  
  /**
   * Adds a fifth check after the four shared ones, so a corp-level mail lock is reported only when
   * none of the sync or binding conditions apply.
   */
  public static boolean shouldInterruptMailModify(Activity activity)
  {
    if (activity == null)
    {
      WwLog.w("EnterpriseUtils", "shouldInterruptEnterpriseModify true: null activity");
      return true;
    }
    if (AccountHelper.isEnterpriseOpenApiModeAndDisableEdit())
    {
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.corpmail_modify_forbiden_by_api_sync_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    if (AccountHelper.isEnterpriseOpenRtxMode())
    {
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.corpmail_modify_forbiden_by_rtx_sync_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    if (EnterpriseManagerEngine.isBindCorpQYH())
    {
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.corpmail_modify_forbiden_by_bind_qyh_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    if (EnterpriseManagerEngine.isBindCorpMail())
    {
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.corpmail_modify_forbiden_by_bind_corp_mail_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    // Blocks when the current profile's corp info lists 4 among its nonEditableId values; the
    // lookup walks Application to profile manager to current profile to corp info.
    if (WwUtil.contain(Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().nonEditableId, 4))
    {
      DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.cant_modify_mail_tips), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      return true;
    }
    return false;
  }
  
  /**
   * Convenience overload that always shows the explaining dialog.
   */
  public static boolean shouldInterruptProfileModify(Activity activity)
  {
    return shouldInterruptProfileModify(activity, true);
  }
  
  /**
   * showDialog only suppresses the dialogs; the return value is the same either way, so callers
   * can test silently first and call again with true when the user acts.
   */
  public static boolean shouldInterruptProfileModify(Activity activity, boolean showDialog)
  {
    if (activity == null)
    {
      WwLog.w("EnterpriseUtils", "shouldInterruptProfileModify true: null activity");
      return true;
    }
    if (AccountHelper.isEnterpriseOpenApiModeAndDisableEdit())
    {
      if (showDialog) {
        DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.department_modify_forbiden_by_api_sync_content2), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      }
      return true;
    }
    if (AccountHelper.isEnterpriseOpenRtxMode())
    {
      if (showDialog) {
        DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.department_modify_forbiden_by_rtx_sync_content2), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      }
      return true;
    }
    if (EnterpriseManagerEngine.isBindCorpQYH())
    {
      if (showDialog) {
        DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.profile_modify_forbiden_by_bind_qyh_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      }
      return true;
    }
    if (EnterpriseManagerEngine.isBindCorpMail())
    {
      if (showDialog) {
        DialogUtil.showCommonDialog((Context) activity, (String) null, (CharSequence) WwUtil.getString(R.string.profile_modify_forbiden_by_bind_corp_mail_content), WwUtil.getString(R.string.common_ok), (String) null, (DialogInterface.OnClickListener) null);
      }
      return true;
    }
    return false;
  }
  
  /**
   * Opens the privacy caution screen, using the activity as both the Intent context and the
   * launcher, so the activity must not be null.
   */
  private static void gotoPrivacyCautionPage(Activity activity)
  {
    activity.startActivity(new Intent(activity, FriendsAddPrivacyCautionActivity.class));
  }
  
  /**
   * Counts the enterprises returned by getMyEnterpriseList(2) and records statistics events that
   * depend on reportType and on those counts.
   */
  public static void handleLoginCorpFindReport(int reportType)
  {
    // Sum of the normal, waiting-verify and waiting buckets; entities in the other bucket are left
    // out.
    int countedCount = 0;
    int normalCount = 0;
    int waitingVerifyCount = 0;
    int waitingCount = 0;
    int otherCount = 0;
    for (EnterpriseEntity entity : EnterpriseService.getInstance().getMyEnterpriseList(2))
    {
      // The branches are tested in order, so each entity lands in exactly one bucket; status 2
      // wins even if isWaitingVerifyEntity would also accept the entity.
      if (2 == entity.getEnterpriseStatus())
      {
        normalCount += 1;
      }
      else if (EnterpriseEntity.isWaitingVerifyEntity(entity))
      {
        waitingVerifyCount += 1;
      }
      else if ((9 == entity.getEnterpriseStatus()) || (100 == entity.getEnterpriseStatus()))
      {
        waitingCount += 1;
      }
      else
      {
        // other statuses are not part of the counted total
        otherCount += 1;
        // Skipping the increment below keeps countedCount equal to normalCount +
        // waitingVerifyCount + waitingCount.
        continue;
      }
      countedCount += 1;
    }
    // Logs the report type and every bucket count before any event is recorded.
    WwLog.d("EnterpriseUtils", new Object[] { "handleLoginCorpFindReport():", Integer.valueOf(reportType), Integer.valueOf(countedCount), Integer.valueOf(normalCount), Integer.valueOf(waitingVerifyCount), Integer.valueOf(waitingCount), Integer.valueOf(otherCount), Integer.valueOf(0) });
    // With nothing counted, only type 4 records an event; types 1 to 3 record nothing, because all
    // their events are in the else branch.
    if (countedCount <= 0)
    {
      if (reportType == 4) {
        StatisticsUtil.addCommonRecordByVid(78502731, "login_phone_none", 1);
      }
    }
    else
    {
      // At least one enterprise was counted. Example: statuses 2 and 9 plus one entity outside all
      // buckets with reportType 1 give normal 1, waiting 1, counted 2, so login_wx_crop,
      // login_wx_crops and login_wx_wait are recorded.
      if (reportType == 1) {
        StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_crop", 1);
      } else if (reportType == 2) {
        StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_phone_crop", 1);
      } else if (reportType == 3) {
        StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_mail_crop", 1);
      }
      // This check is separate from the single-enterprise event above, so two or more counted
      // enterprises record both the singular and plural events.
      if (countedCount > 1)
      {
        if (reportType == 1) {
          StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_crops", 1);
        } else if (reportType == 2) {
          StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_phone_crops", 1);
        } else if (reportType == 3) {
          StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_mail_crops", 1);
        }
      }
      // Fires for either kind of pending enterprise, so a waiting-verify entity records this event
      // as well as the review event below.
      if ((waitingCount > 0) || (waitingVerifyCount > 0))
      {
        if (reportType == 1) {
          StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_wait", 1);
        } else if (reportType == 2) {
          StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_phone_wait", 1);
        } else if (reportType == 3) {
          StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_mail_wait", 1);
        }
      }
      // Only waiting-verify entities reach this check, and type 4 records nothing here because
      // every branch covers types 1 to 3.
      if (waitingVerifyCount > 0)
      {
        if (reportType == 1) {
          StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_wait_review", 1);
        } else if (reportType == 2) {
          StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_phone_wait_review", 1);
        } else if (reportType == 3) {
          StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_mail_wait_review", 1);
        }
      }
    }
  }
}
