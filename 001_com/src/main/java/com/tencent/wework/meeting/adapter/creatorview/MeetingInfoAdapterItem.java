package com.tencent.wework.meeting.adapter.creatorview;

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;

/**
 * The meeting's own row: topic, time, place and note, whether it was cancelled or is over, and its
 * type (0 in person, 1 video, 2 audio).
 */
public class MeetingInfoAdapterItem extends BaseAdapterItem
{
    String title;
    String time;
    String addr;
    String comment;
    boolean meetingCanceled;
    boolean meetingExpired;
    int meetingType;

    public MeetingInfoAdapterItem(String title, String time, String addr, String comment,
                                  boolean meetingCanceled, boolean meetingExpired, int meetingType)
    {
        super(ViewMeetingByCreatorAdapter.MEETING_INFO);
        this.title = title;
        this.time = time;
        this.addr = addr;
        this.comment = comment;
        this.meetingCanceled = meetingCanceled;
        this.meetingExpired = meetingExpired;
        this.meetingType = meetingType;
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

    public boolean isMeetingCanceled()
    {
        return meetingCanceled;
    }

    public boolean isMeetingExpired()
    {
        return meetingExpired;
    }
}
