/*
 * Wraps a native message handle and keeps a protobuf snapshot of its info, decoded from bytes the
 * native side returns, in mInfo. getInfo refetches only while mInfoChanged is set. Observers
 * passed to AddObserver go into mOutObservers. The first one causes a single internal observer to
 * be registered on the native object, and its callbacks mark the snapshot stale and forward
 * local-model copies of the message to the outer observers. finalize detaches that internal
 * observer on the main thread before freeing the handle, and locking on the instance guards the
 * cached info and observer fields.
 */
package com.tencent.wework.foundation.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.common.WeakObserverList;
import com.tencent.wework.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

public class Message extends NativeHandleHolder {
    /**
     * Cached decoded info; holds null after a native read or parse that threw.
     */
    private WwMessage.Message mInfo = null;
    /**
     * Starts true so the first getInfo fetches from native; every internal observer callback sets
     * it back to true.
     */
    private boolean mInfoChanged = true;
    /**
     * Created lazily by updateInternalObserver, at most one per instance, and cleared in finalize
     * once it has been detached and freed.
     */
    private MessageObserverInternal mInternalObserver = null;
    private WeakObserverList<IMessageObserver> mOutObservers = new WeakObserverList<>();

    /**
     * Abstract base for the anonymous observer built in updateInternalObserver; extending
     * NativeHandleHolder lets finalize release it with Free(9).
     */
    abstract class MessageObserverInternal extends NativeHandleHolder
            implements com.tencent.wework.foundation.observer.IMessageObserver {
        private MessageObserverInternal() {
        }
    }

    private Message() {
    }

    private Message(long handle) {
        // init only logs a zero handle and stores it anyway.
        init(handle);
    }

    public String toString() {
        if (getInfo() == null) {
            return "empty info of message";
        }
        // Each getInfo call here returns the same cached object after the first one refreshes it,
        // so at most one native fetch happens per call of toString.
        return StringUtil.formatArguments(
                "lId", getInfo().id,
                "rId", getInfo().remoteId,
                "cId", getInfo().conversationId,
                "mType", getInfo().contentType,
                "cType", getInfo().convType,
                "sender", getInfo().sender,
                "time", getInfo().sendTime,
                "flag", getInfo().flag,
                "seq", getInfo().seq);
    }

    public static Message NewMessage(long handle, byte[] bs) {
        return null;
    }

    public static Message NewMessage() {
        // Uses type code 5, the same code finalize passes to Free.
        return (Message) NewObject(5);
    }

    @Override
    protected void finalize() {
        // A zero handle means nothing is held or it was already freed, so finalize does nothing.
        if (this.mNativeHandle != 0) {
            // With no internal observer nothing is registered natively, so the handle is freed at
            // once on the finalizer thread.
            if (this.mInternalObserver == null) {
                Free(5);
                this.mNativeHandle = 0;
                return;
            }
            // The native observer must be detached on the main thread before the handle is freed
            ThreadUtils.runOnMainThreadAtTime(new Runnable() {
                public void run() {
                    // Locks the instance so detaching cannot interleave with AddObserver or an
                    // observer callback, which take the same lock.
                    synchronized (Message.this) {
                        if (Message.this.mInternalObserver != null) {
                            Message.this.nativeRemoveObserver(Message.this.mNativeHandle, Message.this.mInternalObserver);
                            Message.this.mInternalObserver.Free(9);
                            Message.this.mInternalObserver = null;
                        }
                    }
                    // Freed only after the detach step, still on the main thread, whether or not
                    // an observer was found there.
                    Message.this.Free(5);
                    Message.this.mNativeHandle = 0;
                }
            });
        }
    }

    private void init(long handle) {
        // A zero handle is logged with a stack trace but still stored; finalize then skips freeing
        // it.
        if (handle == 0) {
            Log.e("Model", "handle = 0");
            Log.printStackTrace("invalid handle", "");
        }
        this.mNativeHandle = handle;
    }

    public WwMessage.Message getInfo() {
        synchronized (this) {
            // The flag is cleared even when requestInfo returned null, so a failed read keeps
            // yielding null until a callback marks the info stale again.
            if (this.mInfoChanged) {
                this.mInfo = requestInfo();
                this.mInfoChanged = false;
            }
            return this.mInfo;
        }
    }

