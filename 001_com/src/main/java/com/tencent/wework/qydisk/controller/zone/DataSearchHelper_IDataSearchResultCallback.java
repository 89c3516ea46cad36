/*
 * Callback contract that hands back three lists of search results: the current results, the
 * previous ones and the limited-search results.
 */
package com.tencent.wework.qydisk.controller.zone;

import com.tencent.wework.wedoc.tcntdoc2.IContactItem;

import java.util.List;

public interface DataSearchHelper_IDataSearchResultCallback<T extends IContactItem> {
    void onDataSearchResultCallback(List<T> datas, List<T> oldDatas, List<T> limitSearchDatas);
}
