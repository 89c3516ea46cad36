/*
 * Checks user ids against the set from getRedList. When nothing matches, the callback gets 0
 * immediately and false is returned. When any id matches, a confirm/cancel dialog is shown and
 * true is returned; the callback gets 0 only if the positive button is pressed. The array overload
 * builds its message from string resources, while the single-id overload shows dstName itself as
 * the message.
 */
package com.tencent.wework.choosecontact.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;

import java.util.HashSet;

public class ContactRedListUtil {
	
	/**
	 * A new, empty HashSet is returned on every call, so nothing persists between checks.
	 */
	public static HashSet<Long> getRedList() {
		return new HashSet<Long>();
	}
	
	/**
	 * Each id is looked up in a set fetched again on every iteration. The method returns true at
	 * the first hit and false for an empty array.
	 */
	public static boolean checkIfInRedList(long[] userIds) {
		for (long userId : userIds) {
			if (getRedList().contains(userId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * On cancel the dialog is only dismissed and the callback never runs, so callers must not wait
	 * on it after a true result.
	 */
	public static boolean checkAndAlertIfInRedList(final Context context, long[] userIds, String dstName, final ISuccessCallback callback) {
		boolean checkResult = checkIfInRedList(userIds);
		if (!checkResult) {
			if (callback != null) {
				callback.onResult(0);
			}
			return false;
		}
		String defaultTips = WwUtil.getString(R.string.contact_operate_department_in_red_list);
		String alertMessage = null;
		// A non-empty dstName is formatted into the user message; otherwise the department message
		// is used.
		if (!TextUtils.isEmpty(dstName)) {
			alertMessage = WwUtil.getString(R.string.contact_operate_user_in_red_list, dstName);
		} else {
			alertMessage = defaultTips;
		}
		BaseDialogUtil.showCommonDialog(context, alertMessage, "",
		      WwUtil.getString(R.string.contact_choose_confirm), 
		      WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				if (which == DialogInterface.BUTTON_POSITIVE) {
					dialog.dismiss();
					if (callback != null) {
						callback.onResult(0);
					}
				}else {
					dialog.dismiss();
				}
			}
		});
		return true;
	}
	
	/**
	 * The single id is wrapped in a one-element array for the check. Here dstName becomes the
	 * whole dialog text, and the confirm button uses a different label.
	 */
	public static boolean checkAndAlertIfInRedList(final Context context, long userId, String dstName, final ISuccessCallback callback) {
		boolean checkResult = checkIfInRedList(new long[] { userId });
		if (!checkResult) {
			if (callback != null) {
				callback.onResult(0);
			}
			return false;
		}

		BaseDialogUtil.showCommonDialog(context, dstName, "",
				WwUtil.getString(R.string.contact_launch_confirm),
				WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							dialog.dismiss();
							if (callback != null) {
								callback.onResult(0);
							}
						} else {
							dialog.dismiss();
						}
					}
				});

		return true;
	}
}