    public boolean infoChanged() {
        // True means the next getInfo call will reread from native.
        return this.mInfoChanged;
    }

    public void setInfo(WwMessage.Message info) {
        synchronized (this) {
            this.mInfo = info;
            // Cache and native copy are updated under one lock; mInfoChanged is left as is, so a
            // pending stale flag still makes the next getInfo reread from native.
            nativeSetInfo(this.mNativeHandle, MessageNano.toByteArray(info));
        }
    }

    public WwMessage.Message requestInfo() {
        WwMessage.Message info = null;
        synchronized (this) {
            try {
                // Always reads from native and overwrites mInfo, with null if nativeGetInfo or
                // parsing throws; it does not clear mInfoChanged.
                info = WwMessage.Message.parseFrom(nativeGetInfo(this.mNativeHandle));
            } catch (Exception e) {
                Log.w("Message", "requestInfo: ", e);
            }
            this.mInfo = info;
        }
        return info;
    }

    public void AddObserver(IMessageObserver observer) {
        synchronized (this) {
            // Added first so the list is non-empty when updateInternalObserver decides whether to
            // create the internal observer.
            this.mOutObservers.addObserver(observer);
            updateInternalObserver();
        }
    }

    public void RemoveObserver(IMessageObserver observer) {
        synchronized (this) {
            // Only the outer list changes; the internal observer stays registered natively until
            // finalize.
            this.mOutObservers.removeObserver(observer);
        }
    }

    public void notifyUpdated() {
        // Read once into a local so a concurrent clear in finalize cannot null it between the
        // check and the call.
        MessageObserverInternal internalObserver = this.mInternalObserver;
        if (internalObserver != null) {
            internalObserver.onMsgUpdate(this);
        }
    }

    private void updateInternalObserver() {
        // Creates and registers the internal observer only when an outer observer exists and none
        // is registered, so repeated AddObserver calls register natively once.
        if (!this.mOutObservers.isEmpty() && this.mInternalObserver == null) {
            this.mInternalObserver = new MessageObserverInternal() {
                @Override
                public void onMessageStateChange(Message self, int state) {
                    synchronized (Message.this) {
                        // Marked stale before notifying, so an observer calling getInfo inside its
                        // callback gets freshly fetched info.
                        Message.this.mInfoChanged = true;
                        Message.this.mOutObservers.Notify("onMessageStateChange", self.toLocalMessage(), state);
                    }
                }

                @Override
                public void onSendProgress(Message msg, long uploadedSize, long totalSize) {
                    synchronized (Message.this) {
                        Message.this.mInfoChanged = true;
                        Message.this.mOutObservers.Notify("onSendProgress", msg.toLocalMessage(), uploadedSize, totalSize);
                    }
                }

                @Override
                public void onMsgUpdate(Message self) {
                    synchronized (Message.this) {
                        Message.this.mInfoChanged = true;
                        Message.this.mOutObservers.Notify("onMsgUpdate", self.toLocalMessage());
                    }
                }

                @Override
                public void OnMsgMinorUpdate(Message self) {
                    synchronized (Message.this) {
                        Message.this.mInfoChanged = true;
                        // Minor updates reach outer observers under the same "onMsgUpdate" name as
                        // full updates.
                        Message.this.mOutObservers.Notify("onMsgUpdate", self.toLocalMessage());
                    }
                }
            };
            // Runs while the caller holds the instance lock taken in AddObserver.
            nativeAddObserver(this.mNativeHandle, this.mInternalObserver);
        }
    }

    public boolean isFileMessage() {
        return nativeIsFileMessage(this.mNativeHandle);
    }

    public void SetSourceType(int type) {
        nativeSetSourceType(this.mNativeHandle, type);
    }

    public com.tencent.weworklocal.foundation.model.Message toLocalMessage() {
        // Each internal callback uses this to hand outer observers a local-model message.
        return ModelConverterUtil.convertToLocalModelMessage(this);
    }

    private native void nativeAddObserver(long handle, MessageObserverInternal observer);

    private native long nativeCopy(long handle);

    private native byte[] nativeGetInfo(long handle);

    private native boolean nativeIsFileMessage(long handle);

    private native void nativeRemoveObserver(long handle, MessageObserverInternal observer);

    private native void nativeSetInfo(long handle, byte[] info);

    private native void nativeSetSourceType(long handle, int sourceType);
}
