package com.tencent.wework.choosecontact.controller;

import com.tencent.wework.choosecontact.api.ICommonChooseItemData;

import java.util.List;

public interface ICommonChooseItemStateCallback<T extends ICommonChooseItemData> {
	public List<T> getSelectedList();
	public boolean isContactItemSelected(T itemData);
	public boolean isContactItemDisabled(T itemData);
	public int getSelectIconDisableState(T itemData);
	
	//False for item unselected, true for item selected
	public void itemSelectStateChanged(T itemData, boolean state);
    //State applies to every item in the list
    public void itemsSelectStateBatchChanged(List<T> chooseList, boolean state);
}
