/*
 * ActivityBackStack uses getTaskId to pick a stack and calls onRequestBackStackClear when
 * clearing.
 */
package com.tencent.wework.common.controller.base;

public interface IBackStackEntry {
	public int getTaskId();

	public void onRequestBackStackClear();
}
