/*
 * Title bar for the attendance record list: it inflates its layout once and shows caller text in a
 * single text view.
 */
package com.tencent.wework.enterprise.attendance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ConfigurableTextView;

/**
 * 标题栏，无左右箭头
 */
public class AttendanceRecordHeaderView extends FrameLayout {
    public AttendanceRecordHeaderView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.attendance_record_header_view, this);
        mTextView = (ConfigurableTextView) findViewById(com.tencent.R.id.text);
    }

    private ConfigurableTextView mTextView = null;

    /**
     * The text view is looked up in the constructor, so this can be called any time after
     * construction.
     */
    public void setText(String text) {
        mTextView.setText(text);
    }
}
