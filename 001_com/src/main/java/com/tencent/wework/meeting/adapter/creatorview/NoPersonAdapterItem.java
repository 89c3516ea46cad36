/*
 * Marks a row with the NO_PERSON type so the adapter shows its placeholder layout.
 */
package com.tencent.wework.meeting.adapter.creatorview;

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;

public class NoPersonAdapterItem extends BaseAdapterItem
{
    public NoPersonAdapterItem()
    {
        super(ViewMeetingByCreatorAdapter.NO_PERSON);
    }
}
