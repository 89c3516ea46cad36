/*
 * Implements ICloudDiskService with methods that do nothing: every void method has an empty body,
 * and both abortUploadTasks overloads return false. No callback passed in is ever invoked, and no
 * observer is ever stored or notified. Code that waits for a callback result gets none, and
 * nothing here reads or changes any state. The class has no fields, so every instance behaves the
 * same.
 */
package com.tencent.weworklocal.foundation.logic.mock;

import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.weworklocal.foundation.logic.CloudDiskService;
import com.tencent.weworklocal.foundation.logic.api.ICloudDiskCallback;
import com.tencent.weworklocal.foundation.logic.api.ICloudDiskService;
import com.tencent.weworklocal.foundation.observer.ICloudDiskLogicServiceObserver;

public class CloudDiskServiceMock implements ICloudDiskService {
    /**
     * Returns false for any list, including null or an empty one, without reading it.
     */
    @Override
    public boolean abortUploadTasks(CloudDiskLogicModel.CloudObjectEntryList objectEntryList) {
        return false;
    }

    /**
     * Returns the same fixed false as the list overload and ignores the entry.
     */
    @Override
    public boolean abortUploadTasks(CloudDiskProto.CloudObjectEntry entry) {
        return false;
    }

    /**
     * The comment callback is dropped, so a caller that proceeds only on its result keeps waiting.
     */
    @Override
    public void addCommentToCloudDiskObject(CloudDiskLogicModel.CloudObjectER objectER, CloudDiskProto.CloudCommentInfo commentInfo, CloudDiskService.IOnOpCloudCommentCallback iOnOpCloudCommentCallback) {

    }

    /**
     * Observers are not kept, so removeObserver below has nothing to remove.
     */
    @Override
    public void addObserver(ICloudDiskLogicServiceObserver observer) {

    }

    @Override
    public void autoStartUpload() {

    }

    @Override
    public void createCloudDiskFolder(CloudDiskLogicModel.CloudObjectER objectER, String name, CloudDiskProto.CloudObjectAcl acl, CloudDiskService.IOnOpCloudObjectEntryListCallback callback) {

    }

    @Override
    public void deleteCommentOfDiskFileObject(CloudDiskLogicModel.CloudObjectER objectER, long commentId, CloudDiskService.IOnOpCloudCommentCallback iOnOpCloudCommentCallback) {

    }

    /**
     * No download happens, and the String callback never receives a result.
     */
    @Override
    public void downloadFile(CloudDiskProto.CloudObjectEntry entry, ICloudDiskCallback<String> iCloudDiskCallback) {

    }

    /**
     * Folder listings never arrive through the callback, whatever flag or imageFileExtend is
     * passed.
     */
    @Override
    public void getCloudDiskFolderObjectsByFolderId(CloudDiskLogicModel.CloudObjectER parentObjectER, boolean flag, int imageFileExtend, CloudDiskService.IOnOpCloudObjectEntryListCallback callback) {

    }

    @Override
    public void getCommentsOfDiskFileObject(CloudDiskLogicModel.CloudObjectER objectER, long beginFileId, int fileIdOffset, int limit, CloudDiskService.IOnOpCloudCommentCallback iOnOpCloudCommentCallback) {

    }

    @Override
    public void getObjectsFromDbByObjectIds(String cloudObjectTargetId, String[] objectIds, CloudDiskService.IOnOpCloudObjectEntryListCallback callback) {

    }

    @Override
    public void modifyCloudDiskFolder(CloudDiskLogicModel.CloudModifyObjectList modifyObjectList, CloudDiskService.IOnOpCloudObjectEntryListCallback callback) {

    }

    @Override
    public void objectIdToFileId(CloudDiskLogicModel.CloudObjectEntryList objectList, CloudDiskService.IOnOpCloudDiksObjectIdToFileIdCallback iOnOpCloudDiksObjectIdToFileIdCallback) {

    }

    @Override
    public void releaseMemeryCache() {

    }

    @Override
    public void removeInternalObserver() {

    }

    @Override
    public void removeObserver(ICloudDiskLogicServiceObserver observer) {

    }

    @Override
    public void reuploadFileToFolder(CloudDiskProto.CloudObjectEntry entry, CloudDiskProto.CloudObjectEntry parentObjectER, CloudDiskService.IOnOpCloudObjectEntryListCallback callback) {

    }

    /**
     * A search returns nothing, not even an empty result, because the callback is never called.
     */
    @Override
    public void searchByKeyWord(CloudDiskLogicModel.CloudObjectER parentObjectER, String keyWord, CloudDiskService.IOnSearchCallback iOnSearchCallback) {

    }

    /**
     * Sync requests, like syncTopObject, change nothing and produce no observer events.
     */
    @Override
    public void syncAllObjects() {

    }

    @Override
    public void syncGetObjectInfoByObjectId(CloudDiskLogicModel.CloudObjectER parentObjectER, boolean flag, CloudDiskService.IOnOpCloudObjectEntryListCallback callback) {

    }

    @Override
    public void syncTopObject(String targetId) {

    }

    /**
     * Uploads are accepted silently: no entry is created and the callback is never called.
     */
    @Override
    public void uploadFileToFolder(CloudDiskProto.CloudObjectEntry entry, String extra, CloudDiskService.IOnOpCloudObjectEntryListCallback callback) {

    }

    @Override
    public void uploadFileToFolderByMsg(CloudDiskProto.CloudObjectEntry entry, byte[] extra, CloudDiskService.IOnOpCloudObjectEntryListCallback callback) {

    }
}
