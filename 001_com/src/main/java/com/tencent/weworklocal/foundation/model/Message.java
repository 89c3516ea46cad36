package com.tencent.weworklocal.foundation.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

/**
 * Wraps either a native message handle of the local core or a SaaS message. With a SaaS message
 * (and no handle) the info is read from and written to the SaaS message, converted to the local
 * protobuf type.
 */
public class Message extends NativeHandleHolder {
    private static final String TAG = "Message";

    private WwMessage.Message mInfo = null;
    /**
     * Starts true so the first getInfo() fetches; the internal observer sets it again on change.
     */
    private volatile boolean mInfoChanged = true;
    private MessageObserverInternal mInternalObserver = null;
    private final WeakObserverList<IMessageObserver> mOutObservers = new WeakObserverList<>();
    private com.tencent.wework.foundation.model.Message mSaasMessage;

    abstract class MessageObserverInternal extends NativeHandleHolder implements IMessageObserver {
        private MessageObserverInternal() {
        }
    }

    private Message() {
    }

    private Message(long handle) {
        init(handle);
    }

    public Message(com.tencent.wework.foundation.model.Message saasMessage) {
        mSaasMessage = saasMessage;
    }

    public static Message NewMessage() {
        return (Message) NewObject(HANDLE_TYPE_MESSAGE);
    }

    public com.tencent.wework.foundation.model.Message getSaasMessage() {
        return mSaasMessage;
    }

    /**
     * True when this wraps a SaaS message and no native handle.
     */
    public boolean isSaasMessage() {
        return mNativeHandle <= 0 && mSaasMessage != null;
    }

    public String toString() {
        if (getInfo() == null) {
            return "empty info of message";
        }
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

    /**
     * The internal observer is detached from native on the main thread before the handle is freed.
     */
    @Override
    protected void finalize() {
        if (mNativeHandle == 0) {
            return;
        }
        if (mInternalObserver == null) {
            Free(HANDLE_TYPE_MESSAGE);
            mNativeHandle = 0;
            return;
        }
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (Message.this) {
                    if (mInternalObserver != null) {
                        nativeRemoveObserver(mNativeHandle, mInternalObserver);
                        mInternalObserver.Free(HANDLE_TYPE_MESSAGE_OBSERVER);
                        mInternalObserver = null;
                    }
                }
                Free(HANDLE_TYPE_MESSAGE);
                mNativeHandle = 0;
            }
        });
    }

    private void init(long handle) {
        if (handle == 0) {
            WwLog.e("Model", "handle = 0");
            WwLog.printStackTrace("invalid handle", "");
        }
        mNativeHandle = handle;
    }

    public WwMessage.Message getInfo() {
        synchronized (this) {
            if (mInfoChanged) {
                mInfoChanged = false;
                mInfo = requestInfo();
            }
            return mInfo;
        }
    }

    public void setInfo(WwMessage.Message info) {
        synchronized (this) {
            mInfo = info;
            if (isSaasMessage()) {
                mSaasMessage.setInfo(ModelConverterUtil.covertToSaasPbMessage(info));
                return;
            }
            nativeSetInfo(mNativeHandle, MessageNano.toByteArray(info));
        }
    }

    /**
     * Always reads from the source; null when it does not parse.
     */
    public WwMessage.Message requestInfo() {
        WwMessage.Message info = null;
        synchronized (this) {
            try {
                if (isSaasMessage()) {
                    info = ModelConverterUtil.convertToLocalPbMessage(mSaasMessage.requestInfo());
                } else {
                    info = WwMessage.Message.parseFrom(nativeGetInfo(mNativeHandle));
                }
            } catch (Exception e) {
                WwLog.w(TAG, "requestInfo: ", e);
            }
            mInfo = info;
        }
        return info;
    }

    /**
     * Observers of a SaaS message are added to it; the SaaS message reports local messages.
     */
    public void AddObserver(IMessageObserver observer) {
        if (isSaasMessage()) {
            mSaasMessage.AddObserver(observer);
            return;
        }
        synchronized (this) {
            mOutObservers.addObserver(observer);
            if (mInternalObserver == null) {
                mInternalObserver = new MessageObserverInternal() {
                    @Override
                    public void onSendProgress(Message message, long sentSize, long totalSize) {
                        mInfoChanged = true;
                        mOutObservers.Notify("onSendProgress", message, sentSize, totalSize);
                    }

                    @Override
                    public void onMessageStateChange(Message message, int state) {
                        mInfoChanged = true;
                        mOutObservers.Notify("onMessageStateChange", message, state);
                    }

                    @Override
                    public void onMsgUpdate(Message message) {
                        mInfoChanged = true;
                        mOutObservers.Notify("onMsgUpdate", message);
                    }
                };
                nativeAddObserver(mNativeHandle, mInternalObserver);
            }
        }
    }

    public void RemoveObserver(IMessageObserver observer) {
        if (isSaasMessage()) {
            mSaasMessage.RemoveObserver(observer);
            return;
        }
        synchronized (this) {
            mOutObservers.removeObserver(observer);
        }
    }

    /**
     * Tells the observers the message changed, as native does after an update.
     */
    public void notifyUpdated() {
        MessageObserverInternal internalObserver = mInternalObserver;
        if (internalObserver != null) {
            internalObserver.onMsgUpdate(this);
        }
    }

    public void SetSourceType(int type) {
        nativeSetSourceType(mNativeHandle, type);
    }

    /**
     * The SaaS message this stands for; a local message is copied into a new SaaS message.
     */
    public com.tencent.wework.foundation.model.Message toSaasMessage() {
        return ModelConverterUtil.convertToSaasModelMessage(this);
    }

    private native void nativeSetSourceType(long handle, int sourceType);

    private native void nativeAddObserver(long handle, MessageObserverInternal observer);

    private native void nativeRemoveObserver(long handle, MessageObserverInternal observer);

    private native byte[] nativeGetInfo(long handle);

    private native void nativeSetInfo(long handle, byte[] info);
}
