/*
 * Receives a URL together with a local file path.
 */
package com.tencent.pb.emoji.model;

public interface IFileDownLoadCallback {
    void onCallBack(String url, String path);
}
