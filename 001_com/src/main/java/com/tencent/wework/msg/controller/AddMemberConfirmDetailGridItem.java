package com.tencent.wework.msg.controller;

import com.tencent.wework.common.model.CommonListItemData;

class AddMemberConfirmDetailGridItem extends CommonListItemData {
    public AddMemberConfirmActivity.Param mParam;

    /**
     * Read only for PLACEHOLDER_VIEW, as its span count out of 30.
     */
    public int mGridColumnCount;// 占用几个列

    interface ViewType {
        int GRID_VIEW = 0; // grid item
        int HEADER_VIEW = 1;// header item
        int FOOTER_VIEW = 2;// footer item
        int PLACEHOLDER_VIEW = 3; // 占位item, 为了保证效果，方便调整grid的column位置
    }
}
