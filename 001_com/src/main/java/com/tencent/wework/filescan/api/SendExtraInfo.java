/*
 * Declares no fields or methods; it is the extra-info parameter type of IMsg.forwardMessage.
 */
package com.tencent.wework.filescan.api;

public class SendExtraInfo {

}
