package com.tencent.wework.meeting.adapter.creatorview;

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;

/**
 * One answer group of the invited members (accepted, undecided or refused): its title, the names
 * in it and their vids, how many they are and how many were invited in all.
 */
public class ProcessedAdapterItem extends BaseAdapterItem
{
    String title;
    String members;
    int membersNum;
    int allMemberNum;
    long[] memberIds;

    public ProcessedAdapterItem(String title, String members, int membersNum, int allMemberNum)
    {
        super(ViewMeetingByCreatorAdapter.MEETING_PROCESSED);
        this.title = title;
        this.members = members;
        this.membersNum = membersNum;
        this.allMemberNum = allMemberNum;
    }

    public String getTitle()
    {
        return title;
    }

    public String getMembers()
    {
        return members;
    }

    public int getMembersNum()
    {
        return membersNum;
    }

    public int getAllMemberNum()
    {
        return allMemberNum;
    }

    public long[] getMemberIds()
    {
        return memberIds;
    }

    public void setMemberIds(long[] memberIds)
    {
        this.memberIds = memberIds;
    }
}
