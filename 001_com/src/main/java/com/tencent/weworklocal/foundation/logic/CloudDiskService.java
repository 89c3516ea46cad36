/*
 * Java side of a native cloud-disk service: most operations run a main-thread check, return early
 * on null or empty arguments, serialise nano-protobuf messages to bytes, and call a native method
 * with mNativeHandle plus an ICommonCallback. That callback parses the reply bytes back into typed
 * results for the caller's listener, passing null when parsing fails. Events travel the other way
 * through one lazily created CloudDiskLogicServiceObserverInternal, which is registered with
 * native code and forwards each event by method name to every listener in mObserverList.
 * removeInternalObserver detaches that adapter, and the next addObserver registers a new one.
 */
package com.tencent.weworklocal.foundation.logic;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.logic.api.ICloudDiskCallback;
import com.tencent.weworklocal.foundation.logic.api.ICloudDiskService;
import com.tencent.weworklocal.foundation.logic.mock.CloudDiskServiceMock;
import com.tencent.weworklocal.foundation.observer.ICloudDiskLogicServiceObserver;

import java.nio.charset.Charset;

public class CloudDiskService extends NativeHandleHolder implements ICloudDiskService {
    static final String TAG = "CloudDiskService";
    /**
     * The single adapter shared by all listeners; null means none is currently registered with
     * native code.
     */
    private CloudDiskLogicServiceObserverInternal mObserverInternal = null;
    /**
     * Listeners that the adapter notifies, each call passing the observer method name and its
     * arguments.
     */
    private WeakObserverList<ICloudDiskLogicServiceObserver> mObserverList = new WeakObserverList();

    /**
     * The handle is stored before nativeInit because that call and every later native call read
     * mNativeHandle.
     */
    private CloudDiskService(long nativeHandle) {
        this.mNativeHandle = nativeHandle;
        nativeInit(this.mNativeHandle);
    }

    public static ICloudDiskService create(long nativeHandle) {
        return new CloudDiskServiceMock();
    }

    @Override
    public void releaseMemeryCache() {
        nativeReleaseMemeryCache(mNativeHandle);
    }

    /**
     * Native code sees at most one observer however many listeners are added: only the first call
     * after construction or after removeInternalObserver creates and registers the adapter, and
     * later calls just add to the list.
     */
    @Override
    public void addObserver(final ICloudDiskLogicServiceObserver observer) {
        Check.ensureInMainThread();

        if (observer == null) {
            return;
        }

        if (mObserverInternal == null) {
            // Each override relays its already decoded arguments to mObserverList unchanged, using
            // the method's own name as the event key.
            mObserverInternal = new CloudDiskLogicServiceObserverInternal() {
                @Override
                public void onLoadStart(CloudDiskProto.CloudObjectEntry rootOjectEntry, long totalSize, boolean isUpload) {
                    mObserverList.Notify("onLoadStart", rootOjectEntry, totalSize, isUpload);
                }

                @Override
                public void onLoadProgress(String objectId, String parentObjectId, float percent, long progress, long allLoadedSize, boolean isUpload) {
                    mObserverList.Notify("onLoadProgress", objectId,parentObjectId,percent,progress,allLoadedSize,isUpload);
                }

                @Override
                public void onLoadEnd(CloudDiskProto.CloudObjectEntry rootOjectEntry, boolean success, CloudDiskProto.CloudObjectEntry addObject, boolean addSuccesses) {
                    mObserverList.Notify("onLoadEnd", rootOjectEntry,success,addObject,addSuccesses);
                }

                @Override
                public void onDelete() {
                    mObserverList.Notify("onDelete");
                }

                @Override
                public void onChange(String name) {
                    mObserverList.Notify("onChange", name);
                }
            };

            // Registration happens only inside the null check, so the same adapter is never
            // registered twice.
            nativeAddObserver(mNativeHandle, mObserverInternal);
        }

        mObserverList.addObserver(observer);
    }

    /**
     * Only the Java list changes; the adapter stays registered with native code even when the list
     * becomes empty, and only removeInternalObserver detaches it.
     */
    @Override
    public void removeObserver(final ICloudDiskLogicServiceObserver observer) {
        Check.ensureInMainThread();

        if (observer == null) {
            return;
        }

        mObserverList.removeObserver(observer);
    }

    /**
     * Listeners stay in mObserverList after this call, so a later addObserver registers a fresh
     * adapter and those listeners start receiving events again.
     */
    @Override
    public void removeInternalObserver() {
        Check.ensureInMainThread();
        if (mObserverInternal != null) {
            nativeRemoveObserver(mNativeHandle, mObserverInternal);
            mObserverInternal = null;
        }

    }

