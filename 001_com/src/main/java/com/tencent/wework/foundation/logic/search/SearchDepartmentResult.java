package com.tencent.wework.foundation.logic.search;

import com.tencent.wework.foundation.common.NativeHandleHolder;

/**
 * Departments found by a search of the local core, read from native page by page.
 */
public class SearchDepartmentResult extends NativeHandleHolder {
    private SearchDepartmentResult(long handle) {
        mNativeHandle = handle;
    }

    public PageIterator<SearchedDepartment> iterator() {
        return new PageIterator<>(new PageIterator.PageSource<SearchedDepartment>() {
            @Override
            public int getPageCount() {
                return nativeGetPageCount(mNativeHandle);
            }

            @Override
            public SearchedDepartment[] getPage(int index) {
                return nativeGetPage(mNativeHandle, index);
            }
        });
    }

    @Override
    protected void finalize() {
        Free(HANDLE_TYPE_SEARCH_DEPARTMENT_RESULT);
        mNativeHandle = 0;
    }

    private native int nativeGetPageCount(long handle);

    private native SearchedDepartment[] nativeGetPage(long handle, int index);
}
