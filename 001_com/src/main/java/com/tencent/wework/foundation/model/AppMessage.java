/*
 * Wraps a native app message and keeps a cached WwWebmsg.WebMsg parsed from the native bytes.
 * getInfo loads the cache once and then serves it, requestInfo re-reads it, and setInfo writes
 * both the cache and native copies. Java observers are kept in a weak list, and the first one
 * added registers a single internal observer with native code. finalize frees the handle directly,
 * or on the main thread when that observer has to be unregistered first.
 */
package com.tencent.wework.foundation.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.common.WeakObserverList;
import com.tencent.wework.foundation.model.pb.WwWebmsg;
import com.tencent.wework.foundation.observer.IMessageObserver;

public class AppMessage extends NativeHandleHolder {
    /**
     * Created lazily by updateInternalObserver and set back to null only by the finalize runnable.
     */
    private MessageObserverInternal mInternalObserver = null;
    private WeakObserverList<IMessageObserver> mOutObservers = new WeakObserverList<>();

    private AppMessage() {
    }

    private AppMessage(long handle) {
        init(handle);
    }

    private native byte[] nativeGetInfo();

    private native void nativeSetInfo(byte[] data);

    private native void nativeAddObserver(MessageObserverInternal observer);

    private native void nativeRemoveObserver(MessageObserverInternal observer);

    private native boolean nativeIsRetrived();

    private native boolean nativeCanRetrive();

    private native boolean nativeIsEncrypt();

    private WwWebmsg.WebMsg mInfo = null;
    /**
     * Starts true so the first getInfo call loads from native. It is volatile because getInfo
     * reads it outside the lock.
     */
    private volatile boolean mInfoChanged = true;

    /**
     * Updates the cache and the native copy under the same lock that getInfo and requestInfo use,
     * so a reader never sees one without the other.
     */
    public void setInfo(WwWebmsg.WebMsg info) {
        synchronized (this) {
            mInfo = info;
            nativeSetInfo(MessageNano.toByteArray(info));
        }
    }

    /**
     * Calls getInfo again for each field and returns an empty string when no info is available.
     */
    @Override
    public String toString() {
        return getInfo() != null ?
                StringUtil.formatArguments("AppMessage msgid: ", getInfo().msgid,
                        " msgtype: ", getInfo().msgtype,
                        " appid: ", getInfo().appid,
                        " encrypt: ", getInfo().encrypt) : "";
    }

    /**
     * Uses double-checked locking: the volatile flag is read without the lock, then checked again
     * inside it, so only one thread loads the info. After that, the cached value is returned, and
     * a later refresh needs requestInfo.
     */
    public WwWebmsg.WebMsg getInfo() {
        if (mInfoChanged)
            synchronized (this) {
                if (mInfoChanged) {
                    mInfo = requestInfo();
                    mInfoChanged = false;
                }
            }

        return mInfo;
    }

    /**
     * Always reads native bytes again. On a parse failure it clears the cache to null, so getInfo
     * then returns null.
     */
    public WwWebmsg.WebMsg requestInfo() {
        synchronized (this) {

            try {
                WwWebmsg.WebMsg info = WwWebmsg.WebMsg.parseFrom(nativeGetInfo());
                mInfo = info;
            } catch (Exception e) {
                Log.w("Message", "requestInfo: ", e);
                mInfo = null;
            }
            return mInfo;

        }

    }

    /**
     * The internal native observer is created while the list lock is held, so two concurrent first
     * additions cannot register it twice.
     */
    public void AddObserver(IMessageObserver callback) {
        synchronized (mOutObservers) {
            mOutObservers.addObserver(callback);

            updateInternalObserver();
        }
    }

    /**
     * The internal observer stays registered even when the list becomes empty. It is released only
     * in finalize.
     */
    public void RemoveObserver(IMessageObserver callback) {
        synchronized (mOutObservers) {
            mOutObservers.removeObserver(callback);
        }
    }

    /**
     * Registers only when there is at least one outside observer and no internal one exists yet.
     */
    private void updateInternalObserver() {
        if (!mOutObservers.isEmpty() && mInternalObserver == null) {
            mInternalObserver = new MessageObserverInternal() {};

            nativeAddObserver(mInternalObserver);
        }
    }

    public boolean IsRetrived() {
        return nativeIsRetrived();
    }

    public boolean CanRetrive() {
        return nativeCanRetrive();
    }

    public boolean IsEncrypt() {
        return nativeIsEncrypt();
    }

    private void init(long handle) {
        if (handle == 0) {
            Log.e("AppMessage init", "handle = 0");
            Log.printStackTrace("invalid handle", "");
        }

        mNativeHandle = handle;
    }

    /**
     * With no internal observer, the handle is freed right away on the finalizer thread.
     * Otherwise, unregistering and both frees are posted to the main thread. The runnable keeps
     * this object reachable until it runs.
     */
    @Override
    protected void finalize() {
        if (mNativeHandle != 0) {
            if (mInternalObserver == null) {
                Free(5);
                mNativeHandle = 0;
            } else {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        if (mInternalObserver != null) {
                            nativeRemoveObserver(mInternalObserver);
                            mInternalObserver.Free(9);
                            mInternalObserver = null;
                        }

                        Free(5);
                        mNativeHandle = 0;
                    }
                };

                ThreadUtils.runOnMainThreadAtTime(r);
            }
        }
    }

    /**
     * Uses the same code, 5, that finalize passes to Free.
     */
    public static AppMessage NewMessage() {
        return (AppMessage) NewObject(5);
    }

    public static AppMessage NewMessage(long data, byte[] data1) {

        return null;
    }

    /**
     * Its only instance is the anonymous subclass made in updateInternalObserver, which overrides
     * nothing.
     */
    abstract class MessageObserverInternal extends NativeHandleHolder {
        private MessageObserverInternal() {
        }
    }
}
