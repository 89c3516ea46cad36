/*
 * Wraps a native weather push setting held as a long handle, with read-only access to it as a
 * protobuf-nano WeatherPushSetting and as a native full-config flag. Parcelling writes a native
 * copy of the handle, and the Parcel constructor adopts the handle it reads. The first listener
 * added causes one internal observer to be registered natively, which relays change callbacks to
 * the listed listeners. Finalization posts teardown that unregisters and frees that observer
 * before freeing the setting.
 */
package com.tencent.wework.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.common.WeakObserverList;
import com.tencent.wework.foundation.model.pb.Weather;
import com.tencent.wework.foundation.observer.IWeatherSettingObserver;

public class WeatherSetting extends NativeHandleHolder implements Parcelable {
    private static final String TAG = "WeatherSetting";
    /**
     * Created at most once by updateInternalObserver under this object's lock, and cleared only
     * during finalize teardown.
     */
    private WeatherSettingObserverInternal mInternalObserver = null;
    private WeakObserverList<IWeatherSettingObserver> mOutObservers = new WeakObserverList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The copied handle, not mNativeHandle, goes into the parcel, so the rebuilt object owns a
        // handle of its own.
        dest.writeLong(nativeCopy(mNativeHandle));
    }

    public static final Parcelable.Creator<WeatherSetting> CREATOR
            = new Parcelable.Creator<WeatherSetting>() {
        @Override
        public WeatherSetting createFromParcel(Parcel p) {
            return new WeatherSetting(p);
        }

        @Override
        public WeatherSetting[] newArray(int size) {
            return new WeatherSetting[size];
        }
    };

    private WeatherSetting(long handle) {
        init(handle);
    }

    protected WeatherSetting(Parcel in) {
        // Reads back the single long that writeToParcel wrote.
        long handle = in.readLong();

        Log.w(TAG, "WeatherSetting Parcel handle =", handle);
        init(handle);

    }

    private void init(long handle) {
        // A zero handle is logged with a stack trace yet kept, so native calls later receive 0.
        if (handle == 0L) {
            Log.e(TAG, "handle = 0");
            Log.printStackTrace("WeatherSetting invalid handle", "");
        }
        this.mNativeHandle = handle;

    }

    protected void finalize() {
        // Nothing is posted or freed when the handle is already 0.
        if (this.mNativeHandle != 0L) {
            Log.w(TAG, "WeatherSetting finalize handle =", this.mNativeHandle);
            ThreadUtils.runOnMainThreadAtTime(new Runnable() {
                public void run() {
                    synchronized (WeatherSetting.this) {
                        if (WeatherSetting.this.mInternalObserver != null) {
                            // Unregistering comes before Free(70), so native code no longer refers
                            // to the observer when its handle is released.
                            WeatherSetting.this.nativeRemoveObserver(WeatherSetting.this.mNativeHandle, WeatherSetting.this.mInternalObserver);
                            WeatherSetting.this.mInternalObserver.Free(70);
                            WeatherSetting.this.mInternalObserver = null;
                        }
                    }
                    // Uses the same code, 69, that NewWeatherSetting passes to NewObject, then
                    // zeroes the handle.
                    WeatherSetting.this.Free(69);
                    WeatherSetting.this.mNativeHandle = 0L;
                }
            });
        }
    }

    public static WeatherSetting NewWeatherSetting() {
        return (WeatherSetting) NewObject(69);
    }

    private void updateInternalObserver() {
        // Registers with the native side only when listeners exist and no internal observer does
        // yet, so a second AddObserver adds no further native registration.
        if ((!this.mOutObservers.isEmpty()) && (this.mInternalObserver == null)) {
            this.mInternalObserver = new WeatherSettingObserverInternal() {
                public void OnWeatherSettingDidChange(WeatherSetting camera_setting) {
                    synchronized (this) {
                        // Relays the changed setting to every listed listener through Notify, by
                        // callback name.
                        WeatherSetting.this.mOutObservers.Notify("OnWeatherSettingDidChange", camera_setting);
                        return;
                    }
                }
            };
            nativeAddObserver(this.mNativeHandle, this.mInternalObserver);
        }
    }

    public void AddObserver(IWeatherSettingObserver out_observer) {
        synchronized (this) {
            this.mOutObservers.addObserver(out_observer);
            updateInternalObserver();
            return;
        }
    }

    public void RemoveObserver(IWeatherSettingObserver out_observer) {
        synchronized (this) {
            this.mOutObservers.removeObserver(out_observer);
            updateInternalObserver();
            return;
        }
    }

    /**
     * Being a NativeHandleHolder, each instance has its own handle, which teardown releases with
     * Free(70).
     */
    abstract class WeatherSettingObserverInternal extends NativeHandleHolder implements IWeatherSettingObserver {
        private WeatherSettingObserverInternal() {
        }
    }

    public Weather.WeatherPushSetting getSetting() {
        Weather.WeatherPushSetting pushSetting = null;
        try {
            // A failed parse or native call is logged, and null is returned instead of a setting.
            pushSetting = Weather.WeatherPushSetting.parseFrom(nativeGetSetting(this.mNativeHandle));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return pushSetting;
    }

    public boolean isFullConfig() {
        // Reads the flag straight from the native object on each call; nothing is cached on the
        // Java side.
        return nativeIsFullConfig(this.mNativeHandle);
    }

    private native void nativeAddObserver(long handle, WeatherSettingObserverInternal observer);

    private native long nativeCopy(long handle);

    private native byte[] nativeGetSetting(long handle);

    private native boolean nativeIsFullConfig(long handle);

    private native void nativeRemoveObserver(long handle, WeatherSettingObserverInternal observer);
}
