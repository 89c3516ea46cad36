/*
 * Declares an empty class with no fields or methods.
 */
package com.tencent.wecall.pbqcmsg.dao;

public class PbQcMsgQueryUtil {
}
