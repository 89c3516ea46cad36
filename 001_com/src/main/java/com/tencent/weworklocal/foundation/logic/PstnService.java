/*
 * Java front for a native PSTN room service that creates a room, adds members, enters, exits and
 * queries the active room through the native handle. Create and add results come back through an
 * ICommonCallback, and their bytes are parsed into protobuf responses for the caller's callback.
 * Room events come from native through one internal observer that this class registers. That
 * observer rebroadcasts each event, by method name, to a weak list of IPstncbMultiServiceObserver
 * listeners. The internal observer is created lazily when the first listener is added, and
 * finalize frees it.
 */
package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.pb.pstn.model.Pstncb;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.PstnMessage;
import com.tencent.weworklocal.foundation.observer.IPstncbMultiServiceObserver;

public class PstnService extends NativeHandleHolder {
    private static final String TAG = "PstnService";

    /**
     * Listeners are held weakly, and removing one does not unregister the internal observer from
     * native.
     */
    private WeakObserverList<IPstncbMultiServiceObserver> mObservers =
            new WeakObserverList<IPstncbMultiServiceObserver>();
    /**
     * The one bridge registered with native. It is created on first use and kept after
     * removeInernalObserver so it can be reused.
     */
    private PstncbMultiServiceObserverInternal mObserver;

    protected PstnService(long handle) {
        this.mNativeHandle = handle;
    }

    // api for java
    public interface ICreatePstnRoomCallback {
        public void onResult(int localRetCode, int serverRetCode, Pstncb.PstnMultiCreateResp rsp);
    }

    /**
     * Returns the native call's result at once, while the callback fires later from native.
     * callbackExtra is ignored.
     */
    public boolean createPstnRoom(final PstnMessage[] reqs, final ICreatePstnRoomCallback callback) {
        return nativeCreatePstnRoom(mNativeHandle, reqs, new ICommonCallback() {
            @Override
            public void call(int serverRetCode, long localRetCode, long callbackExtra, byte[] data) {
                // localRetCode arrives as a long and is narrowed to int for logging and for the
                // caller.
                WwLog.w(TAG, "createPstnRoom callback localRetCode=", (int) localRetCode, " srvRetCode=", serverRetCode);

                // With no callback, the result is only logged.
                if (callback == null) {
                    return;
                }
                Pstncb.PstnMultiCreateResp pstnMultiCreateResp = null;
                try {
                    pstnMultiCreateResp = Pstncb.PstnMultiCreateResp.parseFrom(data);
                } catch (InvalidProtocolBufferNanoException e) {
                    // A parse failure still reports both return codes with a null response, so the
                    // caller hears back once either way.
                    callback.onResult((int) localRetCode, serverRetCode, null);
                    return;
                }
                callback.onResult((int) localRetCode, serverRetCode, pstnMultiCreateResp);
            }
        });
    }

    public interface IAddPstnRoomCallback {
        public void onResult(int localRetCode, int serverRetCode, Pstncb.PstnMultiAddResp rsp);
    }

    /**
     * Same flow as createPstnRoom, parsing a PstnMultiAddResp instead.
     */
    public boolean addPstnRoomMember(final PstnMessage[] reqs, final IAddPstnRoomCallback callback) {
        return nativeAddPstnRoomMember(mNativeHandle, reqs, new ICommonCallback() {
            @Override
            public void call(int serverRetCode, long localRetCode, long callbackExtra, byte[] data) {
                WwLog.w(TAG, "addPstnRoomMember callback localRetCode=", (int) localRetCode, " srvRetCode=", serverRetCode);
                if (callback == null) {
                    return;
                }
                Pstncb.PstnMultiAddResp pstnMultiAddResp = null;
                try {
                    pstnMultiAddResp = Pstncb.PstnMultiAddResp.parseFrom(data);
                } catch (InvalidProtocolBufferNanoException e) {
                    callback.onResult((int) localRetCode, serverRetCode, null);
                    return;
                }
                callback.onResult((int) localRetCode, serverRetCode, pstnMultiAddResp);
            }
        });
    }

    public native boolean nativeCreatePstnRoom(long NativeHandle, PstnMessage[] reqs, ICommonCallback clb);

    public native boolean nativeAddPstnRoomMember(long NativeHandle, PstnMessage[] reqs, ICommonCallback clb);