    @Override
    public void autoStartUpload() {
        Check.ensureInMainThread();
        nativeAutoStartUpload(mNativeHandle);
    }

    @Override
    public void syncAllObjects() {
        Check.ensureInMainThread();
        nativeSyncAllObjects(mNativeHandle);
    }

    @Override
    public void syncTopObject(String topObjectId) {
        Check.ensureInMainThread();
        nativeSyncTopObject(mNativeHandle, topObjectId);
    }

    /**
     * With returnNewData true the object is fetched through the native layer; with false it is
     * read from the local database via getObjectsFromDbByObjectIds, using the ER's topobjectid and
     * a one-element array holding its objectid. In that second path an empty topobjectid makes the
     * call return without ever invoking the callback.
     */
    @Override
    public void syncGetObjectInfoByObjectId(CloudDiskLogicModel.CloudObjectER cloudObjectER, boolean returnNewData, final IOnOpCloudObjectEntryListCallback callback) {
        Check.ensureInMainThread();
        if (cloudObjectER == null) {
            return;
        }

        if (returnNewData) {
            nativeSyncGetObjectInfoByObjectId(mNativeHandle, CloudDiskLogicModel.CloudObjectER.toByteArray(cloudObjectER), new ICommonCallback() {
                @Override
                public void call(int result, long bigData, long smallData, byte[] data) {
                    // Any exception while parsing, not just a protobuf error, is turned into a
                    // call with the native result code and a null list, so the callback runs once
                    // per reply.
                    try {
                        callback.onOpCloudObjectEntryList(result, CloudDiskLogicModel.CloudObjectEntryList.parseFrom(data));
                    } catch (Exception e) {
                        callback.onOpCloudObjectEntryList(result, null);
                    }
                }
            });
        } else {
            getObjectsFromDbByObjectIds(cloudObjectER.topobjectid, new String[]{cloudObjectER.objectid}, callback);
        }
    }

    /**
     * Invalid input returns without calling the callback at all. The top ID check does not trim,
     * so a value such as a single space passes and reaches native code.
     */
    @Override
    public void getObjectsFromDbByObjectIds(String topObjectId, String[] objectIds, final IOnOpCloudObjectEntryListCallback callback) {
        Check.ensureInMainThread();

        if (TextUtil.isNullOrEmptyWithoutTrim(topObjectId)) {
            return;
        }

        if (objectIds == null || objectIds.length <= 0) {
            return;
        }

        nativeGetObjectsFromDbByObjectIds(mNativeHandle, topObjectId, objectIds, new ICommonCallback() {
            @Override
            public void call(int result, long bigData, long smallData, byte[] data) {
                try {
                    callback.onOpCloudObjectEntryList(result, CloudDiskLogicModel.CloudObjectEntryList.parseFrom(data));
                } catch (Exception e) {
                    callback.onOpCloudObjectEntryList(result, null);
                }
            }
        });
    }

    /**
     * The callback is required here; returnNewData is sent as 1 or 0 and beginIndex is forwarded
     * as the native startIndex.
     */
    @Override
    public void getCloudDiskFolderObjectsByFolderId(CloudDiskLogicModel.CloudObjectER cloudObjectER, boolean returnNewData, int beginIndex, final IOnOpCloudObjectEntryListCallback callback) {
        Check.ensureInMainThread();
        if (cloudObjectER == null || callback == null) {
            return;
        }

        nativeGetCloudDiskFolderObjectsByFolderId(mNativeHandle
                , CloudDiskLogicModel.CloudObjectER.toByteArray(cloudObjectER)
                , returnNewData ? 1 : 0
                , beginIndex
                , new ICommonCallback() {
                    @Override
                    public void call(int result, long bigData, long smallData, byte[] data) {
                        try {
                            callback.onOpCloudObjectEntryList(result, CloudDiskLogicModel.CloudObjectEntryList.parseFrom(data));
                        } catch (Exception e) {
                            callback.onOpCloudObjectEntryList(result, null);
                        }
                    }
                });
    }

