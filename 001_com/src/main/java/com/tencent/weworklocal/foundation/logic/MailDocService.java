/*
 * Exposes document operations to Java by passing each call, together with the native handle
 * captured at construction, to a matching native method that reports back through the supplied
 * callback. One process-wide instance is fetched lazily from the current profile's service
 * manager, on the main thread. Change events from native code reach Java through one internal
 * bridge observer, created on the first observer registration, which passes them on by method name
 * to a list of listeners. Protobuf nano requests are serialized to byte arrays before crossing
 * into native code, and finalization releases the bridge and clears the handle.
 */
package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.Log;
import com.tencent.wework.wedoc.api.IDocService;
import com.tencent.weworklocal.foundation.callback.ICommonResultArrayDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetFastJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.IWeDocGetSessionCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;

public class MailDocService extends NativeHandleHolder implements IDocService {
    public final static String LOG_TAG = "TcntDocService";

    /**
     * Bridge registered with native code; it stays null until the first addTcntDocServiceObserver
     * call and is created at most once per instance, so later registrations reuse it.
     */
    private TcntDocServiceObserverInternal mTcntDocObserver = null;
    /**
     * Receives the events the bridge forwards; adding and removing listeners only touch this list,
     * never the native registration.
     */
    WeakObserverList<ITcntDocServiceObserver> mTcntDocObserverList = new WeakObserverList<>();
    /**
     * Declared volatile so the double-checked read in getMailDocService sees a fully published
     * instance written by another thread.
     */
    private static volatile MailDocService sMailDocService;

    protected MailDocService(long nativeHandle) {
        // A zero handle is rejected up front because the finalizer treats 0 as no native object to
        // release against.
        Check.checkTrue(nativeHandle != 0, "");
        this.mNativeHandle = nativeHandle;
    }

    @Override
    protected void finalize() {
        // The bridge is freed only when both the handle and the bridge exist; any Throwable during
        // release is swallowed so finalization itself does not throw.
        if (this.mNativeHandle != 0 && this.mTcntDocObserver != null) {
            try {
                this.mTcntDocObserver.Free(52);
                this.mTcntDocObserver = null;
            } catch (Throwable e) {
            }
        }

        // Cleared unconditionally, even when no bridge was ever registered or freeing it failed,
        // so no stale handle remains after finalization.
        this.mNativeHandle = 0;
    }

    public static MailDocService getService() {
        MailDocService mailDocService = null;
        try {
            // Any failure along this lookup chain, such as a null profile or service manager
            // causing an exception, is logged at info level and yields null instead of
            // propagating.
            mailDocService = Application.getInstance().
                    GetProfileManager().GetCurrentProfile().
                    getServiceManager().getMailDocService();
        } catch (Throwable e) {
            Log.i(LOG_TAG, "TcntDocService.getService", e);
        }

        return mailDocService;
    }

    public static MailDocService getMailDocService() {
        // Callers must be on the main thread; this check runs before any lookup.
        Check.ensureInMainThread();
        if (MailDocService.sMailDocService == null) {
            // Locks on ServiceManager.class and rechecks inside the lock so only one thread
            // performs the lookup; if getService returned null the field stays null and the next
            // call repeats the lookup.
            synchronized (ServiceManager.class) {
                if (MailDocService.sMailDocService == null) {
                    MailDocService.sMailDocService = getService();
                }
            }
        }
        return MailDocService.sMailDocService;
    }

    @Override
    public void addTcntDocServiceObserver(ITcntDocServiceObserver observer) {
        if (this.mTcntDocObserver == null) {
            // Created lazily, so no native observer registration happens for instances that never
            // get a listener.
            mTcntDocObserver = new TcntDocServiceObserverInternal() {
                @Override
                public void OnGetTcntDocListChanged() {
                    // Forwards by method name string to the listener list, carrying no arguments
                    // for a list change.
                    mTcntDocObserverList.Notify("OnGetTcntDocListChanged");
                }

                @Override
                public void OnErrorMessage(String errormsg) {
                    // The error text from native code is passed through unchanged as the single
                    // argument.
                    mTcntDocObserverList.Notify("OnErrorMessage", errormsg);
                }
            };
            // Registers the bridge with watch type 1; this runs once per instance, so removing
            // every listener later still leaves the bridge registered with native code.
            nativeSetMailDocServiceObserver(mNativeHandle, 1, mTcntDocObserver);
        }

        // Added after the bridge exists, so this listener is in the list by the time the bridge
        // can forward anything.
        this.mTcntDocObserverList.addObserver(observer);
    }

    @Override
    public void removeTcntDocServiceObserver(ITcntDocServiceObserver observer) {
        // Only drops the listener from the list; the native side keeps reporting to the bridge,
        // which then has fewer or no listeners to notify.
        this.mTcntDocObserverList.removeObserver(observer);
    }

    @Override
    public void CreateOneTcntDoc(String docName, int docPrecreateType, final ICommonResultDataCallback callback) {
        // docPrecreateType is passed as the native doc_type argument; the result is reported
        // through callback.
        this.nativeCreateOneTcntDoc(this.mNativeHandle, docName, docPrecreateType, callback);
    }