    public boolean enterPstnRoom(final PstnMessage reqs) {
        return nativeEnterPstnRoom(mNativeHandle, reqs);
    }

    public native boolean nativeEnterPstnRoom(long NativeHandle, PstnMessage reqs);

    public boolean exitPstnRoom() {
        return nativeExitPstnRoom(mNativeHandle);
    }

    public native boolean nativeExitPstnRoom(long NativeHandle);

    public PstnMessage getCurrentActiveRoom() {
        return nativeGetCurrentActiveRoom(mNativeHandle);
    }

    public native PstnMessage nativeGetCurrentActiveRoom(long NativeHandle);

    public void removeInernalObserver() {
        if (mObserver != null) {
            // Passing 0 unregisters, and mObserver is kept so reinstallObserver can register the
            // same instance again.
            nativeSetPstncbMultiServiceObserver(mNativeHandle, 0, mObserver);
        }
    }

    protected void reinstallObserver() {
        // force makes it register even when the observer already exists.
        initPstncbMultiServiceObserver(true);
    }

    /**
     * A new observer without force registers in the inner branch, and a new one with force skips
     * it and registers below. An existing observer registers again only with force, so repeated
     * addPstncbMultiServiceObserver calls register once.
     */
    public void initPstncbMultiServiceObserver(boolean force) {
        if (mObserver == null) {
            mObserver = new PstncbMultiServiceObserverInternal() {
                @Override
                public void OnTalkingMember(PstnMessage[] pstnMessages) {
                    // Wrapping the array in Object[] passes it as one argument, since Java would
                    // otherwise take the PstnMessage[] itself as the varargs array.
                    mObservers.Notify("OnTalkingMember", new Object[]{pstnMessages});
                }

                @Override
                public void OnMemberStateChange(PstnMessage pstnMessage) {
                    mObservers.Notify("OnMemberStateChange", pstnMessage);
                }

                @Override
                public void OnErr(int err, byte[] data) {
                    // A null data is replaced by an empty array before listeners are notified.
                    byte[] errData = data != null ? data : new byte[0];
                    mObservers.Notify("OnErr", err, errData);
                }

                @Override
                public void OnEnterRoomSucc() {
                    mObservers.Notify("OnEnterRoomSucc");
                }

                @Override
                public void OnCreateRoomSucc() {
                    mObservers.Notify("OnCreateRoomSucc");
                }

                @Override
                public void OnAddMemberSucc() {
                    mObservers.Notify("OnAddMemberSucc");
                }

                @Override
                public void OnUpdatePstnContactInfo(byte[] data) {
                    mObservers.Notify("OnUpdatePstnContactInfo", data);
                }

                @Override
                public void OnInviteRoom(PstnMessage pstnMessage) {
                    mObservers.Notify("OnInviteRoom", pstnMessage);
                }
            };
            if (!force) {
                nativeSetPstncbMultiServiceObserver(mNativeHandle, 1, mObserver);
            }
        }
        if (force) {
            nativeSetPstncbMultiServiceObserver(mNativeHandle, 1, mObserver);
        }
    }

    /**
     * Extends NativeHandleHolder so finalize can release it through Free.
     */
    abstract class PstncbMultiServiceObserverInternal extends NativeHandleHolder implements IPstncbMultiServiceObserver {
        private PstncbMultiServiceObserverInternal() {
        }
    }

    public void addPstncbMultiServiceObserver(IPstncbMultiServiceObserver observer) {
        // Makes sure the native bridge is registered before the listener is added.
        initPstncbMultiServiceObserver(false);
        mObservers.addObserver(observer);
    }

    public void removePstncbMultiServiceObserver(IPstncbMultiServiceObserver observer) {
        mObservers.removeObserver(observer);
    }

    /**
     * Frees the internal observer's native handle.
     */
    @Override
    protected void finalize() {
        // Frees only while the service handle is still set, and zeroing the handle afterwards
        // makes a repeat call free nothing.
        if (mNativeHandle != 0 && mObserver != null) {
            ((NativeHandleHolder) mObserver).Free(37);
            mObserver = null;
        }
        mNativeHandle = 0;
    }

    private native void nativeSetPstncbMultiServiceObserver(long serviceObj, int addOrRemove,
                                                            IPstncbMultiServiceObserver observer);
}
