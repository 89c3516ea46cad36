package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICheckPartyInUnitCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsAndUsersCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.callback.IGetPartyAllVidCallback;
import com.tencent.weworklocal.foundation.callback.IGetRootPartyCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.logic.LargeArchService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link LargeArchService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(LargeArchService.class)
public class ShadowLargeArchService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeGetDirectSubPartyAndUser(
            long nativeHandle,
            Department parent,
            IGetChildDepartmentsAndUsersCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0], new User[0]));
    }

    @Implementation
    protected void nativeGetRootParty(long nativeHandle, IGetRootPartyCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGetUnitList(long nativeHandle, IGetChildDepartmentsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeGetUserPartyPath(
            long nativeHandle,
            long remoteId,
            IGetUserDepartmentsChainCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0][]));
    }

    @Implementation
    protected void nativeGetParentPathByPartyid(
            long nativeHandle,
            Department current_department,
            IGetParentDepartmentsChainCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeGetPartyAllVid(
            long nativeHandle,
            long partyId,
            IGetPartyAllVidCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new long[0]));
    }

    @Implementation
    protected void nativeSyncArch(long nativeHandle) {
    }

    @Implementation
    protected void nativeCheckPartyInUnit(
            long nativeHandle,
            long party_id,
            ICheckPartyInUnitCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false));
    }

    @Implementation
    protected void nativeCheckPartyidInUnitid(
            long nativeHandle,
            long partyId,
            long unitId,
            ICheckPartyInUnitCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false));
    }

    @Implementation
    protected void nativeGetPartystByIds(
            long nativeHandle,
            long[] partyIds,
            IGetChildDepartmentsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeGetPathsByParyids(
            long nativeHandle,
            long[] partyIds,
            IGetUserDepartmentsChainCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0][]));
    }

    @Implementation
    protected Department[] nativeGetUserPartyPathByChain(
            long nativeHandle,
            User user,
            boolean temp,
            Department[] mainPartyChain) {
        return new Department[0];
    }
}
