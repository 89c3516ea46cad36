/*
 * Wraps one JSON POST to a fixed URL in an RxJava Observable of String. A 2xx reply emits its body
 * once and then completes. Any other status completes with no value. An I/O failure ends in
 * onError instead of completion.
 */
package com.evtevia.ydmh.lib_jsextfun_etas.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import rx.Observable;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Subscriber;

public class EtasExcecuteObservable {

    private String url = "";
    public EtasExcecuteObservable(String url) {
        this.url = url;
    }
    /**
     * 利用观察者模式执行网络请求,再次进行公共的封装
     */
    public Observable excecute(final String msg) {
        Log.i("etas-request msg", ":" + msg);
        // Nothing is sent here. The block below runs each time a subscriber subscribes, blocking
        // the subscribing thread unless a scheduler is applied, so two subscriptions send the
        // request twice.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),msg);
                OkHttpClient client = new OkHttpClient();
                Request requestBuilder = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                try {
                    Response response = client.newCall(requestBuilder).execute();
                    Log.i("etas", "call: response"+response.toString());
                    if (response.isSuccessful()) {
                        //请求或者执行成功
                        Log.i("etas", "call: success");
                        subscriber.onNext(response.body().string());
                    } else {
                        // With no value to read, the body is closed here to release the
                        // connection; on the success path string() reads and closes it.
                        response.body().close();
                    }
                    subscriber.onCompleted();
                } catch (IOException e) {
                    Log.i("etas", "call: e="+e.toString());
                    subscriber.onError(e);
                } finally {
                    Log.i("etas", "call: completed运行");
                }
            }
        });
    }
}
