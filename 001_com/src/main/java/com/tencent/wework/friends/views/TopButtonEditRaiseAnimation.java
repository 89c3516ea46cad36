/*
 * Reuses the card edit-raise animation, passing moveOffset through with no other change.
 */
package com.tencent.wework.friends.views;

/**
 * 退出编辑状态时头部按钮上升动画
 */
class TopButtonEditRaiseAnimation extends CardEditRaiseAnimation {
	
	public TopButtonEditRaiseAnimation(int moveOffset) {
		super(moveOffset);
	}
}
