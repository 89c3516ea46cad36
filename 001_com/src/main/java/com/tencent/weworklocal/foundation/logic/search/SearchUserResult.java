package com.tencent.weworklocal.foundation.logic.search;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

/**
 * Users found by a search of the local core (read from native page by page), or the result of a
 * SaaS search, whose users are converted to local users.
 */
public class SearchUserResult extends NativeHandleHolder {
    private com.tencent.wework.foundation.logic.search.SearchUserResult mSaasSearchUserResult;

    private SearchUserResult(long handle) {
        mNativeHandle = handle;
    }

    public SearchUserResult(com.tencent.wework.foundation.logic.search.SearchUserResult saasResult) {
        mSaasSearchUserResult = saasResult;
    }

    public void setSaasSearchUserResult(com.tencent.wework.foundation.logic.search.SearchUserResult saasResult) {
        mSaasSearchUserResult = saasResult;
    }

    public PageIterator<SearchedUser> iterator() {
        if (mNativeHandle == 0 && mSaasSearchUserResult != null) {
            final com.tencent.wework.foundation.logic.search.PageIterator<com.tencent.wework.foundation.logic.search.SearchedUser> saasIterator = mSaasSearchUserResult.iterator();
            return new PageIterator<>(new PageIterator.PageSource<SearchedUser>() {
                private int mRead = 0;

                @Override
                public int getPageCount() {
                    return saasIterator.hasNext() ? mRead + 1 : mRead;
                }

                @Override
                public SearchedUser[] getPage(int index) {
                    mRead++;
                    com.tencent.wework.foundation.logic.search.SearchedUser[] page = saasIterator.nextPage();
                    SearchedUser[] users = new SearchedUser[page == null ? 0 : page.length];
                    for (int i = 0; i < users.length; i++) {
                        users[i] = new SearchedUser(ModelConverterUtil.convertToLocalModelUser(page[i].getUser()),
                                ModelConverterUtil.convertToLocalHighlights(page[i].getHighlightsOnName()),
                                ModelConverterUtil.convertToLocalHighlights(page[i].getHighlightsOnEmail()), page[i].mHot);
                    }
                    return users;
                }
            });
        }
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

    @Override
    protected void finalize() {
        Free(HANDLE_TYPE_SEARCH_USER_RESULT);
        mNativeHandle = 0;
    }

    private native int nativeGetPageCount(long handle);

    private native SearchedUser[] nativeGetPage(long handle, int index);
}
