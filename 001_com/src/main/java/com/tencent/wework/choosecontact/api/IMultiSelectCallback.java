package com.tencent.wework.choosecontact.api;

/**
 * 底部多选view变化
 */
public interface IMultiSelectCallback<T extends ICommonChooseInterfaceData> {

    /**
     * 选择器中条目删除,可以被点击之后回调处理对应的系统条目的处理
     *
     */
    void onMultiSelectViewItemRemoved(T item);

    /**
     * 当前的底部条目数量变更
     *
     * @param count 当前多选列表中选择的是总数
     */
    void onMultiSelectCountChanged(int count);

    /**
     * 对应右上角的方法
     */
    void onMultiViewSelectedDone();


}
