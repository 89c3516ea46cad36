/*
 * Declares the operations of a cloud disk service: uploading, re-uploading and downloading
 * entries, creating and modifying folders, listing and searching folder contents, reading and
 * writing comments, mapping object ids to file ids, syncing, and managing observers. Every method
 * is void except the two abortUploadTasks overloads, which return a boolean. Results therefore
 * come back only through the callback argument each method takes, or through observers registered
 * with addObserver.
 */
package com.tencent.weworklocal.foundation.logic.api;

import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.weworklocal.foundation.logic.CloudDiskService;
import com.tencent.weworklocal.foundation.observer.ICloudDiskLogicServiceObserver;

public interface ICloudDiskService {
    /**
     * Both overloads take the entries whose uploads should stop, either one entry or a list, and
     * report the outcome as a boolean instead of through a callback.
     */
    boolean abortUploadTasks(CloudDiskProto.CloudObjectEntry entry);

    boolean abortUploadTasks(CloudDiskLogicModel.CloudObjectEntryList objectEntryList);

    void addCommentToCloudDiskObject(CloudDiskLogicModel.CloudObjectER objectER, CloudDiskProto.CloudCommentInfo commentInfo, CloudDiskService.IOnOpCloudCommentCallback iOnOpCloudCommentCallback);

    void addObserver(ICloudDiskLogicServiceObserver observer);

    void autoStartUpload();

    void createCloudDiskFolder(CloudDiskLogicModel.CloudObjectER objectER, String name, CloudDiskProto.CloudObjectAcl acl, CloudDiskService.IOnOpCloudObjectEntryListCallback callback);

    void deleteCommentOfDiskFileObject(CloudDiskLogicModel.CloudObjectER objectER, long commentId, CloudDiskService.IOnOpCloudCommentCallback iOnOpCloudCommentCallback);

    void downloadFile(CloudDiskProto.CloudObjectEntry entry, ICloudDiskCallback<String> iCloudDiskCallback);

    void getCloudDiskFolderObjectsByFolderId(CloudDiskLogicModel.CloudObjectER parentObjectER, boolean flag, int imageFileExtend, CloudDiskService.IOnOpCloudObjectEntryListCallback callback);

    void getCommentsOfDiskFileObject(CloudDiskLogicModel.CloudObjectER objectER, long beginFileId, int fileIdOffset, int limit, CloudDiskService.IOnOpCloudCommentCallback iOnOpCloudCommentCallback);

    void getObjectsFromDbByObjectIds(String cloudObjectTargetId, String[] objectIds, CloudDiskService.IOnOpCloudObjectEntryListCallback callback);

    void modifyCloudDiskFolder(CloudDiskLogicModel.CloudModifyObjectList modifyObjectList, CloudDiskService.IOnOpCloudObjectEntryListCallback callback);

    void objectIdToFileId(CloudDiskLogicModel.CloudObjectEntryList objectList, CloudDiskService.IOnOpCloudDiksObjectIdToFileIdCallback iOnOpCloudDiksObjectIdToFileIdCallback);

    void releaseMemeryCache();

    void removeInternalObserver();

    void removeObserver(ICloudDiskLogicServiceObserver observer);

    /**
     * Takes the parent as a full CloudObjectEntry. uploadFileToFolder instead receives only the
     * entry and an extra string.
     */
    void reuploadFileToFolder(CloudDiskProto.CloudObjectEntry entry, CloudDiskProto.CloudObjectEntry parentObjectER, CloudDiskService.IOnOpCloudObjectEntryListCallback callback);

    void searchByKeyWord(CloudDiskLogicModel.CloudObjectER parentObjectER, String keyWord, CloudDiskService.IOnSearchCallback iOnSearchCallback);

    void syncAllObjects();

    void syncGetObjectInfoByObjectId(CloudDiskLogicModel.CloudObjectER parentObjectER, boolean flag, CloudDiskService.IOnOpCloudObjectEntryListCallback callback);

    void syncTopObject(String targetId);

    /**
     * The two upload variants differ only in the extra argument: a String here, and raw bytes in
     * uploadFileToFolderByMsg.
     */
    void uploadFileToFolder(CloudDiskProto.CloudObjectEntry entry, String extra, CloudDiskService.IOnOpCloudObjectEntryListCallback callback);

    void uploadFileToFolderByMsg(CloudDiskProto.CloudObjectEntry entry, byte[] extra, CloudDiskService.IOnOpCloudObjectEntryListCallback callback);
}
