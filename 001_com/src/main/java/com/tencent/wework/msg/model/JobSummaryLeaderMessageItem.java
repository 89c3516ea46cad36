/*
 * Message item whose content is a JobSummaryLeaderMsg. doRefreshContent copies its title, four
 * info texts, button text, rank, party id and the party and user info arrays into fields, which
 * the getters then expose to views. These fields change only during a refresh, and the item's
 * summary is the refreshed title.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

public class JobSummaryLeaderMessageItem extends MessageItem<WwRichmessage.JobSummaryLeaderMsg> {
    final String TAG ="MessageListSummaryTeamInternalCardView" ;
    /**
     * All fields keep these defaults until doRefreshContent assigns them; partId stays -1 and the
     * lists stay null when the message carries none.
     */
    String mTitle = "";
    String mInfo1 = "";
    String mInfo2 = "";
    String mInfo3 = "";
    String mInfo4 = "";
    String mAction ="";
    int rank = 0;

    long partId = -1;

    ArrayList<WwRichmessage.JobSummaryPartyInfo> partyInfos = null;
    ArrayList<WwRichmessage.JobSummarySuperAdminUseInfo> userInfoList = null;

    public String getmTitle() {
        return mTitle;
    }

    public String getmInfo1() {
        return mInfo1;
    }

    public String getmInfo2() {
        return mInfo2;
    }

    public String getmInfo3() {
        return mInfo3;
    }

    public String getmInfo4() {
        return mInfo4;
    }

    public String getmAction() {
        return mAction;
    }

    /**
     * Returns the stored list itself, which is null unless a refresh saw user infos.
     */
    public List<WwRichmessage.JobSummarySuperAdminUseInfo> getChartData(){
        return userInfoList;
    }

    public long getPartId(){
        return partId;
    }

    @Override
    protected MessageNano parseMessage(byte[] content) throws InvalidProtocolBufferNanoException {
        return WwRichmessage.JobSummaryLeaderMsg.parseFrom(content);
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
        WwRichmessage.JobSummaryLeaderMsg entity = getMessageEntity();
        if (entity != null) {// 消息内容不为空再做处理
            try {
                mTitle = StringUtil.getStringFromUTF8Chars(entity.title);
                mInfo1 = StringUtil.getStringFromUTF8ByteString(entity.info1);
                mInfo2 = StringUtil.getStringFromUTF8ByteString(entity.info2);
                mInfo3 = StringUtil.getStringFromUTF8ByteString(entity.info3);
                mInfo4 = StringUtil.getStringFromUTF8ByteString(entity.info4);
                mAction = StringUtil.getStringFromUTF8ByteString(entity.btnText);
                rank = entity.rank;
                partId = entity.partyid;
                // A list is rebuilt only for a non-empty array; otherwise the field keeps its
                // earlier value, null on the first refresh.
                if (entity.partyinfos != null && entity.partyinfos.length > 0){
                    partyInfos = new ArrayList<>();
                    for (WwRichmessage.JobSummaryPartyInfo jobSummaryPartyInfo : entity.partyinfos){
                        partyInfos.add(jobSummaryPartyInfo);
                    }
                }
                if (entity.useinfos != null && entity.useinfos.length > 0){
                    userInfoList = new ArrayList<>();
                    for (WwRichmessage.JobSummarySuperAdminUseInfo jobSummarySuperAdminUseInfo : entity.useinfos){
                        userInfoList.add(jobSummarySuperAdminUseInfo);
                    }
                }
                // getSummary returns mTitle as assigned above, so the summary is the title.
                result.setSummary(getSummary());
                return result;
            } catch (Throwable e) {
                // Any Throwable is logged; fields set before the failure keep their new values,
                // and the result comes back with no summary set.
                WwLog.w(TAG, "updateDataItem parse err", e.getMessage());
            }
        }
        return result;
    }

    public String getTitleString(){
        return mTitle;
    }

    @Override
    public CharSequence getSummary() {
        final WwRichmessage.JobSummaryLeaderMsg entity = getMessageEntity();
        // Returns the title from the last refresh, or "" when the entity is null; before any
        // refresh the title is also "".
        if (entity == null) {
            WwLog.w(TAG, "getSummary null entity");
            return "";
        } else {
            return getTitleString();
        }
    }

    @Override
    protected int getViewType(boolean isReceived) {
        // The view type is the same for received and sent messages.
        return 140;
    }
}
