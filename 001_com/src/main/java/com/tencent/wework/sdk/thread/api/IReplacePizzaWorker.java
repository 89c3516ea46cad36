package com.tencent.wework.sdk.thread.api;

public interface IReplacePizzaWorker {

}
