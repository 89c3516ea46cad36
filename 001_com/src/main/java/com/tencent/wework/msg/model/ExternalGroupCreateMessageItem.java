/*
 * Builds the external-group creation text; it always comes from `formatInviteContent`, and the
 * summary is set to the resulting content.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.tencent.wework.msg.model.IMessageItemDefine.RefreshContentResult;
import com.tencent.weworklocal.login.model.AccountHelper;

public class ExternalGroupCreateMessageItem extends ExternalGroupBaseMessageItem {

	private final static String TAG = "ExternalGroupCreateMessageItem";

	@Override
	protected RefreshContentResult doRefreshContent() {
		final RefreshContentResult result = new RefreshContentResult();

		final boolean isSender = getSenderId() == AccountHelper.getCurrentVid();

		// 处理外部群添加
		if (isSender && null != mInviteRoomMsg && (4 == mInviteRoomMsg.inviteType
				|| 3 == mInviteRoomMsg.inviteType)) {
			// A non-zero invited vid takes priority over a room id; both are stored with type 106.
			// If both are zero, the extra fields keep their earlier values.
			if (0 != mInviteRoomMsg.vid) {
				mExtraValue = mInviteRoomMsg.vid;
				mExtraContentType = 106;

			} else if (0 != mInviteRoomMsg.roomId) {
				mExtraValue = mInviteRoomMsg.roomId;
				mExtraContentType = 106;
			}
		}

		// Cleared just before the check, so the sender branch never runs and the invite text is
		// always used.
		mExtraContent = "";
		if (isSender && !TextUtils.isEmpty(mExtraContent)) {
			setContent(mExtraContent);
		} else {
			setContent(formatInviteContent());
		}

		result.setSummary(getContent());

		return result;
	}

	@Override
	protected int getViewType(final boolean isSender) {
		return 135;
	}

}
