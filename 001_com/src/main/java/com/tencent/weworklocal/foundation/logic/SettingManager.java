package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.IGetSystemInfoCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

public class SettingManager extends NativeHandleHolder {
    private static final String TAG = "SettingManager";

    protected SettingManager(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public WwLoginKeys.DomainsInfo getDomainsInfo() {
        try {
            return WwLoginKeys.DomainsInfo.parseFrom(nativeGetDomainsInfo(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "getDomainsInfo", throwable);
            return null;
        }
    }

    public WwAllconfig.systemconfig readSystemInfo() {
        try {
            return WwAllconfig.systemconfig.parseFrom(nativeReadSystemInfo(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "readSystemInfo", throwable);
            return null;
        }
    }

    public void getSystemInfo(IGetSystemInfoCallback callback, boolean flag) {
        nativeGetSystemInfo(mNativeHandle, callback, flag);
    }

    public void CloseDisasterNotice() {
        nativeCloseDisasterNotice(mNativeHandle);
    }

    public void setIsAddAccount(boolean flag) {
        nativeSetIsAddAccount(mNativeHandle, flag);
    }

    public boolean getOtherCorpNotifyEnable() {
        return nativeGetOtherCorpNotifyEnable(mNativeHandle);
    }

    public void setOtherCorpNotifyEnable(boolean notifyEnable) {
        nativeSetOtherCorpNotifyEnable(mNativeHandle, notifyEnable);
    }

    private native byte[] nativeGetDomainsInfo(long nativeHandle);

    private native byte[] nativeReadSystemInfo(long nativeHandle);

    private native void nativeGetSystemInfo(long nativeHandle, IGetSystemInfoCallback callback, boolean flag);

    private native void nativeCloseDisasterNotice(long nativeHandle);

    private native void nativeSetIsAddAccount(long nativeHandle, boolean flag);

    private native boolean nativeGetOtherCorpNotifyEnable(long nativeHandle);

    private native void nativeSetOtherCorpNotifyEnable(long nativeHandle, boolean notifyEnable);

    public WwAllconfig.DisasterNoticeInfo GetDisasterNoticeByPostion(int position) {
        try {
            return WwAllconfig.DisasterNoticeInfo.parseFrom(nativeGetDisasterNoticeByPostion(mNativeHandle, position));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetDisasterNoticeByPostion", throwable);
            return null;
        }
    }

    private native byte[] nativeGetDisasterNoticeByPostion(long nativeHandle, int position);
}
