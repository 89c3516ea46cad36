/*
 * Wraps a native disk service, reached through the handle stored in mNativeHandle, and gives the
 * app calls for spaces, files, sharing, permissions, notice boards and quick-view lists. Each
 * asynchronous call passes the handle and an adapter callback to a native method. When the adapter
 * fires, it parses the returned bytes into protobuf message objects. If parsing fails, it
 * substitutes an empty array, null or a default, then forwards the error code and message to the
 * caller's callback. Synchronous getters return native values directly. Change notifications flow
 * from one lazily registered internal observer, which the native side calls, into a weak list of
 * external observers; addObserver and removeObserver keep that single registration in step with
 * the list under one lock.
 */
package com.tencent.weworklocal.foundation.logic;

import androidx.annotation.Nullable;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.proto.QyDiskWhiteBoardProto.GetReadRecordRsp;
import com.tencent.wework.proto.QyDiskWhiteBoardProto.GetWhiteBoardRsp;
import com.tencent.wework.proto.QyDiskWhiteBoardProto.SpaceNoticePublishMsg;
import com.tencent.wework.qydisk.proto.QyDiskProto.BatchGetShareUrlInfoReq;
import com.tencent.wework.qydisk.proto.QyDiskProto.DocTplMgrRsp;
import com.tencent.wework.qydisk.proto.QyDiskProto.FileItem;
import com.tencent.wework.qydisk.proto.QyDiskProto.FileItemList;
import com.tencent.wework.qydisk.proto.QyDiskProto.FileShareRsp;
import com.tencent.wework.qydisk.proto.QyDiskProto.GenShareCodeRsp;
import com.tencent.wework.qydisk.proto.QyDiskProto.GetEnterpriseDiskSettingResp;
import com.tencent.wework.qydisk.proto.QyDiskProto.LocateFileByShareLinkResp;
import com.tencent.wework.qydisk.proto.QyDiskProto.QyCheckFilePermissionRsp;
import com.tencent.wework.qydisk.proto.QyDiskProto.QyFileApplyPermissionInfo;
import com.tencent.wework.qydisk.proto.QyDiskProto.QyFileForwardInfo;
import com.tencent.wework.qydisk.proto.QyDiskProto.QyGetFileForwardInfoRsp;
import com.tencent.wework.qydisk.proto.QyDiskProto.QyGetFtnDownUrlRsp;
import com.tencent.wework.qydisk.proto.QyDiskProto.ShareAuthMgrReq;
import com.tencent.wework.qydisk.proto.QyDiskProto.SpaceCreateRsp;
import com.tencent.wework.qydisk.proto.QyDiskProto.SpaceInfoRsp;
import com.tencent.wework.qydisk.proto.QyDiskProto.SpaceItem;
import com.tencent.wework.qydisk.proto.QyDiskProto.SpaceItemList;
import com.tencent.wework.qydisk.proto.QyDiskProto.SpaceMgrRsp;
import com.tencent.weworklocal.foundation.callback.ICommonBooleanCallback2;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLongPbDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringArrayCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.ITwoByteArrayCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.wework.foundation.generateCallback.Common_string_arrayB_Callback;
import com.tencent.weworklocal.foundation.observer.IQyServiceObserver;

import java.util.ArrayList;

public class QyDiskService extends NativeHandleHolder {

    /**
     * Shared log tag for every message written by this class.
     */
    private final static String TAG = "QyDiskService";

    /**
     * Holds the callers' observers. The internal bridge fans native events out to them by event
     * name. addObserver and removeObserver synchronize on this list, so the same lock also guards
     * mInternalObserver.
     */
    private WeakObserverList<IQyServiceObserver> mExternalObserverList = new WeakObserverList<>();
    /**
     * The one bridge object registered with the native side, or null while no bridge is
     * registered. It is only assigned inside the lock on mExternalObserverList, so at most one
     * registration exists at a time.
     */
    private QyDiskServiceInternalObserver mInternalObserver;

    /**
     * Stores the handle that every native call in this class passes as its first argument.
     * Instances are therefore only usable once a valid handle has been supplied here.
     */
    protected QyDiskService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * Walks the application, the profile manager, the current profile and the service manager to
     * reach the instance. Any Throwable on that chain, for example a missing current profile, is
     * logged and turns into a null return, so callers must check for null.
     */
    public static QyDiskService getService() {
        try {
            return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getQyDiskService();
        } catch (Throwable t) {
            Log.i(TAG, "HomeSchoolService.getService", t);
        }
        return null;
    }

    @Override
    protected void finalize() {
        // The handle is read into a local before the field is cleared, so after finalization the
        // field holds 0.
        final long copyToBeDeleteNH = mNativeHandle;
        mNativeHandle = 0;
    }

