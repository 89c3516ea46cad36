package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.logic.CloudDiskService;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link CloudDiskService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(CloudDiskService.class)
public class ShadowCloudDiskService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeReleaseMemeryCache(long nativeHandle) {
    }

    @Implementation
    protected void nativeInit(long nativeHandle) {
    }

    @Implementation
    protected void nativeAddObserver(
            long nativeHandle,
            @ClassName("com.tencent.weworklocal.foundation.logic.CloudDiskLogicServiceObserverInternal") Object nativeObserver) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            long nativeHandle,
            @ClassName("com.tencent.weworklocal.foundation.logic.CloudDiskLogicServiceObserverInternal") Object nativeObserver) {
    }

    @Implementation
    protected void nativeAutoStartUpload(long nativeHandle) {
    }

    @Implementation
    protected void nativeSyncAllObjects(long nativeHandle) {
    }

    @Implementation
    protected void nativeSyncTopObject(long nativeHandle, String topObjectId) {
    }

    @Implementation
    protected void nativeSyncGetObjectInfoByObjectId(
            long nativeHandle,
            byte[] cloudObjectER,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetObjectsFromDbByObjectIds(
            long nativeHandle,
            String topObjectId,
            String[] objectIDs,
            ICommonCallback callback) {
        NativeCore.callBack(callback, () -> callback.call(0, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetCloudDiskFolderObjectsByFolderId(
            long nativeHandle,
            byte[] cloudObjectER,
            int newDataType,
            int startIndex,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeCreateCloudDiskFolder(
            long nativeHandle,
            byte[] cloudObjectER,
            String folderName,
            byte[] cloudObjectAcl,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeModifyCloudDiskObject(
            long nativeHandle,
            byte[] cloudModifyObjectList,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeUploadFileToFolder(
            long nativeHandle,
            byte[] cloudObjectEntry,
            String filePath,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeReuploadFileToFolder(
            long nativeHandle,
            byte[] cloudObjectEntrySrc,
            byte[] cloudObjectEntryDst,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeUploadFileToFolderByMsg(
            long nativeHandle,
            byte[] cloudObjectEntry,
            byte[] msgData,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected boolean nativeAbortUploadTasks(long nativeHandle, byte[] cloudObjectEntryList) {
        return false;
    }

    @Implementation
    protected void nativeDownloadFile(
            long nativeHandle,
            byte[] cloudObjectEntry,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeAddCommentToCloudDiskObject(
            long nativeHandle,
            byte[] cloudObjectER,
            byte[] cloudCommentInfo,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeDeleteCommentOfDiskFileObject(
            long nativeHandle,
            byte[] cloudObjectER,
            long reply_id,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetCommentsOfDiskFileObject(
            long nativeHandle,
            byte[] cloudObjectER,
            long replyTagCommonMin,
            int offset,
            int searchFlags,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeSearchByKeyWord(
            long nativeHandle,
            byte[] cloudObjectER,
            byte[] keyword,
            int searchFlags,
            ICommonCallback callback) {
        NativeCore.callBack(callback, () -> callback.call(0, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeObjectIdToFileId(
            long nativeHandle,
            byte[] cloudObjectEntryList,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }
}
