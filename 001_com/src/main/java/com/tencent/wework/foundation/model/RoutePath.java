/*
 * Wraps a native route-path object whose data is a Weather.GetWeatherPathRsp protobuf: updatePath
 * serializes a response into it and getPath parses it back. Java listeners sit in mOutObservers. A
 * single internal observer is registered with the native side once that list becomes non-empty,
 * and the internal observer forwards each OnRoutePathDidChange callback to every listed
 * IRoutePathObserver. Finalization hands teardown to a Runnable. That Runnable unregisters and
 * frees the internal observer with type 72, then frees the path with type 71.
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
import com.tencent.wework.foundation.observer.IRoutePathObserver;

public class RoutePath extends NativeHandleHolder implements Parcelable {
    private static final String TAG = "WeatherSetting";
    public static final Parcelable.Creator<RoutePath> CREATOR = new Parcelable.Creator<RoutePath>() {
        public RoutePath createFromParcel(Parcel source) {
            return new RoutePath(source);
        }

        public RoutePath[] newArray(int size) {
            return new RoutePath[size];
        }
    };
    /**
     * Outside listeners; AddObserver and RemoveObserver change the list only while holding the
     * RoutePath monitor.
     */
    private WeakObserverList<IRoutePathObserver> mOutObservers = new WeakObserverList<>();
    /**
     * Bridge registered with native code; null until the first listener is added, and null again
     * after teardown.
     */
    private RouthPathObserverInternal mInternalObserver = null;

    private RoutePath(long handle) {
        this.init(handle);
    }

    protected RoutePath(Parcel in) {
        long handle = in.readLong();
        Log.w("WeatherSetting", "WeatherCardMessage Parcel handle =", handle);
        this.init(handle);
    }

    private void init(long handle) {
        if (handle == 0L) {
            Log.e("WeatherSetting", "handle = 0");
            Log.printStackTrace("WeatherCardMessage invalid handle", "");
        }

        this.mNativeHandle = handle;
    }

    protected void finalize() {
        if (this.mNativeHandle != 0L) {
            Log.w("WeatherSetting", "WeatherCardMessage finalize handle =", this.mNativeHandle);
            // Release runs in a Runnable passed to ThreadUtils.runOnMainThreadAtTime rather than
            // inside finalize. The internal observer is removed while the path handle is still
            // valid, because the path is freed only afterwards.
            ThreadUtils.runOnMainThreadAtTime(new Runnable() {
                public void run() {
                    synchronized (RoutePath.this) {
                        if (RoutePath.this.mInternalObserver != null) {
                            RoutePath.this.nativeRemoveObserver(RoutePath.this.mNativeHandle, RoutePath.this.mInternalObserver);
                            RoutePath.this.mInternalObserver.Free(72);
                            RoutePath.this.mInternalObserver = null;
                        }
                    }

                    RoutePath.this.Free(71);
                    RoutePath.this.mNativeHandle = 0L;
                }
            });
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        long cpyHandle = this.nativeCopy(this.mNativeHandle);
        dest.writeLong(cpyHandle);
    }

    public boolean updatePath(Weather.GetWeatherPathRsp info) {
        return this.nativeUpdatePath(this.mNativeHandle, MessageNano.toByteArray(info));
    }

    public static RoutePath NewRouthPath() {
        return (RoutePath) NewObject(71);
    }

    /**
     * Only creates and registers the bridge, never unregisters it. After RemoveObserver drops the
     * last listener, the bridge stays registered until teardown.
     */
    private void updateInternalObserver() {
        if (!this.mOutObservers.isEmpty() && this.mInternalObserver == null) {
            this.mInternalObserver = new RouthPathObserverInternal() {
                public void OnRoutePathDidChange(RoutePath obj) {
                    // Here this is the internal observer, so this lock is not the RoutePath
                    // monitor held by AddObserver and RemoveObserver.
                    synchronized (this) {
                        RoutePath.this.mOutObservers.Notify("OnRoutePathDidChange", obj);
                    }

                }
            };
            this.nativeAddObserver(this.mNativeHandle, this.mInternalObserver);
        }

    }

    /**
     * The monitor keeps adding a listener and creating the bridge together, so two concurrent adds
     * cannot both register a bridge.
     */
    public void AddObserver(IRoutePathObserver observer) {
        synchronized (this) {
            this.mOutObservers.addObserver(observer);
            this.updateInternalObserver();
        }
    }

    public void RemoveObserver(IRoutePathObserver observer) {
        synchronized (this) {
            this.mOutObservers.removeObserver(observer);
            this.updateInternalObserver();
        }
    }

    public Weather.GetWeatherPathRsp getPath() {
        Weather.GetWeatherPathRsp info = null;

        try {
            byte[] b = this.nativeGetPath(this.mNativeHandle);
            info = Weather.GetWeatherPathRsp.parseFrom(b);
        } catch (Exception e) {
            // Native or parse failures are logged and null is returned.
            Log.e("WeatherSetting", e.getMessage());
        }

        return info;
    }

    private native long nativeCopy(long handle);

    private native void nativeAddObserver(long handle, RouthPathObserverInternal observer);

    private native void nativeRemoveObserver(long handle, RouthPathObserverInternal observer);

    private native byte[] nativeGetPath(long handle);

    private native boolean nativeUpdatePath(long handle, byte[] bytes);

    /**
     * Bridge type handed to nativeAddObserver; it extends NativeHandleHolder, so teardown can free
     * it with type 72.
     */
    abstract class RouthPathObserverInternal extends NativeHandleHolder implements IRoutePathObserver {
        private RouthPathObserverInternal() {
        }
    }
}
