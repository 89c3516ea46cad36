/*
 * One callback that receives a chat mail layout view to update an attachment-window flag on.
 */
package com.tencent.wework.msg.model;

import android.view.View;

public interface AttachOperate {
	public void updateAttachmentWindowFlag(View chatMailLayoutView);

}
