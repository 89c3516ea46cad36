/*
 * Provides a RecyclerView adapter for a list of check-in records in which each record row shows a
 * date header only when its day differs from the row above. Each item's type field chooses the
 * layout, header or record. onBindViewHolder passes every row its previous and next items, so the
 * ViewHolder can compare days to decide whether to show the header and the divider. setData must
 * supply the list before items are bound; getItemCount reports 0 while it is null. Header rows
 * inflate their own layout, but no data is bound to them.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

import java.util.List;

public class AttendanceOtherRecordAdapter extends BaseRecyclerViewAdapter {
    private List<AbsDataItem> mData = null;

    public void setData(List<AbsDataItem> data) {
        mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field chooses the layout in onCreateViewHolder; this assumes setData
        // has already supplied a list.
        return mData.get(position).type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case AbsDataItem.TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.att_other_record_list_item_view_header, parent, false);
                break;
            case AbsDataItem.TYPE_RECORD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.att_other_record_list_item_view_record, parent, false);
                break;
        }
        return new ViewHolder(view, viewType, this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The neighbour is null at either end of the list, and the record binding treats null as a
        // day boundary.
        AbsDataItem presetItem = position == 0 ? null : mData.get(position - 1);
        AbsDataItem currentItem = mData.get(position);
        AbsDataItem nextItem = position == mData.size() - 1 ? null : mData.get(position + 1);

        viewHolder.setData(presetItem, currentItem, nextItem);
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends BaseViewHolder {

        private AbsDataItem mData = null;

        /**
         * Only record rows register their child views, so getView finds them when binding; header
         * rows register none.
         */
        public ViewHolder(View view, int viewType, BaseRecyclerViewAdapter adapter) {
            super(view, adapter);
            switch (viewType) {
                case AbsDataItem.TYPE_HEADER:

                    break;
                case AbsDataItem.TYPE_RECORD:
                    installView(R.id.header);
                    installView(com.tencent.R.id.time);
                    installView(com.tencent.R.id.title);
                    installView(R.id.address);
                    installView(R.id.div);
                    installView(com.tencent.R.id.image);
                    break;
            }
        }

        public void setData(AbsDataItem presetItem, AbsDataItem currentItem, AbsDataItem nextItem) {
            mData = currentItem;
            switch (mData.type) {
                case AbsDataItem.TYPE_HEADER:

                    break;
                case AbsDataItem.TYPE_RECORD:
                    // Both neighbours are cast to DataItemRecord, so this requires the rows around
                    // a record to be records or null.
                    setData((DataItemRecord) presetItem, (DataItemRecord) currentItem, (DataItemRecord) nextItem);
                    break;
            }
        }

        public void setData(DataItemRecord presetItem, DataItemRecord currentItem, DataItemRecord nextItem) {

            // checkinTime is in seconds and date formatting needs milliseconds: 60 becomes 60000.
            // The long literal keeps the product from overflowing int.
            long initMsec = currentItem.checkinData.checkinTime * 1000L;

            TextView header = (TextView) getView(R.id.header);
            // The date header appears on the first row and wherever the day changes from the row
            // above; rows on the same day as the previous one hide it.
            if (presetItem == null) {
                header.setVisibility(View.VISIBLE);
            } else if (DateUtil.isSameDay(presetItem.checkinData.checkinTime * 1000L, currentItem.checkinData.checkinTime * 1000L)) {
                header.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.VISIBLE);
            }
            // The header text is set even when it is hidden, using the year-month template from
            // resources.
            header.setText(StringUtil.timestamp2string(WwUtil.getString(R.string.attendance_template_year_month), initMsec));

            TextView time = (TextView) getView(com.tencent.R.id.time);
            time.setText(StringUtil.timestamp2string("HH:mm", initMsec));

            TextView title = (TextView) getView(com.tencent.R.id.title);
            title.setText(StringUtil.getStringFromUTF8ByteString(currentItem.checkinData.location.locationTitle));

            TextView address = (TextView) getView(R.id.address);
            address.setText(StringUtil.getStringFromUTF8ByteString(currentItem.checkinData.location.locationDetail));

            // The divider shows only when the next row falls on the same day, so the last entry of
            // each day has none; INVISIBLE rather than GONE keeps the row height the same.
            if (nextItem == null) {
                getView(R.id.div).setVisibility(View.INVISIBLE);
            } else if (DateUtil.isSameDay(nextItem.checkinData.checkinTime * 1000L, currentItem.checkinData.checkinTime * 1000L)) {
                getView(R.id.div).setVisibility(View.VISIBLE);
            } else {
                getView(R.id.div).setVisibility(View.INVISIBLE);
            }


            // Only the first image path is shown as a thumbnail; with no images the view is
            // removed from the layout.
            String[] paths = Attendances.getImageArrFromCheckinData(currentItem.checkinData);
            PhotoImageView photoImageView = (PhotoImageView) getView(com.tencent.R.id.image);
            if (paths == null || paths.length == 0) {
                photoImageView.setVisibility(View.GONE);
            } else {
                photoImageView.setVisibility(View.VISIBLE);
                photoImageView.setImage(paths[0]);
            }
        }

    }


    /**
     * Base class for list items; type defaults to TYPE_RECORD, and subclasses set it in their
     * constructors.
     */
    public static abstract class AbsDataItem {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_RECORD = 1;

        public int type = TYPE_RECORD;
    }


    /**
     * Item for a header row; its type sends it to the header layout.
     */
    public static class DataItemHeader extends AbsDataItem {
        public String text = "";

        public DataItemHeader(String text) {
            super.type = TYPE_HEADER;
            this.text = text;
        }
    }

    /**
     * Item for one check-in record; the adapter reads its time, location and images when binding.
     */
    public static class DataItemRecord extends AbsDataItem {
        public WwAttendance.CheckinData checkinData = null;

        public DataItemRecord(WwAttendance.CheckinData checkinData) {
            super.type = TYPE_RECORD;
            this.checkinData = checkinData;
        }
    }

}
