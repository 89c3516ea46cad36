package com.lanvenex.component.ipc;

/**
 * Result of an IPC operation: code 0 means success, data is the payload.
 * <pre>
 * 101 not initialized, 102 not connected, 103 connecting, 104 connection died,
 * 201 module or object not found, 301 remote exception, 302 no such method, 303 invocation failed,
 * 401 empty reply, 501 invalid argument.
 * </pre>
 */
public class IPCResult<T> {
    public final int code;
    public final T data;

    private IPCResult(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public static <T> IPCResult<T> of(int code, T data) {
        return new IPCResult<>(code, data);
    }

    public static <T> IPCResult<T> ofError(int code) {
        return new IPCResult<>(code, null);
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "IPCResult { code=" + code + " data=" + data + "}";
    }
}
