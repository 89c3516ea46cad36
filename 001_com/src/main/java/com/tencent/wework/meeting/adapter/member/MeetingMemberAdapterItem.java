package com.tencent.wework.meeting.adapter.member;

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;

/**
 * A meeting member's row: avatar, name and the vid a tap opens.
 */
public class MeetingMemberAdapterItem extends BaseAdapterItem
{
    String photoUrl;
    String name;
    long vid;

    public MeetingMemberAdapterItem(String photoUrl, String name)
    {
        super(MeetingMemberListAdapter.MEMBER);
        this.photoUrl = photoUrl;
        this.name = name;
    }

    public String getPhotoUrl()
    {
        return photoUrl;
    }

    public String getName()
    {
        return name;
    }

    public long getVid()
    {
        return vid;
    }

    public void setVid(long vid)
    {
        this.vid = vid;
    }
}
