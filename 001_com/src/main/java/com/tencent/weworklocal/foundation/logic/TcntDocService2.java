/*
 * Java front end to a native document service: most public calls forward their arguments, plus the
 * native handle held in mNativeHandle, to a private native method, and results come back through
 * the callback passed along. EditDocPermission and GetDocFastJumpUrlFromLoacl first turn a nano
 * protobuf message into bytes, and QueryDocNotifyScope and GenRoomChatTicket parse the byte reply
 * into a message before handing it on. The Observable methods wrap a native call so that it runs
 * on subscription, and they route its callback through emitterCall, which emits at most one item
 * and then completes. Service-wide events reach Java through a single internal observer bridge,
 * which passes them on to the registered observers.
 */
package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.Log;
import com.tencent.wework.qydisk.proto.WeDocProto;
import com.tencent.wework.wedoc.api.IDocService;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultArrayDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetFastJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.IWeDocGetSessionCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

/**
 * Holds one native handle for its lifetime. Every native call passes that handle as its first
 * argument, and finalize sets it to 0 after releasing the observer bridge.
 */
public class TcntDocService2 extends NativeHandleHolder implements IDocService {

    public static final String LOG_TAG = "TcntDocService";

    /**
     * The single bridge object registered with the native side. It is null until the first
     * addTcntDocServiceObserver call and is set back to null when finalize frees it.
     */
    private TcntDocServiceObserverInternal mTcntDocObserver = null;
    /**
     * Java-side listeners that the bridge hands native events to. The list is built in the
     * constructor, so add and remove work before any bridge exists.
     */
    WeakObserverList<ITcntDocServiceObserver> mTcntDocObserverList;
    private static TcntDocService2 mTcntDocService2 = null;

    /**
     * Result shape for QueryDocNotifyScope. The code and message come straight from the native
     * callback, and rsp is the parsed reply, or null when parsing threw.
     */
    public interface IGetNotifyScopeRspCallback {
        void onResult(int code, String message, Tcntdoc.getNotifyScopeRsp rsp);
    }

    /**
     * Requires a nonzero native handle, which is checked before it is stored. The observer list is
     * created first, so it is in place even before any observer is added.
     */
    public TcntDocService2(long nativeHandle) {
        mTcntDocObserverList = new WeakObserverList<ITcntDocServiceObserver>();
        Check.checkTrue(nativeHandle != 0L, "");
        mNativeHandle = nativeHandle;
    }

    /**
     * Frees the bridge only when both a handle and a bridge exist. Any Throwable from Free is
     * swallowed so finalization carries on, and the handle is zeroed in every case.
     */
    @Override
    protected void finalize() {
        if ((mNativeHandle != 0L) && mTcntDocObserver != null) {
            try {
                mTcntDocObserver.Free(52);
                mTcntDocObserver = null;
            } catch (Throwable throwable) {

            }
        }

        mNativeHandle = 0L;
    }

    /**
     * Looks the service up through the current profile's service manager. Any Throwable along that
     * chain is logged at info level and turns into a null return, so callers must check for null.
     */
    public static TcntDocService2 getService() {
        TcntDocService2 tcntdocService2 = null;
        try {
            tcntdocService2 = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                    .getTcntDocService2();
        } catch (Throwable e) {
            Log.i(LOG_TAG, "TcntDocService.getService", e);
            tcntdocService2 = null;
        }
        return tcntdocService2;
    }

    /**
     * The first call creates the bridge and registers it with the native side once. Later calls
     * only append to the list, so adding several observers still leaves a single native
     * registration.
     */
    @Override
    public void addTcntDocServiceObserver(ITcntDocServiceObserver o) {
        if (mTcntDocObserver == null) {
            mTcntDocObserver = new TcntDocServiceObserverInternal() {
                @Override
                public void OnGetTcntDocListChanged() {
                    // A list-change event from native code is handed to the observer list by name,
                    // with no arguments.
                    mTcntDocObserverList.Notify("OnGetTcntDocListChanged");
                }

                @Override
                public void OnErrorMessage(String errorMessage) {
                    // The error text is passed to Notify as the only argument after the event
                    // name.
                    mTcntDocObserverList.Notify("OnErrorMessage", errorMessage);
                }
            };
            nativeSetTcntDocService2Observer(mNativeHandle, 1, mTcntDocObserver);
        }
        mTcntDocObserverList.addObserver(o);
    }

