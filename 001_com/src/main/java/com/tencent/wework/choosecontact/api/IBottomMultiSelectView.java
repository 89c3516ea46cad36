package com.tencent.wework.choosecontact.api;

import java.util.List;

/**
 * 主要管理底部多选控件的一些操作以及状态回调
 *
 */
public interface IBottomMultiSelectView<T extends ICommonChooseInterfaceData> {

    void setTopTitleInfo(CharSequence title, CharSequence subTitle);

    void setBottomNotifyTipVisible(boolean visible);

    boolean containsItem(T item);

    /**
     * 添加一条联系人
     *
     * @param item 联系人数据
     */
    void addContact(final T item, boolean notifyCallback);

    /**
     * 添加联系人列表，不显示任何提示
     *
     * @param items 联系人列表
     * @return true表示添加之前已经达到上限  false表示当前没有超出上限
     */
    boolean addContactList(final List<T> items);

    /**
     * 移除一条联系人
     *
     * @param item 联系人数据
     */
    void removeContact(final T item);

    int indexOfItem(int type, List<T> list, T item);

    void removeContactList(final List<T> items);

    /**
     * 清空勾选的联系人--reset到初识状态
     */
    void clearContact();

    void setMultiSelectCallback(IMultiSelectCallback callback);

    void setOnInterruptItemClickListener(IOnInterruptItemClickListener listener);

    boolean isCheckBoxSelected();

    void setCheckBoxSelected(boolean selected);

    void setMaxCountLimit(int maxCountLimit);

    /**
     * 获取界面显示类型
     *
     * @return 展示类型
     */
    int getViewType();

    /**
     * 设置界面显示类型
     *
     * @param viewType 展示类型
     */
    void setViewType(int viewType);

    /**
     * 设置底部状态条的显隐
     *
     * @param visible
     */
    void setVisibility(int visible);

    /**
     * 获取已选择的列表数据
     *
     * @return
     */
    List<T> getSelectedList();

    /**
     * 设置为完成按钮样式
     *
     * @param textResWithoutCount 不包含已选数量的操作文字
     */
    void setConfirmBtnText(int textResWithoutCount, int textResWithCount);

    /**
     * 设置完成按钮是否需要默认enable
     */
    void setConfirmBtnAlwaysEnable(boolean isAlwaysEnable);

    /**
     * 隐藏底部条
     */
    void setBottomWrapVisible(boolean visible);

    /**
     * 设置完成按钮背景
     * @param resId 资源id
     */
    void setConfirmBtnBg(int resId);

    /**
     * Both sentinels are negative, so neither can be mistaken for a valid list position.
     */
    int ADD_CONTACT_IGNORE = -2;
    int ADD_CONTACT_NOT_FOUND = -1;


}