    /**
     * Asks the native side for the space list and hands the caller an array. If the bytes fail to
     * parse, the caller gets an empty array rather than null, together with the unchanged error
     * code. The callback is invoked without a null check, so it must be non-null.
     */
    public void GetSpaceList(final IQyDiskSpaceListCallback callback) {

        nativeGetSpaceList(mNativeHandle, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                SpaceItemList spaceItemList = null;
                try {
                    spaceItemList = SpaceItemList.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "GetSpaceList() parse Exception.", e);
                }

                // A parse failure leaves spaceItemList null, which maps to a zero-length array. A
                // caller can therefore iterate the result without a null test in that case.
                SpaceItem[] items = spaceItemList == null ? new SpaceItem[0] : spaceItemList.items;
                callback.onResult(errorCode, data, items);
            }
        });
    }

    /**
     * Reuses the native list lookup and filters it on the Java side down to at most one entry, the
     * first whose id matches spaceid. Failure to parse, or no match, yields an empty array; the
     * error code is still passed through unchanged.
     */
    public void GetSpaceById(final String spaceid,final IQyDiskSpaceListCallback callback) {
        nativeGetSpaceById(mNativeHandle, spaceid, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                SpaceItemList spaceItemList = null;
                SpaceItem result[] = new SpaceItem[0];
                try {
                    spaceItemList = SpaceItemList.parseFrom(bt);
                    for(SpaceItem item: spaceItemList.items){
                        // Each item's spaceId is stored as bytes and decoded as UTF-8 before the
                        // comparison, which ignores case. For example, ids "abc" and "ABD" with
                        // spaceid "ABC" select the "abc" item. The break keeps only the first
                        // match if ids repeat.
                        if(StringUtil.equalsIgnoreCase(TextUtil.newUTF8String(item.spaceId),spaceid)){
                            result = new SpaceItem[]{item};
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "GetSpaceList() parse Exception.", e);
                }

                callback.onResult(errorCode, data, result);
            }
        });
    }

    /**
     * Returns the space wrapped in a one-element array along with its member count. After a parse
     * failure the array is empty and the count is 0, so callers should check the array length
     * before reading index 0.
     */
    public void FetchSpaceInfo(String spaceId, final IQyDiskSpaceInfoCallback callback) {
        nativeFetchSpaceInfo(mNativeHandle, spaceId, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                SpaceInfoRsp spaceData = null;
                try {
                    spaceData = SpaceInfoRsp.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "FetchSpaceInfo() parse Exception.", e);
                }

                SpaceItem result[] = spaceData == null ? new SpaceItem[0] : new SpaceItem[]{spaceData.item};
                int memberCount = spaceData != null ? spaceData.spaceMemberCnt : 0;
                callback.onResult(errorCode, data, result, memberCount);
            }
        });
    }

    /**
     * Serializes the requested space and sends it for creation. After a parse failure the callback
     * receives a null item and notifyMember left at its default of true, so callers should test
     * the item rather than rely on the flag.
     */
    public void CreateSpace(SpaceItem spaceItem, final IQyDiskSpaceCreateCallback callback) {

        nativeCreateSpace(mNativeHandle, SpaceItem.toByteArray(spaceItem), new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                SpaceItem item = null;
                boolean notifyMember = true;
                try {
                    // Both fields are read from the same parsed response. If parseFrom throws,
                    // neither assignment runs and both defaults reach the callback.
                    SpaceCreateRsp spaceData = SpaceCreateRsp.parseFrom(bt);
                    item = spaceData.item;
                    notifyMember = spaceData.notifyMember;
                } catch (Exception e) {
                    Log.w(TAG, "CreateSpace() parse Exception.", e);
                }

                callback.onResult(errorCode, data, item, notifyMember);
            }
        });
    }

    /**
     * Sends the operation code and serialized space to the native side. The op value is forwarded
     * without interpretation here.
     */
    public void ManagerSpace(int op, SpaceItem spaceItem, final IQyManagerSpaceCallback callback) {

        byte[] spaceItemData = SpaceItem.toByteArray(spaceItem);

        nativeManagerSpace(mNativeHandle, op, spaceItemData, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                Log.d(TAG, "ManagerSpace()", errorCode, data);
                SpaceMgrRsp spaceData = null;

                try {
                    spaceData = SpaceMgrRsp.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "ManagerSpace() parse Exception.", e);
                }

                // Unlike most methods in this class, this one tolerates a null callback. A caller
                // may therefore fire the operation without listening for the result.
                if (callback != null) {
                    callback.onResult(errorCode, data, spaceData);
                }
            }
        });
    }

    /**
     * Fetches the files of one directory in a space. On a successful, parsable reply, FetchStoreId
     * runs before the caller's callback. The caller always receives an array, empty when parsing
     * failed.
     */
    public void GetFileList(String spaceId, String dirId, final IQyDiskFileListCallback callback) {

        nativeGetFileList(mNativeHandle, spaceId, dirId, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                FileItemList fileData = null;

                try {
                    fileData = FileItemList.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "GetFileList() parse Exception.", e);
                }

                // The zero-error and non-null guard means FetchStoreId never sees a null list and
                // never runs for failed requests.
                if (errorCode == 0 && fileData != null) {
                    FetchStoreId(fileData);
                }
                FileItem items[] = fileData == null ? new FileItem[0] : fileData.items;
                callback.onResult(errorCode, data, items);
            }
        });
    }

    /**
     * Decodes the fileId bytes of every item as UTF-8 and collects them into a local list.
     * fileData must be non-null, because its items are read without a check.
     */
    public void FetchStoreId(FileItemList fileData) {
        ArrayList<String> unkonwnFileList = new ArrayList<String>();
        for (FileItem fileItem : fileData.items) {
            unkonwnFileList.add(TextUtil.newUTF8String(fileItem.fileId));
        }
    }

    /**
     * Looks up specific files by id within a space. The array of ids goes to the native side as
     * given, and the reply uses the same parse-or-empty-array convention as GetFileList.
     */
    public void GetFileLisByIds(String spaceId, String fileId[], final IQyDiskFileListCallback callback) {

        nativeGetFileListByIds(mNativeHandle, spaceId, fileId, new ICommonPbDataCallback() {

            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                FileItemList fileData = null;

                try {
                    fileData = FileItemList.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "GetFileLisByIds() parse Exception.", e);
                }

                FileItem items[] = fileData == null ? new FileItem[0] : fileData.items;
                callback.onResult(errorCode, data, items);
            }
        });
    }

    /**
     * The native side answers with two separate byte arrays: file matches and space matches. Each
     * is parsed in its own try block, so one bad payload does not discard the other. For example,
     * a valid bt1 with unparsable bt2 yields the file items plus an empty space array.
     */
    public void SearchFile(String spaceId, String keyword, String dirId, final IQyDiskFileSearchListCallback callback) {

        nativeSearchFile(mNativeHandle, spaceId, keyword, dirId, new ITwoByteArrayCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt1, byte[] bt2) {
                FileItemList fileData = null;
                SpaceItemList spaceItemList = null;
                try {
                    fileData = FileItemList.parseFrom(bt1);

                } catch (Exception e) {
                    Log.w(TAG, "SearchFile() parse Exception.", e);
                }

                try {
                    spaceItemList = SpaceItemList.parseFrom(bt2);
                } catch (Exception e) {
                    Log.w(TAG, "SearchFile() parse Exception.", e);
                }


                FileItem itemsFile[] = fileData == null ? new FileItem[0] : fileData.items;
                SpaceItem itemsSpace[] = spaceItemList == null ? new SpaceItem[0] : spaceItemList.items;
                callback.onResult(errorCode, data, itemsFile, itemsSpace);
            }
        });
    }

    /**
     * Uploads a local file into a space directory. The local path is checked first, and the reply
     * item is wrapped as a one-element array.
     */
    public void CreateFile(String path, String spaceId, String dirId, String mode, final IQyDiskFileListCallback callback) {

        // A null, empty or non-existent path shows a toast and returns at once. In that case the
        // native call is skipped and the callback is never invoked, so callers waiting on it get
        // no reply.
        if (StringUtil.isNullOrEmpty(path) || !FileUtil.isFileExist(path)) {
            ToastUtil.showToast("文件不存在");
            return;
        }

        nativeCreateFile(mNativeHandle, path, spaceId, dirId, mode, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                FileItem fileData = null;

                try {
                    fileData = FileItem.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "CreateFile() parse Exception.", e);
                }

                // The native reply holds a single item, while the callback type expects an array.
                // A parsed item becomes a one-element array, and a parse failure becomes an empty
                // one.
                FileItem items[] = fileData == null ? new FileItem[0] : new FileItem[]{fileData};
                callback.onResult(errorCode, data, items);
            }
        });
    }

    /**
     * Creates a document of the given doctype in a space directory. doctype is passed through to
     * the native side untouched, and the single returned item is wrapped the same way as in
     * CreateFile.
     */
    public void CreateDoc( int doctype, String spaceId, String dirId, String filename, final IQyDiskFileListCallback callback) {

        nativeCreateDoc(mNativeHandle, doctype, spaceId, dirId, filename, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                FileItem fileData = null;

                try {
                    fileData = FileItem.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "CreateFile() parse Exception.", e);
                }

                FileItem items[] = fileData == null ? new FileItem[0] : new FileItem[]{fileData};
                callback.onResult(errorCode, data, items);
            }
        });
    }

    /**
     * Applies the numeric op to one file. The updated item comes back as a one-element array, or
     * as an empty array when parsing fails.
     */
    public void ManagerFile(int op, String fileId, final IQyDiskFileListCallback callback) {

        nativeManagerFile(mNativeHandle, op, fileId, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                FileItem fileData = null;

                try {
                    fileData = FileItem.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "ManagerFile() parse Exception.", e);
                }

                FileItem items[] = fileData == null ? new FileItem[0] : new FileItem[]{fileData};
                callback.onResult(errorCode, data, items);
            }
        });
    }

    /**
     * Deletes several files in one native call. The reply is parsed as a list, so the callback may
     * receive several items, or none on a parse failure.
     */
    public void DeleteFileList(String[] fileidsList, final IQyDiskFileListCallback callback) {

        nativeDeleteFileList(mNativeHandle, fileidsList, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                FileItemList fileData = null;

                try {
                    fileData = FileItemList.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "DeleteFileList() parse Exception.", e);
                }

                FileItem items[] = fileData == null ? new FileItem[0] : fileData.items;
                callback.onResult(errorCode, data, items);
            }
        });
    }

    /**
     * Moves or otherwise relocates the listed files into dirid according to op. The reply is
     * parsed as a list, so the callback may receive several items.
     */
    public void MoveFileList(int op, String[] fileidsList, String dirid, final IQyDiskFileListCallback callback) {

        nativeMoveFileList(mNativeHandle, op, fileidsList, dirid, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                FileItemList fileData = null;

                try {
                    fileData = FileItemList.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "MoveFileList() parse Exception.", e);
                }

                FileItem items[] = fileData == null ? new FileItem[0] : fileData.items;
                callback.onResult(errorCode, data, items);
            }
        });
    }

    /**
     * Renames one file. The single updated item is wrapped as a one-element array, or the caller
     * gets an empty array when parsing fails.
     */
    public void RenameFile(String fileId, String filename, final IQyDiskFileListCallback callback) {

        nativeRenameFile(mNativeHandle, fileId, filename, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                FileItem fileData = null;

                try {
                    fileData = FileItem.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "RenameFile() parse Exception.", e);
                }

                FileItem items[] = fileData == null ? new FileItem[0] : new FileItem[]{fileData};
                callback.onResult(errorCode, data, items);
            }
        });
    }

    /**
     * Passes the caller's callback straight to the native side, so the result arrives in the shape
     * ICommonBooleanCallback2 defines, with no parsing here.
     */
    public void canRestoreFile(String filePath,ICommonBooleanCallback2 callback2){
        nativeCanRestoreFile(mNativeHandle,filePath,callback2);
    }

    /**
     * Creates a directory named name under dirId in the space. The new directory's item is
     * returned as a one-element array.
     */
    public void CreateDir(String spaceId, String dirId, String name, final IQyDiskFileListCallback callback) {

        nativeCreateDir(mNativeHandle, spaceId, dirId, name, new ICommonPbDataCallback() {

            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                FileItem fileData = null;

                try {
                    fileData = FileItem.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "CreateDir() parse Exception.", e);
                }

                FileItem items[] = fileData == null ? new FileItem[0] : new FileItem[]{fileData};
                callback.onResult(errorCode, data, items);
            }
        });
    }

    /**
     * Convenience overload whose callback only logs the error code and message. Use the overload
     * that takes a callback when the outcome matters.
     */
    public void FetchSpaceList() {
        FetchSpaceList(new ICommonStringCallback() {
            @Override
            public void onResult(int errorCode, String data) {

                Log.i(TAG, "FetchSpaceList, errorCode:", errorCode, ", data:", data);

            }
        });
    }

    /**
     * Triggers a native refresh of the space list. Results reach the caller only through this
     * string callback. The log text names FetchFileList, although this method fetches the space
     * list.
     */
    public void FetchSpaceList(ICommonStringCallback callback) {

        Log.d(TAG, "FetchFileList()");
        nativeFetchSpaceList(mNativeHandle, callback);
    }


    /**
     * Has no callback. The boolean goes to the native parameter named force, and any outcome can
     * only be observed through registered observers, for example OnFileListChanged.
     */
    public void FetchFileList(String dirId, boolean b) {

        Log.d(TAG, "FetchFileList()", dirId);
        nativeFetchFileList(mNativeHandle, dirId, b);
    }

    /**
     * Retries an upload described by the serialized item. Unlike the list-returning methods, a
     * parse failure reaches the callback as a null FileItem, so callers must null-check it.
     */
    public void ReUpLoad(FileItem fileItem, final IQyDiskFileCallback callback) {

        nativeReUpLoad(mNativeHandle, FileItem.toByteArray(fileItem), new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                FileItem fileData = null;

                try {
                    fileData = FileItem.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "ReUpLoad() parse Exception.", e);
                }

                callback.onResult(errorCode, data, fileData);
            }
        });
    }

    /**
     * Fire-and-forget: the item is serialized and handed over, and no result is reported back
     * here.
     */
    public void AbortUpLoad(FileItem fileItem) {

        nativeAbortUpLoad(mNativeHandle, FileItem.toByteArray(fileItem));
    }

    /**
     * Serializes the request and passes the caller's callback straight through. The callback
     * therefore receives the raw reply bytes and must parse them itself.
     */
    public void ShareAuthOp(ShareAuthMgrReq req, ICommonResultDataISBsCallback callback){
        nativeShareAuthOp(mNativeHandle,ShareAuthMgrReq.toByteArray(req),callback);
    }

    /**
     * bMsg is already a serialized message and goes to the native side unchanged along with
     * send_time. Saved results come back as a list, with an empty array on a parse failure.
     */
    public void SaveMsgToFile(byte[] bMsg, String spaceId, String dirId, long send_time, final IQyDiskFileListCallback callback) {
        nativeSaveMsgToFile(mNativeHandle, bMsg, spaceId, dirId, send_time, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                FileItemList fileData = null;

                try {
                    fileData = FileItemList.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "nativeSaveMsgToFile() parse Exception.", e);
                }

                FileItem items[] = fileData == null ? new FileItem[0] : fileData.items;
                callback.onResult(errorCode, data, items);
            }
        });
    }

    /**
     * The wrapper only forwards the four values it receives, unchanged, to the caller's callback.
     */
    public void ChangeStorageIdForDownload(String storeId, int clouddisk_favor, ICommonThreeStringCallback callback) {

        nativeChangeStorageIdForDownload(mNativeHandle, storeId, clouddisk_favor, new ICommonThreeStringCallback() {
            @Override
            public void onResult(int errorCode, String storeId, String downloadUrl, String fastToken) {
                callback.onResult(errorCode, storeId, downloadUrl, fastToken);
            }
        });
    }

    /**
     * Overload that always supplies 1 as clouddisk_favor.
     */
    public void ChangeStorageIdsForForward(String[] storeId, ICommonStringArrayCallback callback){
        ChangeStorageIdsForForward(storeId,1,callback);
    }

    /**
     * Resolves several storage ids in one native call. The result is logged before being forwarded
     * unchanged to the caller.
     */
    public void ChangeStorageIdsForForward(String[] storeId,  int clouddisk_favor, ICommonStringArrayCallback callback) {

        nativeChangeStorageIdsForDownload(mNativeHandle, storeId, clouddisk_favor, new ICommonStringArrayCallback() {
            @Override
            public void onResult(int errorCode, String errorString, String[] downloadurlList) {
                Log.d(TAG, "ChangeStorageIdsForForward()->onResult:", errorCode, errorString, downloadurlList);
                callback.onResult(errorCode, errorString, downloadurlList);
            }
        });
    }

    /**
     * Records the path as downloaded on the native side. IsFileDownloaded can then report it.
     */
    public void MarkFileDownloaded(String path) {
        Log.d(TAG, "MarkFileDownloaded():", path);
        nativeMarkFileDownloaded(mNativeHandle, path);
    }

    /**
     * A null or empty path short-circuits to false without touching the native side. Otherwise the
     * native answer is returned, and both outcomes are logged.
     */
    public boolean IsFileDownloaded(String path) {
        boolean result = false;
        if (!StringUtil.isNullOrEmpty(path)) {
            result = nativeIsFileDownloaded(mNativeHandle, path);
        }
        Log.d(TAG, "IsFileDownloaded():", result, path);
        return result;
    }

    /**
     * Synchronous read of a native value. Unlike the fetch methods, no callback or parsing is
     * involved; the same applies to the three getters that follow.
     */
    public long GetSpaceUse() {

        return nativeGetSpaceUse(mNativeHandle);
    }

    public long GetSpaceTotal() {

        return nativeGetSpaceTotal(mNativeHandle);
    }

    public long GetSelfSpaceUse() {

        return nativeGetSelfSpaceUse(mNativeHandle);
    }

    public long GetSelfSpaceTotal() {

        return nativeGetSelfSpaceTotal(mNativeHandle);
    }

    /**
     * Synchronous native flag, read with the current handle.
     */
    public boolean isCapacityUnlimited(){
        return nativeCapacityUnlimited(mNativeHandle);
    }

    public boolean isQyDiskEnabled(){
        return nativeisQyDiskEnabled(mNativeHandle);
    }

    /**
     * Returns the native side's int for the space directly. Its value set is defined there, not
     * here.
     */
    public int GetSpaceAuthById(String spaceId) {

        return nativeGetSpaceAuthById(mNativeHandle, spaceId);
    }

    public String GetSpaceNameById(String spaceId) {

        return nativeGetSpaceNameById(mNativeHandle, spaceId);
    }

    /**
     * Reads a serialized space from the native cache and parses it. A parse failure returns null,
     * so callers must check the result.
     */
    public SpaceItem GetSpaceByIdFromCache(String spaceId) {

        final byte[] spaceItemData = nativeGetSpaceByIdFromCache(mNativeHandle, spaceId);
        SpaceItem spaceData = null;
        try {
            spaceData = SpaceItem.parseFrom(spaceItemData);
        } catch (Exception e) {
            Log.d(TAG, "GetSpaceByIdFromCache() parse Exception. ", e);
        }
        return spaceData;
    }

    /**
     * Overload that reports without extra info. The null it passes is turned into an empty array
     * below.
     */
    public void QyDiskReport(int reportType, String[] fileids) {

        QyDiskReport(reportType, fileids, null);
    }

    /**
     * Both arrays are normalized so the native call never receives null. For example,
     * QyDiskReport(3, null) sends reportType 3 with two empty arrays.
     */
    public void QyDiskReport(int reportType, String[] fileids, String extraInfos[]) {

        fileids = fileids == null ? new String[]{} : fileids;
        extraInfos = extraInfos == null ? new String[]{} : extraInfos;

        nativeQyDiskReport(mNativeHandle, reportType, fileids, extraInfos);
    }

    /**
     * Unlike QyDiskReport, fileids is passed through without null normalization, so callers should
     * supply an array.
     */
    public void DocReport(int reportType, String[] fileids) {

        nativeDocReport(mNativeHandle, reportType, fileids);
    }

    /**
     * Passes the callback through, so the reply bytes reach the caller unparsed.
     */
    public void FetchQyCorpSettingMgr(final ICommonResultDataISBsCallback callback) {

        nativeFetchQyCorpSettingMgr(mNativeHandle, callback);
    }

    /**
     * Forwards the limit and the JSON bytes unchanged; the string callback reports the outcome.
     */
    public void SetQyCorpSettingMgr(int newLimitCount, byte[] jsonByte, final ICommonStringCallback callback) {

        nativeSetQyCorpSettingMgr(mNativeHandle, newLimitCount, jsonByte, callback);
    }

    public String GetDocForldFileIdOfSavePath(){
        return nativeGetDocForldFileIdOfSavePath(mNativeHandle);
    }

    @Nullable
    public GetEnterpriseDiskSettingResp GetEnterpriseDiskSettingResp() {

        final byte[] GetEnterpriseDiskSettingRespData = nativeGetEnterpriseDiskSettingResp(mNativeHandle);
        GetEnterpriseDiskSettingResp GetEnterpriseDiskSettingResp = null;
        try {
            GetEnterpriseDiskSettingResp = GetEnterpriseDiskSettingResp.parseFrom(GetEnterpriseDiskSettingRespData);
        } catch (Exception e) {
            Log.w(TAG, "GetEnterpriseDiskSettingResp(), Exception.", e);
        }
        return GetEnterpriseDiskSettingResp;
    }

    /**
     * Asks the native side to refresh the setting, and passes the raw reply to the callback. The
     * synchronous getter above reads the setting back from the native side.
     */
    public void FetchEnterpriseDiskSetting(final ICommonResultDataISBsCallback callback) {

        nativeFetchEnterpriseDiskSetting(mNativeHandle, callback);
    }

    /**
     * Stores the sort type natively; GetSortFileType reads it back.
     */
    public void SetSortFileType(int sortType) {

        nativeSetSortFileType(mNativeHandle, sortType);
    }

    public int GetSortFileType() {

        return nativeGetSortFileType(mNativeHandle);
    }

    public interface IQyDiskForwardItemListCallback {
        void onResult(int errorCode, String errorMsg, QyFileForwardInfo[] forwardItems);
    }

    /**
     * Requests forward info for the listed files. The log line records how many entries were
     * parsed, or 0 when parsing failed. The caller receives an empty array instead of null in that
     * case.
     */
    public void FileCardForward(boolean bIsMobile, String[] fileidlist, final IQyDiskForwardItemListCallback callback) {

        nativeFileCardForward(mNativeHandle, bIsMobile, fileidlist, new ICommonResultDataISBsCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, byte[] msgData) {
                QyGetFileForwardInfoRsp fileInfosData = null;

                try {
                    fileInfosData = QyGetFileForwardInfoRsp.parseFrom(msgData);
                } catch (Exception e) {
                    Log.w(TAG, "FileCardForward() parse Exception.", e);
                }

                Log.d(TAG, "FileCardForward()", errorCode, errorMsg, fileInfosData == null ? 0 : WwUtil.getLength(fileInfosData.fileInfos));
                QyFileForwardInfo items[] = fileInfosData == null ? new QyFileForwardInfo[0] : fileInfosData.fileInfos;
                callback.onResult(errorCode, errorMsg, items);
            }
        });
    }

    /**
     * Callback for calls that return spaces. The methods here send an empty array, never null,
     * when their reply fails to parse.
     */
    public interface IQyDiskSpaceListCallback {
        void onResult(int errorCode, String errorMsg, SpaceItem[] spaceItems);
    }
    /**
     * Adds the member count, which is 0 when FetchSpaceInfo cannot parse its reply.
     */
    public interface IQyDiskSpaceInfoCallback {
        void onResult(int errorCode, String errorMsg, SpaceItem[] spaceItems, int spaceMemberCnt);
    }

    public interface IQyManagerSpaceCallback {
        void onResult(int errorCode, String errorMsg, SpaceMgrRsp spaceMgrData);
    }

    /**
     * spaceData is null when CreateSpace cannot parse its reply, and notifyMember then keeps its
     * default of true.
     */
    public interface IQyDiskSpaceCreateCallback {
        void onResult(int errorCode, String errorMsg, SpaceItem spaceData, boolean notifyMember);
    }

    /**
     * Shared by every file call that returns items. A parse failure arrives as an empty array, not
     * null.
     */
    public interface IQyDiskFileListCallback {
        void onResult(int errorCode, String errorMsg, FileItem[] fileItems);
    }

    public interface IQyDiskFileSearchListCallback {
        void onResult(int errorCode, String errorMsg, FileItem[] fileItems, SpaceItem[] spaceItems);
    }

    public interface IQyDiskFileCallback {
        void onResult(int errorCode, String errorMsg, FileItem fileData);
    }

    /**
     * Lists recently previewed files with the same parse-or-empty-array handling as GetFileList.
     * Its log text also names GetFileList.
     */
    public void GetRecentPreviewFileList(final IQyDiskFileListCallback callback) {

        nativeGetRecentPreviewFileList(mNativeHandle, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                FileItemList fileData = null;

                try {
                    fileData = FileItemList.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "GetFileList() parse Exception.", e);
                }

                FileItem items[] = fileData == null ? new FileItem[0] : fileData.items;
                callback.onResult(errorCode, data, items);
            }
        });
    }

    /**
     * Reports the listed file ids under reportType. The string callback receives the outcome.
     */
    public void ReportRecentPreviewFileRecords(String[] fileids, int reportType, ICommonStringCallback callback) {

        nativeReportRecentPreviewFileRecords(mNativeHandle, fileids, reportType, callback);
    }

    /**
     * Converts xid to bytes with the platform default charset before calling native. xid must be
     * non-null, since getBytes is called on it unchecked.
     */
    public void replaceXidSpacePermission(String xid, final ICommonPbDataCallback callback) {

        byte[] xid_byte = xid.getBytes();
        Log.d(TAG, "replaceXidSpacePermission ", xid, xid_byte.length);
        nativeReplaceXidSpacePermission(mNativeHandle,xid_byte,callback);
    }

    public void getXidFileItem(String xid, final ICommonPbDataCallback callback) {

        // A null xid returns silently. The callback is never invoked in that case, so callers
        // should not wait on it.
        if(xid== null){

            return;
        }
        byte[] xid_byte = xid.getBytes();
        Log.d(TAG, "getXidFileItem ", xid, xid_byte.length);
        nativeGetXidFileItem(mNativeHandle,xid_byte, callback);
    }

    public interface IQyDiskFilePermissonInfoCallback {
        void onResult(int errorCode, String errorMsg, QyFileApplyPermissionInfo permData);
    }

    /**
     * Queries permission details for a path. permData is null when the reply fails to parse, and
     * the path is logged alongside the error code.
     */
    public void GetFilePermissonInfo(String filePath, final IQyDiskFilePermissonInfoCallback callback) {

        nativeGetFilePermissonInfo(mNativeHandle,filePath, new ICommonResultDataISBsCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                QyFileApplyPermissionInfo fileData = null;
                try {
                    fileData = QyFileApplyPermissionInfo.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "GetFilePermissonInfo() parse Exception.", e);
                }
                Log.d(TAG, "GetFilePermissonInfo()", errorCode, data, filePath);
                callback.onResult(errorCode, data, fileData);
            }
        });
    }

    /**
     * Sends a permission request for path with the given reason. The reply is handled exactly like
     * GetFilePermissonInfo, including its log text.
     */
    public void SendApplyFilePermission(String path, String reason, final IQyDiskFilePermissonInfoCallback callback) {

        nativeSendApplyFilePermission(mNativeHandle,path,reason, new ICommonResultDataISBsCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] bt) {
                QyFileApplyPermissionInfo fileData = null;
                try {
                    fileData = QyFileApplyPermissionInfo.parseFrom(bt);
                } catch (Exception e) {
                    Log.w(TAG, "GetFilePermissonInfo() parse Exception.", e);
                }
                Log.d(TAG, "GetFilePermissonInfo()", errorCode, data, path);
                callback.onResult(errorCode, data, fileData);
            }
        });
    }

    /**
     * Passes the string callback through, so the store id arrives as the callback's string result.
     */
    public void GetLocalStoreIdByFileId(String fileId, ICommonStringCallback callback) {
        nativeGetLocalStoreIdByFileId(mNativeHandle, fileId, callback);
    }

    public interface IDocTplMgrRspCallback {
        void onResult(int errorCode, String errorMessage, DocTplMgrRsp rsp);
    }

    /**
     * Returns false without consulting the native side.
     */
    public boolean ShowPersonModeRecommendTemplates(){
        return false;
    }

    public void MarkPersonModeRecommendTemplatesShowed(boolean b){
        nativeMarkPersonModeRecommendTemplatesShowed(mNativeHandle,b);
    }

    /**
     * Parses the cached templates synchronously. Any parse exception is swallowed and yields null.
     */
    public DocTplMgrRsp GetCachedPersonModeRecommendTemplates() {
        DocTplMgrRsp result = null;
        try {
            result = DocTplMgrRsp.parseFrom(nativeGetCachedPersonModeRecommendTemplates(mNativeHandle));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Fetches the templates asynchronously. A parse failure is swallowed and the callback receives
     * a null rsp.
     */
    public void FetchPersonModeRecommendTemplates(IDocTplMgrRspCallback callback) {
        nativeFetchPersonModeRecommendTemplates(mNativeHandle, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] myData) {
                DocTplMgrRsp result = null;
                try {
                    result = DocTplMgrRsp.parseFrom(myData);
                } catch (Exception e) {

                }
                callback.onResult(errorCode, data, result);
            }
        });
    }

    public interface IQyCheckFilePermissionRspCallback {
        void onResult(int errorCode, String errorMessage, QyCheckFilePermissionRsp rsp);
    }

    /**
     * Passes the access token and file id to the native side. The callback receives a null rsp
     * when the reply fails to parse.
     */
    public void CheckFilePermission(String accessToken, String fileId, IQyCheckFilePermissionRspCallback callback) {
        nativeCheckFilePermission(mNativeHandle, accessToken, fileId, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String data, byte[] myData) {
                QyCheckFilePermissionRsp result = null;
                try {
                    result = QyCheckFilePermissionRsp.parseFrom(myData);
                } catch (Exception e) {

                }
                callback.onResult(errorCode, data, result);
            }
        });
    }

    public interface IQyGetFileShareUrlRspCallback{
        void onResult(int errorCode, String errMsg, GenShareCodeRsp shareCodeRsp);
    }

    public interface IQyGenInfoForShareToWechatRspCallback{
        void onResult(int errorCode, String errMsg, FileShareRsp rsp);
    }

    /**
     * The lambda implements the native ICommonPbDataCallback. It converts the reply bytes to
     * GenShareCodeRsp, or to null on failure, before calling callback1.
     */
    public void GetFileShareUrl(String spaceId, String fileId, String originDocId, IQyGetFileShareUrlRspCallback callback1) {
        nativeGetFileShareUrl(mNativeHandle, spaceId, fileId, originDocId, (errorCode, data, myData) -> {
            GenShareCodeRsp result = null;
            try {
                result = GenShareCodeRsp.parseFrom(myData);
            } catch (Exception e) {

            }
            callback1.onResult(errorCode,data,result);
        });
    }

    /**
     * Calls the five-argument native overload with space, document and share key. The reply is
     * parsed into FileShareRsp, or null on failure.
     */
    public void GenInfoForShareToWechat(String spaceId, String docId, String shareKey,IQyGenInfoForShareToWechatRspCallback callback1) {
        nativeGenInfoForShareToWechat(mNativeHandle, spaceId, docId, shareKey, (errorCode, data, myData) -> {
            FileShareRsp result = null;
            try {
                result = FileShareRsp.parseFrom(myData);
            } catch (Exception e) {

            }
            callback1.onResult(errorCode,data,result);
        });
    }
    /**
     * Batch version of GetFileShareUrl. The single reply is parsed into one GenShareCodeRsp
     * covering all the ids.
     */
    public void GetFileShareUrls(String[] idsList,IQyGetFileShareUrlRspCallback callback1) {
        nativeGetFileShareUrls(mNativeHandle, idsList, (errorCode, data, myData) -> {
            GenShareCodeRsp result = null;
            try {
                result = GenShareCodeRsp.parseFrom(myData);
            } catch (Exception e) {

            }
            callback1.onResult(errorCode,data,result);
        });
    }

    public interface LocateFileByShareLinkCallback {
        void onResult(int errorCode, String data, LocateFileByShareLinkResp resp);
    }

    /**
     * Resolves a share link through a callback type that receives raw bytes. A parse failure
     * prints the stack trace and delivers a null resp. The log line records whether parsing
     * succeeded.
     */
    public void LocateFileByShareLink(String parseUrl, LocateFileByShareLinkCallback callback) {
        nativeLocateFileByShareLink(mNativeHandle, parseUrl, new Common_string_arrayB_Callback() {
            @Override
            public void onResult(int errCode, String errMsg, byte[] msgdata) {
                LocateFileByShareLinkResp resp = null;
                try {
                    resp = LocateFileByShareLinkResp.parseFrom(msgdata);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "[LocateFileByShareLink]", ((" errorCode: " + errCode)), (("errorMsg:" + errMsg)), (("resp:" + (resp != null))));

                callback.onResult(errCode, errMsg, resp);
            }
        });

    }

    /**
     * Serializes the request and hands the caller's long-based callback to the native side without
     * adapting it.
     */
    public void BatchGetShareUrlInfo(BatchGetShareUrlInfoReq req, ICommonLongPbDataCallback callback) {
        nativeBatchGetShareUrlInfo(mNativeHandle, BatchGetShareUrlInfoReq.toByteArray(req), callback);
    }

    public interface IGetWhiteBoardContentRspCallback {
        void onResult(int errorCode, String errorMsg, GetWhiteBoardRsp rsp);
    }
    public interface IGetWhiteBoardReadRecordRspCallback {
        void onResult(int errorCode, String errorMsg, boolean isRead);
    }

    /**
     * Fetches a space's board content. The reply is parsed into GetWhiteBoardRsp, with null on
     * failure.
     */
    public void GetWhiteBoardContent(String spaceId, boolean hasAuth, IGetWhiteBoardContentRspCallback callback1) {
        nativeGetWhiteBoardContent(mNativeHandle, spaceId, hasAuth, (errorCode, data, myData) -> {
            GetWhiteBoardRsp result = null;
            try {
                result = GetWhiteBoardRsp.parseFrom(myData);
            } catch (Exception e) {

            }
            callback1.onResult(errorCode,data,result);
        });
    }
    /**
     * Serializes the notice before the native call; template and hasAuth pass through unchanged.
     */
    public void SetWhiteBoardContent(String spaceId, boolean hasAuth, String template, SpaceNoticePublishMsg content, ICommonStringCallback callback){
        byte[] msgbyte = SpaceNoticePublishMsg.toByteArray(content);
        nativeSetWhiteBoardContent(mNativeHandle,spaceId,hasAuth,template,msgbyte,callback);
    }
    /**
     * Only the hasReaded field of the reply is forwarded. A parse failure reports false, the same
     * value as an unread board.
     */
    public void GetWhiteBoardReadRecord(String spaceId, IGetWhiteBoardReadRecordRspCallback callback1) {
        nativeGetWhiteBoardReadRecord(mNativeHandle,spaceId,(errorCode, data, myData) -> {
            boolean isRead = false;
            try {
                isRead = GetReadRecordRsp.parseFrom(myData).hasReaded;
            } catch (Exception e) {

            }
            callback1.onResult(errorCode,data,isRead);
        });
    }

    /**
     * The result is consumed by an empty lambda, so the caller gets no notification of success or
     * failure.
     */
    public void SetWhiteBoardReadRecord(String spaceId) {
        nativeSetWhiteBoardReadRecord(mNativeHandle,spaceId,(errorCode, data) -> {

        });
    }

    /**
     * Forwards every argument, including the receiver id array, unchanged to the native side.
     */
    public void PushWhiteBoard(String text, String link, String spaceId, String toXids, boolean hasAuth,long[] receivers, ICommonStringCallback callback1) {
        nativePushWhiteBoard(mNativeHandle, text, link, spaceId, toXids, hasAuth,receivers, callback1);
    }

    /**
     * Passes the share key and target space, and hands the raw reply to the caller's callback.
     */
    public void CopyDoc(String shareKey,String spaceId , ICommonPbDataCallback callback){
        nativeCopyDoc(mNativeHandle,shareKey,spaceId,callback);
    }

    /**
     * The next three getters read transfer-station values synchronously from the native side.
     */
    public String GetQyDiskTransferStationFolderId(){
        return nativeGetQyDiskTransferStationFolderId(mNativeHandle);
    }

    public int GetQyDiskTransferStationExpireTime(){
        return nativeGetQyDiskTransferStationExpireTime(mNativeHandle);
    }

    public boolean GetQyDiskTransferStationExpireOpen(){
        return nativeGetQyDiskTransferStationExpireOpen(mNativeHandle);
    }

    /**
     * Passes the callback through, so the settings arrive as unparsed bytes.
     */
    public void GetSyncSetting(ICommonPbDataCallback commonPbDataCallback) {
        nativeGetSyncSetting(mNativeHandle, commonPbDataCallback);
    }

    public interface IQyGetFtnDownUrlCallback {
        void onResult(int errorCode, String storeId, QyGetFtnDownUrlRsp rsp);
    }

    /**
     * Fetches the download URL for a store id. The callback never receives a null rsp, because a
     * parse failure is replaced by a freshly constructed empty QyGetFtnDownUrlRsp.
     */
    public void GetQyFtnDownUrl(String storeid, IQyGetFtnDownUrlCallback callback1) {
        Log.w(TAG, "GetQyFtnDownUrl()  storeid.", storeid);
        nativeQyGetFtnDownUrl(mNativeHandle, storeid, (errorCode, data, myData) -> {
            QyGetFtnDownUrlRsp downUrlRsp = null;
            try {
                downUrlRsp = QyGetFtnDownUrlRsp.parseFrom(myData);
            } catch (Exception e) {
                Log.w(TAG, "GetQyFtnDownUrl() parse Exception.", e);
            }
            // The reply string is turned back into bytes and decoded again by
            // StringUtil.getStringFromUTF8ByteString before it reaches the caller as the second
            // argument.
            callback1.onResult(errorCode, StringUtil.getStringFromUTF8ByteString(data.getBytes()), (downUrlRsp==null?new QyGetFtnDownUrlRsp():downUrlRsp));
        });
    }

    /**
     * Adapts the native string callback to ICommonCallback. Only errorCode is forwarded, with both
     * longs 0 and a null object; the reply string is dropped.
     */
    public void AddQuickViewFile(String[] fileIds,boolean b ,ICommonCallback callback){
        nativeAddQuickViewFile(mNativeHandle, fileIds,b,(errorCode, data) -> callback.call(errorCode,0L,0L,null));
    }

    /**
     * Mirrors AddQuickViewFile, with the same one-value adaptation of the result.
     */
    public void RemoveQuickViewFile(String[] fileIds,boolean b,ICommonCallback callback){
        nativeRemoveQuickViewFile(mNativeHandle, fileIds,b,(errorCode, data) -> callback.call(errorCode,0L,0L,null));
    }

    /**
     * Syncs and returns the quick-view list. A parse failure gives an empty array.
     */
    public void SyncAndGetQuickViewList(IQyDiskFileListCallback callback) {
        nativeSyncAndGetQuickViewList(mNativeHandle, (errorCode, data, myData) -> {
            FileItemList fileData = null;

            try {
                fileData = FileItemList.parseFrom(myData);
            } catch (Exception e) {
                Log.w(TAG, "nativeSyncAndGetQuickViewList() parse Exception.", e);
            }

            FileItem items[] = fileData == null ? new FileItem[0] : fileData.items;
            callback.onResult(errorCode, data, items);
        });
    }



    /**
     * The native declarations below all take the handle as their first argument; the Java methods
     * above always pass mNativeHandle there.
     */
    private native void nativeAddObserver(long nativeHandle, QyDiskServiceInternalObserver observer);

    private native void nativeRemoveObserver(long nativeHandle, QyDiskServiceInternalObserver observer);

    private native void nativeGetSpaceList(long nativeHandle, ICommonPbDataCallback callback);

    private native void nativeGetSpaceById(long nativeHandle, String spaceId, ICommonPbDataCallback callback);

    private native void nativeFetchSpaceInfo(long nativeHandle, String spaceId, ICommonPbDataCallback callback);

    private native void nativeCreateSpace(long nativeHandle, byte[] spaceData, ICommonPbDataCallback callback);

    private native void nativeManagerSpace(long nativeHandle, int op, byte[] spaceData, ICommonPbDataCallback callback);

    private native void nativeGetFileListByIds(long nativeHandle, String spaceId, String[] fileIds, ICommonPbDataCallback callback);

    private native void nativeGetFileList(long nativeHandle, String spaceId, String dirId, ICommonPbDataCallback callback);

    private native void nativeSearchFile(long nativeHandle, String spaceId, String keyword, String dirId, ITwoByteArrayCallback callback);

    private native void nativeCreateFile(long nativeHandle, String path, String spaceId, String dirId, String mode, ICommonPbDataCallback callback);

    private native void nativeCreateDoc(long nativeHandle,int doctype, String spaceId, String dirId, String filename, ICommonPbDataCallback callback);

    private native void nativeManagerFile(long nativeHandle, int op, String fileId, ICommonPbDataCallback callback);

    private native void nativeDeleteFileList(long nativeHandle, String[] fileIds, ICommonPbDataCallback callback);

    private native void nativeMoveFileList(long nativeHandle, int op, String[] fileIds, String dirId, ICommonPbDataCallback callback);

    private native void nativeRenameFile(long nativeHandle, String fileId, String name, ICommonPbDataCallback callback);

    private native void nativeCreateDir(long nativeHandle, String spaceId, String parentId, String name, ICommonPbDataCallback callback);

    private native void nativeFetchSpaceList(long nativeHandle, ICommonStringCallback callback);

    private native long nativeGetSpaceUse(long nativeHandle);

    private native long nativeGetSpaceTotal(long nativeHandle);

    private native long nativeGetSelfSpaceUse(long nativeHandle);

    private native long nativeGetSelfSpaceTotal(long nativeHandle);

    private native boolean nativeCapacityUnlimited(long nativeHandle);

    private native boolean nativeisQyDiskEnabled(long nativeHandle);

    private native int nativeGetSpaceAuthById(long nativeHandle, String spaceId);

    private native String nativeGetSpaceNameById(long nativeHandle, String spaceId);

    private native byte[] nativeGetSpaceByIdFromCache(long nativeHandle, String spaceId);

    private native void nativeFetchFileList(long nativeHandle, String dirId, boolean force);

    private native void nativeReUpLoad(long nativeHandle, byte[] msgData, ICommonPbDataCallback callback);

    private native void nativeAbortUpLoad(long nativeHandle, byte[] msgData);

    private native void nativeChangeStorageIdForDownload(long nativeHandle, String storeId, int clouddisk_favor, ICommonThreeStringCallback callback);

    private native void nativeChangeStorageIdsForDownload(long nativeHandle, String[] storeIds, int clouddisk_favor, ICommonStringArrayCallback callback);

    private native boolean nativeIsFileDownloaded(long nativeHandle, String path);

    private native void nativeMarkFileDownloaded(long nativeHandle, String path);

    private native void nativeQyDiskReport(long nativeHandle, int reportType, String fileids[], String extraInfos[]);

    private native void nativeDocReport(long nativeHandle,int reportType, String fileids[]);

    private native void nativeFetchQyCorpSettingMgr(long nativeHandle, ICommonResultDataISBsCallback callback);

    private native void nativeSetQyCorpSettingMgr(long nativeHandle, int newLimitCount, byte[] jsonByte, ICommonStringCallback callback);

    private native String nativeGetDocForldFileIdOfSavePath(long nativeHandle);

    private native byte[] nativeGetEnterpriseDiskSettingResp(long nativeHandle);

    private native void nativeFetchEnterpriseDiskSetting(long nativeHandle, ICommonResultDataISBsCallback callback);

    private native void nativeFileCardForward(long nativeHandle, boolean isMobile, String[] fileIds, ICommonResultDataISBsCallback callback);

    private native void nativeGetRecentPreviewFileList(long nativeHandle, ICommonPbDataCallback callback);

    private native void nativeSaveMsgToFile(long nativeHandle,byte[] msgData, String storeId, String fileName,long sendTime, ICommonPbDataCallback callback);

    private native void nativeReportRecentPreviewFileRecords(long nativeHandle, String[] fileIds, int reportType, ICommonStringCallback callback);

    private native void nativeReplaceXidSpacePermission(long nativeHandle,byte[] xid, ICommonPbDataCallback callback);

    private native void nativeGetXidFileItem(long nativeHandle, byte[] xid,ICommonPbDataCallback callback);

    private native void nativeSetSortFileType(long nativeHandle, int type);

    private native int nativeGetSortFileType(long nativeHandle);

    private native void nativeShareAuthOp(long nativeHandle,byte[] shareAuthMgrReq,ICommonResultDataISBsCallback callback);

    private native void nativeCanRestoreFile(long nativeHandle,String filePath ,ICommonBooleanCallback2 callback);

    private native void nativeGetFilePermissonInfo(long nativeHandle,String filePath,ICommonResultDataISBsCallback callback);

    private native void nativeSendApplyFilePermission(long nativeHandle,String filePath,String reason,ICommonResultDataISBsCallback callback);

    private native void nativeGetFileShareUrl(long nativeHandle, String spaceId, String fileId, String originDocId, ICommonPbDataCallback callback);
    private native void nativeGenInfoForShareToWechat(long nativeHandle, String docId, ICommonPbDataCallback callback);
    private native void nativeGenInfoForShareToWechat(long nativeHandle, String spaceId, String docId, String shareKey, ICommonPbDataCallback callback);
    private native void nativeGetFileShareUrls(long nativeHandle, String[] fileIds, ICommonPbDataCallback callback);

    private native void nativeGetLocalStoreIdByFileId(long nativeHandle, String path, ICommonStringCallback callback);

    private native void nativeLocateFileByShareLink(long nativeHandle, String shareLink, Common_string_arrayB_Callback callback);

    private native void nativeBatchGetShareUrlInfo(long nativeHandle, byte[] req, ICommonLongPbDataCallback callback);

    /**
     * Unlike its neighbours this declaration is public, so outside code can call it directly with
     * a handle and a raw-bytes callback.
     */
    public native void nativeGetCorpCapacityInfo(long nativeHandle, Common_string_arrayB_Callback callback);

    private native void nativeGetWhiteBoardContent(long nativeHandle, String spaceId, boolean hasAuth, ICommonPbDataCallback callback);
    private native void nativeSetWhiteBoardContent(long nativeHandle, String spaceId, boolean hasAuth,String template, byte[] msgbyte,ICommonStringCallback callback);
    private native void nativeGetWhiteBoardReadRecord(long nativeHandle, String spaceId, ICommonPbDataCallback callback);
    private native void nativeSetWhiteBoardReadRecord(long nativeHandle, String spaceId, ICommonStringCallback callback);
    private native void nativePushWhiteBoard(long nativeHandle, String text, String link, String spaceId, String toXids, boolean hasAuth,long[] receivers, ICommonStringCallback callback1);

    private native void nativeCopyDoc(long nativeHandle,String fileId , String SpaceId,ICommonPbDataCallback callback);
    private native String nativeGetQyDiskTransferStationFolderId(long nativeHandle);
    private native int nativeGetQyDiskTransferStationExpireTime(long nativeHandle);
    private native boolean nativeGetQyDiskTransferStationExpireOpen(long nativeHandle);
    private native void nativeGetSyncSetting(long nativeHandle, ICommonPbDataCallback callback);
    private native void nativeQyGetFtnDownUrl(long nativeHandle, String storeid, ICommonPbDataCallback callback);

    private native void nativeAddQuickViewFile(long nativeHandle, String[] fileIds,boolean b ,com.tencent.wework.foundation.callback.ICommonStringCallback callback);

    private native void nativeRemoveQuickViewFile(long nativeHandle, String[] fileIds,boolean b ,com.tencent.wework.foundation.callback.ICommonStringCallback callback);

    private native void nativeSyncAndGetQuickViewList(long nativeHandle, ICommonPbDataCallback callback);

    /**
     * Builds the bridge the native side calls. Each override passes its own method name and
     * arguments to mExternalObserverList.Notify, so every event reaches all live external
     * observers with the same parameters. OnUpLoadFinish forwards msgData as raw bytes.
     */
    private QyDiskServiceInternalObserver newInternalObserver() {
        return new QyDiskServiceInternalObserver() {
            @Override
            public void OnSpaceListChanged() {
                mExternalObserverList.Notify("OnSpaceListChanged");
            }

            @Override
            public void OnSpaceInfoChanged(String spaceId) {
                mExternalObserverList.Notify("OnSpaceInfoChanged", spaceId);
            }
            @Override
            public void OnFileListChanged(String dirId) {
                mExternalObserverList.Notify("OnFileListChanged", dirId);
            }

            @Override
            public void OnUpLoadStart(String path, long size) {
                mExternalObserverList.Notify("OnUpLoadStart", path, size);

            }

            @Override
            public void OnUpLoadProgress(String path, long cur, long total) {
                mExternalObserverList.Notify("OnUpLoadProgress", path, cur, total);

            }

            @Override
            public void OnUpLoadFinish(String path, int errCode, String errMsg, byte[] msgData) {
                mExternalObserverList.Notify("OnUpLoadFinish", path, errCode, errMsg, msgData);

            }

            @Override
            public void OnWeDocUpdated() {
                mExternalObserverList.Notify("OnWeDocUpdated");
            }
        };
    }

    /**
     * Null observers are ignored. The first successful add creates the bridge and registers it
     * natively once; later adds only grow the list. For example, adding A registers the bridge,
     * and adding B then just appends B.
     */
    public void addObserver(IQyServiceObserver observer) {
        if (observer == null) {
            return;
        }

        synchronized (mExternalObserverList) {
            mExternalObserverList.addObserver(observer);

            if (mInternalObserver == null) {
                mInternalObserver = newInternalObserver();
                nativeAddObserver(mNativeHandle, mInternalObserver);
            }
        }
    }

    /**
     * Removing the last observer unregisters the bridge and clears the field, so a later
     * addObserver registers a fresh one. For example, with A and B added, removing A keeps the
     * registration, and removing B then drops it.
     */
    public void removeObserver(IQyServiceObserver observer) {
        if (observer == null) {
            return;
        }

        synchronized (mExternalObserverList) {
            mExternalObserverList.removeObserver(observer);
            if (mExternalObserverList.isEmpty() && mInternalObserver != null) {
                nativeRemoveObserver(mNativeHandle, mInternalObserver);
                mInternalObserver = null;
            }
        }
    }

    /**
     * This is a non-static inner class with a private constructor, so only code in QyDiskService
     * can create it; the anonymous class in newInternalObserver is the one subclass here. It is
     * abstract because it adds no method bodies of its own.
     */
    abstract class QyDiskServiceInternalObserver extends NativeHandleHolder implements IQyServiceObserver {
        private QyDiskServiceInternalObserver() {
        }
    }

    /**
     * These declarations name their first parameter classId, but the Java callers pass
     * mNativeHandle to it.
     */
    private native boolean nativeShowPersonModeRecommendTemplates(long classId);
    private native void nativeMarkPersonModeRecommendTemplatesShowed(long classId, boolean showed);
    private native byte[] nativeGetCachedPersonModeRecommendTemplates(long classId);
    private native void nativeFetchPersonModeRecommendTemplates(long classId, ICommonPbDataCallback callback);
    private native void nativeCheckFilePermission(long classId, String accessToken, String fileId, ICommonPbDataCallback callback);

}
