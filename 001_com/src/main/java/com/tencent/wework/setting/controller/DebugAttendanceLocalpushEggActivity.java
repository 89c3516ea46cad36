/*
 * A debug screen that shows the attendance engine's recent check-in reminder rules. It shows the
 * time they were fetched first, then one rule per line through Attendances.ToString; when there is
 * no list, it shows "null".
 */
package com.tencent.wework.setting.controller;

import android.os.Bundle;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.enterprise.attendance.controller.AttendanceEngine;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

public class DebugAttendanceLocalpushEggActivity extends SuperActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_debug_attendance_localpush_egg);
		final TextView tvText = (TextView) findViewById(com.tencent.wework.setting.R.id.text);

		// A null list shows "null"; an empty list still shows the fetch-time line.
		final WwAttendance.CheckinReminderRule[] ruleList = AttendanceEngine.getInstance().debug_getRecentRuleList();
		final String showText;
		if (ruleList == null) {
			showText = "null";
		} else {
			final StringBuilder builder = new StringBuilder();
			final long getRuleUpdateTs = AttendanceEngine.getInstance().debug_getRecentGetRemindRuleTime();
			// Uses the last reminder-rule fetch timestamp, formatted by DateTimeUtil.debugTime.
			builder.append("拉取时间").append(": ").append(DateTimeUtil.debugTime(getRuleUpdateTs)).append("\n");

			for (WwAttendance.CheckinReminderRule r : ruleList) {
				builder.append(Attendances.ToString.toString_CheckinReminderRule(r));
				builder.append("\n");
			}
			showText = builder.toString();
		}
		
		tvText.setText(showText);
	}

}
