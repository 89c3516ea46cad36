package com.tencent.wework.wedoc.model.api;

/**
 * Receives the error code, error message and parsed payload of type T.
 */
public interface ICommonPbParsedDataCallback<T> {

    /**
     * 客户端拿到服务端反回的数据后，且pb逻辑解析完毕后的返回结果
     */
    void onResult(int errorCode, String errorMsg, T data);
}
