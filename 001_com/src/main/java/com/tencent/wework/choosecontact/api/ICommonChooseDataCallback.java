package com.tencent.wework.choosecontact.api;

import java.util.List;

/**
 * Delivers one loaded page in a single call: the item count, the parent folder, the current
 * selection, the shown items, whether this is the last page, whether the result came from search,
 * and the index titles.
 */
public interface ICommonChooseDataCallback<T extends ICommonChooseItemData> {

    /**
     * 展示数据回调
     *
     * @param pageItemSize 当前总数据的大小
     * @param lastFolderItem 当前请求内容的父条目
     * @param selections 被勾选的选项
     * @param showingPathItems 展示的数据的保持
     * @param noNextPage 是否处于最后一页
     * @param isFromSearch 是否来源于搜索栏的搜索展示
     * @param indexTitles 索引标题列表
     */
    void onDataListReady(final int pageItemSize,
                         final T lastFolderItem,
                         final List<T> selections,
                         final List<T> showingPathItems,
                         final boolean noNextPage,
                         final boolean isFromSearch,
                         final List<String> indexTitles);

}
