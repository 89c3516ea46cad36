/*
 * Feeds a list widget with attendance check-in rows from a list of wrappers, where each wrapper's
 * type field picks one of five row layouts. A caller hands the list to setData, and the widget
 * then calls getCount, getItemViewType and getView. getView builds a row view only when no
 * recycled one is supplied, then binds it by type. Check-in rows also receive their previous and
 * next neighbours.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.enterprise.attendance.model.CheckInDataWrapper;
import com.tencent.wework.enterprise.attendance.view.AttendanceRecordEmptyDataView;
import com.tencent.wework.enterprise.attendance.view.AttendanceRecordItemView2;
import com.tencent.wework.enterprise.attendance.view.AttendanceRecordItemView3;
import com.tencent.wework.enterprise.attendance.view.AttendanceRecordTitleItemView;

import java.util.List;

public class AttendanceRecordAdapter extends BaseAdapter {
    private static final String LOG_TAG_KROSS = "AttendanceRecordAdapter:kross";

    private Context mContext = null;
    /**
     * Held by reference and not copied; setData does not notify the widget, so the list redraws
     * only after a separate notifyDataSetChanged call.
     */
    private List<CheckInDataWrapper> mData = null;

    public AttendanceRecordAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(@Nullable List<CheckInDataWrapper> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so no position is requested from the other methods.
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest type value handled below (0 to 4); the widget recycles views
        // per type, which lets getView cast convertView by type alone.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already matches this position's type, so creation happens only when none
        // is supplied; type 3 gets an empty-data view that receives no binding below.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    convertView = new AttendanceRecordItemView3(mContext);
                    break;
                case 1:
                    convertView = new AttendanceRecordTitleItemView(mContext);
                    break;
                case 2:
                    convertView = new AttendanceRecordTitleItemView(mContext);
                    break;
                case 3:
                    convertView = new AttendanceRecordEmptyDataView(mContext);
                    break;
                case 4:
                    convertView = new AttendanceRecordItemView2(mContext);
                    break;
            }
        }

        switch (getItemViewType(position)) {
            case 0:
                ((AttendanceRecordItemView3) convertView).setData(
                        position == 0 ? null : mData.get(position - 1),
                        mData.get(position),
                        position == getCount() - 1 ? null : mData.get(position + 1)
                );
                break;
            case 4:
                bindData(
                        (AttendanceRecordItemView2) convertView,
                        position == 0 ? null : mData.get(position - 1),
                        mData.get(position),
                        position == getCount() - 1 ? null : mData.get(position + 1)
                );
                break;
            case 1:
                ((AttendanceRecordTitleItemView) convertView).setText(
                        mContext.getString(R.string.attendance_outside_attendance_label)
                );
                break;
            case 2:
                ((AttendanceRecordTitleItemView) convertView).setVisibility(View.INVISIBLE);
                break;
        }
        return convertView;
    }

    private void bindData(AttendanceRecordItemView2 itemView,
                          CheckInDataWrapper last,
                          CheckInDataWrapper current,
                          CheckInDataWrapper next) {
        // The stored time is multiplied by 1000 before it is formatted as hours and minutes.
        itemView.setTimeText(StringUtil.timestamp2string("HH:mm", current.checkInData.checkinTime * 1000L));
        itemView.setTitleText(StringUtil.getStringFromUTF8ByteString(current.checkInData.username));
        itemView.setDetailText(StringUtil.getStringFromUTF8ByteString(current.checkInData.location.locationDetail));
        itemView.setCommentText(StringUtil.getStringFromUTF8ByteString(current.checkInData.notes));

        String[] ps = Attendances.getImageArrFromCheckinData(current.checkInData);
        // Only the first image is shown, and an empty string is set when there are none, so a
        // recycled row drops an earlier photo.
        if (ps != null && ps.length > 0) {
            itemView.setPhoto(ps[0]);
        } else {
            itemView.setPhoto("");
        }
    }
}
