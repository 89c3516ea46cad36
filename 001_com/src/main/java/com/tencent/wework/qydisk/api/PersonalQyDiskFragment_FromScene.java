/*
 * Four integer codes, 1 to 4, for the scene a personal disk fragment is opened from.
 */
package com.tencent.wework.qydisk.api;

public interface PersonalQyDiskFragment_FromScene {

    public final static int NORMAL = 0x1;
    public final static int CHOOSE_FILE = 0x2;
    public final static int DOC_TAB = 0x3;
    public final static int CONVERSATION_CHOOSE_FILE = 0x4;   // "发送文件到会话"
}
