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

import unnamed.aec;
import unnamed.aed;
import unnamed.aee;
import unnamed.aeh;
import unnamed.bby;
import unnamed.bch;
import unnamed.bci;
import unnamed.bco;
import unnamed.bdg;

public class DocService {
    private static final String TAG = "DocService";

    private static PostService postService;

    interface PostService {

        @Multipart
        @POST("imgUpload?f=json")
        bco<DocResponseBody<DocResponsePostImg>> postImg(@Part aed.c_2 file, @Header("Cookie") String Cookie);

    }

    private static aee getClient() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.v("PostService", message);
            }
        });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new aee.a()
                .a(interceptor)
                .b(15, TimeUnit.SECONDS)
                .c(30, TimeUnit.SECONDS)
                .nd();
    }

    static {

        bby retrofit = new bby.a()
                .ci("https://docs.example/ww/doc/")
                .a(bch.yp())
                .a(bci.yq())
                .b(getClient())
                .yl();
        postService = retrofit.x(PostService.class);

    }

    public static bco<DocResponsePostImg> postImg(File image) {

        Log.d(TAG, "post image:", image.getName(), ", length:", image.length());

        aec type = aec.aP("image/jpeg");
        aeh requestBody = aeh.a(type, image);

        aed.c_2 part = aed.c_2.a("uploadfile", "file", requestBody);
        return postService.postImg(part, "").e(new NetworkErrorHandler())
                .d(new bdg<DocResponseBody<DocResponsePostImg>, DocResponsePostImg>() {
                    @Override
                    public DocResponsePostImg call(DocResponseBody<DocResponsePostImg> body) {

                        Log.d(TAG, "post image response:" + body.toString());
                        return body.getData();
                    }
                });

    }
}
