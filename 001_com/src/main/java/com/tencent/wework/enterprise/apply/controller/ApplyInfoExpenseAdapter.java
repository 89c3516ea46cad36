/*
 * Fills apply rows with expense records from the list given to setData. updataItemInfo formats the
 * time from seconds, takes the type name from the record or from exType, writes the amount from
 * cents with two decimals, shows the reason row only when a reason exists, and sets a status icon
 * as the status view's background.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwWorkflow;

import java.util.ArrayList;

/**
 * 报销申请Adapter
 */
public class ApplyInfoExpenseAdapter extends ApplyInfoBaseAdapter {

    /**
     * Must be set through setData before the list asks for its count, because getCount
     * dereferences it.
     */
    protected ArrayList<WwWorkflow.ScExpensesInfo> mDataList;

    public ApplyInfoExpenseAdapter(Context context) {
        super(context, ApplyInfoType.EApply_Expense);
    }

    protected void setData(ArrayList<WwWorkflow.ScExpensesInfo> datas) {
        mDataList = datas;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null, which bindView and the activity's click handler treat
        // as nothing to show.
        if (position >= mDataList.size() || position < 0) {
            return null;
        }

        return mDataList.get(position);
    }

    @Override
    protected void updataItemInfo(TextView type, TextView time
            , TextView duration, TextView status, Object item, TextView endTime) {
        if (!(item instanceof WwWorkflow.ScExpensesInfo)) {
            return;
        }

        WwWorkflow.ScExpensesInfo expenseInfo = (WwWorkflow.ScExpensesInfo) item;

        // exTime is in seconds, and the long multiplier avoids int overflow; for example,
        // 1700000000 seconds becomes 1700000000000 ms.
        long startTimeMillis = expenseInfo.exTime * 1000L;

        time.setText(WeworkDateUtil.getListTimeDes(startTimeMillis, false, true));

        String link = expenseInfo.exLink;
        String typename = expenseInfo.exTypeName;

        // The record's own type name takes priority. Otherwise exType 1 to 3 map to their own
        // strings, and 4 or any other value maps to "other".
        if (StringUtil.isNullOrEmpty(typename)) {
            switch (expenseInfo.exType) {
                case 1:
                    typename = WwUtil.getString(R.string.workflow_apply_expense_inner_type_away);
                    break;
                case 2:
                    typename = WwUtil.getString(R.string.workflow_apply_expense_inner_type_traffic);
                    break;
                case 3:
                    typename = WwUtil.getString(R.string.workflow_apply_expense_inner_type_bussiness);
                    break;
                case 4:
                default:
                    typename = WwUtil.getString(R.string.workflow_apply_expense_inner_type_other);
                    break;
            }
        }

        // Falls back to "other" when the chosen name is still empty.
        if (StringUtil.isNullOrEmpty(typename)) {
            typename = WwUtil.getString(R.string.workflow_apply_expense_inner_type_other);
        }

        String valuePre = WwUtil.getString(R.string.workflow_apply_expense_value_pre);

        // The amount is divided by 100, so exMoney 1000 formats as 10.00, which is then placed
        // with the value prefix into the detail template. %.2f uses the default locale, so the
        // decimal separator follows the device settings.
        String infoStr = String.format(WwUtil.getString(R.string.workflow_apply_expense_detail)
                , valuePre, String.format("%.2f", expenseInfo.exMoney / 100.0));

        duration.setText(infoStr);
        duration.setTextColor(WwUtil.APPLICATION_CONTEXT.getResources().getColor(com.tencent.R.color.black));

        // The reason row is hidden first because rows are recycled, so a row that showed a reason
        // earlier does not keep it.
        endTime.setVisibility(View.GONE);
        if (!StringUtil.isNullOrEmpty(expenseInfo.reason)) {
            endTime.setVisibility(View.VISIBLE);

            String r = WwUtil.getString(R.string.workflow_apply_expense_inner_reason);
            String reasonStr = String.format(WwUtil.getString(R.string.workflow_apply_expense_inner_reason_type), r, expenseInfo.reason);
            endTime.setText(reasonStr);
        }

        type.setText(typename);

        // Stays 0 for unknown statuses. Passing 0 to setBackgroundResource removes the background,
        // which matters for a recycled row that showed an icon before.
        int drawableRes = 0;
        switch (expenseInfo.exStatus) {
            case 1:
                drawableRes = R.drawable.icon_apply_doing;
                break;
            case 2:
                drawableRes = R.drawable.icon_apply_pass;
                break;
            case 3:
                drawableRes = R.drawable.icon_apply_refuse;
                break;
            case 4:
                drawableRes = R.drawable.icon_apply_cancel;
                break;
            default:
                break;
        }
        // Statuses 1 to 4 get an icon background; any other status clears the text and the background.
        if (drawableRes != 0) {
            status.setText("");
            status.setBackgroundResource(drawableRes);
        } else {
            status.setText("");
            status.setBackgroundResource(0);
        }
    }

}
