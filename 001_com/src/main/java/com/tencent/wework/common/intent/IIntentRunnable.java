/*
 * Pairs a value getter with a run method that returns an object.
 */
package com.tencent.wework.common.intent;

public interface IIntentRunnable
{
	public Object getValue();
	public Object run();
}
