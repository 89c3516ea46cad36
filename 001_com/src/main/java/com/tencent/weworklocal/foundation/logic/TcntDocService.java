/*
 * Wraps a native document service that is reached through a handle, and passes each request to a
 * private native method together with that handle. Results come back through the callback objects
 * the caller supplies, though a few boolean queries return their value directly. Protobuf requests
 * are turned into bytes with MessageNano before they are passed on. One internal bridge observer
 * is registered with native code on the first add, and it fans its two events out to a list that
 * any number of Java observers can join. getService looks up the instance through the current
 * profile.
 */
package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.Log;
import com.tencent.weworklocal.foundation.callback.ICommonResultArrayDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetFastJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;

public class TcntDocService extends NativeHandleHolder {

    public static final String LOG_TAG = "TcntDocService";

    /**
     * Bridge that is created on the first addTcntDocServiceObserver call and shared by every Java
     * observer. While it is null, no observer has been registered with native code.
     */
    private TcntDocServiceObserverInternal mTcntDocObserver = null;
    /**
     * Java subscribers that the bridge notifies by method name. Adding to or removing from this
     * list never touches native code.
     */
    WeakObserverList<ITcntDocServiceObserver> mTcntDocObserverList = new WeakObserverList<>();

    /**
     * The handle is checked to be nonzero before it is stored, so every instance starts with a
     * usable native handle.
     */
    protected TcntDocService(long handle) {
        Check.checkTrue(handle != 0, "");
        mNativeHandle = handle;
    }

    @Override
    protected void finalize() {
        // The bridge is freed only when both the handle and the bridge exist. Any throw is
        // swallowed here because the garbage collector ignores exceptions from finalize anyway.
        if (mNativeHandle != 0 && mTcntDocObserver != null) {
            try {
                mTcntDocObserver.Free(52);
                mTcntDocObserver = null;
            } catch (Throwable ignored) {
            }
        }

        // The handle is cleared in every case, so any call made after this passes 0 to native
        // code.
        mNativeHandle = 0;
    }

    /**
     * Walks from the application to the profile manager, then the current profile, the service
     * manager and this service. Any exception along that chain is logged at info level and null is
     * returned, so callers must check for null.
     */
    public static TcntDocService getService() {
        TcntDocService service = null;
        try {
            service = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getTcntDocService();
        } catch (Throwable e) {
            Log.i(LOG_TAG, "TcntDocService.getService", e);
        }

        return service;
    }

    //-----------------------------业务接口----------------------------//
    public void addTcntDocServiceObserver(ITcntDocServiceObserver observer) {
        // The bridge is built and registered only once. Later calls just add to the list, and
        // removing every observer leaves the bridge registered.
        if (mTcntDocObserver == null) {
            mTcntDocObserver = new TcntDocServiceObserverInternal() {
                @Override
                public void OnGetTcntDocListChanged() {
                    // Notify dispatches by the method name given as a string, so these strings
                    // must match the ITcntDocServiceObserver method names exactly.
                    mTcntDocObserverList.Notify("OnGetTcntDocListChanged");
                }

                @Override
                public void OnErrorMessage(String error) {
                    mTcntDocObserverList.Notify("OnErrorMessage", error);
                }
            };
            // Hands the bridge to native code, so native events arrive on its two overridden
            // methods and are relayed from there.
            nativeSetTcntDocServiceObserver(mNativeHandle, 1, mTcntDocObserver);
        }
        mTcntDocObserverList.addObserver(observer);
    }

    public void removeTcntDocServiceObserver(ITcntDocServiceObserver observer) {
        mTcntDocObserverList.removeObserver(observer);
    }

    /**
     * Each business method from here on forwards its arguments unchanged along with the handle,
     * and returns as soon as the native call does.
     */
    public void DeleteOneTcntDoc(String docid, ICommonStringCallback callback) {
        nativeDeleteOneTcntDoc(mNativeHandle, docid, callback);
    }

    public void CreateOneTcntDoc(String title, int type, ICommonResultDataCallback callback) {
        nativeCreateOneTcntDoc(mNativeHandle, title, type, callback);
    }

    /**
     * Overload that starts from a share code. The overload below takes a docid plus a from value
     * instead, and both answer through the same jump-URL callback type.
     */
    public void GenDocJumpUrl(String sharecode, ITcntGetJumpUrlCallback callback) {
        nativeGenDocJumpUrlWithShareCode(mNativeHandle, sharecode, callback);
    }

