package com.tencent.wework.meeting.adapter.creatorview;

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;

/**
 * An invited member who has not answered yet: avatar, name and vid.
 */
public class UnProcessedAdapterItem extends BaseAdapterItem
{
    String photoUrl;
    String name;
    long vid;

    public UnProcessedAdapterItem(String photoUrl, String name)
    {
        super(ViewMeetingByCreatorAdapter.MEETING_UN_PROCESSED);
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