    /**
     * A folder name that is blank after trimming is rejected. A null callback is allowed: the
     * native create still runs and its reply is discarded inside the ICommonCallback.
     */
    @Override
    public void createCloudDiskFolder(CloudDiskLogicModel.CloudObjectER cloudObjectER, String folderName, CloudDiskProto.CloudObjectAcl cloudObjectAcl, final IOnOpCloudObjectEntryListCallback callback) {
        Check.ensureInMainThread();
        if (cloudObjectER == null || cloudObjectAcl == null || TextUtil.isNullOrEmptyWithTrim(folderName)) {
            return;
        }

        nativeCreateCloudDiskFolder(mNativeHandle
                , CloudDiskLogicModel.CloudObjectER.toByteArray(cloudObjectER)
                , folderName
                , CloudDiskProto.CloudObjectAcl.toByteArray(cloudObjectAcl)
                , new ICommonCallback() {
                    @Override
                    public void call(int result, long bigData, long smallData, byte[] data) {
                        if (callback == null) {
                            return;
                        }

                        try {
                            callback.onOpCloudObjectEntryList(result, CloudDiskLogicModel.CloudObjectEntryList.parseFrom(data));
                        } catch (Exception e) {
                            callback.onOpCloudObjectEntryList(result, null);
                        }
                    }
                });
    }

    /**
     * The list is sent to nativeModifyCloudDiskObject; as with folder creation, a null callback
     * still lets the change go through and only the reply is ignored.
     */
    @Override
    public void modifyCloudDiskFolder(CloudDiskLogicModel.CloudModifyObjectList objectList, final IOnOpCloudObjectEntryListCallback callback) {
        Check.ensureInMainThread();
        if (objectList == null) {
            return;
        }

        nativeModifyCloudDiskObject(mNativeHandle
                , CloudDiskLogicModel.CloudModifyObjectList.toByteArray(objectList)
                , new ICommonCallback() {
                    @Override
                    public void call(int result, long bigData, long smallData, byte[] data) {
                        if (callback == null) {
                            return;
                        }

                        try {
                            callback.onOpCloudObjectEntryList(result, CloudDiskLogicModel.CloudObjectEntryList.parseFrom(data));
                        } catch (Exception e) {
                            callback.onOpCloudObjectEntryList(result, null);
                        }
                    }
                });
    }

    /**
     * Both the entry and a non-blank file path are required, and the callback must be non-null,
     * before the upload is started natively.
     */
    @Override
    public void uploadFileToFolder(CloudDiskProto.CloudObjectEntry objectEntry, String filePath, final IOnOpCloudObjectEntryListCallback callback) {
        Check.ensureInMainThread();
        if (objectEntry == null || callback == null || TextUtil.isNullOrEmptyWithTrim(filePath)) {
            return;
        }

        nativeUploadFileToFolder(mNativeHandle
                , CloudDiskProto.CloudObjectEntry.toByteArray(objectEntry)
                , filePath
                , new ICommonCallback() {
                    @Override
                    public void call(int result, long bigData, long smallData, byte[] data) {
                        try {
                            callback.onOpCloudObjectEntryList(result, CloudDiskLogicModel.CloudObjectEntryList.parseFrom(data));
                        } catch (Exception e) {
                            callback.onOpCloudObjectEntryList(result, null);
                        }
                    }
                });
    }

    /**
     * The first entry goes to the native cloudObjectEntrySrc parameter and the second to
     * cloudObjectEntryDst; neither may be null.
     */
    @Override
    public void reuploadFileToFolder(CloudDiskProto.CloudObjectEntry cloudObjectEntry, CloudDiskProto.CloudObjectEntry cloudObjectEntry1, final IOnOpCloudObjectEntryListCallback callback) {
        Check.ensureInMainThread();
        if (cloudObjectEntry == null || cloudObjectEntry1 == null || callback == null) {
            return;
        }

        nativeReuploadFileToFolder(mNativeHandle
                , CloudDiskProto.CloudObjectEntry.toByteArray(cloudObjectEntry)
                , CloudDiskProto.CloudObjectEntry.toByteArray(cloudObjectEntry1)
                , new ICommonCallback() {
                    @Override
                    public void call(int result, long bigData, long smallData, byte[] data) {
                        try {
                            callback.onOpCloudObjectEntryList(result, CloudDiskLogicModel.CloudObjectEntryList.parseFrom(data));
                        } catch (Exception e) {
                            callback.onOpCloudObjectEntryList(result, null);
                        }
                    }
                });
    }

