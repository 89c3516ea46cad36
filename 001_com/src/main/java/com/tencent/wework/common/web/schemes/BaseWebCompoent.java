package com.tencent.wework.common.web.schemes;

public interface BaseWebCompoent {

}
