/*
 * Adapts a list of leave records to the rows of an approval list. The owning screen hands in the
 * list with setData, the base adapter reads it through getCount and getItem, and updataItemInfo
 * fills one row's text views and status badge from a record. Timestamps arrive in seconds and are
 * scaled to milliseconds before formatting. A missing type name falls back to a string picked from
 * the numeric type code, and the approval status code selects a background drawable.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.content.Context;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwWorkflow;

import java.util.ArrayList;

public class ApplyInfoVocationAdapter extends ApplyInfoBaseAdapter {

    /**
     * Backing list, shared by reference with whatever the caller passed to setData. It stays null
     * until setData runs and getCount dereferences it, so setData must come before the list first
     * asks for its count.
     */
    protected ArrayList<WwWorkflow.ScLeaveInfo> mDataList;

    public ApplyInfoVocationAdapter(Context context) {
        super(context, ApplyInfoType.EApply_Vocation);
    }

    protected void setData(ArrayList<WwWorkflow.ScLeaveInfo> datas) {
        mDataList = datas;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Any index outside 0 to size-1 gives null instead of an exception, so callers must
        // null-check the result.
        if (position < mDataList.size() && position >= 0) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    protected void updataItemInfo(TextView tvDay, TextView tvDate, TextView tvstartTime, TextView tvStatus,
            Object item, TextView tvendime) {
        if (!(item instanceof WwWorkflow.ScLeaveInfo)) {
            return;
        }
        WwWorkflow.ScLeaveInfo leaveInfo = (WwWorkflow.ScLeaveInfo) item;
        // Casting to long before multiplying keeps the millisecond value from overflowing int: a
        // seconds value of 1,700,000,000 times 1000 is far beyond Integer.MAX_VALUE.
        long logtimeMillis = (long) leaveInfo.applyTime * 1000;
        int resId = 0;
        String dateLong = WeworkDateUtil.getListTimeDes(logtimeMillis, false, true);
        String startTimeStr = DateUtil.formatAmPmTime((long) leaveInfo.leaveStartTime * 1000);
        String endTimeStr = DateUtil.formatAmPmTime((long) leaveInfo.leaveEndTime * 1000);
        String link = leaveInfo.link;
        String leaveTypeName = leaveInfo.leaveTypeName;
        // The name carried in the record wins; only when it is null or empty does the type code
        // choose a local string, and codes outside 1 to 8 leave it empty.
        if (StringUtil.isNullOrEmpty(leaveTypeName)) {
            switch (leaveInfo.leaveType) {
                case 1:
                    leaveTypeName = WwUtil.getString(R.string.workflow_apply_vocation_inner_type_year);
                    break;
                case 2:
                    leaveTypeName = WwUtil.getString(R.string.workflow_apply_vocation_inner_type_matter);
                    break;
                case 3:
                    leaveTypeName = WwUtil.getString(R.string.workflow_apply_vocation_inner_type_sick);
                    break;
                case 4:
                    leaveTypeName = WwUtil.getString(R.string.workflow_apply_vocation_inner_type_annual_leave);
                    break;
                case 5:
                    leaveTypeName = WwUtil.getString(R.string.workflow_apply_vocation_inner_type_marry);
                    break;
                case 6:
                    leaveTypeName = WwUtil.getString(R.string.workflow_apply_vocation_inner_type_born);
                    break;
                case 7:
                    leaveTypeName = WwUtil.getString(R.string.workflow_apply_vocation_inner_type_withborn);
                    break;
                case 8:
                    leaveTypeName = WwUtil.getString(R.string.workflow_apply_vocation_inner_type_other);
                    break;
            }
        }
        // Catches both an unknown type code and an empty resource string, using the generic other
        // label from the expense string set.
        if (StringUtil.isNullOrEmpty(leaveTypeName)) {
            leaveTypeName = WwUtil.getString(R.string.workflow_apply_expense_inner_type_other);
        }
        // Divides totalTime by 24 and keeps one decimal, so 36 becomes "1.5" and 12 becomes "0.5";
        // the default locale decides the decimal separator.
        String totalHour = String.format("%.1f", leaveInfo.totalTime / 24f);

        String preStr;
        preStr = WwUtil.getString(R.string.workflow_apply_vocation_start_time_pre);
        tvstartTime.setText(String.format(WwUtil.getString(R.string.workflow_apply_vocation_start_time), preStr,
                startTimeStr));
        preStr = WwUtil.getString(R.string.workflow_apply_vocation_end_time_pre);
        tvendime.setText(String.format(WwUtil.getString(R.string.workflow_apply_vocation_end_time), preStr, endTimeStr));
        tvDay.setText(String.format(WwUtil.getString(R.string.workflow_apply_vocation_day_num), leaveTypeName,
                totalHour));
        tvDate.setText(dateLong);

        // Codes 1 to 4 pick the doing, pass, refuse and cancel icons, and the badge is drawn
        // purely as a background with empty text.
        switch (leaveInfo.spStatus) {
            case 1:
                resId = R.drawable.icon_apply_doing;
                break;
            case 2:
                resId = R.drawable.icon_apply_pass;
                break;
            case 3:
                resId = R.drawable.icon_apply_refuse;
                break;
            case 4:
                resId = R.drawable.icon_apply_cancel;
                break;
        }
        // An spStatus outside 1 to 4 leaves resId at 0, so the text and the background are cleared.
        if (resId != 0) {
            tvStatus.setText("");
            tvStatus.setBackgroundResource(resId);
        } else {
            tvStatus.setText("");
            tvStatus.setBackgroundResource(0);
        }

    }
}
