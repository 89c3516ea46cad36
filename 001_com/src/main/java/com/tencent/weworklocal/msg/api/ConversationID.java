/*
 * Holds no fields or methods; IConversationItem.getID returns this type.
 */
package com.tencent.weworklocal.msg.api;

public class ConversationID {
}
