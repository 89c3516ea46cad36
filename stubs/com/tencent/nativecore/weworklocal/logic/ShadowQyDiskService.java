package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.generateCallback.Common_string_arrayB_Callback;
import com.tencent.weworklocal.foundation.callback.ICommonBooleanCallback2;
import com.tencent.weworklocal.foundation.callback.ICommonLongPbDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringArrayCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.ITwoByteArrayCallback;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.qydisk.proto.QyDiskProto;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The native core's stand-in for the native methods of {@link QyDiskService} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back. A space the app creates is made by the core
 * and kept: the space list and the lookups by id give it back.
 */
@Implements(QyDiskService.class)
public class ShadowQyDiskService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeAddObserver(
            long nativeHandle,
            @ClassName("com.tencent.weworklocal.foundation.logic.QyDiskService$QyDiskServiceInternalObserver") Object observer) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            long nativeHandle,
            @ClassName("com.tencent.weworklocal.foundation.logic.QyDiskService$QyDiskServiceInternalObserver") Object observer) {
    }

    /** The spaces the core keeps, by id, in the order they were made. */
    private static Map<String, QyDiskProto.SpaceItem> spaces(long nativeHandle) {
        Map<String, QyDiskProto.SpaceItem> spaces = NativeCore.get(nativeHandle, "Spaces", null);
        if (spaces == null) {
            spaces = new LinkedHashMap<>();
            NativeCore.put(nativeHandle, "Spaces", spaces);
        }
        return spaces;
    }

    private static byte[] spaceList(Collection<QyDiskProto.SpaceItem> items) {
        QyDiskProto.SpaceItemList list = new QyDiskProto.SpaceItemList();
        list.items = items.toArray(new QyDiskProto.SpaceItem[0]);
        return MessageNano.toByteArray(list);
    }

    @Implementation
    protected void nativeGetSpaceList(long nativeHandle, ICommonPbDataCallback callback) {
        byte[] list = spaceList(spaces(nativeHandle).values());
        NativeCore.callBack(callback, () -> callback.onResult(0, "", list));
    }

    @Implementation
    protected void nativeGetSpaceById(
            long nativeHandle,
            String spaceId,
            ICommonPbDataCallback callback) {
        QyDiskProto.SpaceItem space = spaces(nativeHandle).get(spaceId);
        if (space == null) {
            NativeCore.callBack(callback,
                    () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
            return;
        }
        byte[] list = spaceList(Collections.singletonList(space));
        NativeCore.callBack(callback, () -> callback.onResult(0, "", list));
    }

    @Implementation
    protected void nativeFetchSpaceInfo(
            long nativeHandle,
            String spaceId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    /**
     * The core makes the space and keeps it: a new id, the signed-in user as its creator and admin.
     */
    @Implementation
    protected void nativeCreateSpace(
            long nativeHandle,
            byte[] spaceData,
            ICommonPbDataCallback callback) throws InvalidProtocolBufferNanoException {
        QyDiskProto.SpaceItem space = QyDiskProto.SpaceItem.parseFrom(spaceData);
        String spaceId = "space" + NativeCore.newHandle();
        space.spaceId = spaceId.getBytes(StandardCharsets.UTF_8);
        space.createrVid = NativeCore.account().vid;
        space.createCorpId = NativeCore.account().corpId;
        space.ctime = space.mtime = System.currentTimeMillis() / 1000;
        // The creator is the space's admin (auth 3), as the create screen shows them.
        QyDiskProto.AuthInfo creator = new QyDiskProto.AuthInfo();
        creator.id = space.createrVid;
        creator.type = 1;
        creator.auth = 3;
        creator.ctime = space.ctime;
        if (space.authList == null) {
            space.authList = new QyDiskProto.AuthList();
        }
        QyDiskProto.AuthInfo[] members = Arrays.copyOf(space.authList.info, space.authList.info.length + 1);
        members[members.length - 1] = creator;
        space.authList.info = members;
        space.auth = creator.auth;
        spaces(nativeHandle).put(spaceId, space);
        QyDiskProto.SpaceCreateRsp created = new QyDiskProto.SpaceCreateRsp();
        created.item = space;
        created.notifyMember = true;
        byte[] answer = MessageNano.toByteArray(created);
        NativeCore.callBack(callback, () -> callback.onResult(0, "", answer));
    }

    @Implementation
    protected void nativeManagerSpace(
            long nativeHandle,
            int op,
            byte[] spaceData,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetFileListByIds(
            long nativeHandle,
            String spaceId,
            String[] fileIds,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    /** The files the core keeps of a folder (fetching them needs a server): none. */
    @Implementation
    protected void nativeGetFileList(
            long nativeHandle,
            String spaceId,
            String dirId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", new byte[0]));
    }

    @Implementation
    protected void nativeSearchFile(
            long nativeHandle,
            String spaceId,
            String keyword,
            String dirId,
            ITwoByteArrayCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeCreateFile(
            long nativeHandle,
            String path,
            String spaceId,
            String dirId,
            String mode,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeCreateDoc(
            long nativeHandle,
            int doctype,
            String spaceId,
            String dirId,
            String filename,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeManagerFile(
            long nativeHandle,
            int op,
            String fileId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeDeleteFileList(
            long nativeHandle,
            String[] fileIds,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeMoveFileList(
            long nativeHandle,
            int op,
            String[] fileIds,
            String dirId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeRenameFile(
            long nativeHandle,
            String fileId,
            String name,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeCreateDir(
            long nativeHandle,
            String spaceId,
            String parentId,
            String name,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeFetchSpaceList(long nativeHandle, ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected long nativeGetSpaceUse(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected long nativeGetSpaceTotal(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected long nativeGetSelfSpaceUse(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected long nativeGetSelfSpaceTotal(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected boolean nativeCapacityUnlimited(long nativeHandle) {
        return false;
    }

    @Implementation
    protected boolean nativeisQyDiskEnabled(long nativeHandle) {
        return false;
    }

    @Implementation
    protected int nativeGetSpaceAuthById(long nativeHandle, String spaceId) {
        QyDiskProto.SpaceItem space = spaces(nativeHandle).get(spaceId);
        return space == null ? 0 : space.auth;
    }

    @Implementation
    protected String nativeGetSpaceNameById(long nativeHandle, String spaceId) {
        QyDiskProto.SpaceItem space = spaces(nativeHandle).get(spaceId);
        return space == null ? "" : new String(space.name, StandardCharsets.UTF_8);
    }

    @Implementation
    protected byte[] nativeGetSpaceByIdFromCache(long nativeHandle, String spaceId) {
        QyDiskProto.SpaceItem space = spaces(nativeHandle).get(spaceId);
        return space == null ? new byte[0] : MessageNano.toByteArray(space);
    }

    @Implementation
    protected void nativeFetchFileList(long nativeHandle, String dirId, boolean force) {
    }

    @Implementation
    protected void nativeReUpLoad(
            long nativeHandle,
            byte[] msgData,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeAbortUpLoad(long nativeHandle, byte[] msgData) {
    }

    @Implementation
    protected void nativeChangeStorageIdForDownload(
            long nativeHandle,
            String storeId,
            int clouddisk_favor,
            ICommonThreeStringCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", "", ""));
    }

    @Implementation
    protected void nativeChangeStorageIdsForDownload(
            long nativeHandle,
            String[] storeIds,
            int clouddisk_favor,
            ICommonStringArrayCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new String[0]));
    }

    @Implementation
    protected boolean nativeIsFileDownloaded(long nativeHandle, String path) {
        return false;
    }

    @Implementation
    protected void nativeMarkFileDownloaded(long nativeHandle, String path) {
    }

    @Implementation
    protected void nativeQyDiskReport(
            long nativeHandle,
            int reportType,
            String[] fileids,
            String[] extraInfos) {
    }

    @Implementation
    protected void nativeDocReport(long nativeHandle, int reportType, String[] fileids) {
    }

    @Implementation
    protected void nativeFetchQyCorpSettingMgr(
            long nativeHandle,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSetQyCorpSettingMgr(
            long nativeHandle,
            int newLimitCount,
            byte[] jsonByte,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected String nativeGetDocForldFileIdOfSavePath(long nativeHandle) {
        return "";
    }

    /** No setting response is kept until a fetch of the settings succeeds, which needs a server. */
    @Implementation
    protected byte[] nativeGetEnterpriseDiskSettingResp(long nativeHandle) {
        return null;
    }

    @Implementation
    protected void nativeFetchEnterpriseDiskSetting(
            long nativeHandle,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeFileCardForward(
            long nativeHandle,
            boolean isMobile,
            String[] fileIds,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetRecentPreviewFileList(
            long nativeHandle,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSaveMsgToFile(
            long nativeHandle,
            byte[] msgData,
            String storeId,
            String fileName,
            long sendTime,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeReportRecentPreviewFileRecords(
            long nativeHandle,
            String[] fileIds,
            int reportType,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeReplaceXidSpacePermission(
            long nativeHandle,
            byte[] xid,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetXidFileItem(
            long nativeHandle,
            byte[] xid,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSetSortFileType(long nativeHandle, int type) {
        NativeCore.put(nativeHandle, "SortFileType", type);
    }

    @Implementation
    protected int nativeGetSortFileType(long nativeHandle) {
        return NativeCore.get(nativeHandle, "SortFileType", 0);
    }

    @Implementation
    protected void nativeShareAuthOp(
            long nativeHandle,
            byte[] shareAuthMgrReq,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeCanRestoreFile(
            long nativeHandle,
            String filePath,
            ICommonBooleanCallback2 callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false));
    }

    @Implementation
    protected void nativeGetFilePermissonInfo(
            long nativeHandle,
            String filePath,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSendApplyFilePermission(
            long nativeHandle,
            String filePath,
            String reason,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetFileShareUrl(
            long nativeHandle,
            String spaceId,
            String fileId,
            String originDocId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGenInfoForShareToWechat(
            long nativeHandle,
            String docId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGenInfoForShareToWechat(
            long nativeHandle,
            String spaceId,
            String docId,
            String shareKey,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetFileShareUrls(
            long nativeHandle,
            String[] fileIds,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetLocalStoreIdByFileId(
            long nativeHandle,
            String path,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, ""));
    }

    @Implementation
    protected void nativeLocateFileByShareLink(
            long nativeHandle,
            String shareLink,
            Common_string_arrayB_Callback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeBatchGetShareUrlInfo(
            long nativeHandle,
            byte[] req,
            ICommonLongPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetCorpCapacityInfo(
            long nativeHandle,
            Common_string_arrayB_Callback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetWhiteBoardContent(
            long nativeHandle,
            String spaceId,
            boolean hasAuth,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSetWhiteBoardContent(
            long nativeHandle,
            String spaceId,
            boolean hasAuth,
            String template,
            byte[] msgbyte,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGetWhiteBoardReadRecord(
            long nativeHandle,
            String spaceId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSetWhiteBoardReadRecord(
            long nativeHandle,
            String spaceId,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativePushWhiteBoard(
            long nativeHandle,
            String text,
            String link,
            String spaceId,
            String toXids,
            boolean hasAuth,
            long[] receivers,
            ICommonStringCallback callback1) {
        NativeCore.callBack(callback1, () -> callback1.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeCopyDoc(
            long nativeHandle,
            String fileId,
            String SpaceId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected String nativeGetQyDiskTransferStationFolderId(long nativeHandle) {
        return "";
    }

    @Implementation
    protected int nativeGetQyDiskTransferStationExpireTime(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected boolean nativeGetQyDiskTransferStationExpireOpen(long nativeHandle) {
        return false;
    }

    @Implementation
    protected void nativeGetSyncSetting(long nativeHandle, ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeQyGetFtnDownUrl(
            long nativeHandle,
            String storeid,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeAddQuickViewFile(
            long nativeHandle,
            String[] fileIds,
            boolean b,
            com.tencent.wework.foundation.callback.ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeRemoveQuickViewFile(
            long nativeHandle,
            String[] fileIds,
            boolean b,
            com.tencent.wework.foundation.callback.ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeSyncAndGetQuickViewList(
            long nativeHandle,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected boolean nativeShowPersonModeRecommendTemplates(long classId) {
        return false;
    }

    @Implementation
    protected void nativeMarkPersonModeRecommendTemplatesShowed(long classId, boolean showed) {
    }

    @Implementation
    protected byte[] nativeGetCachedPersonModeRecommendTemplates(long classId) {
        return new byte[0];
    }

    @Implementation
    protected void nativeFetchPersonModeRecommendTemplates(
            long classId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeCheckFilePermission(
            long classId,
            String accessToken,
            String fileId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }
}
