/*
 * Shows a single line of title text for the attendance record list, with null input turned into an
 * empty string before it is displayed.
 */
package com.tencent.wework.enterprise.attendance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ConfigurableTextView;

public class AttendanceRecordTitleItemView extends FrameLayout {
    static final class ViewHolder {
        ConfigurableTextView text;

        private ViewHolder() {
        }
    }

    static final class Data {
        String text = "";

        private Data() {
        }
    }

    private ViewHolder mViews = new ViewHolder();
    private Data mData = new Data();

    public AttendanceRecordTitleItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.attendance_record_title_item_view, this);
        // Unlike the other record rows, the constructor does not call updateView, so the text
        // defined in the layout shows until setText is first called.
        this.mViews.text = (ConfigurableTextView) findViewById(com.tencent.R.id.text);
    }

    private void updateView() {
        this.mViews.text.setText(this.mData.text);
    }

    /**
     * Null becomes "", so mData.text is never null once set.
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        this.mData.text = text;
        updateView();
    }
}
