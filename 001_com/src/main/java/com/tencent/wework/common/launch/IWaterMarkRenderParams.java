package com.tencent.wework.common.launch;

public interface IWaterMarkRenderParams {

}
