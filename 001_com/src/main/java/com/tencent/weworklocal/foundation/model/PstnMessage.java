package com.tencent.weworklocal.foundation.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.pstn.model.WwPstncb;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

/**
 * mType selects the native type and is also passed to Free. It must therefore not change once a
 * handle exists.
 */
public class PstnMessage extends NativeHandleHolder {
    /**
     * Default used for any info that is neither a multi-room info nor a multi-member.
     */
    private int mType = 23;

    public PstnMessage(MessageNano pstnMessageInfo) {
        if (pstnMessageInfo instanceof WwPstncb.WWPstnMultiRoomInfo) {
            this.mType = 35;
        } else if (pstnMessageInfo instanceof WwPstncb.PstnMultiMember) {
            this.mType = 36;
        }
        nativeNewInfo(MessageNano.toByteArray(pstnMessageInfo));
    }

    private PstnMessage(long handle) {
        init(handle);
    }

    private PstnMessage(long handle, int roomLvl) {
        init(handle);
        this.mType = roomLvl;
    }

    public static PstnMessage copyOfRoom(long roomHandle) {
        // The copy is always typed 35, whatever kind of object roomHandle refers to.
        return new PstnMessage(nativeCopy(roomHandle, 35), 35);
    }

    private void init(long handle) {
        this.mNativeHandle = handle;
    }

    public int getType() {
        return this.mType;
    }

    public void setInfo(MessageNano pstnMessageInfo) {
        // Room info is applied only when mType is 35, and member info only when it is 36.
        // Mismatches are silently dropped, and any other message type passes through.
        if (!(pstnMessageInfo instanceof WwPstncb.WWPstnMultiRoomInfo) || this.mType == 35) {
            if (!(pstnMessageInfo instanceof WwPstncb.PstnMultiMember) || this.mType == 36) {
                nativeSetInfo(MessageNano.toByteArray(pstnMessageInfo));
            }
        }
    }

    @Override
    protected void finalize() {
        if (this.mNativeHandle != 0) {
            Free(this.mType);
            this.mNativeHandle = 0;
        }
    }

    public native byte[] nativeGetInfo();

    private static native long nativeCopy(long handle, int type);

    private native void nativeNewInfo(byte[] info);

    private native void nativeSetInfo(byte[] info);
}
