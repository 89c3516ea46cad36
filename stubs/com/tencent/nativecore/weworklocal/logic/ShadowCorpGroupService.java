package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link CorpGroupService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(CorpGroupService.class)
public class ShadowCorpGroupService extends ShadowNativeHandleHolder {
    @Implementation
    protected boolean nativeIsExistInGroup(long handle, User user) {
        return false;
    }

    @Implementation
    protected void nativeSyncCorpGroupList(long handle) {
    }

    @Implementation
    protected Department[] nativeGetCachedGroupRootList(long handle) {
        return new Department[0];
    }

    @Implementation
    protected void nativeAddObserver(
            long handle,
            @ClassName("com.tencent.weworklocal.foundation.logic.CorpGroupService$CorpGroupServiceObserverImplInternal") Object observerImplInternal) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            long handle,
            @ClassName("com.tencent.weworklocal.foundation.logic.CorpGroupService$CorpGroupServiceObserverImplInternal") Object observerImplInternal) {
    }
}
