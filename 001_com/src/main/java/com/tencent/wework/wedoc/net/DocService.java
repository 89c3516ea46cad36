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
import unnamed.bci;
import rx.Observable;
import rx.functions.Func1;

public class DocService {
    private static final String TAG = "DocService";

    private static PostService postService;

    interface PostService {

        @Multipart
        @POST("imgUpload?f=json")
        Observable<DocResponseBody<DocResponsePostImg>> postImg(@Part MultipartBody.c_2 file, @Header("Cookie") String Cookie);

    }

    private static OkHttpClient getClient() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.v("PostService", message);
            }
        });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.a()
                .a(interceptor)
                .b(15, TimeUnit.SECONDS)
                .c(30, TimeUnit.SECONDS)
                .nd();
    }

    static {

        Retrofit retrofit = new Retrofit.a()
                .ci("https://docs.example/ww/doc/")
                .a(RxJavaCallAdapterFactory.yp())
                .a(bci.yq())
                .b(getClient())
                .yl();
        postService = retrofit.x(PostService.class);

    }

    public static Observable<DocResponsePostImg> postImg(File image) {

        Log.d(TAG, "post image:", image.getName(), ", length:", image.length());

        MediaType type = MediaType.aP("image/jpeg");
        RequestBody requestBody = RequestBody.a(type, image);

        MultipartBody.c_2 part = MultipartBody.c_2.a("uploadfile", "file", requestBody);
        return postService.postImg(part, "").e(new NetworkErrorHandler())
                .d(new Func1<DocResponseBody<DocResponsePostImg>, DocResponsePostImg>() {
                    @Override
                    public DocResponsePostImg call(DocResponseBody<DocResponsePostImg> body) {

                        Log.d(TAG, "post image response:" + body.toString());
                        return body.getData();
                    }
                });

    }
}
