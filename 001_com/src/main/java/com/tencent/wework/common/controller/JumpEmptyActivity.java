/*
 * Works as an invisible trampoline: it reads a jump type and tag from the launching Intent, runs
 * the matching action in initData, then finishes in initView. formatJumpIntentString builds the
 * anchor markup whose intent attribute names this activity and carries both extras, so text links
 * can route here.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

public class JumpEmptyActivity extends SuperActivity {
	private static final String TAG = "JumpEmptyActivity";

	public static final String JUMP_TYPE_EXTRA = "jump_type_extra";
	public static final String JUMP_TAG_EXTRA = "jump_tag_extra";
	public static final String JUMP_DATA_EXTRA = "jump_data_extra";

	public static class JumpType {
		public static final int JUMP_TYPE_CLOCK = 10000;
		public static final int JUMP_TYPE_TEXT_LINK = 10001;
	}

	public static class JumpTag {
		public static final int JUMP_TAG_CLOCK_DELAY = 10;
		public static final int JUMP_TAG_ENTERPRISE_VERIFICATION = 11;
	}

	/**
	 * %1$s and %3$s take the extra keys and %2$d and %4$d the numbers; e.g. type 10001 with tag 11
	 * builds a link that reaches the enterprise-verification branch.
	 */
	public static String formatJumpIntentString(int jumpType, int jumpTag, String extraText) {
		return String.format(
				"<a intent={-n com.tencent.weworklocal/com.tencent.wework.common.controller.JumpEmptyActivity "
						+ "--ei %1$s %2$d " + "--ei %3$s %4$d}>%5$s</a>", JUMP_TYPE_EXTRA, jumpType,
				JUMP_TAG_EXTRA, jumpTag, extraText);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);

		// Both extras default to 0, which matches no case, so a bare launch does nothing and
		// simply closes.
		int intentJumpType = getIntent().getIntExtra(JUMP_TYPE_EXTRA, 0);
		int intentJumpTag = getIntent().getIntExtra(JUMP_TAG_EXTRA, 0);

		switch (intentJumpType) {
		case JumpType.JUMP_TYPE_CLOCK:
			switch (intentJumpTag) {
			case JumpTag.JUMP_TAG_CLOCK_DELAY:
				doClockDelay();
				break;
			}
			break;
		case JumpType.JUMP_TYPE_TEXT_LINK:
			switch (intentJumpTag) {
			case JumpTag.JUMP_TAG_ENTERPRISE_VERIFICATION:
				EnterpriseManagerEngine.guideWorkVerification(this);
				break;
			}
			break;
		}
	}

	@Override
	public void initView() {
		super.initView();
		finish();
	}

	private void doClockDelay() {
	}
}
