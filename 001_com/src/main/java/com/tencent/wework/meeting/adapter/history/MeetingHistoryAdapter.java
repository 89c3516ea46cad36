/*
 * Shows a list of past meetings with one row per item and a single view type. onCreateViewHolder
 * inflates the history row, and the holder constructor registers its views. setData casts each
 * item to MeetingHistoryAdapterItem, and setMeetingInfoData copies the item's text fields into the
 * row. Every text is set on each bind, so a recycled row keeps nothing from its earlier item.
 */
package com.tencent.wework.meeting.adapter.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;

public class MeetingHistoryAdapter extends BaseRecyclerViewAdapter
{
    /**
     * The only view type. Items with any other type get a null holder from onCreateViewHolder and
     * no binding in setData.
     */
    public static final int MEETING_INFO = 0;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BaseViewHolder viewHolder = null;
        switch (viewType)
        {
            case MEETING_INFO:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_history_item_view, parent, false),
                        this, viewType);
                break;
        }
        return viewHolder;
    }

    public class ViewHolder extends BaseViewHolder
    {

        public ViewHolder(View itemView, BaseRecyclerViewAdapter adapter, int viewType)
        {
            super(itemView, adapter, viewType);
            switch (viewType)
            {
                case MEETING_INFO:
                    installView(R.id.topic);
                    installView(R.id.creator);
                    installView(R.id.time);
                    installView(R.id.meeting_addr);
                    installView(R.id.meeting_members);
                    installView(R.id.meeting_time);
                    installView(R.id.main_layout);
                    break;
            }
        }

        /**
         * Binds only MEETING_INFO items. The cast requires every such item to be a
         * MeetingHistoryAdapterItem.
         */
        @Override
        public void setData(BaseAdapterItem<?> preItem, BaseAdapterItem<?> curItem, BaseAdapterItem<?> nextItem)
        {
            switch (curItem.type)
            {
                case MEETING_INFO:
                    setMeetingInfoData((MeetingHistoryAdapterItem) curItem);
                    break;
            }
        }

        /**
         * The row shows two different times: meeting_time takes getTime, and the view named time
         * takes getCreateTime.
         */
        private void setMeetingInfoData(MeetingHistoryAdapterItem item)
        {
            TextView topic = getView(R.id.topic);
            topic.setText(item.getTitle());

            TextView meetTime = getView(R.id.meeting_time);
            meetTime.setText(item.getTime());

            TextView addr = getView(R.id.meeting_addr);
            addr.setText(item.getAddr());
            // Unlike the creator view, which hides the whole address row, this hides only the
            // address text when the address is empty.
            ViewUtil.setViewVisibility(addr, !StringUtil.isEmpty(item.getAddr()));

            TextView members = getView(R.id.meeting_members);
            members.setText(item.getMembers());

            TextView creator = getView(R.id.creator);
            creator.setText(item.getCreator());

            TextView time = getView(R.id.time);
            time.setText(item.getCreateTime());
        }
    }
}
