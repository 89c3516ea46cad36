package com.tencent.wework.foundation.logic.search;

import com.tencent.wework.foundation.common.NativeHandleHolder;

/**
 * Users found by a search of the native core, read page by page.
 */
public class SearchUserResult extends NativeHandleHolder {
    private SearchUserResult(long handle) {
        mNativeHandle = handle;
    }

    public PageIterator<SearchedUser> iterator() {
        return new PageIterator<>(new PageIterator.PageSource<SearchedUser>() {
            @Override
            public int getPageCount() {
                return nativeGetPageCount(mNativeHandle);
            }

            @Override
            public SearchedUser[] getPage(int index) {
                return nativeGetPage(mNativeHandle, index);
            }
        });
    }

    public com.tencent.weworklocal.foundation.logic.search.SearchUserResult toLocalSearchUserResult() {
        return new com.tencent.weworklocal.foundation.logic.search.SearchUserResult(this);
    }

    @Override
    protected void finalize() {
        Free(HANDLE_TYPE_SEARCH_USER_RESULT);
        mNativeHandle = 0;
    }

    private native int nativeGetPageCount(long handle);

    private native SearchedUser[] nativeGetPage(long handle, int index);
}
