/*
 * Contract for a search helper that keeps a current search key. It searches all data, one
 * conversation or a given user array, and can add limited-search user results. searchType is
 * passed through as a plain int code.
 */
package com.tencent.wework.qydisk.controller.zone;

import com.tencent.wework.wedoc.tcntdoc2.IContactItem;
import com.tencent.weworklocal.foundation.model.Conversation;

import java.util.List;

public interface IDataSearchHelper {
    String getSearchKey();

    void setSearchKey(String searchKey);

    boolean isPreparedForLimitSearch();

    void searchData(String searchKey, int searchType);

    void searchInConversation(String searchKey, Conversation con, int searchType);

    void searchRawUsers(String searchKey, IContactItem[] rawUsersList);

    boolean doAddLimitSearchUserResult(final List<IContactItem> orgUsers);

    void clearDataSearchResultCallback();

}
