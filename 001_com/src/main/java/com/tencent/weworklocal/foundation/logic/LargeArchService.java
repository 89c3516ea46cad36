package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.ICheckPartyInUnitCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsAndUsersCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.callback.IGetPartyAllVidCallback;
import com.tencent.weworklocal.foundation.callback.IGetRootPartyCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Department;

public class LargeArchService extends NativeHandleHolder {
    private static final String TAG = "LargeArchService";

    protected LargeArchService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static LargeArchService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLargeArchService();
    }

    public void GetDirectSubPartyAndUser(Department parent, IGetChildDepartmentsAndUsersCallback callback) {
        nativeGetDirectSubPartyAndUser(mNativeHandle, parent, callback);
    }

    public void GetRootParty(IGetRootPartyCallback callback) {
        nativeGetRootParty(mNativeHandle, callback);
    }

    public void GetUnitList(IGetChildDepartmentsCallback callback) {
        nativeGetUnitList(mNativeHandle, callback);
    }

    public void GetUserPartyPath(long remoteId, IGetUserDepartmentsChainCallback callback) {
        nativeGetUserPartyPath(mNativeHandle, remoteId, callback);
    }

    public void GetParentPathByPartyid(Department current_department, IGetParentDepartmentsChainCallback callback) {
        nativeGetParentPathByPartyid(mNativeHandle, current_department, callback);
    }

    public void GetPartyAllVid(long partyId, IGetPartyAllVidCallback callback) {
        nativeGetPartyAllVid(mNativeHandle, partyId, callback);
    }

    public void SyncArch() {
        nativeSyncArch(mNativeHandle);
    }

    public void CheckPartyInUnit(long party_id, ICheckPartyInUnitCallback callback) {
        nativeCheckPartyInUnit(mNativeHandle, party_id, callback);
    }

    public static native void getLargeArchService();

    private native void nativeGetDirectSubPartyAndUser(long nativeHandle, Department parent, IGetChildDepartmentsAndUsersCallback callback);

    private native void nativeGetRootParty(long nativeHandle, IGetRootPartyCallback callback);

    private native void nativeGetUnitList(long nativeHandle, IGetChildDepartmentsCallback callback);

    private native void nativeGetUserPartyPath(long nativeHandle, long remoteId, IGetUserDepartmentsChainCallback callback);

    private native void nativeGetParentPathByPartyid(long nativeHandle, Department current_department, IGetParentDepartmentsChainCallback callback);

    private native void nativeGetPartyAllVid(long nativeHandle, long partyId, IGetPartyAllVidCallback callback);

    private native void nativeSyncArch(long nativeHandle);

    private native void nativeCheckPartyInUnit(long nativeHandle, long party_id, ICheckPartyInUnitCallback callback);
}