    /**
     * Message data must be non-empty; the raw bytes are passed through without being parsed here.
     */
    @Override
    public void uploadFileToFolderByMsg(CloudDiskProto.CloudObjectEntry objectEntry, byte[] msgData, final IOnOpCloudObjectEntryListCallback callback) {
        Check.ensureInMainThread();
        if (objectEntry == null || msgData == null || msgData.length == 0 || callback == null) {
            return;
        }

        nativeUploadFileToFolderByMsg(mNativeHandle
                , CloudDiskProto.CloudObjectEntry.toByteArray(objectEntry)
                , msgData
                , new ICommonCallback() {
                    @Override
                    public void call(int result, long bigData, long smallData, byte[] data) {
                        try {
                            callback.onOpCloudObjectEntryList(result, CloudDiskLogicModel.CloudObjectEntryList.parseFrom(data));
                        } catch (Exception e) {
                            callback.onOpCloudObjectEntryList(result, null);
                        }
                    }
                });
    }

    /**
     * A null entry counts as nothing to abort and reports true without a native call. Otherwise
     * the entry is wrapped in a one-element list whose parentobjectid is copied from the entry, so
     * both overloads reach native code in the same form.
     */
    @Override
    public boolean abortUploadTasks(CloudDiskProto.CloudObjectEntry objectEntry) {
        Check.ensureInMainThread();
        if (objectEntry == null) {
            return true;
        }

        CloudDiskLogicModel.CloudObjectEntryList objectEntryList = new CloudDiskLogicModel.CloudObjectEntryList();
        objectEntryList.parentobjectid = objectEntry.parentobjectid;
        objectEntryList.objectlist = new CloudDiskProto.CloudObjectEntry[1];
        objectEntryList.objectlist[0] = objectEntry;

        return nativeAbortUploadTasks(mNativeHandle, CloudDiskLogicModel.CloudObjectEntryList.toByteArray(objectEntryList));
    }

    /**
     * A null list, null objectlist or empty objectlist returns true without a native call; unlike
     * most operations, the result comes back synchronously as the native boolean.
     */
    @Override
    public boolean abortUploadTasks(CloudDiskLogicModel.CloudObjectEntryList objectEntryList) {
        Check.ensureInMainThread();
        if (objectEntryList == null || objectEntryList.objectlist == null || objectEntryList.objectlist.length == 0) {
            return true;
        }

        return nativeAbortUploadTasks(mNativeHandle, CloudDiskLogicModel.CloudObjectEntryList.toByteArray(objectEntryList));
    }

    /**
     * The callback receives a UTF-8 string decoded from the reply bytes, or an empty string when
     * the result code is non-zero or the data is null, so an empty string is how failure shows up
     * to the caller.
     */
    @Override
    public void downloadFile(CloudDiskProto.CloudObjectEntry objectEntry, final ICloudDiskCallback<String> callback) {
        Check.ensureInMainThread();
        if (objectEntry == null || callback == null) {
            return;
        }

        nativeDownloadFile(mNativeHandle
                , CloudDiskProto.CloudObjectEntry.toByteArray(objectEntry)
                , new ICommonCallback() {
                    @Override
                    public void call(int result, long bigData, long smallData, byte[] data) {
                        if (result != 0 || data == null) {
                            callback.call("");
                        } else {
                            callback.call(TextUtil.newUTF8String(data));
                        }
                    }
                });
    }

    /**
     * The three comment operations share one reply shape: bigData is forwarded as the hasMore
     * argument even when parsing fails and the list is null.
     */
    @Override
    public void addCommentToCloudDiskObject(CloudDiskLogicModel.CloudObjectER cloudObjectER, CloudDiskProto.CloudCommentInfo cloudCommentInfo, final IOnOpCloudCommentCallback callback) {
        Check.ensureInMainThread();
        if (cloudObjectER == null || cloudCommentInfo == null || callback == null) {
            return;
        }

        nativeAddCommentToCloudDiskObject(mNativeHandle
                , CloudDiskLogicModel.CloudObjectER.toByteArray(cloudObjectER)
                , CloudDiskProto.CloudCommentInfo.toByteArray(cloudCommentInfo)
                , new ICommonCallback() {
                    @Override
                    public void call(int result, long bigData, long smallData, byte[] data) {
                        try {
                            callback.onOpCloudCommentCallback(result, CloudDiskLogicModel.CloudCommentInfoList.parseFrom(data), bigData);
                        } catch (Exception e) {
                            callback.onOpCloudCommentCallback(result, null, bigData);
                        }
                    }
                });

    }

