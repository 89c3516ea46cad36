/*
 * Holds static, mutable debug switches; the two Boolean fields start as null, a third state
 * besides true and false.
 */
package com.tencent.wework.msg.model;

public abstract class MessageManagerDebug {

    public static boolean sDebugUnreadMessage = false;


    public static Boolean sDebugForceReadState = null;

    public static Boolean sDebugVideoNotCompress = null;

}
