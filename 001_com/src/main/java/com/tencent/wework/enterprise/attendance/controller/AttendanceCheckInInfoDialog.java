/*
 * Shows the outcome of a check-in. Any type other than TYPE_NO_NETWORK shows the success icon and
 * label, the time formatted as HH:mm and the address. TYPE_NO_NETWORK shows the failure icon and
 * label, hides the time and replaces the address with a no-network message. The close icon only
 * dismisses the dialog.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.ConfigurableTextView;

public class AttendanceCheckInInfoDialog extends AlertDialog {

    public static final String TAG = "AttendanceCheckInInfoDialog";

    private String address;
    /**
     * Timestamp passed to StringUtil.timestamp2string; not shown for TYPE_NO_NETWORK.
     */
    private long time	= 0;
    private int mType	= TYPE_SUCCESS;

    public static final int TYPE_SUCCESS	= 1;
    public static final int TYPE_NO_NETWORK	= 2;

    public AttendanceCheckInInfoDialog(Context context, int dialogType, long time, String addr) {
        super(context, R.style.customer_dialog_style);
        this.time	= time;
        this.address	= addr;
        this.mType	= dialogType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_attendance_create_ok);
        ConfigurableTextView labelText	= findViewById(R.id.tv_checkin_label);
        ConfigurableTextView timeText	= findViewById(R.id.tv_checkin_time);
        ConfigurableTextView addressText	= findViewById(R.id.tv_checkin_address);
        ImageView checkinIcon		= findViewById(R.id.iv_icon);
        ImageView closeIcon		= findViewById(R.id.iv_close_button);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // Compared only against TYPE_NO_NETWORK, so an unknown type such as 0 takes the success
        // branch.
        if (mType != TYPE_NO_NETWORK) {
            checkinIcon.setImageResource(R.drawable.attendance_success);
            labelText.setText(R.string.attendance_checkin_success);
            timeText.setText(StringUtil.timestamp2string("HH:mm", time));
            addressText.setText(address);
        } else {
            labelText.setText(R.string.attendance_checkin_failure);
            checkinIcon.setImageResource(R.drawable.attendance_error);
            timeText.setVisibility(View.GONE);
            addressText.setText(R.string.attendance_error_no_network);
        }

    }

}
