package com.tencent.wework.common.model;

public interface ICommonItemData {

}
