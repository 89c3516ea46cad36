/*
 * Turns the result of a remind-list query into alert data. It logs the status and count, wraps
 * each remind not yet confirmed in a RemindUiItem, and passes that list to the callback if one was
 * given.
 */
package com.tencent.wework.setting.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.IGetRemindListCallback;
import com.tencent.weworklocal.foundation.model.Remind;

import java.util.ArrayList;
import java.util.List;

class RemindAlertListCallback implements IGetRemindListCallback {

	final RemindDataManager manager;
	final RemindDataManager.IGetRemindAlertDataCallback callback;
	
	RemindAlertListCallback(RemindDataManager manager, RemindDataManager.IGetRemindAlertDataCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}
	@Override
	public void onResult(int status, Remind[] list) {
		int len = (null == list) ? 0 : list.length;
		
		WwLog.d("RemindDataManager", "GetLocalHistoryRemindList", status, len);
		List<RemindUiItem> lsts = new ArrayList<RemindUiItem>();
		// A null array yields an empty list rather than null. Each remind's info must be non-null,
		// because it is read without a check.
		if (null != list) {
			for(Remind r : list) {
				if(!r.getInfo().hasConfirm) {
					lsts.add(new RemindUiItem(r));
				}
			}
		}
		
        if (null != callback) {
            callback.onGetRemindAlertListData(lsts);
        }
	}
}
