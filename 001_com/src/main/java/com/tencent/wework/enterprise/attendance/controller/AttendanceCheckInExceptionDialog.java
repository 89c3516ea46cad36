/*
 * Shows a check-in warning dialog whose icon, three text lines and two buttons are filled from a
 * Param. Static factories on Param preset the dialog for location, Wi-Fi, time, too-early and
 * device problems; each starts from the constructor defaults and overrides some fields. onCreate
 * inflates the layout, binds the views and copies every Param field onto them once, so this class
 * does not reapply later changes to the Param. Both buttons go to one optional click listener and
 * then dismiss, and dismiss drops the listener.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.ResUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;

public class AttendanceCheckInExceptionDialog extends Dialog {

    public static final String TAG = "AttendanceCheckInExceptionDialog";

    /**
     * Holds the views found in onCreate; every field stays null until then.
     */
    static final class ViewHolder {

        ImageView icon			= null;
        ConfigurableTextView text2			= null;
        ConfigurableTextView text3			= null;
        ConfigurableTextView text1			= null;
        ConfigurableTextView button1		= null;
        ConfigurableTextView button2		= null;

        private ViewHolder() {
        }

    }

    static final class Data {

        /**
         * This default instance is overwritten by the constructor's argument.
         */
        Param param	= new Param();

        private Data() {
        }

    }

    private View.OnClickListener	mListener;
    private ViewHolder		mViews;
    private Data			mData;

    public AttendanceCheckInExceptionDialog(Context context, Param param) {
        super(context, R.style.customer_dialog_style);
        mListener	= null;
        mViews		= new ViewHolder();
        mData		= new Data();
        // The caller's Param is kept by reference, not copied.
        mData.param	= param;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_attendance_exception);
        mViews.icon = findViewById(R.id.iv_icon);
        mViews.text1 = findViewById(R.id.text_1);
        mViews.text2 = findViewById(R.id.text_2);
        mViews.text3 = findViewById(R.id.text_3);
        mViews.button1 = findViewById(R.id.button1);
        mViews.button2 = findViewById(R.id.button2);
        // Both buttons share this logic, and a listener can tell them apart by v.getId() (button1
        // or button2). Without a listener a click only dismisses.
        mViews.button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener == null) {
                    dismiss();
                } else {
                    // The listener runs before dismiss, because dismiss sets mListener to null.
                    mListener.onClick(v);
                    dismiss();
                }

            }
        });
        mViews.button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener == null) {
                    dismiss();
                } else {
                    mListener.onClick(v);
                    dismiss();
                }

            }
        });

        // Unknown leaves iconRes at 0 while the icon stays visible.
        mViews.icon.setImageResource(mData.param.iconRes);
        // The visibility fields hold View.VISIBLE or View.GONE, as the factories set them.
        mViews.icon.setVisibility(mData.param.iconVisible);
        mViews.text1.setText(mData.param.text1);
        mViews.text1.setVisibility(mData.param.text1Visible);
        mViews.text1.setTextColor(mData.param.text1Color);
        mViews.text2.setText(mData.param.text2);
        mViews.text2.setVisibility(mData.param.text2Visible);
        mViews.text2.setTextColor(mData.param.text2Color);
        mViews.text3.setText(mData.param.text3);
        mViews.text3.setVisibility(mData.param.text3Visible);
        mViews.text3.setTextColor(mData.param.text3Color);
        mViews.button1.setText(mData.param.btn1Text);
        mViews.button1.setVisibility(mData.param.btn1Visible);
        mViews.button2.setText(mData.param.btn2Text);
        mViews.button2.setVisibility(mData.param.btn2Visible);
    }

    /**
     * Needs setting again before each reuse, because dismiss resets it to null.
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public void dismiss() {
        super.dismiss();
        // Cleared after the window closes, so a reused dialog does not call an old handler.
        this.mListener	= null;
    }

    /**
     * Plain field bag. Its constructor reads strings and colors through WwUtil, so it needs app
     * resources. Defaults are empty texts, every part visible, and cancel and confirm-check-in
     * buttons.
     */
    public static class Param {

        int iconRes;
        int iconVisible;
        String text1;
        int text1Visible;
        int text1Color;
        String text2;
        int text2Visible;
        int text2Color;
        String text3;
        int text3Visible;
        int text3Color;
        String btn1Text;
        int btn1Visible;
        String btn2Text;
        int btn2Visible;

        public Param() {
            this.iconRes		= 0;
            this.iconVisible	= View.VISIBLE;
            this.text1			= "";
            this.text1Visible	= View.VISIBLE;
            this.text1Color		= WwUtil.getColor(R.color.attendance_black_1);
            this.text2			= "";
            this.text2Visible	= View.VISIBLE;
            this.text2Color		= WwUtil.getColor(R.color.attendance_gray_19);
            this.text3			= "";
            this.text3Visible	= View.VISIBLE;
            this.text3Color		= WwUtil.getColor(R.color.attendance_gray_19);
            this.btn1Text		= WwUtil.getString(R.string.common_cancel);
            this.btn1Visible	= View.VISIBLE;
            this.btn2Text		= WwUtil.getString(R.string.attendance_confirm_check_in);
            this.btn2Visible	= View.VISIBLE;
        }

        /**
         * Pure defaults: icon resource 0, empty texts and both buttons.
         */
        public static Param Unknown() {
            Param parm		= new Param();
            return parm;
        }

        public static Param LocationException() {

            Param parm		= new Param();
            parm.iconRes	= R.drawable.attendance_location_exception_icon;
            parm.iconVisible	= View.VISIBLE;
            parm.text1		= WwUtil.getString(R.string.attendance_out_of_check_in_region);
            parm.text1Visible	= View.VISIBLE;
            parm.text2		= WwUtil.getString(R.string.attendance_location_error);
            parm.text2Visible	= View.VISIBLE;
            parm.text2Color = ResUtil.color(R.color.attendance_red_2);
            parm.text3Visible = View.GONE;
            return parm;
        }

        public static Param WifiException() {

            Param parm		= new Param();
            parm.iconRes	= R.drawable.attendance_location_exception_icon;
            parm.iconVisible	= View.VISIBLE;
            parm.text1		= WwUtil.getString(R.string.attendance_out_of_check_in_region);
            parm.text1Visible	= View.VISIBLE;
            parm.text2Visible	= View.GONE;
            String ssid;
            if (NetworkUtil.isNetworkConnected()) {
                ssid = NetworkUtil.getWifiName();
                if (ssid == null || ssid.equals("")) {
                    ssid = WwUtil.getString(R.string.attendance_not_connect_specified_wifi);
                }
            } else {
                ssid = WwUtil.getString(R.string.attendance_check_in_with_no_wifi);
            }
            parm.text3			= ssid;
            parm.text3Color		= WwUtil.getColor(R.color.attendance_red_4);
            parm.text3Visible	= View.VISIBLE;
            return parm;
        }

        public static Param TimeException(int type) {

            Param parm		= new Param();
            parm.iconRes	= R.drawable.attendance_later;
            parm.iconVisible	= View.VISIBLE;
            parm.text2Color		= WwUtil.getColor(R.color.attendance_red_4);
            parm.text2		= StringUtil.timestamp2string("HH:mm", AttendanceEngine.getInstance().getCurrentServerTime());
            parm.text2Visible	= View.VISIBLE;

            switch (type) {
                case 1:
                case 4:
                case 6:
                    parm.text1		= WwUtil.getString(R.string.attendance_on_duty_later);
                    break;
                case 2:
                case 5:
                case 7:
                    parm.iconRes	= R.drawable.attendance_bad_time_warning;
                    parm.iconVisible	= View.VISIBLE;
                    parm.text1		= WwUtil.getString(R.string.attendance_off_duty_early);
                    parm.text1Visible	= View.VISIBLE;
                    parm.text2Visible	= View.VISIBLE;
                    // Sets text2 and its color to the same values as above, so this branch differs
                    // from the others only in icon and text1.
                    parm.text2		= StringUtil.timestamp2string("HH:mm", AttendanceEngine.getInstance().getCurrentServerTime());
                    parm.text2Color		= WwUtil.getColor(R.color.attendance_red_4);
                    break;
                case 3:
                default:
                    parm.text1		= WwUtil.getString(R.string.attendance_dialog_exception_time_label);
                    break;
            }
            parm.text3Visible	= View.GONE;
            return parm;
        }

        public static Param TooEarly(String reason) {

            Param parm		= new Param();
            parm.iconRes	= R.drawable.attendance_bad_time_warning;
            parm.iconVisible	= View.VISIBLE;
            parm.text1		= reason;
            parm.text1Visible	= View.VISIBLE;
            parm.text2Visible	= View.GONE;
            parm.text3Visible	= View.GONE;
            parm.btn1Visible	= View.GONE;
            parm.btn2Text = WwUtil.getString(R.string.common_ok);
            return parm;
        }

        /**
         * Shows only the icon and one tip line; both buttons keep their default texts.
         */
        public static Param DeviceException() {

            Param parm		= new Param();
            parm.iconRes	= R.drawable.attendance_device_ex_dialog_icon;
            parm.iconVisible	= View.VISIBLE;
            parm.text1		= WwUtil.getString(R.string.attendance_device_exception_dialog_tip);
            parm.text1Visible	= View.VISIBLE;
            parm.text2Visible	= View.GONE;
            parm.text3Visible	= View.GONE;
            return parm;
        }

    }

}