    public void GenDocJumpUrl(String docid, int from, ITcntGetJumpUrlCallback callback) {
        nativeGenDocJumpUrl(mNativeHandle, docid, from, callback);
    }

    /**
     * The request is serialized to protobuf bytes, so native code receives the encoded message and
     * not the Java object.
     */
    public void EditDocPermission(Tcntdoc.EditQQDocPermissionReq req, ICommonResultDataCallback callback) {
        nativeEditDocPermission(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    /**
     * is_accuray is passed through unchanged to the native permission lookup.
     */
    public void GetDocPermission(String docid, boolean is_accuray, ICommonResultDataCallback callback) {
        nativeGetDocPermission(mNativeHandle, docid, is_accuray, callback);
    }

    public void GetDocList(int import_type, ICommonResultArrayDataCallback callback) {
        nativeGetTcntDocList(mNativeHandle, import_type, callback);
    }

    public void SearchDocList(String keyword, int searchScene, ICommonResultArrayDataCallback callback) {
        nativeSearchTcntDocList(mNativeHandle, keyword, searchScene, callback);
    }

    public void GetShareUrlForCreator(String docid, ICommonThreeStringCallback callback) {
        nativeGetShareCodeForCreator(mNativeHandle, docid, callback);
    }

    /**
     * Calls the private native overload of the same name. The two are told apart by the leading
     * long handle parameter.
     */
    public void GetShareUrlForNoCreator(String docid, ICommonThreeStringCallback callback) {
        GetShareUrlForNoCreator(mNativeHandle, docid, callback);
    }

    public void GetShareInfo(String url, ICommonResultDataCallback callback) {
        nativeGetShareInfo(mNativeHandle, url, callback);
    }

    /**
     * Takes no callback, so any resulting list change can only be seen through the observer's
     * OnGetTcntDocListChanged.
     */
    public void SyncTcntDoc() {
        nativeSyncTcntDoc(mNativeHandle);
    }

    /**
     * Synchronous boolean query that is answered directly by native code.
     */
    public boolean isTcntDocCreateInMainListEnable() {
        return nativeisTcntDocCreateInMainListEnable(mNativeHandle);
    }

    /**
     * Both fast-jump variants take the same docid and sdkctx, but they report through different
     * callback types: prepare and direct-open.
     */
    public void GetDocFastJumpUrlForPrepare(String docid, String sdkctx, ITcntPrepareFastJumpUrlCallback callback) {
        nativeGetDocFastJumpUrlForPrepare(mNativeHandle, docid, sdkctx, callback);
    }

    public void GetDocFastJumpUrlForDirectOpen(String docid, String sdkctx, ITcntGetFastJumpUrlCallback callback) {
        nativeGetDocFastJumpUrlForDirectOpen(mNativeHandle, docid, sdkctx, callback);
    }

    //-----------------------------业务接口----------------------------//

    public boolean SetCache(String key, String value, int expiretime) {
        // Stores the value synchronously and returns native code's boolean result. GetCache below
        // reads asynchronously through a callback, and it also passes an expiretime.
        return nativeSetCache(mNativeHandle, key, value, expiretime);
    }

    public void GetCache(String key, int expiretime, ICommonStringCallback callback) {
        nativeGetCache(mNativeHandle, key, expiretime, callback);
    }

    public void GetDocFastJumpUrlFromLoacl(Tcntdoc.QQDocFastJumpReqItem req, ITcntGetFastJumpUrlCallback callback) {
        // The request item is serialized to protobuf bytes, just as in EditDocPermission.
        nativeGetDocFastJumpUrlFromLoacl(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    public void GetDocFastJumpUrlForceForPrepare(String docid, String sdkctx, ITcntPrepareFastJumpUrlCallback callback) {
        nativeGetDocFastJumpUrlForceForPrepare(mNativeHandle, docid, sdkctx, callback);
    }

    /**
     * Hidden creation reports through the fast-jump callback rather than the
     * ICommonResultDataCallback that CreateOneTcntDoc uses.
     */
    public void CreateOneTcntDocByHide(String title, int type, ITcntGetFastJumpUrlCallback callback) {
        nativeCreateOneTcntDocByHide(mNativeHandle, title, type, callback);
    }

    public void OperateDocTransferHideToNormal(String url, ICommonStringCallback callback) {
        nativeOperateDocTransferHideToNormal(mNativeHandle, url, callback);
    }

    /**
     * Setter for the general banner flag. ShowWedocBanner reads the same flag back synchronously.
     */
    public void SetShowWedocBanner(boolean isShow) {
        nativeSetShowWedocBanner(mNativeHandle, isShow);
    }

    public boolean ShowWedocBanner() {
        return nativeShowWedocBanner(mNativeHandle);
    }

    /**
     * Per-banner flag that is keyed by bannerId. ShowWedocCustomBanner reads it back for the same
     * id.
     */
    public void SetShowWedocCustomBanner(String bannerId, boolean isShow) {
        nativeSetShowWedocCustomBanner(mNativeHandle, bannerId, isShow);
    }

    public boolean ShowWedocCustomBanner(String bannerId) {
        return nativeShowWedocCustomBanner(mNativeHandle, bannerId);
    }

    private native void nativeDeleteOneTcntDoc(long nativeHandle, String docid, ICommonStringCallback callback);

    private native void nativeCreateOneTcntDoc(long nativeHandle, String title, int doc_type, ICommonResultDataCallback callback);

    private native void nativeGenDocJumpUrlWithShareCode(long nativeHandle, String shareCode, ITcntGetJumpUrlCallback callback);

    private native void nativeGenDocJumpUrl(long nativeHandle, String url, int from, ITcntGetJumpUrlCallback callback);

    private native void nativeEditDocPermission(long nativeHandle, byte[] req, ICommonResultDataCallback callback);

    private native void nativeGetDocPermission(long nativeHandle, String docid, boolean is_accuray, ICommonResultDataCallback callback);

    private native void nativeGetTcntDocList(long nativeHandle, int importType, ICommonResultArrayDataCallback callback);

    private native void nativeGetShareCodeForCreator(long nativeHandle, String docid, ICommonThreeStringCallback callback);

    private native void nativeGetShareInfo(long nativeHandle, String msg, ICommonResultDataCallback callback);

    private native void nativeSearchTcntDocList(long nativeHandle, String keyword, int searchScene, ICommonResultArrayDataCallback callback);

    private native void nativeSyncTcntDoc(long nativeHandle);

    private native boolean nativeisTcntDocCreateInMainListEnable(long nativeHandle);

    private native void nativeSetTcntDocServiceObserver(long nativeHandle, int type, TcntDocServiceObserverInternal observer);

    private native void nativeGetDocFastJumpUrlForPrepare(long nativeHandle, String docid, String sdkctx, ITcntPrepareFastJumpUrlCallback callback);

    private native void nativeGetDocFastJumpUrlForDirectOpen(long nativeHandle, String cloudDocID, String sdkctx, ITcntGetFastJumpUrlCallback callback);

    /**
     * Non-static, so the anonymous subclass in addTcntDocServiceObserver can reach
     * mTcntDocObserverList through the enclosing service. It is abstract so that subclass must
     * supply both observer methods, and its private constructor limits creation to this class. Its
     * Free is what finalize calls.
     */
    abstract class TcntDocServiceObserverInternal extends NativeHandleHolder implements ITcntDocServiceObserver {
        private TcntDocServiceObserverInternal() {
        }
    }

    private native void nativeGetDocFastJumpUrlFromLoacl(long nativeHandle, byte[] req, ITcntGetFastJumpUrlCallback callback);

    private native void nativeGetDocFastJumpUrlForceForPrepare(long nativeHandle, String docid, String sdkctx, ITcntPrepareFastJumpUrlCallback callback);

    private native boolean nativeSetCache(long nativeHandle, String key, String value, int expiretime);

    private native void nativeGetCache(long nativeHandle, String key, int expiretime, ICommonStringCallback callback);

    private native void nativeCreateOneTcntDocByHide(long nativeHandle, String title, int doc_type, ITcntGetFastJumpUrlCallback callback);

    private native void GetShareUrlForNoCreator(long nativeHandle, String docid, ICommonThreeStringCallback callback);

    private native void nativeSetShowWedocBanner(long nativeHandle, boolean isShow);

    private native boolean nativeShowWedocBanner(long nativeHandle);

    private native void nativeOperateDocTransferHideToNormal(long nativeHandle, String url, ICommonStringCallback callback);

    private native void nativeSetShowWedocCustomBanner(long nativeHandle, String bannerId, boolean isShow);

    private native boolean nativeShowWedocCustomBanner(long nativeHandle, String bannerId);
}
