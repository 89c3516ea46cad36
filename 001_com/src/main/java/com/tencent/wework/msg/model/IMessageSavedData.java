/*
 * Per-message-id storage of one untyped object, handed to list row views.
 */
package com.tencent.wework.msg.model;

public interface IMessageSavedData {

    public Object getMessageSavedData(final long messageId);

    public void setMessageSavedData(final long messageId, final Object data);

}
