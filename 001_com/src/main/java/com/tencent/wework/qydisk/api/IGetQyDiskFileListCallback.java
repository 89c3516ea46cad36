/*
 * Callback delivering an integer result and a list of IQyDiskFile entries.
 */
package com.tencent.wework.qydisk.api;

import java.util.List;

public interface IGetQyDiskFileListCallback {
    void onResult(int result, List<IQyDiskFile> list);
}
