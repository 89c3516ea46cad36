/*
 * Leave application row with type 24 and the first workflow layout. It formats three lines into
 * localized templates: the start time, the end time as the detail line, and the leave kind with
 * its length in days, which the base shows in the day-number view. Timestamps are read as seconds
 * and converted to milliseconds for DateUtil.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

public class MessageListWorkFlowApplyVocationItemView extends MessageListWorkFlowApplyItemView {

	public MessageListWorkFlowApplyVocationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageListWorkFlowApplyVocationItemView(Context context) {
		super(context);
	}

	@Override
	public int getType() {
		return 24;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.message_list_workflow_apply_item_layout;
	}
	
	@Override
	protected CharSequence getApplyStartTime() {
		// The 1000L literal makes the seconds-to-milliseconds product long arithmetic, which
		// avoids int overflow.
		String start = DateUtil.formatAmPmTime(mApplyInfo.startTime * 1000L);
		String filler = WwUtil.getString(R.string.workflow_apply_vocation_start_time_pre);
		String pre = WwUtil.getString(R.string.workflow_apply_vocation_start_time);
		return new SpannableString(String.format(pre, filler, start));
	}
	
	@Override
	protected CharSequence getApplyDetailInfo() {
		String end = DateUtil.formatAmPmTime(mApplyInfo.endTime * 1000L);
		String filler = WwUtil.getString(R.string.workflow_apply_vocation_end_time_pre);
		String pre = WwUtil.getString(R.string.workflow_apply_vocation_end_time);
		return new SpannableString(String.format(pre, filler, end));
	}

	@Override
	protected CharSequence getApplyTypeInfo() {
		DateUtil.formatAmPmTime(mApplyInfo.startTime * 1000L);
		DateUtil.formatAmPmTime(mApplyInfo.endTime * 1000L);
		// duration is divided by 24 to get days; for example, 36 gives 1.5 and is shown as "1.5"
		// by the "%.1f" below.
		float dayNum = mApplyInfo.duration / 24.0f;
		
		String pre = WwUtil.getString(R.string.workflow_apply_vocation_day_num);
		
		int type = mApplyInfo.innerType;
		String typeName = mApplyInfo.innerTypeName;
		
		int typeNameId = 0;
		// Codes 1 to 3 have built-in names. Any other code relies only on the name sent with the
		// message.
		switch (type) {
			case 1: 
				typeNameId = R.string.workflow_apply_vocation_inner_type_year;
				break;
			case 2:
				typeNameId = R.string.workflow_apply_vocation_inner_type_matter;
				break;
			case 3: 
				typeNameId = R.string.workflow_apply_vocation_inner_type_sick;
				break;
		}
		if (typeNameId > 0 && StringUtil.isNullOrEmpty(typeName)) {
			typeName = WwUtil.getString(typeNameId);
		}
		
		// The leave kind comes first and the day count second in the template arguments.
		return new SpannableString(String.format(pre, typeName, String.format("%.1f", dayNum)));
	}

}
