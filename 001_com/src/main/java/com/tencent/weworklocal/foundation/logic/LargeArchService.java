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
import com.tencent.weworklocal.foundation.model.User;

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

    public static LargeArchService getLargeArchService() {
        return getService();
    }

    private native void nativeGetDirectSubPartyAndUser(long nativeHandle, Department parent, IGetChildDepartmentsAndUsersCallback callback);

    private native void nativeGetRootParty(long nativeHandle, IGetRootPartyCallback callback);

    private native void nativeGetUnitList(long nativeHandle, IGetChildDepartmentsCallback callback);

    private native void nativeGetUserPartyPath(long nativeHandle, long remoteId, IGetUserDepartmentsChainCallback callback);

    private native void nativeGetParentPathByPartyid(long nativeHandle, Department current_department, IGetParentDepartmentsChainCallback callback);

    private native void nativeGetPartyAllVid(long nativeHandle, long partyId, IGetPartyAllVidCallback callback);

    private native void nativeSyncArch(long nativeHandle);

    private native void nativeCheckPartyInUnit(long nativeHandle, long party_id, ICheckPartyInUnitCallback callback);

    public void CheckPartyidInUnitid(long partyId, long unitId, ICheckPartyInUnitCallback callback) {
        nativeCheckPartyidInUnitid(mNativeHandle, partyId, unitId, callback);
    }

    private native void nativeCheckPartyidInUnitid(long nativeHandle, long partyId, long unitId, ICheckPartyInUnitCallback callback);

    public void GetPartystByIds(long[] partyIds, IGetChildDepartmentsCallback callback) {
        nativeGetPartystByIds(mNativeHandle, partyIds, callback);
    }

    public void GetPathsByParyids(long[] partyIds, IGetUserDepartmentsChainCallback callback) {
        nativeGetPathsByParyids(mNativeHandle, partyIds, callback);
    }

    private native void nativeGetPartystByIds(long nativeHandle, long[] partyIds, IGetChildDepartmentsCallback callback);

    private native void nativeGetPathsByParyids(long nativeHandle, long[] partyIds, IGetUserDepartmentsChainCallback callback);

    /**
     * The user's party path built on the chain of the user's main party (root first), as the
     * contact card shows it; temp selects the temporary profile's data.
     */
    public Department[] GetUserPartyPath(User user, boolean temp, Department[] mainPartyChain) {
        return nativeGetUserPartyPathByChain(mNativeHandle, user, temp, mainPartyChain);
    }

    private native Department[] nativeGetUserPartyPathByChain(long nativeHandle, User user, boolean temp, Department[] mainPartyChain);
}
