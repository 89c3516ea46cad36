/*
 * Wraps a native mail handle and exposes its data as a WwMail.Mail message. The message is cached
 * behind a volatile dirty flag using the same double-checked scheme as other handle wrappers.
 * setInfo and saveInfo push a message back to native code as serialized bytes. The first external
 * observer makes the class register one internal observer with native code. That observer raises
 * the flag and forwards each callback by name. Observer changes go through
 * Check.ensureInMainThread instead of a lock. finalize posts cleanup to the main thread, which
 * detaches the observer and frees both handles.
 */
package com.tencent.weworklocal.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.observer.IMailObserver;

public class Mail extends NativeHandleHolder implements Parcelable {
    private volatile boolean mInfoChanged = true;
    private WwMail.Mail mInfo = null;
    private MailObserverInternal mInternalObserver = null;
    private WeakObserverList<IMailObserver> mOutObservers = new WeakObserverList<IMailObserver>();

    private Mail(long handle) {
        this.init(handle);
    }

    private Mail(Parcel in) {
        long handle = in.readLong();
        WwLog.w("AnrWork", "Mail Parcel handle =", handle);
        this.init(handle);
    }

    public String toString() {
        WwMail.Mail info = this.getInfo();
        return "Mail remoteId: " + (info == null ? null : info.remoteId);
    }

    private void init(long handle) {
        if (handle == 0L) {
            WwLog.e("Model", "handle = 0");
            WwLog.printStackTrace("invalid handle", "");
        }

        this.mNativeHandle = handle;
    }

    protected void finalize() {
        if (this.mNativeHandle != 0L) {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (Mail.this.mInternalObserver != null) {
                        Mail.this.nativeRemoveObserver(Mail.this.mInternalObserver);
                        Mail.this.mInternalObserver.Free(32);
                        Mail.this.mInternalObserver = null;
                    }

                    Mail.this.Free(31);
                    Mail.this.mNativeHandle = 0L;
                }
            });
        }
    }

    /**
     * The cache is reloaded only when the flag is set; the second check under the lock stops two
     * threads from both reloading.
     */
    public WwMail.Mail getInfo() {
        if (this.mInfoChanged) {
            synchronized (this) {
                if (this.mInfoChanged) {
                    this.mInfo = this.requestInfo();
                    this.mInfoChanged = false;
                }
            }
        }

        return this.mInfo;
    }

    //get the tip info same with proto tip info
    public WwMail.NewMailTips getTipInfo() {
        WwMail.NewMailTips newMailTips = new WwMail.NewMailTips();
        newMailTips.abstract_ = this.getInfo().abstract_;
        newMailTips.attachments = this.getInfo().attachList;
        newMailTips.fromAddr = this.getInfo().from.address;
        newMailTips.mailid = this.getInfo().remoteId;
        newMailTips.subject = this.getInfo().subject;
        newMailTips.senderName = this.getInfo().from.name;
        // The date is narrowed to int for recvTime.
        newMailTips.recvTime = (int) this.getInfo().date;
        newMailTips.tipsContent = this.getInfo().content;
        return newMailTips;
    }

    /**
     * Returns the cache without checking the flag, so the result may be stale, or null before the
     * first getInfo.
     */
    public WwMail.Mail getLastInfo() {
        synchronized (this) {
            return this.mInfo;
        }
    }

    /**
     * Replaces the cache and sends the same message to native code under one lock; mInfoChanged is
     * left as is, so a pending refresh still rereads from native.
     */
    public void setInfo(WwMail.Mail info) {
        synchronized (this) {
            this.mInfo = info;
            this.nativeSetInfo(MessageNano.toByteArray(this.mInfo));
        }
    }

    /**
     * Returns null when the native bytes cannot be parsed, so getInfo can return null.
     */
    public WwMail.Mail requestInfo() {
        WwMail.Mail info = null;

        try {
            info = WwMail.Mail.parseFrom(this.nativeGetInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    public void AddObserver(IMailObserver observer) {
        Check.ensureInMainThread();
        this.mOutObservers.addObserver(observer);
        this.updateInternalObserver();
    }

    public void RemoveObserver(IMailObserver observer) {
        Check.ensureInMainThread();
        this.mOutObservers.removeObserver(observer);
        this.updateInternalObserver();
    }

    /**
     * Creates the internal observer only once; it stays registered after the last external
     * observer is removed, until finalize.
     */
    private void updateInternalObserver() {
        if (!this.mOutObservers.isEmpty() && this.mInternalObserver == null) {
            this.mInternalObserver = new Mail.MailObserverInternal() {
                public void onAttachmentDownloadStateChanged(Mail mail, int state) {
                    // No lock is taken here; the flag is volatile, and the next getInfo reloads
                    // the data.
                    Mail.this.mInfoChanged = true;
                    Mail.this.mOutObservers.Notify("onAttachmentDownloadStateChanged", new Object[]{mail, state});
                }

                public void onAttacheDownloadProgressChanged(Mail mail, int progress) {
                    Mail.this.mInfoChanged = true;
                    Mail.this.mOutObservers.Notify("onAttacheDownloadProgressChanged", new Object[]{mail, progress});
                }

                public void onSendMailStateChanged(Mail mail, String from, String subject) {
                    Mail.this.mInfoChanged = true;
                    Mail.this.mOutObservers.Notify("onSendMailStateChanged", new Object[]{mail, from, subject});
                }

                public void onSendMailProgressChanged(Mail mail) {
                    Mail.this.mInfoChanged = true;
                    Mail.this.mOutObservers.Notify("onSendMailProgressChanged", new Object[]{mail});
                }
            };
            this.nativeAddObserver(this.mInternalObserver);
        }

    }

    public String getComposePath() {
        return this.nativeGetComposePath();
    }

    public int getSendMailState() {
        return this.nativeGetSendMailState();
    }

    public int getSendMailErrorCode() {
        return this.nativeGetSendMailErrorCode();
    }

    public void saveInfo() {
        // Reads the field into a local variable, so the null check and the save see the same
        // message.
        WwMail.Mail info = this.mInfo;
        if (info != null) {
            this.setInfo(info);
        }

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flag) {
        // Writes a native copy of the handle, so the reader of the parcel owns a handle separate
        // from this object's.
        long handle = this.nativeCopy(this.mNativeHandle);
        dest.writeLong(handle);
    }

    private native void nativeSetInfo(byte[] info);

    private native byte[] nativeGetInfo();

    private native void nativeAddObserver(MailObserverInternal observer);

    private native void nativeRemoveObserver(MailObserverInternal observer);

    private native String nativeGetComposePath();

    private native int nativeGetSendMailState();

    private native int nativeGetSendMailErrorCode();

    private native long nativeCopy(long handle);

    /**
     * Int codes grouped in holder classes; the constructors add nothing.
     */
    public static final class MarkMailFlag {
        public static final int UnRead = 0;
        public static final int Read = 1;
        public static final int Star = 2;
        public static final int UnStar = 3;

        public MarkMailFlag() {
        }
    }

    public static final class SendState {
        public static final int Start = 0;
        public static final int Success = 1;
        public static final int Fail = 2;
        public static final int Cancel = 3;

        public SendState() {
        }
    }

    public static final Creator<Mail> CREATOR = new Creator<Mail>() {
        public Mail createFromParcel(Parcel source) {
            return new Mail(source);
        }

        public Mail[] newArray(int size) {
            return new Mail[size];
        }
    };

    abstract class MailObserverInternal extends NativeHandleHolder implements IMailObserver {
        private MailObserverInternal() {
        }
    }
}
