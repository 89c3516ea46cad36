/*
 * Uploads a JPEG as multipart form data and turns the JSON reply into an upload result that holds
 * the returned URL. getPostService builds the Retrofit service on first use, with a client that
 * sets a User-Agent on each network request. postImg sends the shared cookie string from
 * TcntDocUtil as the Cookie header. Failures are remapped by NetworkErrorHandler before parsing. A
 * reply whose URL cannot be read still yields a result object, just without a URL.
 */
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
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.functions.Func1;

public class TcntDocService {

    /**
     * This tag matches the one in DocService, so log lines from both upload classes share one tag.
     */
    private static final String TAG = "DocService";

    private static PostService postService;

    interface PostService {

        @Multipart
        @POST("imgupload?f=json")
        Observable<JsonObject> postImg(@Part MultipartBody.Part file, @Header("Cookie") String cookiel);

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
        // Added as a network interceptor, so the header is also set on each redirect or retry that
        // goes out to the network.
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    // Sets a fixed User-Agent header on every request
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // header replaces any existing User-Agent value instead of adding a second
                        // one.
                        return chain.proceed(chain.request().newBuilder()
                                .header("User-Agent", "2.6.70000")
                                .build());
                    }
                })
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static PostService getPostService(){
        // The first call builds and caches the service in the static field; later calls return
        // that cached instance.
        if(postService == null){
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(WwUtil.getValidUrl("http://local.example/cgi-bin/doc/"))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(getClient())
                        .build();
                postService = retrofit.create(PostService.class);
        }
        return postService;
    }

    public static Observable<DocResponsePostImg> postImg(File image) {

        Log.d(TAG, "post image:", image.getName(), ", length:", image.length());

        MediaType type = MediaType.parse("image/jpeg");
        RequestBody requestBody = RequestBody.create(type, image);

        MultipartBody.Part part = MultipartBody.Part.createFormData("uploadfile", "file", requestBody);
        // The cookie text is read each time postImg runs, so each upload sends whatever
        // TcntDocUtil holds at that moment.
        String cookieString = TcntDocUtil.cookieString.toString();
        return getPostService().postImg(part, cookieString).onErrorResumeNext(new NetworkErrorHandler())
                .map(new Func1<JsonObject, DocResponsePostImg>() {
                    @Override
                    public DocResponsePostImg call(JsonObject body) {

                        Log.d(TAG, "post image response:" + body);
                        DocResponsePostImg docResponsePostImg =new DocResponsePostImg();
                        try{
                            // For a reply of {"body":{"url":"x"}}, url becomes x. If body or url
                            // is missing or is not a string, an exception is thrown, logged, and
                            // url stays unset.
                            String url = body.getAsJsonObject("body").get("url").getAsString();
                            docResponsePostImg.setUrl(url);
                        }catch (Exception e){
                            Log.w(TAG,e);
                        }

                        // Returned even after a parse failure, so subscribers get no error and
                        // must check the URL themselves.
                        return docResponsePostImg;
                    }
                });

    }

}
