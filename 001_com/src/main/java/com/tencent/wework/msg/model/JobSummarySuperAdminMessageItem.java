/*
 * Turns a parsed protobuf job-summary message into display fields. parseMessage decodes the raw
 * bytes, and doRefreshContent copies the title, three info lines, button text, party id and
 * per-user entries out of the entity. getSummary then supplies the refresh result's summary text.
 * The fields start as empty strings or null, so the getters return those defaults until a refresh
 * runs with a non-null entity, and getChartData stays null until then.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JobSummarySuperAdminMessageItem extends MessageItem<WwRichmessage.JobSummarySuperAdminMsg> {
  String mTitle = "";
  @Override
  public String getTitle() {
    return mTitle;
  }

  String mInfo1 = "";

  public String getInfo1() {
    return mInfo1;
  }

  String mInfo2 = "";

  public String getInfo2() {
    return mInfo2;
  }

  String mInfo3 = "";

  public String getInfo3() {
    return mInfo3;
  }

  String mBtnText = "";

  public String getBtnText() {
    return mBtnText;
  }

  /**
   * -1 means no party id has been read yet; doRefreshContent overwrites it from the entity.
   */
  long mPartyId = -1;

  private static final String LOG_TAG = "JobSummarySuperAdminMessageItem";

  ArrayList<WwRichmessage.JobSummaryPartyInfo> partyInfos = null;

  List<WwRichmessage.JobSummarySuperAdminUseInfo> userInfoList = null;
  public List<WwRichmessage.JobSummarySuperAdminUseInfo> getChartData() {
    return userInfoList;
  }

  @Override
  protected int getViewType(boolean isUserSelf) {
    // The view type is fixed, and isUserSelf does not change it, so sent and received items use
    // the same view.
    return 139;
  }

  @Override
  protected MessageNano parseMessage(byte[] bytes) throws InvalidProtocolBufferNanoException {
    return WwRichmessage.JobSummarySuperAdminMsg.parseFrom(bytes);
  }

  @Override
  protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
    WwRichmessage.JobSummarySuperAdminMsg entity = getMessageEntity();

    if (entity != null) {
      mTitle = StringUtil.utf8String(entity.title);
      mInfo1 = StringUtil.utf8String(entity.info1);
      mInfo2 = StringUtil.utf8String(entity.info2);
      mInfo3 = StringUtil.utf8String(entity.info3);
      mBtnText = StringUtil.utf8String(entity.btnText);
      mPartyId = entity.partyid;

      // A fresh list is built on each refresh so entries from an earlier entity are not kept, and
      // Collections.addAll copies the array elements in order.
      userInfoList = new ArrayList<>();
      Collections.addAll(userInfoList,entity.useinfos);
    }

    IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
    // getSummary reads the entity again, so a null entity gives an empty summary and a logged
    // warning while the display fields keep their previous values.
    result.setSummary(getSummary());
    return result;
  }

  public String getTitleString() {

    return mTitle;
  }

  @Override
  public CharSequence getSummary() {

    WwRichmessage.JobSummarySuperAdminMsg entity = getMessageEntity();

    if (entity == null) {
      WwLog.w(LOG_TAG, "getSummary null entity");
      return "";
    }

    return getTitleString();
  }
}
