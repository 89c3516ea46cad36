package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.logic.CorpService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link CorpService} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(CorpService.class)
public class ShadowCorpService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeAddObserver(
            long nativeHandle,
            @ClassName("com.tencent.weworklocal.foundation.logic.CorpService$CircleCorpServiceObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            long nativeHandle,
            @ClassName("com.tencent.weworklocal.foundation.logic.CorpService$CircleCorpServiceObserverInternal") Object observer) {
    }

    @Implementation
    protected int nativeGetCorpCircleCount(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected boolean nativeIsExistInCircle(long nativeHandle, User user) {
        return false;
    }

    @Implementation
    protected Department[] nativeGetCircleRootDepartmentList(long nativeHandle) {
        return new Department[0];
    }

    @Implementation
    protected void nativeGetCircleDepartmentsForUser(
            long nativeHandle,
            long departmentId,
            IGetChildDepartmentsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeRefreshCircleListAndDepartmentData(long nativeHandle) {
    }
}
