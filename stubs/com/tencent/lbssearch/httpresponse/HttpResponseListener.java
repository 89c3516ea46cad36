package com.tencent.lbssearch.httpresponse;

/**
 * Stand-in for the map search SDK's answer callback.
 */
public interface HttpResponseListener {
    void onSuccess(int statusCode, BaseObject object);

    void onFailure(int statusCode, String message, Throwable throwable);
}
