package com.tencent.wework.meeting.adapter.history;

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;

/**
 * A past meeting's row: topic, its time span, place, note, members, who created it and when.
 */
public class MeetingHistoryAdapterItem extends BaseAdapterItem
{
    String title;
    String time;
    String addr;
    String comment;
    String members;
    String creator;
    String createTime;

    public MeetingHistoryAdapterItem(String title, String time, String addr, String comment, String members,
                                     String creator, String createTime)
    {
        super(MeetingHistoryAdapter.MEETING_INFO);
        this.title = title;
        this.time = time;
        this.addr = addr;
        this.comment = comment;
        this.members = members;
        this.creator = creator;
        this.createTime = createTime;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTime()
    {
        return time;
    }

    public String getAddr()
    {
        return addr;
    }

    public String getComment()
    {
        return comment;
    }

    public String getMembers()
    {
        return members;
    }

    public String getCreator()
    {
        return creator;
    }

    public String getCreateTime()
    {
        return createTime;
    }
}
