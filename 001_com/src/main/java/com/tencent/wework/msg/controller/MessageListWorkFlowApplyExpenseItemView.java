/*
 * Expense application row with type 25 and the second workflow layout. It supplies three summary
 * lines, each formatted into a localized template with a label: the amount, the expense category
 * and an optional reason. The hooks read mApplyInfo, which the base sets in setApplyInfo before
 * refreshContentInfo calls them. getType 25 makes the base click handler check enterprise app
 * 10019 before opening the link.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

public class MessageListWorkFlowApplyExpenseItemView extends MessageListWorkFlowApplyItemView {

    public MessageListWorkFlowApplyExpenseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageListWorkFlowApplyExpenseItemView(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return 25;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.message_list_workflow_apply_item_layout2;
    }

    @Override
    protected CharSequence getApplyDetailInfo() {
        // sum is held in hundredths and printed with two decimals using the default locale; for
        // example, 12345 becomes "123.45".
        String valueString = String.format("%.2f", mApplyInfo.sum / 100.0);
        String expense = WwUtil.getString(R.string.workflow_apply_expense_value_pre);
        String pre = WwUtil.getString(R.string.workflow_apply_expense_detail);
        return String.format(pre, expense, valueString);
    }

    @Override
    protected CharSequence getApplyTypeInfo() {
        int type = mApplyInfo.innerType;
        String typeName = mApplyInfo.innerTypeName;

        int typeNameId = 0;
        // Codes 1 to 4 map to built-in category names. Any other code leaves typeNameId at 0, so
        // no built-in name is used.
        switch (type) {
            case 1:
                typeNameId = R.string.workflow_apply_expense_inner_type_away;
                break;
            case 2:
                typeNameId = R.string.workflow_apply_expense_inner_type_traffic;
                break;
            case 3:
                typeNameId = R.string.workflow_apply_expense_inner_type_bussiness;
                break;
            case 4:
                typeNameId = R.string.workflow_apply_expense_inner_type_other;
                break;
        }
        // A category name sent with the message always wins; the built-in name is used only when
        // that name is null or empty.
        if (typeNameId > 0 && StringUtil.isNullOrEmpty(typeName)) {
            typeName = WwUtil.getString(typeNameId);
        }

        String typeString = WwUtil.getString(R.string.workflow_apply_expense_type_pre);
        String pre = WwUtil.getString(R.string.workflow_apply_expense_type);
        return String.format(pre, typeString, typeName);
    }

    @Override
    protected CharSequence getApplyReason() {
        String internal = WwUtil.getString(R.string.workflow_apply_expense_inner_reason);
        String pre = WwUtil.getString(R.string.workflow_apply_expense_inner_reason_type);
        // An empty reason makes the method return "", and the base then hides the reason line.
        String reason =new String(mApplyInfo.reason);
        if (!StringUtil.isNullOrEmpty(reason)) {
            return String.format(pre, internal, reason);
        }
        return "";
    }

}
