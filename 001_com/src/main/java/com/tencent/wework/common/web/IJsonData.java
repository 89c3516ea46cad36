package com.tencent.wework.common.web;

public interface IJsonData {

}
