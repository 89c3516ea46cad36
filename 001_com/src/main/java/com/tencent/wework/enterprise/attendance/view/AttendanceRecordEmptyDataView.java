/*
 * Placeholder view for an attendance record list with no data. Its constructor only inflates the
 * fixed empty-data layout into this frame.
 */
package com.tencent.wework.enterprise.attendance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.veltevio.wxwork.R;

/**
 * 显示空数据的view
 */
public class AttendanceRecordEmptyDataView extends FrameLayout {
    public AttendanceRecordEmptyDataView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.attendance_record_empty_data_view, this);
    }
}
