package com.tencent.wework.wedoc.model;

/**
 * A doc cgi answer in its json envelope: the payload is under "data".
 */
public class DocResponseBody<T> {
    private T data;

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DocResponseBody{data=" + data + "}";
    }
}
