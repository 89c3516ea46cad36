package com.tencent.nativecore.wework.logic.search;

import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.logic.search.SearchDepartmentResult;
import com.tencent.wework.foundation.logic.search.SearchedDepartment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link SearchDepartmentResult} (the SaaS
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(SearchDepartmentResult.class)
public class ShadowSearchDepartmentResult extends ShadowNativeHandleHolder {
    @Implementation
    protected int nativeGetPageCount(long handle) {
        return 0;
    }

    @Implementation
    protected SearchedDepartment[] nativeGetPage(long handle, int index) {
        return new SearchedDepartment[0];
    }
}
