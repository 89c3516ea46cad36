package com.tencent.wework.wedoc.net;

import com.google.gson.JsonParseException;
import com.tencent.wework.common.utils.Log;

import java.net.ConnectException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import unnamed.bco;
import unnamed.bdg;

public class NetworkErrorHandler<T> implements bdg<Throwable, bco<T>> {

    private static final String TAG = "NetworkErrorHandler";

    @Override
    public bco<T> call(Throwable t) {
        if (t != null) {

            Log.e(TAG, "NetworkErrorHandler", t.getMessage());

            if (t instanceof ConnectException) {

                return bco.Z(new DocNetException(1, t));

            } else if (t instanceof UnknownHostException) {


                return bco.Z(new DocNetException(1, t));

            } else if (t instanceof HttpException) {


                return bco.Z(new DocNetException(4, t));

            } else if (t instanceof JsonParseException) {
                Log.e(TAG, "JSONException:" + android.util.Log.getStackTraceString(t));

                return bco.Z(new DocCGIException(2, "json解析失败", t));

            } else {

                return bco.Z(t);
            }

        } else {

            Log.e(TAG, "throwable null");

            return bco.Z(new NullPointerException("throwable null"));
        }
    }
}
