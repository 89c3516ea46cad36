/*
 * Pairs a pending intent with its trigger time, kept in mId.
 */
package com.tencent.pb.common.util;

import android.app.PendingIntent;

class AlarmItem
{
	public long mId;
	public PendingIntent mIntent;

	AlarmItem(PendingIntent sender, long triggerAtTime)
	{
		mId = triggerAtTime;
		mIntent = sender;
	}
}