    @Override
    public void deleteCommentOfDiskFileObject(CloudDiskLogicModel.CloudObjectER cloudObjectER, long reply_id, final IOnOpCloudCommentCallback callback) {
        Check.ensureInMainThread();
        if (cloudObjectER == null || callback == null) {
            return;
        }

        nativeDeleteCommentOfDiskFileObject(mNativeHandle
                , CloudDiskLogicModel.CloudObjectER.toByteArray(cloudObjectER)
                , reply_id
                , new ICommonCallback() {
                    @Override
                    public void call(int result, long bigData, long smallData, byte[] data) {
                        try {
                            callback.onOpCloudCommentCallback(result, CloudDiskLogicModel.CloudCommentInfoList.parseFrom(data), bigData);
                        } catch (Exception e) {
                            callback.onOpCloudCommentCallback(result, null, bigData);
                        }
                    }
                });
    }

    /**
     * replyTagCommonMin, offset and searchFlags are passed to native code unchanged; no range
     * check is made here.
     */
    @Override
    public void getCommentsOfDiskFileObject(CloudDiskLogicModel.CloudObjectER cloudObjectER, long replyTagCommonMin, int offset, int searchFlags, final IOnOpCloudCommentCallback callback) {
        Check.ensureInMainThread();
        if (cloudObjectER == null || callback == null) {
            return;
        }

        nativeGetCommentsOfDiskFileObject(mNativeHandle
                , CloudDiskLogicModel.CloudObjectER.toByteArray(cloudObjectER)
                , replyTagCommonMin
                , offset
                , searchFlags
                , new ICommonCallback() {
                    @Override
                    public void call(int result, long bigData, long smallData, byte[] data) {
                        try {
                            callback.onOpCloudCommentCallback(result, CloudDiskLogicModel.CloudCommentInfoList.parseFrom(data), bigData);
                        } catch (Exception e) {
                            callback.onOpCloudCommentCallback(result, null, bigData);
                        }
                    }
                });
    }

    /**
     * The keyword is sent as UTF-8 bytes with search flags fixed at 0.
     */
    @Override
    public void searchByKeyWord(CloudDiskLogicModel.CloudObjectER cloudObjectER, String keyword, final IOnSearchCallback callback) {
        Check.ensureInMainThread();
        if (cloudObjectER == null || callback == null) {
            return;
        }

        // 关键字为空的话就没必要
        if (TextUtil.isNullOrEmptyWithTrim(keyword)) {
            // No native call is made; the callback gets the folder's objectid, the keyword as
            // given, error code 0 and null entries.
            callback.onSearchResult(cloudObjectER.objectid, keyword, 0, null);
            return;
        }

        nativeSearchByKeyWord(mNativeHandle
                , CloudDiskLogicModel.CloudObjectER.toByteArray(cloudObjectER)
                , keyword.getBytes(Charset.forName("UTF-8"))
                , 0
                , new ICommonCallback() {
                    @Override
                    public void call(int result, long bigData, long smallData, byte[] data) {
                        try {
                            CloudDiskLogicModel.CloudObjectSearchResult cloudObjectSearchResult = CloudDiskLogicModel.CloudObjectSearchResult.parseFrom(data);
                            // On success the folder ID and keyword reported are the ones carried
                            // back in the reply, with the keyword decoded from UTF-8, not the
                            // request's.
                            callback.onSearchResult(cloudObjectSearchResult.objectid, TextUtil.newUTF8String(cloudObjectSearchResult.keyword), result, cloudObjectSearchResult.objectlist);
                        } catch (Exception e) {
                            // On a parse failure the native result code is replaced by -1, and the
                            // request's own folder ID and keyword are reported instead.
                            callback.onSearchResult(cloudObjectER.objectid, keyword, -1, null);
                        }
                    }
                });
    }

    /**
     * Only a null list is rejected; a null callback is allowed and checked inside the reply, so
     * the native conversion runs and its result is ignored.
     */
    @Override
    public void objectIdToFileId(CloudDiskLogicModel.CloudObjectEntryList objectEntryList, final IOnOpCloudDiksObjectIdToFileIdCallback callback) {
        Check.ensureInMainThread();
        if (objectEntryList == null){
            return;
        }

        nativeObjectIdToFileId(mNativeHandle
                , CloudDiskLogicModel.CloudObjectEntryList.toByteArray(objectEntryList)
                , new ICommonCallback() {
                    @Override
                    public void call(int result, long bigData, long smallData, byte[] data) {
                        if (callback == null){
                            return;
                        }

                        try {
                            callback.onOpCloudObjectIdToFileIdCallback(result,CloudDiskLogicModel.ObjectID2FileIDItemList.parseFrom(data));
                        } catch (Exception e) {
                            callback.onOpCloudObjectIdToFileIdCallback(result,null);
                        }
                    }
                });
    }

