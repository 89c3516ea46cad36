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

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import unnamed.bci;
import rx.Observable;
import rx.functions.Func1;

public class TcntDocService {

    private static final String TAG = "DocService";

    private static PostService postService;

    interface PostService {

        @Multipart
        @POST("imgupload?f=json")
        Observable<JsonObject> postImg(@Part MultipartBody.c_2 file, @Header("Cookie") String cookiel);

    }

    private static OkHttpClient getClient() {

        // The logging interceptor is configured but not added to the client
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.v("PostService", message);
            }
        });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.a()
                .b(15, TimeUnit.SECONDS)
                .b(new Interceptor() {
                    // Sets a fixed User-Agent header on every request
                    @Override
                    public Response intercept(Interceptor.a chain) throws IOException {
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
                Retrofit retrofit = new Retrofit.a()
                        .ci(WwUtil.getValidUrl("http://local.example/cgi-bin/doc/"))
                        .a(RxJavaCallAdapterFactory.yp())
                        .a(bci.yq())
                        .b(getClient())
                        .yl();
                postService = retrofit.x(PostService.class);
        }
        return postService;
    }

    public static Observable<DocResponsePostImg> postImg(File image) {

        Log.d(TAG, "post image:", image.getName(), ", length:", image.length());

        MediaType type = MediaType.aP("image/jpeg");
        RequestBody requestBody = RequestBody.a(type, image);

        MultipartBody.c_2 part = MultipartBody.c_2.a("uploadfile", "file", requestBody);
        String cookieString = TcntDocUtil.cookieString.toString();
        return getPostService().postImg(part, cookieString).e(new NetworkErrorHandler())
                .d(new Func1<JsonObject, DocResponsePostImg>() {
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
