/*
 * Contract for a red-envelope message view: fill it from the message content and scene, then style
 * its bubble for messages sent by oneself or received.
 */
package com.tencent.wework.msg.views;

import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;

public interface IMessageRedEnvelopeItemView {
	public void setRedEnvelopeItem(WwRedenvelopes.HongBaoMsgContent content, UserSceneType scene);

	public void setRedEnvelopeMessageItemBubble(boolean bSelf);
}
