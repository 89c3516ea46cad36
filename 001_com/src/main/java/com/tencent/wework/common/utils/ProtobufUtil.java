package com.tencent.wework.common.utils;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

/**
 * Carries protobuf (nano) messages through parcels: a message is written as its serialized bytes
 * (or a null marker) and read back into a new instance of the given class.
 */
public final class ProtobufUtil {
    private static final String TAG = "ProtobufUtil";

    private ProtobufUtil() {
    }

    /** Writes the message's bytes; null is written as a null byte array. */
    public static void writeToParcel(Parcel dest, @Nullable MessageNano message) {
        dest.writeByteArray(message == null ? null : MessageNano.toByteArray(message));
    }

    /**
     * Reads a message written by {@link #writeToParcel}.
     *
     * @param clazz a MessageNano class (checked at run time, so callers holding only a Class<?> can
     *              use it)
     * @return the message, or null when null was written or the bytes do not parse
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T createFromParcel(Parcel in, Class<T> clazz) {
        byte[] data = in.createByteArray();
        if (data == null) {
            return null;
        }
        if (!MessageNano.class.isAssignableFrom(clazz)) {
            WwLog.w(TAG, "createFromParcel: not a protobuf message", clazz.getName());
            return null;
        }
        try {
            return (T) MessageNano.mergeFrom((MessageNano) clazz.newInstance(), data);
        } catch (InvalidProtocolBufferNanoException e) {
            WwLog.w(TAG, "createFromParcel: bad bytes", clazz.getSimpleName(), e);
            return null;
        } catch (InstantiationException | IllegalAccessException e) {
            WwLog.w(TAG, "createFromParcel: cannot create", clazz.getSimpleName(), e);
            return null;
        }
    }
}