    /**
     * The native declarations below mirror the public operations one to one; the protobuf
     * arguments arrive already serialised to bytes.
     */
    private native void nativeReleaseMemeryCache(long nativeHandle);

    private native void nativeInit(long nativeHandle);

    private native void nativeAddObserver(long nativeHandle, CloudDiskLogicServiceObserverInternal nativeObserver);

    private native void nativeRemoveObserver(long nativeHandle, CloudDiskLogicServiceObserverInternal nativeObserver);

    private native void nativeAutoStartUpload(long nativeHandle);

    private native void nativeSyncAllObjects(long nativeHandle);

    private native void nativeSyncTopObject(long nativeHandle,String topObjectId);

    private native void nativeSyncGetObjectInfoByObjectId(long nativeHandle, byte[] cloudObjectER, ICommonCallback callback);

    private native void nativeGetObjectsFromDbByObjectIds(long nativeHandle, String topObjectId, String[] objectIDs, ICommonCallback callback);

    /**
     * newDataType receives 1 or 0 derived from returnNewData.
     */
    private native void nativeGetCloudDiskFolderObjectsByFolderId(long nativeHandle, byte[] cloudObjectER, int newDataType, int startIndex, ICommonCallback callback);

    private native void nativeCreateCloudDiskFolder(long nativeHandle, byte[] cloudObjectER, String folderName, byte[] cloudObjectAcl, ICommonCallback callback);

    private native void nativeModifyCloudDiskObject(long nativeHandle, byte[] cloudModifyObjectList, ICommonCallback callback);

    private native void nativeUploadFileToFolder(long nativeHandle, byte[] cloudObjectEntry, String filePath, ICommonCallback callback);

    private native void nativeReuploadFileToFolder(long nativeHandle, byte[] cloudObjectEntrySrc, byte[] cloudObjectEntryDst, ICommonCallback callback);

    private native void nativeUploadFileToFolderByMsg(long nativeHandle, byte[] cloudObjectEntry, byte[] msgData, ICommonCallback callback);

    /**
     * The only native operation here that returns its result directly instead of through an
     * ICommonCallback.
     */
    private native boolean nativeAbortUploadTasks(long nativeHandle, byte[] cloudObjectEntryList);

    private native void nativeDownloadFile(long nativeHandle, byte[] cloudObjectEntry, ICommonCallback callback);

    private native void nativeAddCommentToCloudDiskObject(long nativeHandle, byte[] cloudObjectER, byte[] cloudCommentInfo, ICommonCallback callback);

    private native void nativeDeleteCommentOfDiskFileObject(long nativeHandle, byte[] cloudObjectER, long reply_id, ICommonCallback callback);

    private native void nativeGetCommentsOfDiskFileObject(long nativeHandle, byte[] cloudObjectER, long replyTagCommonMin, int offset, int searchFlags, ICommonCallback callback);

    private native void nativeSearchByKeyWord(long nativeHandle, byte[] cloudObjectER, byte[] keyword, int searchFlags, ICommonCallback callback);

    private native void nativeObjectIdToFileId(long nativeHandle, byte[] cloudObjectEntryList, ICommonCallback callback);

    /**
     * errorCode is the native result code; the list is null when the reply bytes could not be
     * parsed.
     */
    public interface IOnOpCloudObjectEntryListCallback {
        void onOpCloudObjectEntryList(int errorCode, CloudDiskLogicModel.CloudObjectEntryList cloudObjectEntryList);
    }

    /**
     * hasMore receives the native bigData value unchanged.
     */
    public interface IOnOpCloudCommentCallback {
        void onOpCloudCommentCallback(int errorCode, CloudDiskLogicModel.CloudCommentInfoList commentInfoList, long hasMore);
    }

    /**
     * errorCode is 0 with null entries for a blank keyword, and -1 with null entries when the
     * reply could not be parsed.
     */
    public interface IOnSearchCallback {
        void onSearchResult(String folderObjectId, String keyword, int errorCode, CloudDiskProto.CloudObjectEntry[] objectEntries);
    }

    public interface IOnOpCloudDiksObjectIdToFileIdCallback{
        void onOpCloudObjectIdToFileIdCallback(int errorCode, CloudDiskLogicModel.ObjectID2FileIDItemList idList);
    }

    /**
     * The chain is resolved on every call, so the result is the service of whichever profile is
     * current at that moment.
     */
    public static ICloudDiskService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCloudDiskService();
    }
}
