/*
 * Receives a variable number of result objects along with the sending activity.
 */
package com.tencent.wework.common.intent;

import android.app.Activity;

public interface IIntentCallback
{
	void onCallback(final Activity fromAct, Object... result);
}
