/*
 * Callback that receives an id and a remote file path.
 */
package com.tencent.wework.common.cache;

public interface IFileCallBackListener {
    void onCallBack(final String id, String remotefilepath);
}
