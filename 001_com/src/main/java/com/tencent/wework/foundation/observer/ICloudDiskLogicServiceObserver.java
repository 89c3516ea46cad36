/*
 * Callback interface for the lifecycle events of cloud-disk entry loads (start, progress, end,
 * failure, deletion and change), with a flag that tells uploads apart.
 */
package com.tencent.wework.foundation.observer;

import com.tencent.wework.clouddisk.proto.CloudDiskProto;

public interface ICloudDiskLogicServiceObserver {
    void onLoadStart(CloudDiskProto.CloudObjectEntry entry, long size, boolean upload);

    void onLoadProgress(String path, String tag, float velocity, long loadedSize, long totalSize, boolean upload);

    void onLoadEnd(CloudDiskProto.CloudObjectEntry entry, int errorCode, CloudDiskProto.CloudObjectEntry remoteEntry, boolean upload);

    void onFailed(String fileName, int errorCode);

    void onDelete();

    void onChange(String fileName);
}
