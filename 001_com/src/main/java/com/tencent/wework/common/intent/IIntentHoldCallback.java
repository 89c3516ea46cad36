/*
 * Adds a hold callback that takes results as a plain array and returns a boolean.
 */
package com.tencent.wework.common.intent;

import android.app.Activity;

public interface IIntentHoldCallback extends IIntentCallback
{
	public boolean onHoldCallback(final Activity fromAct, Object[] result);
}
