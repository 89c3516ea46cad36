/*
 * Wraps a native mail handle, caching its protobuf info behind a volatile stale flag and
 * forwarding native attachment and send callbacks to weakly held observers. Send state, error code
 * and compose path are read straight from native. Observers may only be added or removed on the
 * main thread, and the first addition registers one internal observer with native. finalize posts
 * a main-thread task that unregisters that observer and frees the handle, and parceling ships a
 * copied handle.
 */
package com.tencent.wework.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.common.WeakObserverList;
import com.tencent.wework.foundation.model.pb.WwMail;
import com.tencent.wework.foundation.observer.IMailObserver;

public class Mail extends NativeHandleHolder implements Parcelable{
    /**
     * It is volatile so getInfo can check it without the lock and callbacks can set it without
     * locking. It starts true so the first read fetches from native.
     */
    private volatile boolean mInfoChanged = true;
    private WwMail.Mail mInfo = null;

    private MailObserverInternal mInternalObserver = null;
    private WeakObserverList<IMailObserver> mOutObservers = new WeakObserverList<IMailObserver>();


    private Mail(long handle) {
        init(handle);
    }

    private Mail(Parcel in) {
        long handle = in.readLong();
        Log.w("AnrWork", "Mail Parcel handle =", handle);
        init(handle);
    }

    @Override
    public String toString() {
        // Falls back to "null" text when the info could not be read.
        return "Mail remoteId: " + (getInfo() != null ? getInfo().remoteId : "null");
    }

    private void init(long handle) {
        if(handle == 0) {
            Log.e("Model", "handle = 0");
            Log.printStackTrace("invalid handle", "");
        }
        mNativeHandle = handle;
    }

    @Override
    protected void finalize() {
        if (mNativeHandle != 0) {
            ThreadUtils.runOnMainThreadAtTime(new Runnable() {
                @Override
                public void run() {
                    if (mInternalObserver != null) {
                        nativeRemoveObserver(mNativeHandle, mInternalObserver);
                        mInternalObserver.Free(32);
                        mInternalObserver = null;
                    }
                    Free(31);
                    mNativeHandle = 0;
                }
            });
        }
    }

    public WwMail.Mail getInfo() {
        // Double-checked: once the flag reads false, the lock is skipped. Writing mInfo before the
        // volatile write of false makes the new value visible to unlocked readers. A null from
        // requestInfo is still cached, and it is not retried until a callback marks the info
        // stale.
        if (mInfoChanged) {
            synchronized(this) {
                if (mInfoChanged) {
                    mInfo = requestInfo();
                    mInfoChanged = false;
                }
            }
        }
        return mInfo;
    }

    /**
     * Copies fields from the current info into a new tips object. If the info is null, the tips
     * are returned empty, and a missing sender gives empty UTF-8 address and name.
     */
    public WwMail.NewMailTips getTipInfo(){
        WwMail.NewMailTips info = new WwMail.NewMailTips();
        if(getInfo() != null){
            info.abstract_     = getInfo().abstract_;
            info.attachments   = getInfo().attachList;
            info.fromAddr      = getInfo().from == null ? StringUtil.getUTF8CharsFromString("") : getInfo().from.address;
            info.mailid        = getInfo().remoteId;
            info.subject       = getInfo().subject;
            info.senderName    = getInfo().from == null ? StringUtil.getUTF8CharsFromString("") : getInfo().from.name;
            info.recvTime      = getInfo().date;
            info.tipsContent   = getInfo().content;
        }
        return info;
    }

    /**
     * Returns the cache without refreshing, so it is null before the first successful getInfo or
     * setInfo.
     */
    public WwMail.Mail getLastInfo() {
        synchronized(this) {
            return mInfo;
        }
    }