    @Override
    public void DeleteOneTcntDoc(String mDocid, final ICommonStringCallback callback) {
        this.nativeDeleteOneTcntDoc(this.mNativeHandle, mDocid, callback);
    }

    @Override
    public void GenDocJumpUrl(String mDocid, final ITcntGetJumpUrlCallback callback) {
        // Without a view type this overload uses the share-code variant of the native jump-URL
        // call; the overload below passes view_type instead.
        this.nativeGenDocJumpUrlWithShareCode(this.mNativeHandle, mDocid, callback);
    }

    @Override
    public void GenDocJumpUrl(String mDocid, int view_type, final ITcntGetJumpUrlCallback callback) {
        this.nativeGenDocJumpUrl(this.mNativeHandle, mDocid, view_type, callback);
    }

    @Override
    public void EditDocPermission(Tcntdoc.EditQQDocPermissionReq permission_req, final ICommonResultDataCallback callback) {
        // The request is serialized with MessageNano.toByteArray so native code receives protobuf
        // wire bytes rather than a Java object.
        this.nativeEditDocPermission(this.mNativeHandle, MessageNano.toByteArray(permission_req), callback);
    }

    @Override
    public void GetDocPermission(String mDocid, boolean forceget, final ICommonResultDataCallback callback) {
        // forceget is passed straight through; the Java side applies no caching of its own.
        this.nativeGetDocPermission(this.mNativeHandle, mDocid, forceget, callback);
    }

    @Override
    public void GetDocList(int doc_type, final ICommonResultArrayDataCallback callback) {
        // The list is delivered as array data through callback, filtered by doc_type in native
        // code.
        this.nativeGetTcntDocList(this.mNativeHandle, doc_type, callback);
    }

    @Override
    public void SearchDocList(String search_key, int doc_type, final ICommonResultArrayDataCallback callback) {
        // Same callback shape as GetDocList, with search_key added ahead of doc_type.
        this.nativeSearchTcntDocList(this.mNativeHandle, search_key, doc_type, callback);
    }

    @Override
    public void GetShareUrlForCreator(String mDocid, final ICommonThreeStringCallback callback) {
        // Calls the share-code native method for the creator case; the three-string callback
        // carries the result.
        this.nativeGetShareCodeForCreator(this.mNativeHandle, mDocid, callback);
    }

    @Override
    public void GetShareUrlForNoCreator(String mDocid, final ICommonThreeStringCallback callback) {
        // Resolves to the private native overload of the same name because of the leading long
        // handle argument, not to this method itself.
        this.GetShareUrlForNoCreator(this.mNativeHandle, mDocid, callback);
    }

    @Override
    public void GetShareInfo(String mDocid, final ICommonResultDataCallback callback) {
        this.nativeGetShareInfo(this.mNativeHandle, mDocid, callback);
    }

    @Override
    public void SyncTcntDoc() {
        // No callback is taken; list changes from a sync reach Java only through the bridge
        // observer.
        this.nativeSyncTcntDoc(this.mNativeHandle);
    }

    @Override
    public boolean isTcntDocCreateInMainListEnable() {
        // Returns the native boolean directly, with no Java-side default.
        return this.nativeisTcntDocCreateInMainListEnable(this.mNativeHandle);
    }

    @Override
    public void GetDocFastJumpUrlForPrepare(String mDocid, String view_url, final com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback callback) {
        // view_url fills the native method's shareCode parameter.
        this.nativeGetDocFastJumpUrlForPrepare(this.mNativeHandle, mDocid, view_url, callback);
    }

    @Override
    public void GetDocFastJumpUrlForDirectOpen(String mDocid, String view_url, final ITcntGetFastJumpUrlCallback callback) {
        this.nativeGetDocFastJumpUrlForDirectOpen(this.mNativeHandle, mDocid, view_url, callback);
    }

    @Override
    public boolean SetCache(String key, String data, int expire_time) {
        // expire_time becomes the native max_last_time_s argument, and the native boolean is
        // returned as is.
        return this.nativeSetCache(this.mNativeHandle, key, data, expire_time);
    }

    @Override
    public void GetCache(String key, int last_time, final ICommonStringCallback callback) {
        // last_time is passed as max_last_time_s, the same parameter name SetCache uses for its
        // expiry.
        this.nativeGetCache(this.mNativeHandle, key, last_time, callback);
    }

    @Override
    public void GetDocFastJumpUrlFromLoacl(Tcntdoc.QQDocFastJumpReqItem GetDocFastJumpUrlFromLoacl, final ITcntGetFastJumpUrlCallback callback) {
        // The request item is serialized to protobuf bytes before the native call, as in
        // EditDocPermission.
        this.nativeGetDocFastJumpUrlFromLoacl(this.mNativeHandle, MessageNano.toByteArray(GetDocFastJumpUrlFromLoacl), callback);
    }

