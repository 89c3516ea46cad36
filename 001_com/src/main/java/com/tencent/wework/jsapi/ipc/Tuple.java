/*
 * Holds an ordered list of values passed between jobs and stores it as marshalled Parcel bytes in
 * a multi-process MMKV instance, under a caller-chosen key. writeToParcel records the count, each
 * value's class through ClassParcel, and then each value in a type-specific encoding.
 * parseFromParcel reads the classes first and uses them to pick the matching decoder. The writer
 * and reader branches must stay in the same order and pairing, since the Parcel carries no
 * per-value tags beyond the two markers.
 */
package com.tencent.wework.jsapi.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.tencent.mmkv.MMKV;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ProtobufUtil;

import java.io.Serializable;

/**
 * 在进程间传递参数和返回值的元组, 经 Parcel 序列化后存入 MMKV
 */
public final class Tuple implements Parcelable {

    private static final String TAG = "Tuple";

    private static MMKV mmkv = MMKV.mmkvWithID("TransformInvocation", MMKV.MULTI_PROCESS_MODE);

    private static Gson gson = new Gson();

    /**
     * Never returns a Tuple: it always throws AndroidRuntimeException with the message, which
     * TransformInvocation turns into a rejection carrying that message.
     */
    public static Tuple fail(String message) {
        throw new AndroidRuntimeException(message);
    }

    public static Tuple make(Object ...objects) {
        // A single Tuple argument is returned as is, so passing a job's returned Tuple through
        // make does not nest it.
        if (objects.length == 1  && objects[0] instanceof Tuple) {
            return (Tuple) objects[0];
        }

        final Tuple ret = new Tuple();
        ret.objects = objects;
        return ret;
    }

    public static void clean(String path) {
        try {
            mmkv.removeValueForKey(path);
        } catch (Throwable e) {
        }
    }

