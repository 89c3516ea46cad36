/*
 * Implements the internal-manage service with a sendEvent that discards every event.
 */
package com.tencent.wework.common.api.impl;

import com.tencent.wework.api.internal.InternalManage;

public class InternalManageImpl implements InternalManage {
    @Override
    public void sendEvent(String topic, int code, int arg) {
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
