/*
 * Wraps a native weather card message held as a long handle and exposes its content as a
 * protobuf-nano WeatherCardMsg, which moves across JNI as serialized bytes in both directions.
 * Parcelling writes a native copy of the handle, and the Parcel constructor adopts whatever handle
 * it reads. Listeners added through AddObserver go into mOutObservers. The first listener causes
 * one internal observer to be registered with the native side, and that observer relays each
 * change callback to the listed listeners. Finalization posts teardown that unregisters and frees
 * the internal observer before freeing the message itself.
 */
package com.tencent.wework.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.common.WeakObserverList;
import com.tencent.wework.foundation.model.pb.Weather;
import com.tencent.wework.foundation.observer.IWeatherCardMessageObserver;

public class WeatherCardMessage extends NativeHandleHolder implements Parcelable {
    private static final String TAG = "WeatherCardMessage";

    private boolean mInfoChanged = true;
    /**
     * Created at most once by updateInternalObserver while this object's lock is held, and cleared
     * only in the finalize teardown.
     */
    private WeatherCardMessageObserverInternal mInternalObserver = null;
    private WeakObserverList<IWeatherCardMessageObserver> mOutObservers = new WeakObserverList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the handle returned by nativeCopy rather than mNativeHandle, so the object
        // rebuilt in createFromParcel holds its own handle, which its own finalize frees.
        dest.writeLong(nativeCopy(mNativeHandle));
    }

    public static final Parcelable.Creator<WeatherCardMessage> CREATOR
            = new Parcelable.Creator<WeatherCardMessage>() {
        @Override
        public WeatherCardMessage createFromParcel(Parcel p) {
            return new WeatherCardMessage(p);
        }

        @Override
        public WeatherCardMessage[] newArray(int size) {
            return new WeatherCardMessage[size];
        }
    };

    private WeatherCardMessage(long handle) {
        init(handle);
    }

    protected WeatherCardMessage(Parcel in) {
        // Reads back the single long written by writeToParcel.
        long handle = in.readLong();

        Log.w(TAG, "WeatherCardMessage Parcel handle =", handle);
        init(handle);

    }

    private void init(long handle) {
        // A zero handle is logged with a stack trace but still stored, so later native calls
        // receive 0.
        if (handle == 0L) {
            Log.e(TAG, "handle = 0");
            Log.printStackTrace("WeatherCardMessage invalid handle", "");
        }
        this.mNativeHandle = handle;

    }

    protected void finalize() {
        // With a zero handle nothing is posted or freed.
        if (this.mNativeHandle != 0L) {
            Log.w(TAG, "WeatherCardMessage finalize handle =", this.mNativeHandle);
            // The teardown Runnable goes through ThreadUtils.runOnMainThreadAtTime instead of
            // running on the finalizer thread.
            ThreadUtils.runOnMainThreadAtTime(new Runnable() {
                public void run() {
                    synchronized (WeatherCardMessage.this) {
                        if (WeatherCardMessage.this.mInternalObserver != null) {
                            // The observer is removed from the native side before it is freed with
                            // Free(68), so native code no longer refers to it once its handle is
                            // released.
                            WeatherCardMessage.this.nativeRemoveObserver(WeatherCardMessage.this.mNativeHandle, WeatherCardMessage.this.mInternalObserver);
                            WeatherCardMessage.this.mInternalObserver.Free(68);
                            WeatherCardMessage.this.mInternalObserver = null;
                        }
                    }
                    // Frees the message with the same code, 67, that NewWeatherCardMessage passes
                    // to NewObject, then zeroes the handle so nothing uses the freed handle again.
                    WeatherCardMessage.this.Free(67);
                    WeatherCardMessage.this.mNativeHandle = 0L;
                }
            });
        }
    }

    public static WeatherCardMessage NewWeatherCardMessage() {
        return (WeatherCardMessage) NewObject(67);
    }

    private void updateInternalObserver() {
        // Acts only when at least one listener is listed and no internal observer exists, so
        // repeated AddObserver calls register with the native side once. Callers hold this
        // object's lock.
        if ((!this.mOutObservers.isEmpty()) && (this.mInternalObserver == null)) {
            this.mInternalObserver = new WeatherCardMessageObserverInternal() {
                public void OnCardMessageDidChange(WeatherCardMessage card_message) {
                    synchronized (this) {
                        // Marks the content as changed and hands the card to each listed listener
                        // through Notify, by callback name.
                        WeatherCardMessage.this.mInfoChanged = true;
                        WeatherCardMessage.this.mOutObservers.Notify("OnCardMessageDidChange", card_message);
                        return;
                    }
                }
            };
            nativeAddObserver(this.mNativeHandle, this.mInternalObserver);
        }
    }

    public void AddObserver(IWeatherCardMessageObserver out_observer) {
        synchronized (this) {
            this.mOutObservers.addObserver(out_observer);
            updateInternalObserver();
            return;
        }
    }

    public void RemoveObserver(IWeatherCardMessageObserver out_observer) {
        synchronized (this) {
            this.mOutObservers.removeObserver(out_observer);
            updateInternalObserver();
            return;
        }
    }

    /**
     * Extends NativeHandleHolder so each instance carries its own handle, which is released with
     * Free(68) during teardown.
     */
    abstract class WeatherCardMessageObserverInternal extends NativeHandleHolder implements IWeatherCardMessageObserver {
        private WeatherCardMessageObserverInternal() {
        }
    }

    public Weather.WeatherCardMsg getMsg() {
        Weather.WeatherCardMsg msg = null;
        try {
            // On any parse or native exception, the message is logged and null is returned, so
            // callers must handle null.
            msg = Weather.WeatherCardMsg.parseFrom(nativeGetMsg(this.mNativeHandle));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return msg;
    }

    public void updateMsg(Weather.WeatherCardMsg msg) {
        // The whole message is serialized with MessageNano.toByteArray and passed as one byte
        // array.
        nativeUpdateMsg(this.mNativeHandle, MessageNano.toByteArray(msg));
    }

    private native void nativeAddObserver(long handle, WeatherCardMessageObserverInternal observer);

    private native long nativeCopy(long handle);

    private native byte[] nativeGetMsg(long handle);

    private native void nativeRemoveObserver(long handle, WeatherCardMessageObserverInternal observer);

    private native void nativeUpdateMsg(long handle, byte[] data);
}
