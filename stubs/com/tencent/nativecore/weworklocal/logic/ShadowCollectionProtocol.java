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

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.pstn.model.WwPstncb;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The native core's stand-in for the native methods of {@link CollectionProtocol} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back. A favourite the app inserts is kept by the
 * core (a new local id), which tells its favourite observers; its lists page through them.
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
        answerFavorites(Collections.emptyList(), true, callback);
    }

    /** The favourites the core keeps, by local id, the newest (highest id) first. */
    private static TreeMap<Integer, WwCollection.WWCollectionItem> favorites(long nativeHandle) {
        TreeMap<Integer, WwCollection.WWCollectionItem> favorites = NativeCore.get(nativeHandle, "Favorites", null);
        if (favorites == null) {
            favorites = new TreeMap<>(Collections.reverseOrder());
            NativeCore.put(nativeHandle, "Favorites", favorites);
        }
        return favorites;
    }

    private static List<ICollectionFavoriteServiceObserver> favoriteObservers(long nativeHandle) {
        List<ICollectionFavoriteServiceObserver> observers = NativeCore.get(nativeHandle, "FavoriteObservers", null);
        if (observers == null) {
            observers = new ArrayList<>();
            NativeCore.put(nativeHandle, "FavoriteObservers", observers);
        }
        return observers;
    }

    private static void favoritesChanged(long nativeHandle) {
        for (ICollectionFavoriteServiceObserver observer : new ArrayList<>(favoriteObservers(nativeHandle))) {
            NativeCore.callBack(observer, observer::OnCollectionFavoriteDataChanged);
        }
    }

    /** Answers {@code items} as one list; {@code isEnd} when no older favourite is left. */
    private static void answerFavorites(
            List<WwCollection.WWCollectionItem> items,
            boolean isEnd,
            ICollectionFavoriteListCallack callback) {
        WwCollection.WWCollectionItemList list = new WwCollection.WWCollectionItemList();
        list.collectionItemList = items.toArray(new WwCollection.WWCollectionItem[0]);
        byte[] data = MessageNano.toByteArray(list);
        NativeCore.callBack(callback, () -> callback.onResult(0, isEnd, data));
    }

    /** A page of up to {@code count} favourites older than {@code fromLocalId} (0: the newest). */
    @Implementation
    protected void nativeGetFavoriteDataNextList(
            long nativeHandle,
            int fromLocalId,
            long favoriteStartTimePos,
            int count,
            ICollectionFavoriteListCallack callback,
            int filterType) {
        TreeMap<Integer, WwCollection.WWCollectionItem> favorites = favorites(nativeHandle);
        Collection<WwCollection.WWCollectionItem> older =
                fromLocalId == 0 ? favorites.values() : favorites.tailMap(fromLocalId, false).values();
        List<WwCollection.WWCollectionItem> page = new ArrayList<>(older);
        boolean isEnd = page.size() <= count;
        answerFavorites(page.subList(0, Math.min(count, page.size())), isEnd, callback);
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
        favoriteObservers(nativeHandle).remove(addCustomEmojiObserver);
    }

    @Implementation
    protected byte[] nativeGetEmotionGrpPreset(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeTryToFetchEmotionGrpPreset(
            long nativeHandle,
            IFetchPresetGrpsCallack callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected byte[] nativeGetEmotionCollection(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeAddFavoriteServiceObserver(
            long nativeHandle,
            ICollectionFavoriteServiceObserver addCustomEmojiObserver) {
        favoriteObservers(nativeHandle).add(addCustomEmojiObserver);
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

    /** The favourites from the newest down to {@code fromLocalId}: those the list has loaded. */
    @Implementation
    protected void nativeGetFavoriteDataRefreshList(
            long nativeHandle,
            int fromLocalId,
            long favoriteStartTimePos,
            ICollectionFavoriteListCallack callback,
            int value) {
        TreeMap<Integer, WwCollection.WWCollectionItem> favorites = favorites(nativeHandle);
        List<WwCollection.WWCollectionItem> loaded = new ArrayList<>(favorites.headMap(fromLocalId, true).values());
        answerFavorites(loaded, favorites.tailMap(fromLocalId, false).isEmpty(), callback);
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
        for (int localId : localIds) {
            favorites(nativeHandle).remove(localId);
        }
        favoritesChanged(nativeHandle);
    }

    @Implementation
    protected void nativeDeleteMyFileCollectionByMsgIds(
            long nativeHandle,
            int type,
            long[] msgIds) {
    }

    /**
     * The core answers a call-back request (1 invite, 3 cancel, 5 report) with its response type
     * (2, 4, 6), as failed; an invite's answer names the invite's client id.
     */
    @Implementation
    protected void nativeSendPstnRequest(
            long nativeHandle,
            int requestType,
            byte[] data,
            IPstnNetRespCallBack callback) throws InvalidProtocolBufferNanoException {
        WwPstncb.WWPstnCBInviteResp invite = new WwPstncb.WWPstnCBInviteResp();
        if (requestType == 1) {
            invite.clientid = WwPstncb.WWPstnCBInviteReq.parseFrom(data).clientid;
        }
        byte[] answer = requestType == 1 ? MessageNano.toByteArray(invite) : new byte[0];
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, requestType + 1, answer));
    }

    /** The core keeps the favourite under a new local id and tells its observers. */
    @Implementation
    protected void nativeInsertFavoriteCollection(
            long nativeHandle,
            byte[] data,
            byte[] extraParam) throws InvalidProtocolBufferNanoException {
        WwCollection.WWCollectionItem item = new WwCollection.WWCollectionItem();
        item.data = data;
        if (extraParam != null) {
            item.favMapList = WwCollection.WWCollectionItemExtraParam.parseFrom(extraParam).favMapList;
        }
        item.isFaved = 1;
        item.localId = (int) NativeCore.newHandle();
        favorites(nativeHandle).put(item.localId, item);
        favoritesChanged(nativeHandle);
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
        NativeCore.callBack(callback, () -> callback.onResult(0, new byte[0]));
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
        NativeCore.callBack(callback, () -> callback.onResult(0, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetMyFileDataRefreshList(
            long nativeHandle,
            byte[] convKey,
            int fromLocalId,
            long startTimePos,
            ICollectionMyFileListCallack callback,
            int filterType) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new byte[0]));
    }

    @Implementation
    protected void nativeGetAdapterConfigReq(
            long nativeHandle,
            byte[] req,
            IGetAdapterConfigCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(false, new byte[0]));
    }
}
