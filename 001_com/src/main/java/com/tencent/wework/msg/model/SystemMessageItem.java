/*
 * Base for system notices: it turns off generating a further system message and uses view type 4
 * unless a subclass overrides it.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.MessageNano;

public abstract class SystemMessageItem<T extends MessageNano> extends MessageItem<T> {
    private static final String TAG = "SystemMessageItem";

    /**
     * 系统消息默认不生成系统消息
     */
    @Override
    protected boolean generateSystemMessage() {
        return false;
    }

    @Override
    protected int getViewType(boolean isLeftView) {
        return 4;
    }
}
