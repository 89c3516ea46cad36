/*
 * Search fragment over the user's collected conversations. Each key change either clears the
 * results, when the key is empty, or starts a search through mSearchHelper with the current key.
 * Results arrive in updateSearchResultList, which keeps only the conversation hits, sorts them
 * with the shared name comparator and hands them to setSearchResult. Tapping a conversation hit
 * opens its message list. An activity result with request 0 and result 1 repeats the current
 * search with switchSearchType set to true.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.contact.controller.CommonSearchFragment;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.MessageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 收藏会话列表的搜索Fragment
 *
 */
public class GroupSavedSearchFragment extends CommonSearchFragment {
    private static final String TAG = "GroupSavedSearchFragment";

    /**
     * One comparator is reused for every search; its count is updated before each sort.
     */
    private GroupConvSavedListAdapter.ConvNameComparator mConvNameComparator = new GroupConvSavedListAdapter.ConvNameComparator();

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Sets the icon shown in the search mask.
        this.mMaskIconResId = R.drawable.search_tips_contact_icon;
    }

    @Override
    public void onSearchKeyChanged(String searchKey) {
        super.onSearchKeyChanged(searchKey);

        // The key is stored so that searchData and onActivityResult can reuse it later.
        this.mSearchKey = searchKey;

        if (StringUtil.isNullOrEmpty(this.mSearchKey)) {
            // A null list clears the results shown for an empty key.
            this.mDataAdapter.updateDataList(null);
            this.refreshView();
        } else {
            this.searchData(false);
        }
    }

    private void searchData(boolean switchSearchType) {
        try {
            // Any exception is logged and the current results are left as they were.
            this.mSearchHelper.searchData(this.mSearchKey, 110, false, switchSearchType);
        } catch (Exception e) {
            Log.w(TAG, "searchData e: ", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int id, long pos) {
        // The parameter named id is the list position and is used as such; pos holds the row id.
        ContactItem contactItem = (ContactItem) this.mDataAdapter.getItem(id);

        // Only items of type 3 open. The matched message and its id are passed so the message list
        // can open at that message, with the last flag true.
        if (contactItem.mType == 3) {
            MessageListActivity.startActivityById(contactItem.getItemId(), MessageItem.getMessageId(contactItem.getSearchResultMessage()), contactItem.getSearchResultMessage(), true);
        }
    }

    @Override
    public void updateSearchResultList(List<ContactItem> contactItems, List<ContactItem> convItems, List<ContactItem> messageItems) {
        // contactItems and messageItems are ignored. A null or empty convItems gives an empty
        // result list.
        List<ContactItem> list = new ArrayList<ContactItem>();

        if (convItems != null && convItems.size() > 0) {
            // The comparator is told the result count before sorting.
            this.mConvNameComparator.updateCount(convItems.size());
            Collections.sort(convItems, this.mConvNameComparator);

            for (ContactItem contactItem : convItems) {
                list.add(contactItem);
            }
        }

        this.setSearchResult(list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 0:
            switch (resultCode) {
            case 1:
                // The search is repeated only while a non-empty key is stored.
                if (!StringUtil.isNullOrEmpty(this.mSearchKey)) {
                    this.searchData(true);
                }
                break;

            default:
                break;
            }
            break;

        default:
            break;
        }
    }
}
