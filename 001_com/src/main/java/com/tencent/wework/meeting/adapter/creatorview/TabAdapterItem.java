/*
 * Holds the state of the two-tab row: the title of each tab and whether it is selected.
 * ViewMeetingByCreatorAdapter reads the titles through the getters. It reads leftIsSelected
 * directly, since the fields are package-private, and it picks the selected tab from that flag
 * alone.
 */
package com.tencent.wework.meeting.adapter.creatorview;

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;

public class TabAdapterItem extends BaseAdapterItem
{
    /**
     * When this is false the adapter draws the right tab as selected, whatever rightIsSelected
     * holds.
     */
    boolean leftIsSelected;
    boolean rightIsSelected;
    String leftTitle;
    String rightTitle;

    /**
     * Leaves both titles null and both flags false, so the adapter shows empty tab text and
     * underlines the right tab.
     */
    public TabAdapterItem()
    {
        super(ViewMeetingByCreatorAdapter.TAB);
    }

    public TabAdapterItem(String leftTitle, String rightTitle, boolean leftIsSelected, boolean rightIsSelected)
    {
        super(ViewMeetingByCreatorAdapter.TAB);
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        this.leftIsSelected = leftIsSelected;
        this.rightIsSelected = rightIsSelected;
    }

    public String getLeftTitle()
    {
        return leftTitle;
    }

    public void setLeftTitle(String leftTitle)
    {
        this.leftTitle = leftTitle;
    }

    public String getRightTitle()
    {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle)
    {
        this.rightTitle = rightTitle;
    }

    public boolean isLeftIsSelected()
    {
        return leftIsSelected;
    }

    public void setLeftIsSelected(boolean leftIsSelected)
    {
        this.leftIsSelected = leftIsSelected;
    }

    public boolean isRightIsSelected()
    {
        return rightIsSelected;
    }

    public void setRightIsSelected(boolean rightIsSelected)
    {
        this.rightIsSelected = rightIsSelected;
    }
}