    @Override
    public void GetDocFastJumpUrlForceForPrepare(String mDocid, String view_url, final com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback callback) {
        // Same arguments as GetDocFastJumpUrlForPrepare, with view_url again filling shareCode,
        // but routed to the forced native variant.
        this.nativeGetDocFastJumpUrlForceForPrepare(this.mNativeHandle, mDocid, view_url, callback);
    }

    @Override
    public void CreateOneTcntDocByHide(String mDocid, int view_type, final ITcntGetFastJumpUrlCallback callback) {
        // Takes a document id and view_type and reports a fast-jump URL through callback.
        this.nativeCreateOneTcntDocByHide(this.mNativeHandle, mDocid, view_type, callback);
    }

    @Override
    public void OperateDocTransferHideToNormal(String transfer_key, final ICommonStringCallback callback) {
        this.nativeOperateDocTransferHideToNormal(this.mNativeHandle, transfer_key, callback);
    }

    @Override
    public void GetDocUserSession(long head_vid, boolean is_high_frequency, final IWeDocGetSessionCallback callback) {
        // head_vid and is_high_frequency go to native code unchanged; the session comes back
        // through the dedicated session callback.
        this.nativeGetDocUserSession(this.mNativeHandle, head_vid, is_high_frequency, callback);
    }

    @Override
    public void CheckDelDoc(String mDocid) {
        // Fire-and-forget: no callback or return value reports the outcome.
        this.nativeCheckDelDoc(this.mNativeHandle, mDocid);
    }

    @Override
    public void SaveToQYDisk(String mDocid, String local_path, final ICommonStringCallback callback) {

    }

    private native void nativeDeleteOneTcntDoc(long nativeHandle, String mDocid, final ICommonStringCallback callback);

    private native void nativeCreateOneTcntDoc(long nativeHandle, String title, int doc_type, final ICommonResultDataCallback callback);

    private native void nativeGenDocJumpUrlWithShareCode(long nativeHandle, String mDocid, final ITcntGetJumpUrlCallback callback);

    private native void nativeGenDocJumpUrl(long nativeHandle, String mDocid, int view_type, final ITcntGetJumpUrlCallback callback);

    private native void nativeEditDocPermission(long nativeHandle, byte[] permission_req, final ICommonResultDataCallback callback);

    private native void nativeGetDocPermission(long nativeHandle, String mDocid, boolean forceget, final ICommonResultDataCallback callback);

    private native void nativeGetTcntDocList(long nativeHandle, int doc_type, final ICommonResultArrayDataCallback callback);

    private native void nativeSearchTcntDocList(long nativeHandle, String search_key, int doc_type, final ICommonResultArrayDataCallback callback);

    private native void nativeGetShareCodeForCreator(long nativeHandle, String mDocid, final ICommonThreeStringCallback callback);

    private native void GetShareUrlForNoCreator(long nativeHandle, String mDocid, final ICommonThreeStringCallback callback);

    private native void nativeGetShareInfo(long NativeHandle, String mDocid, final ICommonResultDataCallback callback);

    private native void nativeSyncTcntDoc(long nativeHandle);

    /**
     * watch_type receives the value 1 from addTcntDocServiceObserver, its only caller here.
     */
    private native void nativeSetMailDocServiceObserver(long nativeHandle, int watch_type, TcntDocServiceObserverInternal observer);

    private native boolean nativeisTcntDocCreateInMainListEnable(long nativeHandle);

    private native void nativeGetDocFastJumpUrlForPrepare(long nativeHandle, String mDocid, String shareCode, final com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback callback);

    private native void nativeGetDocFastJumpUrlForDirectOpen(long nativeHandle, String mDocid, String shareCode, final ITcntGetFastJumpUrlCallback callback);

    //保存本地数据之接口
    private native boolean nativeSetCache(long nativeHandle, String key, String data, int max_last_time_s);

    //获取本地保存的数据
    private native void nativeGetCache(long nativeHandle, String key, int max_last_time_s, final ICommonStringCallback callback);

    private native void nativeGetDocFastJumpUrlFromLoacl(long nativeHandle, byte[] view_req, final ITcntGetFastJumpUrlCallback callback);

    private native void nativeGetDocFastJumpUrlForceForPrepare(long nativeHandle, String mDocid, String shareCode, final com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback callback);

    private native void nativeCreateOneTcntDocByHide(long nativeHandle, String mDocid, int view_type, final ITcntGetFastJumpUrlCallback callback);

    private native void nativeOperateDocTransferHideToNormal(long nativeHandle, String transfer_key, final ICommonStringCallback callback);

    private native void nativeGetDocUserSession(long nativeHandle, long head_vid, boolean is_high_frequency, final IWeDocGetSessionCallback callback);

    private native void nativeCheckDelDoc(long nativeHandle, String mDocid);

    /**
     * Non-static inner class, so each bridge instance keeps a reference to its enclosing service
     * while native code holds it.
     */
    abstract class TcntDocServiceObserverInternal extends NativeHandleHolder implements ITcntDocServiceObserver {
    }
}
