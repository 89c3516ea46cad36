/*
 * Single-method listener through which ICommonChooseCallback loaders hand back a parent item's
 * list and section titles.
 */
package com.tencent.wework.msg.model.contact;

import java.util.List;

public interface ICommonChooseDataCallback<T extends ICommonChooseItemData> {
    void onDataListReady(int operationCode, T parentData, List<T> mutableList, List<T> playloadList, boolean isRefreshOperation, boolean needCache, List<String> sectionList);
}
