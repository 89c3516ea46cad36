package com.tencent.wework.wedoc.tcntdoc2;

import com.google.gson.JsonObject;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.wedoc.model.DocResponsePostImg;
import com.tencent.wework.wedoc.net.NetworkErrorHandler;
import com.tencent.wework.wedoc.utils.TcntDocUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import unnamed.aeb;
import unnamed.aec;
import unnamed.aed;
import unnamed.aee;
import unnamed.aeh;
import unnamed.aei;
import unnamed.bby;
import unnamed.bch;
import unnamed.bci;
import unnamed.bco;
import unnamed.bdg;

public class TcntDocService {

    private static final String TAG = "DocService";

    private static PostService postService;

    interface PostService {

        @Multipart
        @POST("imgupload?f=json")
        bco<JsonObject> postImg(@Part aed.c_2 file, @Header("Cookie") String cookiel);

    }

    private static aee getClient() {

        // The logging interceptor is configured but not added to the client
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.v("PostService", message);
            }
        });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new aee.a()
                .b(15, TimeUnit.SECONDS)
                .b(new aeb() {
                    // Sets a fixed User-Agent header on every request
                    @Override
                    public aei intercept(aeb.a chain) throws IOException {
                        return chain.d(chain.lD().nn()
                                .z("User-Agent", "2.6.70000")
                                .nr());
                    }
                })
                .c(30, TimeUnit.SECONDS)
                .nd();
    }

    public static PostService getPostService(){
        if(postService == null){
                bby retrofit = new bby.a()
                        .ci(WwUtil.getValidUrl("http://local.example/cgi-bin/doc/"))
                        .a(bch.yp())
                        .a(bci.yq())
                        .b(getClient())
                        .yl();
                postService = retrofit.x(PostService.class);
        }
        return postService;
    }

    public static bco<DocResponsePostImg> postImg(File image) {

        Log.d(TAG, "post image:", image.getName(), ", length:", image.length());

        aec type = aec.aP("image/jpeg");
        aeh requestBody = aeh.a(type, image);

        aed.c_2 part = aed.c_2.a("uploadfile", "file", requestBody);
        String cookieString = TcntDocUtil.cookieString.toString();
        return getPostService().postImg(part, cookieString).e(new NetworkErrorHandler())
                .d(new bdg<JsonObject, DocResponsePostImg>() {
                    @Override
                    public DocResponsePostImg call(JsonObject body) {

                        Log.d(TAG, "post image response:" + body);
                        DocResponsePostImg docResponsePostImg =new DocResponsePostImg();
                        try{
                            String url = body.getAsJsonObject("body").get("url").getAsString();
                            docResponsePostImg.setUrl(url);
                        }catch (Exception e){
                            Log.w(TAG,e);
                        }

                        return docResponsePostImg;
                    }
                });

    }

}