    public void setInfo(WwMail.Mail info) {
        // The cache update and the native push happen together under the lock. The stale flag is
        // not cleared, so if it was still set, the next getInfo replaces this value with native
        // data.
        synchronized(this) {
            mInfo = info;
            byte[] serializedInfo = MessageNano.toByteArray(info);
            nativeSetInfo(mNativeHandle, serializedInfo);
        }
    }

    public WwMail.Mail requestInfo() {
        WwMail.Mail info = null;
        try {
            byte[] infoData = nativeGetInfo(mNativeHandle);
            info = WwMail.Mail.parseFrom(infoData);
        } catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }

    public static final class SendState {
        public static final int Start = 0;
        public static final int Success = 1;
        public static final int Fail = 2;
        public static final int Cancel = 3;
    }

    abstract class MailObserverInternal extends NativeHandleHolder implements IMailObserver {
        private MailObserverInternal() {
        }
    }

    public void AddObserver(IMailObserver observer) {
        // No lock is taken here. Thread safety relies on the main-thread check, and the finalize
        // task also runs on the main thread.
        Check.ensureInMainThread();
        mOutObservers.addObserver(observer);
        updateInternalObserver();
    }

    public void RemoveObserver(IMailObserver observer) {
        Check.ensureInMainThread();
        // The internal observer stays registered even when the list becomes empty.
        mOutObservers.removeObserver(observer);
        updateInternalObserver();
    }

    private void updateInternalObserver() {
        if (mOutObservers.isEmpty() || mInternalObserver != null) {
            return;
        }

        mInternalObserver = new MailObserverInternal() {
            @Override
            public void onAttachmentDownloadStateChanged(Mail mail, int state) {
                // Each callback marks the info stale before notifying, so listeners that call
                // getInfo get fresh data.
                mInfoChanged = true;
                mOutObservers.Notify("onAttachmentDownloadStateChanged", mail, state);
            }

            @Override
            public void onAttacheDownloadProgressChanged(Mail mail, int progress){
                mInfoChanged = true;
                mOutObservers.Notify("onAttacheDownloadProgressChanged", mail, progress);
            }

            @Override
            public void onSendMailStateChanged(Mail mail, String oldFolderId, String newFolderId){
                mInfoChanged = true;
                mOutObservers.Notify("onSendMailStateChanged", mail, oldFolderId, newFolderId);
            }

            @Override
            public void onSendMailProgressChanged(Mail mail){
                mInfoChanged = true;
                mOutObservers.Notify("onSendMailProgressChanged", mail);
            }
        };
        nativeAddObserver(mNativeHandle, mInternalObserver);
    }

    private native long nativeCopy(long handle);
    private native byte[] nativeGetInfo(long nativeHandle);
    private native void nativeSetInfo(long nativeHandle, byte[] uData);
    private native String nativeGetComposePath(long handle);
    private native int nativeGetSendMailState(long handle);
    private native int nativeGetSendMailErrorCode(long handle);

    private native void nativeAddObserver(long nativeHandle, MailObserverInternal observer);
    private native void nativeRemoveObserver(long nativeHandle, MailObserverInternal observer);

    public String getComposePath(){
        return nativeGetComposePath(mNativeHandle);
    }

    public int getSendMailState(){
        return  nativeGetSendMailState(mNativeHandle);
    }

    public int getSendMailErrorCode(){
        return nativeGetSendMailErrorCode(mNativeHandle);
    }

    /**
     * Pushes the cached info back to native. Nothing happens if no info has been cached yet.
     */
    public void saveInfo(){
        if (mInfo != null){
            setInfo(mInfo);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A copied handle is written, so each side frees its own.
        dest.writeLong(nativeCopy(mNativeHandle));
    }


    public static final Parcelable.Creator<Mail> CREATOR = new Parcelable.Creator<Mail>() {
        @Override
        public Mail createFromParcel(Parcel parcel) {
            return new Mail(parcel);
        }

        @Override
        public Mail[] newArray(int size) {
            return new Mail[size];
        }
    };
}
