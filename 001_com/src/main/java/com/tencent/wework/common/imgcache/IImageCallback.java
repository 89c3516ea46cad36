package com.tencent.wework.common.imgcache;

public interface IImageCallback {

}
