package com.tencent.wework.choosecontact.api;

/**
 * bottom multi select view
 */
public interface ICommonChooseInterfaceData {

    // ICommonChooseItemData 能提供的，当面一个employee item对象的基本接口
}
