/*
 * Declares an empty context type passed to MessageBuilder.build.
 */
package com.tencent.wework.msg.model.databinding;

public class MessageContext {
}