    /**
     * 查询文档的通知范围
     */
    public void QueryDocNotifyScope(String docId, @NotNull IGetNotifyScopeRspCallback callback) {
        // The raw native reply is adapted here, so callers receive a parsed message instead of
        // bytes.
        nativeQueryDocNotifyScope(mNativeHandle, docId, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errCode, String msg, byte[] pData) {
                // Logs the code, the message and whether the payload is null before any parsing is
                // tried.
                Log.d(LOG_TAG, "QueryDocNotifyScope()", errCode, msg, pData == null);
                Tcntdoc.getNotifyScopeRsp rsp = null;
                try {
                    // A parse failure is logged as a warning and leaves rsp null. The callback
                    // below still runs once with the original errCode and msg, so callers must
                    // handle a null rsp even when errCode is 0.
                    rsp = Tcntdoc.getNotifyScopeRsp.parseFrom(pData);
                } catch (Exception e) {
                    Log.w(LOG_TAG, "QueryDocNotifyScope()-->onResult:", e);
                }
                callback.onResult(errCode, msg, rsp);
            }
        });
    }

    /**
     * Only removes the observer from the list; the native bridge stays registered until finalize
     * frees it.
     */
    @Override
    public void removeTcntDocServiceObserver(ITcntDocServiceObserver o) {
        mTcntDocObserverList.removeObserver(o);
    }

    @Override
    public void DeleteOneTcntDoc(String docId, ICommonStringCallback cb) {
        nativeDeleteOneTcntDoc(mNativeHandle, docId, cb);
    }

    @Override
    public void CreateOneTcntDoc(String docName, int docType, ICommonResultDataCallback createCallback) {
        nativeCreateOneTcntDoc(mNativeHandle, docName, docType, createCallback);
    }

    @Override
    public void GenDocJumpUrl(String shareCode, ITcntGetJumpUrlCallback callback) {
        nativeGenDocJumpUrlWithShareCode(mNativeHandle, shareCode, callback);
    }

    @Override
    public void GenDocJumpUrl(String docId, int docType, ITcntGetJumpUrlCallback callback) {
        nativeGenDocJumpUrl(mNativeHandle, docId, docType, callback);
    }

    /**
     * The nano request is serialized to bytes here because the native side takes a byte array, not
     * the message object.
     */
    @Override
    public void EditDocPermission(Tcntdoc.EditQQDocPermissionReq req, ICommonResultDataCallback callback) {
        nativeEditDocPermission(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    @Override
    public void GetDocPermission(String docId, boolean needPull, ICommonResultDataCallback callback) {
        nativeGetDocPermission(mNativeHandle, docId, needPull, callback);
    }

    @Override
    public void GetDocList(int categoryId, ICommonResultArrayDataCallback callback) {
        nativeGetTcntDocList(mNativeHandle, categoryId, callback);
    }

    @Override
    public void SearchDocList(String searchName, int needPullRemoteSearch, ICommonResultArrayDataCallback callback) {
        nativeSearchTcntDocList(mNativeHandle, searchName, needPullRemoteSearch, callback);
    }

    @Override
    public void GetShareUrlForCreator(String docId, ICommonThreeStringCallback callback) {
        nativeGetShareCodeForCreator(mNativeHandle, docId, callback);
    }

    public void GenInfoForShareToWechat(
            String docId, String docName, ICommonResultDataCallback callback) {
        nativeGenInfoForShareToWechat(mNativeHandle, docId, docName, callback);
    }

    /**
     * This call resolves to the private native overload of the same name, because its first
     * argument is the long handle rather than a String.
     */
    @Override
    public void GetShareUrlForNoCreator(String docId, ICommonThreeStringCallback callback) {
        GetShareUrlForNoCreator(mNativeHandle, docId, callback);
    }

    @Override
    public void GetShareInfo(String shareCode, ICommonResultDataCallback callback) {
        nativeGetShareInfo(mNativeHandle, shareCode, callback);
    }

    @Override
    public void SyncTcntDoc() {
        nativeSyncTcntDoc(mNativeHandle);
    }

    @Override
    public void CheckDelDoc(String docId) {
    }

    @Override
    public boolean isTcntDocCreateInMainListEnable() {
        return nativeisTcntDocCreateInMainListEnable(mNativeHandle);
    }

    @Override
    public void GetDocFastJumpUrlForPrepare(String docId, String shareCode, ITcntPrepareFastJumpUrlCallback callback) {
        nativeGetDocFastJumpUrlForPrepare(mNativeHandle, docId, shareCode, callback);
    }

    @Override
    public void GetDocFastJumpUrlForDirectOpen(String docId, String shareCode, ITcntGetFastJumpUrlCallback callback) {
        nativeGetDocFastJumpUrlForDirectOpen(mNativeHandle, docId, shareCode, callback);
    }

    /**
     * Returns the native boolean directly. The version argument goes into the slot that the native
     * declaration names ttl.
     */
    @Override
    public boolean SetCache(String key, String value, int version) {
        return nativeSetCache(mNativeHandle, key, value, version);
    }

    /**
     * 获取缓存
     */
    @Override
    public void GetCache(String key, int version, ICommonStringCallback callback) {
        nativeGetCache(mNativeHandle, key, version, callback);
    }

    /**
     * Reactive form of GetCache, where each subscription starts a fresh native lookup. The string
     * is emitted only when errCode is 0 and the result is non-null; otherwise the stream completes
     * empty. An empty string fills the message slot because this callback carries no message.
     */
    public Observable<String> GetCache(String key, int version) {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> nativeGetCache(mNativeHandle, key, version,
                (errCode, result) -> emitterCall(emitter, errCode, "", result)));
    }

    @Override
    public void GetDocFastJumpUrlFromLoacl(Tcntdoc.QQDocFastJumpReqItem item, ITcntGetFastJumpUrlCallback callback) {
        // Like EditDocPermission, the request item is serialized to bytes before crossing into
        // native code.
        nativeGetDocFastJumpUrlFromLoacl(mNativeHandle, MessageNano.toByteArray(item), callback);
    }

    @Override
    public void GetDocFastJumpUrlForceForPrepare(String docId, String shareCode, ITcntPrepareFastJumpUrlCallback callback) {
        nativeGetDocFastJumpUrlForceForPrepare(mNativeHandle, docId, shareCode, callback);
    }

    @Override
    public void CreateOneTcntDocByHide(String docName, int docType, ITcntGetFastJumpUrlCallback callback) {
        nativeCreateOneTcntDocByHide(mNativeHandle, docName, docType, callback);
    }

    @Override
    public void OperateDocTransferHideToNormal(String docId, ICommonStringCallback callback) {
        nativeOperateDocTransferHideToNormal(mNativeHandle, docId, callback);
    }

    @Override
    public void GetDocUserSession(long waUserId, boolean needPull, IWeDocGetSessionCallback callback) {
        // GetDocUserSession is routed to the V2 native entry point.
        nativeGetDocUserSessionV2(mNativeHandle, waUserId, needPull, callback);
    }

    /**
     * 生成模板
     */
    public void GenerateDocTemplate(String shareCode, ICommonResultDataCallback callback) {
        nativeGenerateDocTemplate(mNativeHandle, shareCode, callback);
    }

    /**
     * The request goes in as already-encoded bytes, and the reply reaches the callback as bytes,
     * with no parsing in between.
     */
    public void ConvertTextToDoc(byte[] req, ICommonPbDataCallback callback) {
        nativeConvertTextToDoc(mNativeHandle, req, callback);
    }

    @Override
    public void SaveToQYDisk(String docId, String docName, ICommonStringCallback callback) {
        nativeSaveToQYDisk(mNativeHandle, docId, docName, callback);
    }

    /**
     * Each subscription issues one native request. The raw byte reply is emitted only when errCode
     * is 0 and data is non-null, and the stream then completes.
     */
    public Observable<byte[]> GetDocViewRecord(String docId, String sharecode, long viewtime, int pageNum) {
        return Observable.create((ObservableOnSubscribe<byte[]>) emitter -> nativeGetDocViewRecord(mNativeHandle,
                docId, sharecode, viewtime, pageNum,
                (errCode, errMsg, data) -> emitterCall(emitter, errCode, errMsg, data)));
    }

    /**
     * Same single-shot pattern as GetDocViewRecord. fillerKey and reload are passed through
     * unchanged.
     */
    public Observable<byte[]> GetCollectTplList(String fillerKey, boolean reload) {
        return Observable.create((ObservableOnSubscribe<byte[]>) emitter
                -> nativeGetCollectTplList(mNativeHandle, fillerKey, reload, (errCode, errMsg, data)
                -> emitterCall(emitter, errCode, errMsg, data)));
    }

    /**
     * Sync-style calls emit the Integer 0 on success and nothing on failure, and complete in both
     * cases. The message text is not passed on to subscribers.
     */
    public Observable<Integer> SyncSmartCollectFillList() {
        return Observable.create(
                (ObservableOnSubscribe<Integer>) emitter -> nativeSyncSmartCollectFillList(mNativeHandle,
                        (errCode, errMsg)
                                -> emitterCall(emitter, errCode, errMsg))
        );
    }

    /**
     * Emits the whole byte[][] result as one item. This callback has no message, so an empty
     * string fills that slot.
     */
    public Observable<byte[][]> GetSmartCollectFillList() {
        return Observable.create(
                (ObservableOnSubscribe<byte[][]>) emitter -> nativeGetSmartCollectFillList(mNativeHandle,
                        (errCode, result)
                                -> emitterCall(emitter, errCode, "", result))
        );
    }

    /**
     * Same success-as-0 pattern as SyncSmartCollectFillList, scoped to one groupId.
     */
    public Observable<Integer> SyncGroupCollectFillList(long groupId) {
        return Observable.create(
                (ObservableOnSubscribe<Integer>) emitter -> nativeSyncGroupCollectFillList(mNativeHandle, groupId,
                        (errCode, errMsg)
                                -> emitterCall(emitter, errCode, errMsg))
        );
    }

    /**
     * Emits the group's byte[][] list as a single item, under the same rules as
     * GetSmartCollectFillList.
     */
    public Observable<byte[][]> GetGroupCollectFillList(long groupId) {
        return Observable.create(
                (ObservableOnSubscribe<byte[][]>) emitter -> nativeGetGroupCollectFillList(mNativeHandle, groupId,
                        (errCode, result)
                                -> emitterCall(emitter, errCode, "", result))
        );
    }

    /**
     * The detailType is passed straight to the native sync, and the result is reported only as an
     * emitted 0 or an empty completion.
     */
    public Observable<Integer> SyncSmartCollectDetailList(int detailType) {
        return Observable.create(
                (ObservableOnSubscribe<Integer>) emitter -> nativeSyncSmartCollectDetailList(mNativeHandle, detailType,
                        (errCode, errMsg)
                                -> emitterCall(emitter, errCode, errMsg))
        );
    }

    public Observable<byte[][]> GetSmartCollectDetailList(int detailType) {
        return Observable.create(
                (ObservableOnSubscribe<byte[][]>) emitter -> nativeGetSmartCollectDetailList(mNativeHandle, detailType,
                        (errCode, result)
                                -> emitterCall(emitter, errCode, "", result))
        );
    }

    /**
     * Same pattern as SyncGroupCollectFillList, but keyed by groupIdType and the groupIdList
     * string.
     */
    public Observable<Integer> SyncGroupCollectDetailList(int groupIdType, String groupIdList) {
        return Observable.create(
                (ObservableOnSubscribe<Integer>) emitter -> nativeSyncGroupCollectDetailList(mNativeHandle, groupIdType, groupIdList,
                        (errCode, errMsg)
                                -> emitterCall(emitter, errCode, errMsg))
        );
    }

    public Observable<byte[][]> GetGroupCollectDetailList(int groupIdType, String groupIdList) {
        return Observable.create(
                (ObservableOnSubscribe<byte[][]>) emitter -> nativeGetGroupCollectDetailList(mNativeHandle, groupIdType, groupIdList,
                        (errCode, result)
                                -> emitterCall(emitter, errCode, "", result))
        );
    }

    /**
     * Completes after one native push. Success shows up only as an emitted 0.
     */
    public Observable<Integer> PushSmartCollectMsg(String docId, String fillContent) {
        return Observable.create(
                (ObservableOnSubscribe<Integer>) emitter -> nativePushSmartCollectMsg(mNativeHandle, docId, fillContent,
                        (errCode, errMsg)
                                -> emitterCall(emitter, errCode, errMsg))
        );
    }

    /**
     * Parses the reply into a message before emitting. A parse exception is swallowed and leaves
     * rsp null, so even an errCode of 0 then ends in an empty completion.
     */
    public Observable<WeDocProto.GenRoomChatTicketRsp> GenRoomChatTicket(long roomId) {
        return Observable.create(
                (ObservableOnSubscribe<WeDocProto.GenRoomChatTicketRsp>) emitter -> nativeGenRoomChatTicket(mNativeHandle, roomId,
                        (errCode, errMsg, result) -> {
                            WeDocProto.GenRoomChatTicketRsp rsp = null;
                            try {
                                rsp = WeDocProto.GenRoomChatTicketRsp.parseFrom(result);
                            } catch (Exception e) {
                            }
                            emitterCall(emitter, errCode, errMsg, rsp);
                        })
        );
    }

    /**
     * Shared final step for the Observable wrappers. For example, code 0 with a non-null rsp gives
     * onNext(rsp) and then onComplete, while any nonzero code or a null rsp gives only onComplete.
     * onError is never called, so subscribers can tell a failure only by the missing item.
     */
    private <T> void emitterCall(Emitter<T> emitter, int code, String msg, T rsp) {
        if (code == 0 && rsp != null) {
            emitter.onNext(rsp);
        }
        emitter.onComplete();
    }

    /**
     * Integer variant for callbacks with no payload: code 0 emits 0, any other code emits nothing,
     * and both end with onComplete. Java picks this overload for the three-argument calls above.
     */
    private void emitterCall(Emitter<Integer> emitter, int code, String msg) {
        if (code == 0) {
            emitter.onNext(0);
        }
        emitter.onComplete();
    }

    /**
     * A non-static inner class, so each bridge keeps a reference to its outer service; that is how
     * the anonymous subclass reaches mTcntDocObserverList. The private constructor limits creation
     * to code inside TcntDocService2.
     */
    abstract class TcntDocServiceObserverInternal extends NativeHandleHolder implements ITcntDocServiceObserver {
        private TcntDocServiceObserverInternal() {
        }
    }

    /**
     * Each native method below takes the service handle first. The void ones return results only
     * through their callback argument.
     */
    private native void nativeConvertTextToDoc(long nativeHandle, byte[] req,
                                               ICommonPbDataCallback cb);

    private native void nativeSaveToQYDisk(long nativeHandle, String docId, String docName,
                                           ICommonStringCallback cb);

    /**
     * Shares its name with the public wrapper and is told apart by the long first parameter.
     */
    private native void GetShareUrlForNoCreator(long nativeHandle, String docId,
                                                ICommonThreeStringCallback cb);

    private native void nativeDeleteOneTcntDoc(long nativeHandle, String docId,
                                               ICommonStringCallback cb);

    private native void nativeCreateOneTcntDoc(long nativeHandle, String docName, int docType,
                                               ICommonResultDataCallback createCallback);

    /**
     * Registers the bridge with the native service. It is called only from
     * addTcntDocServiceObserver, and only when no bridge exists yet.
     */
    private native void nativeSetTcntDocService2Observer(long nativeHandle, int cookie,
                                                         TcntDocServiceObserverInternal o);

    private native void nativeGenDocJumpUrlWithShareCode(long nativeHandle, String shareCode,
                                                         ITcntGetJumpUrlCallback callback);

    private native void nativeGenDocJumpUrl(long nativeHandle, String docId, int docType,
                                            ITcntGetJumpUrlCallback callback);

    private native void nativeEditDocPermission(long nativeHandle, byte[] req,
                                                ICommonResultDataCallback callback);

    private native void nativeGetDocPermission(long nativeHandle, String docId, boolean needPull,
                                               ICommonResultDataCallback callback);

    private native void nativeGetTcntDocList(long nativeHandle, int categoryId,
                                             ICommonResultArrayDataCallback callback);

    private native void nativeSearchTcntDocList(long nativeHandle, String searchName,
                                                int needPullRemoteSearch,
                                                ICommonResultArrayDataCallback callback);

    private native void nativeGetShareCodeForCreator(long nativeHandle, String docId,
                                                     ICommonThreeStringCallback callback);

    private native void nativeGenInfoForShareToWechat(long nativeHandle, String docId,
                                                      String docName,
                                                      ICommonResultDataCallback callback);

    private native void nativeGetShareInfo(long nativeHandle, String shareCode,
                                           ICommonResultDataCallback callback);

    private native void nativeSyncTcntDoc(long nativehandle);

    /**
     * Synchronous: the boolean comes back as the return value, not through a callback.
     */
    private native boolean nativeisTcntDocCreateInMainListEnable(long nativehandle);

    /**
     * The public wrapper passes its docId and shareCode into these two String slots, in that
     * order.
     */
    private native void nativeGetDocFastJumpUrlForPrepare(long nativeHandle, String shareCode,
                                                          String type,
                                                          ITcntPrepareFastJumpUrlCallback callback);

    private native void nativeGetDocFastJumpUrlForDirectOpen(long nativeHandle, String shareCode,
                                                             String type,
                                                             ITcntGetFastJumpUrlCallback callback);

    /**
     * Synchronous, like the flag query above. The boolean result is returned directly to SetCache.
     */
    private native boolean nativeSetCache(long nativeHandle, String key, String value, int ttl);

    private native void nativeGetCache(long nativeHandle, String key, int ttl,
                                       ICommonStringCallback cb);

    private native void nativeGetDocFastJumpUrlFromLoacl(long nativeHandle, byte[] item,
                                                         ITcntGetFastJumpUrlCallback callback);

    private native void nativeGetDocFastJumpUrlForceForPrepare(long nativeHandle, String shareCode,
                                                               String type,
                                                               ITcntPrepareFastJumpUrlCallback callback);

    private native void nativeCreateOneTcntDocByHide(long nativeHandle, String docName,
                                                     int docType,
                                                     ITcntGetFastJumpUrlCallback createCallback);

    private native void nativeOperateDocTransferHideToNormal(long nativeHandle, String docId,
                                                             ICommonStringCallback cb);

    private native void nativeGetDocUserSession(long nativeHandle, long waUserId,
                                               boolean needPull,
                                               IWeDocGetSessionCallback callback);

    /**
     * The entry point used by GetDocUserSession.
     */
    private native void nativeGetDocUserSessionV2(long nativeHandle, long waUserId,
                                                  boolean needPull,
                                                  IWeDocGetSessionCallback callback);

    private native void nativeGenerateDocTemplate(long nativeHandle, String shareCode,
                                                  ICommonResultDataCallback callback);

    private native void nativeQueryDocNotifyScope(long nativeHandle, String docId,
                                                  ICommonPbDataCallback callback);

    private native void nativeModifyDocNotifyScope(long nativeHandle, byte[] req,
                                                   ICommonPbDataCallback callback);

    private native void nativeGetDocViewRecord(long nativeHandle, String docId,
                                               String sharecode, long viewtime, int pageNum,
                                               ICommonPbDataCallback callback);

    private native void nativeGetCollectTplList(long nativeHandle,
                                                String fillerKey, boolean reload, ICommonPbDataCallback callback);

    private native void nativeSyncSmartCollectFillList(long nativeHandle, ICommonStringCallback callback);

    private native void nativeGetSmartCollectFillList(long nativeHandle, ICommonResultArrayDataCallback callback);

    private native void nativeSyncGroupCollectFillList(long nativeHandle, long groupId, ICommonStringCallback callback);

    private native void nativeGetGroupCollectFillList(long nativeHandle, long groupId, ICommonResultArrayDataCallback callback);

    private native void nativeSyncSmartCollectDetailList(long nativeHandle, int detailType, ICommonStringCallback callback);

    private native void nativeGetSmartCollectDetailList(long nativeHandle, int detailType, ICommonResultArrayDataCallback callback);

    private native void nativeSyncGroupCollectDetailList(long nativeHandle, int groupIdType, String groupIdList, ICommonStringCallback callback);

    private native void nativeGetGroupCollectDetailList(long nativeHandle, int groupIdType, String groupIdList, ICommonResultArrayDataCallback callback);

    private native void nativePushSmartCollectMsg(long nativeHandle, String docId, String fillContent, ICommonStringCallback callback);

    /**
     * The reply arrives as protobuf bytes, which GenRoomChatTicket parses.
     */
    private native void nativeGenRoomChatTicket(long nativeHandle, long roomid, ICommonPbDataCallback callback);

}
