/*
 * Callback that receives a result code, error text and the built message items.
 */
package com.tencent.wework.qydisk.api;

import com.tencent.wework.msg.api.IMsgItem;

import java.util.List;

public interface IBuildQyDiskMessageItem {
    void onBuildCloudDiskMessageItem(int resultCode, String errorInfo, List<IMsgItem> items);
}
