/*
 * Reuses the card edit-down animation with moveOffset unchanged, but turns fill-after off.
 */
package com.tencent.wework.friends.views;

/**
 * 进入编辑状态时头部按钮下掉动画
 */
class TopButtonEditDownAnimation extends CardEditDownAnimation {
	
	public TopButtonEditDownAnimation(int moveOffset) {
		super(moveOffset);
		this.setFillAfter(false);
	}

}
