/*
 * Receives the outcome of loading a mini program: onStart before loading, then either onComplete
 * or onError with one of the codes defined here. Subclasses must implement both outcomes; onStart
 * does nothing by default.
 */
package com.tencent.mm.api;

public abstract class FutureCallback {
    public static final int ERROR_SYSTEM_VERSION_NOT_SUPPORT = 101;
    public static final int ERROR_INVALID_USER = 102;
    public static final int ERROR_INVALID_USERNAME_APPID = 103;
    public static final int ERROR_USER_CANCEL = 204;
    public static final int ERROR_UNKNOWN = 1;


    public static final int ERROR_LOAD_ERROR = 500;
    public static final int ERROR_LOAD_DB = 501;
    public static final int ERROR_APPBRAND_NOT_SUPPORT = 503;
    public static final int ERROR_LOAD_TIMEOUT = 504;

    public static final int ERROR_INVALID_WXA_URL = 404;

    public static final int ERROR_AUTH_REQUIRED = 511;

    public abstract void onComplete();

    public abstract void onError(int errCode,String errMsg);

    /**
     * 小程序加载前调用
     * {@link #onComplete()} {@link #onError(int,String)} 必须二选一调用
     */
    public void onStart(){

    }

    /**
     * A shared no-op instance for callers that need no notification.
     */
    public static final FutureCallback Null = new FutureCallback(){
        @Override
        public void onComplete() {

        }
        @Override
        public void onError(int errCode, String errMsg) {

        }
    };
}
