package com.tencent.wework.foundation.logic;

import com.google.protobuf.nano.Extension;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.pb.Common;

/**
 * The settings of a profile, kept by the native core: named bool values and the global items, and
 * their upload to the server.
 */
public class ProfileSettings extends NativeHandleHolder {

    protected ProfileSettings(long nativeHandle) {
        Check.checkTrue(nativeHandle != 0L, "ProfileSettings init");
        mNativeHandle = nativeHandle;
    }

    public static ProfileSettings getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
    }

    public void UploadToServer() {
        Check.ensureInMainThread();
        nativeUploadToServer(mNativeHandle);
    }

    public boolean getBool(String key) {
        Check.ensureInMainThread();
        return nativeGetBool(mNativeHandle, key);
    }

    /** The bool setting of the key; defaultValue when it was never set or cannot be read. */
    public boolean getValueBool(Extension<Common.GlobalItem, Common.GlobalBool> key, boolean defaultValue) {
        Check.ensureInMainThread();
        try {
            Common.GlobalBool value = getValue(key);
            return value == null ? defaultValue : value.value;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** The int setting of the key; defaultValue when it was never set or cannot be read. */
    public int getValueInt(Extension<Common.GlobalItem, Integer> key, int defaultValue) {
        Check.ensureInMainThread();
        try {
            Integer value = getValue(key);
            return value == null ? defaultValue : value;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public void setBool(String key, boolean value) {
        Check.ensureInMainThread();
        nativeSetBool(mNativeHandle, key, value);
    }

    /** Stores the app language type under the key (Common.languageType). */
    public void setValueGlobalLangType(Extension<Common.GlobalItem, Integer> key, int languageType) {
        setValue(key, languageType);
    }

    public void setValueInt(Extension<Common.GlobalItem, Integer> key, int value) {
        Check.ensureInMainThread();
        setValue(key, value);
    }

    /** Fetches the profile's settings from the server again. */
    public void UpdateFromServer() {
        nativeUpdateFromServer(mNativeHandle);
    }

    /** Loads the profile's settings from the server into the native core. */
    public void DoInitSetting() {
        nativeDoInitSetting(mNativeHandle);
    }

    /**
     * Reads the setting stored under the key's field number of Common.GlobalItem; null when it
     * was never set. Unparsable stored data throws.
     */
    public <T> T getValue(Extension<Common.GlobalItem, T> key) {
        byte[] data = nativeGetValue(mNativeHandle, WireFormatNano.getTagFieldNumber(key.tag));
        if (data == null) {
            return null;
        }
        try {
            return Common.GlobalItem.parseFrom(data).getExtension(key);
        } catch (InvalidProtocolBufferNanoException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> void setValue(Extension<Common.GlobalItem, T> key, T value) {
        Common.GlobalItem item = new Common.GlobalItem();
        item.setExtension(key, value);
        nativeSetValue(mNativeHandle, WireFormatNano.getTagFieldNumber(key.tag), Common.GlobalItem.toByteArray(item));
    }

    private native void nativeUpdateFromServer(long handle);

    private native void nativeDoInitSetting(long handle);

    private native byte[] nativeGetValue(long handle, int key);

    private native void nativeSetValue(long handle, int key, byte[] item);

    private native void nativeUploadToServer(long handle);

    private native boolean nativeGetBool(long handle, String str);

    private native void nativeSetBool(long handle, String str, boolean flag);

}
