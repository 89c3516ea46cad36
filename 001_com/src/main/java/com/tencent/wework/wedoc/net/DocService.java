/*
 * Uploads a JPEG file as a multipart form post and returns the parsed upload result as an RxJava
 * Observable. A static initializer builds the Retrofit service once when the class loads, using a
 * client that logs full bodies, so postService exists before postImg can run. Failures are
 * remapped through NetworkErrorHandler. On success, map unwraps the response wrapper to its data.
 */
package com.tencent.wework.wedoc.net;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.wedoc.model.DocResponseBody;
import com.tencent.wework.wedoc.model.DocResponsePostImg;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.functions.Func1;

public class DocService {
    private static final String TAG = "DocService";

    private static PostService postService;

    /**
     * Retrofit generates the HTTP call from this interface, and the Cookie argument becomes a
     * request header.
     */
    interface PostService {

        @Multipart
        @POST("imgUpload?f=json")
        Observable<DocResponseBody<DocResponsePostImg>> postImg(@Part MultipartBody.Part file, @Header("Cookie") String Cookie);

    }

    private static OkHttpClient getClient() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.v("PostService", message);
            }
        });
        // At BODY level, the request and response lines, headers and bodies of every call are
        // passed to Log.v.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    static {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://docs.example/ww/doc/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClient())
                .build();
        postService = retrofit.create(PostService.class);

    }

    public static Observable<DocResponsePostImg> postImg(File image) {

        Log.d(TAG, "post image:", image.getName(), ", length:", image.length());

        MediaType type = MediaType.parse("image/jpeg");
        RequestBody requestBody = RequestBody.create(type, image);

        // The image is sent under the form field uploadfile with the fixed file name file,
        // whatever its local name is.
        MultipartBody.Part part = MultipartBody.Part.createFormData("uploadfile", "file", requestBody);
        // onErrorResumeNext sits before map, so map only sees successful bodies. The emitted value
        // is whatever getData returns from the wrapper.
        return postService.postImg(part, "").onErrorResumeNext(new NetworkErrorHandler())
                .map(new Func1<DocResponseBody<DocResponsePostImg>, DocResponsePostImg>() {
                    @Override
                    public DocResponsePostImg call(DocResponseBody<DocResponsePostImg> body) {

                        Log.d(TAG, "post image response:" + body.toString());
                        return body.getData();
                    }
                });

    }
}
