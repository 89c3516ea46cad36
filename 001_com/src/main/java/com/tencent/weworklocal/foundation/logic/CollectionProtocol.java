package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.ICollectionFavoriteListCallack;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.IFetchPresetGrpsCallack;
import com.tencent.weworklocal.foundation.callback.IPstnCallLogListCallack;
import com.tencent.weworklocal.foundation.callback.IPstnNetRespCallBack;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.observer.ICollectionFavoriteServiceObserver;
import com.tencent.weworklocal.foundation.observer.ICollectionMyFileServiceObserver;
import com.tencent.weworklocal.foundation.observer.IPstncbServiceObserver;

import java.util.concurrent.atomic.AtomicLong;
import com.tencent.weworklocal.foundation.callback.ICollectionGetMyFileListCallack;
import com.tencent.weworklocal.foundation.callback.ICollectionMyFileListCallack;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.pb.collectionfile.model.GetConfig;
import com.tencent.weworklocal.foundation.callback.IGetAdapterConfigCallback;

public class CollectionProtocol extends NativeHandleHolder {
    private static final String TAG = "CollectionProtocol";

    protected CollectionProtocol(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static CollectionProtocol getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCollectionProtocol();
    }

    public void CheckServerUpdate(int value, int value2) {
        nativeCheckServerUpdate(mNativeHandle, value, value2);
    }

    public boolean GetFavoriteUsage(AtomicLong usedSize, AtomicLong totalSize) {
        return nativeGetFavoriteUsage(mNativeHandle, usedSize, totalSize);
    }

    public static native Message FillFakeCollectionMsgAppInfo(int value, String str, Message message);

    public void SearchFavoriteDataByKeyword(String searchKey, ICollectionFavoriteListCallack callback) {
        nativeSearchFavoriteDataByKeyword(mNativeHandle, searchKey, callback);
    }

    public void GetFavoriteDataNextList(int fromLocalId, long favoriteStartTimePos, int count, ICollectionFavoriteListCallack callback, int filterType) {
        nativeGetFavoriteDataNextList(mNativeHandle, fromLocalId, favoriteStartTimePos, count, callback, filterType);
    }

    public void AddPstnServiceObserver(IPstncbServiceObserver observer) {
        nativeAddPstnServiceObserver(mNativeHandle, observer);
    }

    public void getPstnCallLogList(IPstnCallLogListCallack callback) {
        nativeGetPstnCallLogList(mNativeHandle, callback);
    }

    public void queryPstnCorpRemainMin(ICommonCallback callback) {
        nativeQueryPstnCorpRemainMin(mNativeHandle, callback);
    }

    public void RemoveFavoriteServiceObserver(ICollectionFavoriteServiceObserver addCustomEmojiObserver) {
        nativeRemoveFavoriteServiceObserver(mNativeHandle, addCustomEmojiObserver);
    }

    public byte[] getEmotionGrpPreset() {
        return nativeGetEmotionGrpPreset(mNativeHandle);
    }

    public void tryToFetchEmotionGrpPreset(IFetchPresetGrpsCallack callback) {
        nativeTryToFetchEmotionGrpPreset(mNativeHandle, callback);
    }

    public byte[] getEmotionCollection() {
        return nativeGetEmotionCollection(mNativeHandle);
    }

    public void AddFavoriteServiceObserver(ICollectionFavoriteServiceObserver addCustomEmojiObserver) {
        nativeAddFavoriteServiceObserver(mNativeHandle, addCustomEmojiObserver);
    }

    public void AddMyFileServiceObserver(ICollectionMyFileServiceObserver pictureListFragment) {
        nativeAddMyFileServiceObserver(mNativeHandle, pictureListFragment);
    }

    public void RemoveMyFileServiceObserver(ICollectionMyFileServiceObserver pictureListFragment) {
        nativeRemoveMyFileServiceObserver(mNativeHandle, pictureListFragment);
    }

    public void GetFavoriteDataRefreshList(int fromLocalId, long favoriteStartTimePos, ICollectionFavoriteListCallack callback, int value) {
        nativeGetFavoriteDataRefreshList(mNativeHandle, fromLocalId, favoriteStartTimePos, callback, value);
    }

    public boolean IsFinishGetServerHistory() {
        return nativeIsFinishGetServerHistory(mNativeHandle);
    }

    private native void nativeCheckServerUpdate(long nativeHandle, int value, int value2);

    private native boolean nativeGetFavoriteUsage(long nativeHandle, AtomicLong usedSize, AtomicLong totalSize);

    private native void nativeSearchFavoriteDataByKeyword(long nativeHandle, String searchKey, ICollectionFavoriteListCallack callback);

    private native void nativeGetFavoriteDataNextList(long nativeHandle, int fromLocalId, long favoriteStartTimePos, int count, ICollectionFavoriteListCallack callback, int filterType);

    private native void nativeAddPstnServiceObserver(long nativeHandle, IPstncbServiceObserver observer);

    private native void nativeGetPstnCallLogList(long nativeHandle, IPstnCallLogListCallack callback);

    private native void nativeQueryPstnCorpRemainMin(long nativeHandle, ICommonCallback callback);

    private native void nativeRemoveFavoriteServiceObserver(long nativeHandle, ICollectionFavoriteServiceObserver addCustomEmojiObserver);

    private native byte[] nativeGetEmotionGrpPreset(long nativeHandle);

