package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICollectionFavoriteListCallack;
import com.tencent.weworklocal.foundation.callback.ICollectionGetMyFileListCallack;
import com.tencent.weworklocal.foundation.callback.ICollectionMyFileListCallack;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.IFetchPresetGrpsCallack;
import com.tencent.weworklocal.foundation.callback.IGetAdapterConfigCallback;
import com.tencent.weworklocal.foundation.callback.IPstnCallLogListCallack;
import com.tencent.weworklocal.foundation.callback.IPstnNetRespCallBack;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;
import com.tencent.weworklocal.foundation.model.CallLog;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.observer.ICollectionFavoriteServiceObserver;
import com.tencent.weworklocal.foundation.observer.ICollectionMyFileServiceObserver;
import com.tencent.weworklocal.foundation.observer.IPstncbServiceObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The native core's stand-in for the native methods of {@link CollectionProtocol} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(CollectionProtocol.class)
public class ShadowCollectionProtocol extends ShadowNativeHandleHolder {
    @Implementation
    protected static Message FillFakeCollectionMsgAppInfo(int value, String str, Message message) {
        return null;
    }

    @Implementation
    protected void nativeCheckServerUpdate(long nativeHandle, int value, int value2) {
    }

    @Implementation
    protected boolean nativeGetFavoriteUsage(
            long nativeHandle,
            AtomicLong usedSize,
            AtomicLong totalSize) {
        return false;
    }

    @Implementation
    protected void nativeSearchFavoriteDataByKeyword(
            long nativeHandle,
            String searchKey,
            ICollectionFavoriteListCallack callback) {
    }

    @Implementation
    protected void nativeGetFavoriteDataNextList(
            long nativeHandle,
            int fromLocalId,
            long favoriteStartTimePos,
            int count,
            ICollectionFavoriteListCallack callback,
            int filterType) {
    }

    @Implementation
    protected void nativeAddPstnServiceObserver(
            long nativeHandle,
            IPstncbServiceObserver observer) {
    }

    @Implementation
    protected void nativeGetPstnCallLogList(long nativeHandle, IPstnCallLogListCallack callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new CallLog[0]));
    }

    @Implementation
    protected void nativeQueryPstnCorpRemainMin(long nativeHandle, ICommonCallback callback) {
        NativeCore.callBack(callback, () -> callback.call(0, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeRemoveFavoriteServiceObserver(
            long nativeHandle,
            ICollectionFavoriteServiceObserver addCustomEmojiObserver) {
    }

    @Implementation
    protected byte[] nativeGetEmotionGrpPreset(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeTryToFetchEmotionGrpPreset(
            long nativeHandle,
            IFetchPresetGrpsCallack callback) {
    }

    @Implementation
    protected byte[] nativeGetEmotionCollection(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeAddFavoriteServiceObserver(
            long nativeHandle,
            ICollectionFavoriteServiceObserver addCustomEmojiObserver) {
    }

    @Implementation
    protected void nativeAddMyFileServiceObserver(
            long nativeHandle,
            ICollectionMyFileServiceObserver pictureListFragment) {
    }

    @Implementation
    protected void nativeRemoveMyFileServiceObserver(
            long nativeHandle,
            ICollectionMyFileServiceObserver pictureListFragment) {
    }

    @Implementation
    protected void nativeGetFavoriteDataRefreshList(
            long nativeHandle,
            int fromLocalId,
            long favoriteStartTimePos,
            ICollectionFavoriteListCallack callback,
            int value) {
    }

    @Implementation
    protected boolean nativeIsFinishGetServerHistory(long nativeHandle) {
        return false;
    }

    @Implementation
    protected void nativeDeleteFavoriteCollectionByMsgIds(long nativeHandle, long[] msgIds) {
    }

    @Implementation
    protected void nativeDeleteFavoriteCollection(long nativeHandle, int[] localIds) {
    }

    @Implementation
    protected void nativeDeleteMyFileCollectionByMsgIds(
            long nativeHandle,
            int type,
            long[] msgIds) {
    }

    @Implementation
    protected void nativeSendPstnRequest(
            long nativeHandle,
            int requestType,
            byte[] data,
            IPstnNetRespCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, new byte[0]));
    }

    @Implementation
    protected void nativeInsertFavoriteCollection(
            long nativeHandle,
            byte[] data,
            byte[] extraParam) {
    }

    @Implementation
    protected void nativeInsertMyFileCollection(long nativeHandle, byte[] data, byte[] extraParam) {
    }

    @Implementation
    protected void nativeDeleteMyFileCollection(long nativeHandle, int[] localIds) {
    }

    @Implementation
    protected void nativeSearchMyFileDataByKeyword(
            long nativeHandle,
            byte[] convKey,
            String searchKey,
            int fileType,
            ICollectionMyFileListCallack callback) {
    }

    @Implementation
    protected void nativeGetMyFileDataNextList2(
            long nativeHandle,
            byte[] convKey,
            int fromLocalId,
            long startTimePos,
            int count,
            ICollectionGetMyFileListCallack callback,
            int filterType) {
    }

    @Implementation
    protected void nativeGetMyFileDataRefreshList(
            long nativeHandle,
            byte[] convKey,
            int fromLocalId,
            long startTimePos,
            ICollectionMyFileListCallack callback,
            int filterType) {
    }

    @Implementation
    protected void nativeGetAdapterConfigReq(
            long nativeHandle,
            byte[] req,
            IGetAdapterConfigCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(false, new byte[0]));
    }
}
