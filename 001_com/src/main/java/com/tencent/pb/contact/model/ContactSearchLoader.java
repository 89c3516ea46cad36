/*
 * Runs contact searches off the main thread through the AndroidX loader framework. requestSearch
 * stores the key and source list in one reused request, cancels any running load and forces a new
 * one. loadInBackground then fills a ContactSearchResult. The static search method ties the helper
 * to the given source list, resetting its state only when a different list object arrives, and
 * turns each match into a ContactItem.
 */
package com.tencent.pb.contact.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.util.ContactSearchHelper;
import com.tencent.pb.contact.util.SearchMatchItem;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.PhoneContactProxy;

import java.util.List;

public class ContactSearchLoader extends AsyncTaskLoader<ContactSearchResult> implements ContactLoaderConstans {
    private static final String TAG = "ContactSearchLoader";
    /**
     * A single mutable request read by the background thread. requestSearch overwrites its fields
     * in place.
     */
    private ContactSearchRequest mRequest = new ContactSearchRequest();
    /**
     * Kept across searches so its state can be reused while the source list stays the same.
     */
    private ContactSearchHelper mSearchHelper = new ContactSearchHelper();

    static class ContactSearchRequest {
        public List<Contact> source;
        public String searchKey;

        @Override
        public String toString() {
            return searchKey;
        }
    }

    public ContactSearchLoader(Context context) {
        super(context);
    }

    public void requestSearch(String searchKey, List<Contact> searchContacts) {
        // Any running load is cancelled before the request fields are changed.
        cancelLoad();
        mRequest.searchKey = searchKey;
        mRequest.source = searchContacts;
        forceLoad();
    }

    public void clearSearch() {
        Log.d(TAG, "clearSearch: ", mRequest);
        mSearchHelper.clear();
    }

    @Override
    public ContactSearchResult loadInBackground() {
        if (mRequest == null) {
            return null;
        }
        ContactSearchResult result = new ContactSearchResult();
        // An empty key returns an empty result without a searchKey.
        if (TextUtils.isEmpty(mRequest.searchKey)) {
            return result;
        } else {
            search(mSearchHelper, mRequest.searchKey, mRequest.source, result.result);
            result.searchKey = mRequest.searchKey;
            return result;
        }
    }

    /**仅在工作线程调用*/
    static void search(ContactSearchHelper searchHelper, String searchKey, List<Contact> source, List<ContactItem> searchResult) {
        // 设置搜索数据源
        if (source != searchHelper.getSearchDataSource()) {
            searchHelper.setSearchDataSource(source);
            searchHelper.clear();
        }

        // A blank or whitespace-only key just empties the output list.
        if (TextUtil.isNullOrEmptyWithTrim(searchKey)) {
            searchResult.clear();
        } else {
            // The key is lowercased before matching.
            List<SearchMatchItem> result = searchHelper.beginSearch(searchKey.toLowerCase());
            searchResult.clear();
            // 转换结果
            for (SearchMatchItem r : result) {
                // Matches without contact info are skipped.
                if (r.mContactInfo == null) {
                    continue;
                }
                PhoneContactProxy phoneContact = new PhoneContactProxy(r.mContactInfo, 0);
                searchResult.add(new ContactItem(5, phoneContact, false));
            }
        }
    }
}
