/*
 * Observer of cloud-disk load events: start with the entry and uin, progress with file path and
 * completed and total sizes, change by object id, end with a success flag and a new entry, and
 * delete; isUpload flags the direction.
 */
package com.tencent.weworklocal.foundation.observer;

import com.tencent.wework.clouddisk.proto.CloudDiskProto;

public interface ICloudDiskLogicServiceObserver {
    void onLoadStart(CloudDiskProto.CloudObjectEntry entry, long uin, boolean isUpload);
    void onLoadProgress(String strKeyDetail, String strFilePath, float sizePercent, long lCompletedSize, long lTotalSize, boolean isUpload);
    void onChange(String strObjID);
    void onLoadEnd(CloudDiskProto.CloudObjectEntry cloudObjectEntry, boolean success, CloudDiskProto.CloudObjectEntry newCloudObjectEntry, boolean isUpload);
    void onDelete();
}
