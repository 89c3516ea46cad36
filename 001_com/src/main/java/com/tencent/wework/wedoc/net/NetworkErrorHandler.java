/*
 * Turns upload errors into typed exceptions for an Observable chain that uses it with
 * onErrorResumeNext. Connection and DNS failures become DocNetException code 1, HTTP status errors
 * become code 4, and JSON parse failures become DocCGIException code 2. Any other throwable passes
 * through unchanged.
 */
package com.tencent.wework.wedoc.net;

import com.google.gson.JsonParseException;
import com.tencent.wework.common.utils.Log;

import java.net.ConnectException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Func1;

public class NetworkErrorHandler<T> implements Func1<Throwable, Observable<T>> {

    private static final String TAG = "NetworkErrorHandler";

    @Override
    public Observable<T> call(Throwable t) {
        // A null throwable is replaced with a NullPointerException, so subscribers still receive a
        // non-null error.
        if (t != null) {

            Log.e(TAG, "NetworkErrorHandler", t.getMessage());

            if (t instanceof ConnectException) {

                return Observable.error(new DocNetException(1, t));

            } else if (t instanceof UnknownHostException) {


                return Observable.error(new DocNetException(1, t));

            } else if (t instanceof HttpException) {


                return Observable.error(new DocNetException(4, t));

            } else if (t instanceof JsonParseException) {
                // Only the JSON case logs the full stack trace.
                Log.e(TAG, "JSONException:" + android.util.Log.getStackTraceString(t));

                return Observable.error(new DocCGIException(2, "json解析失败", t));

            } else {

                return Observable.error(t);
            }

        } else {

            Log.e(TAG, "throwable null");

            return Observable.error(new NullPointerException("throwable null"));
        }
    }
}