    private native void nativeTryToFetchEmotionGrpPreset(long nativeHandle, IFetchPresetGrpsCallack callback);

    private native byte[] nativeGetEmotionCollection(long nativeHandle);

    private native void nativeAddFavoriteServiceObserver(long nativeHandle, ICollectionFavoriteServiceObserver addCustomEmojiObserver);

    private native void nativeAddMyFileServiceObserver(long nativeHandle, ICollectionMyFileServiceObserver pictureListFragment);

    private native void nativeRemoveMyFileServiceObserver(long nativeHandle, ICollectionMyFileServiceObserver pictureListFragment);

    private native void nativeGetFavoriteDataRefreshList(long nativeHandle, int fromLocalId, long favoriteStartTimePos, ICollectionFavoriteListCallack callback, int value);

    private native boolean nativeIsFinishGetServerHistory(long nativeHandle);

    public void DeleteFavoriteCollectionByMsgIds(long[] msgIds) {
        nativeDeleteFavoriteCollectionByMsgIds(mNativeHandle, msgIds);
    }

    public void DeleteFavoriteCollection(int[] localIds) {
        nativeDeleteFavoriteCollection(mNativeHandle, localIds);
    }

    public void DeleteMyFileCollectionByMsgIds(int type, long[] msgIds) {
        nativeDeleteMyFileCollectionByMsgIds(mNativeHandle, type, msgIds);
    }

    public void SendPstnRequest(int requestType, byte[] data, IPstnNetRespCallBack callback) {
        nativeSendPstnRequest(mNativeHandle, requestType, data, callback);
    }

    private native void nativeDeleteFavoriteCollectionByMsgIds(long nativeHandle, long[] msgIds);

    private native void nativeDeleteFavoriteCollection(long nativeHandle, int[] localIds);

    private native void nativeDeleteMyFileCollectionByMsgIds(long nativeHandle, int type, long[] msgIds);

    private native void nativeSendPstnRequest(long nativeHandle, int requestType, byte[] data, IPstnNetRespCallBack callback);

    public void InsertFavoriteCollection(WwCollection.WWCollectionData data, WwCollection.WWCollectionItemExtraParam extraParam) {
        nativeInsertFavoriteCollection(mNativeHandle, WwCollection.WWCollectionData.toByteArray(data), extraParam == null ? null : WwCollection.WWCollectionItemExtraParam.toByteArray(extraParam));
    }

    public void InsertMyFileCollection(WwCollection.WWCollectionData data, WwCollection.WWCollectionItemExtraParam extraParam) {
        nativeInsertMyFileCollection(mNativeHandle, WwCollection.WWCollectionData.toByteArray(data), extraParam == null ? null : WwCollection.WWCollectionItemExtraParam.toByteArray(extraParam));
    }

    public void DeleteMyFileCollection(int[] localIds) {
        nativeDeleteMyFileCollection(mNativeHandle, localIds);
    }

    public void SearchMyFileDataByKeyword(LocalJNI.ConversationKey convKey, String searchKey, int fileType, ICollectionMyFileListCallack callback) {
        nativeSearchMyFileDataByKeyword(mNativeHandle, LocalJNI.ConversationKey.toByteArray(convKey), searchKey, fileType, callback);
    }

    public void GetMyFileDataNextList2(LocalJNI.ConversationKey convKey, int fromLocalId, long startTimePos, int count, ICollectionGetMyFileListCallack callback, int filterType) {
        nativeGetMyFileDataNextList2(mNativeHandle, LocalJNI.ConversationKey.toByteArray(convKey), fromLocalId, startTimePos, count, callback, filterType);
    }

    public void GetMyFileDataRefreshList(LocalJNI.ConversationKey convKey, int fromLocalId, long startTimePos, ICollectionMyFileListCallack callback, int filterType) {
        nativeGetMyFileDataRefreshList(mNativeHandle, LocalJNI.ConversationKey.toByteArray(convKey), fromLocalId, startTimePos, callback, filterType);
    }

    private native void nativeInsertFavoriteCollection(long nativeHandle, byte[] data, byte[] extraParam);

    private native void nativeInsertMyFileCollection(long nativeHandle, byte[] data, byte[] extraParam);

    private native void nativeDeleteMyFileCollection(long nativeHandle, int[] localIds);

    private native void nativeSearchMyFileDataByKeyword(long nativeHandle, byte[] convKey, String searchKey, int fileType, ICollectionMyFileListCallack callback);

    private native void nativeGetMyFileDataNextList2(long nativeHandle, byte[] convKey, int fromLocalId, long startTimePos, int count, ICollectionGetMyFileListCallack callback, int filterType);

    private native void nativeGetMyFileDataRefreshList(long nativeHandle, byte[] convKey, int fromLocalId, long startTimePos, ICollectionMyFileListCallack callback, int filterType);

    /**
     * Asks the server for the device adapter configuration (the voip adapter settings of this
     * device model).
     */
    public void GetAdapterConfigReq(GetConfig.CSGetConfigReq req, IGetAdapterConfigCallback callback) {
        nativeGetAdapterConfigReq(mNativeHandle, GetConfig.CSGetConfigReq.toByteArray(req), callback);
    }

    private native void nativeGetAdapterConfigReq(long nativeHandle, byte[] req, IGetAdapterConfigCallback callback);
}