    public static Tuple unmarshallFromMMKV(String path) {
        final Parcel parcel = Parcel.obtain();
        try {
            // A missing key gives an empty byte array. setDataPosition(0) rewinds so reading
            // starts at the front, and the Parcel is recycled on both the normal and the exception
            // path.
            final byte[] bytes = mmkv.getBytes(path, new byte[0]);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public final void marshallToMMKV(String path) {
        final Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            mmkv.putBytes(path, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    
    
    private static final String TAG_TYPE = "__type__";
    private static final String TAG_ARGS = "__args__";
    @Nullable public Object[] objects;

    public final void parseFromParcel(Parcel in) {
        final int argCount = in.readInt();
        // A count of 0 is written for both a null and an empty objects array, and reads back here
        // as an empty array.
        if (0 == argCount) {
            this.objects = new Object[0];
            return;
        }

        // A missing marker returns early with objects left null, which Compose.done reports to its
        // callback as null.
        if (! TextUtils.equals(TAG_TYPE, in.readString())) {
            // corrupt data
            return;
        }

        final Class<?>[] argClass = new Class[argCount];
        for (int i = 0; i < argCount; i++) {
            argClass[i] = in.<ClassParcel>readParcelable(ClassParcel.class.getClassLoader()).type;
        }
        if (! TextUtils.equals(TAG_ARGS, in.readString())) {
            // corrupt data
            return;
        }

        this.objects = new Object[argCount];
        for (int i = 0; i < argCount; i++) {
            // A null argument was written as the "__null__" string, which is read and dropped here
            // to keep the Parcel position aligned.
            if (null == argClass[i]) {
                // skip the null marker written for this argument
                in.readString();
                this.objects[i] = null;
            } else {
                this.objects[i] = parseAnyFromParcel(argClass[i], in);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (null == this.objects) {
            dest.writeInt(0);
            return;
        }

        // Example: make(5, "a") writes 2, "__type__", ClassParcel(Integer), ClassParcel(String),
        // "__args__", int 5, and then "a" through writeSerializable, because String is
        // Serializable but not Parcelable.
        dest.writeInt(this.objects.length);

        dest.writeString(TAG_TYPE);
        for (Object arg : this.objects) {
            dest.writeParcelable(new ClassParcel(arg), flags);
        }

        dest.writeString(TAG_ARGS);
        for (Object arg : this.objects) {
            writeAnyToParcel(arg, dest, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static Object parseAnyFromParcel(Class<?> type, Parcel in) {
        // Each branch reads exactly what the matching writeAnyToParcel branch writes. Boxed and
        // primitive classes share a branch because ClassParcel records the runtime class, which is
        // the boxed one.
        if (null == type) {
            in.readString();
            return null;

        } else if (double.class == type || Double.class == type) {
            return in.readDouble();

        } else if (float.class == type || Float.class == type) {
            return in.readFloat();

        } else if (long.class == type || Long.class == type) {
            return in.readLong();

        } else if (int.class == type || Integer.class == type) {
            return in.readInt();

        } else if (byte.class == type || Byte.class == type) {
            return in.readByte();

        } else if (boolean.class == type || Boolean.class == type) {
            return in.readInt() == 1;

        } else if (byte[].class == type) {
            return in.createByteArray();

        } else if (Parcelable.class.isAssignableFrom(type)) {
            Parcelable parcelable = in.readParcelable(Tuple.class.getClassLoader());
            // Intents and Bundles get this class's loader so that their extras can later unparcel
            // classes from the same loader.
            if (parcelable instanceof Intent) {
                ((Intent) parcelable).setExtrasClassLoader(Tuple.class.getClassLoader());

            } else if (parcelable instanceof Bundle) {
                ((Bundle) parcelable).setClassLoader(Tuple.class.getClassLoader());
            }
            return parcelable;

        } else if (MessageNano.class.isAssignableFrom(type)) {
            try {
                // A protobuf message that fails to parse becomes null instead of failing the whole
                // Tuple.
                return ProtobufUtil.createFromParcel(in, type);
            } catch (Throwable e) {
                return null;
            }
        } else if (Serializable.class.isAssignableFrom(type)) {
            return in.readSerializable();
        } else {
            // Any other class was written as a Gson JSON string and is rebuilt into the recorded
            // class.
            return gson.fromJson(in.readString(), type);
        }
    }

    private static void writeAnyToParcel(Object arg, Parcel dest, int flags) {
        if (null == arg) {
            dest.writeString("__null__");

        } else if (arg instanceof Double) {
            dest.writeDouble((double) arg);

        } else if (arg instanceof Float) {
            dest.writeFloat((float) arg);

        } else if (arg instanceof Long) {
            dest.writeLong((long) arg);

        } else if (arg instanceof Integer) {
            dest.writeInt((int) arg);

        } else if (arg instanceof Byte) {
            dest.writeByte((byte) arg);

        } else if (arg instanceof Boolean) {
            dest.writeInt(Boolean.TRUE.equals(arg) ? 1 : 0);

        } else if (arg instanceof byte[]) {
            dest.writeByteArray((byte[]) arg);

        } else if (arg instanceof Parcelable) {
            dest.writeParcelable((Parcelable) arg, flags);

        } else if (arg instanceof MessageNano) {
            ProtobufUtil.writeToParcel(dest, (MessageNano) arg);

        } else if (arg instanceof Serializable) {
            dest.writeSerializable((Serializable) arg);

        } else {
            // other types are passed as JSON
            dest.writeString(gson.toJson(arg));
        }
    }



    public static final Creator<Tuple> CREATOR = new Creator<Tuple>() {
        @Override
        public Tuple createFromParcel(Parcel in) {
            Tuple ret = new Tuple();
            try {
                ret.parseFromParcel(in);

            } catch (Throwable e) {
                // Parse errors are logged, and the Tuple is returned with whatever objects already
                // held, which may be null or partly filled.
                Log.w(TAG, "createFromParcel error:", e);
            }
            return ret;
        }

        @Override
        public Tuple[] newArray(int size) {
            return new Tuple[size];
        }
    };
}
