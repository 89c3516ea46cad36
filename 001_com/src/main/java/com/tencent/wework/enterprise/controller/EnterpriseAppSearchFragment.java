/*
 * Runs application searches inside the common search screen and opens the tapped result. On each
 * key change the base handling runs first, then mSearchHelper is asked to search with type 121.
 * Results come back through onDataSearchResultCallback, which keeps only appList, passes it to the
 * EnterpriseAppSearchResultAdapter created in initDataAdaper and refreshes the list. A tap hands
 * the row's AppItemData to OpenApiEngine.openEnterpriseApp.
 */
package com.tencent.wework.enterprise.controller;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.contact.controller.CommonSearchFragment;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;

public class EnterpriseAppSearchFragment extends CommonSearchFragment {
    private static final String TAG = "EnterpriseAppSearchFrag";


    @Override
    public void initDataAdaper() {
        mDataAdapter = new EnterpriseAppSearchResultAdapter(getActivity());
    }

    @Override
    public void onSearchKeyChanged(String keyWord) {
        super.onSearchKeyChanged(keyWord);
        searchData(keyWord);
    }

    private void searchData(String keyWord) {
        // Any exception from the search is logged as a warning and swallowed, so a failed search
        // leaves the list as it was.
        try {
            mSearchHelper.searchData(keyWord, 121);
        } catch (Exception e) {
            Log.w("EnterpriseAppSearchFragment", "EnterpriseAppSearchFragment searchData e: ", e);
        }
    }

    @Override
    public void onDataSearchResultCallback(DataSearchHelper.DataSearchResult result) {
        mIsSearching = false;

        // Only appList is taken from the result; other lists the result may carry are not shown
        // here.
        setSearchResult(result.appList);

        mDataAdapter.updateDataList(mSearchResult);

        refreshView();

        checkAndScrollSearchResult2Top();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ContactItem item = (ContactItem) mDataAdapter.getItem(position);

        if (item == null) {
            return;
        }

        AppItemData appItemData = item.mAppItemData;
        OpenApiEngine.openEnterpriseApp(getActivity(), appItemData);
    }
}
