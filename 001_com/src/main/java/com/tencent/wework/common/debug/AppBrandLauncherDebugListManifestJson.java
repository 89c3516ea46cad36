/*
 * Downloads a JSON array from a fixed URL with a shared OkHttpClient and parses it with Gson into
 * AppBrandLauncherDebugListItem objects. fetchManifestJson returns a cold Single, so nothing is
 * requested until it is subscribed. The blocking call and the parsing run on the RxJava io
 * scheduler, and the result is delivered on the Android main thread. Each successful fetch also
 * replaces itemList with the parsed list.
 */
package com.tencent.wework.common.debug;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wework.common.web.IJsonData;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/*
 拉取远端配置的json并解析为列表
 */

public class AppBrandLauncherDebugListManifestJson {
    private static String ManifestJsonUrl = "https://cdn.example/temp/weapp_wxtop100.json";
    /**
     * One client is shared by all instances, so its connection pool is reused across fetches.
     */
    private static OkHttpClient client = new OkHttpClient();

    private ArrayList<AppBrandLauncherDebugListItem> itemList= new ArrayList<>(0);


    /**
     * Gson fills these fields by name. nickName and iconUrl default to empty strings and are
     * overwritten later by the list row when its lookups succeed.
     */
    public static class AppBrandLauncherDebugListItem implements IJsonData {
        public String appid;
        public String name;
        public String nickName ="";
        public String iconUrl ="";
        public int open_count;
    }

    public Single<ArrayList<AppBrandLauncherDebugListItem>> fetchManifestJson() {
        // The download is wrapped in its own Single and then flatMapped into the parse step, so
        // parsing starts only once the body string is available.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                Request request = new Request.Builder()
                        .url(ManifestJsonUrl)
                        .build();
                // execute blocks, which is why subscribeOn moves this onto the io scheduler. An
                // exception thrown here reaches the subscriber as an error.
                emitter.onSuccess(client.newCall(request).execute().body().string());
            }
        }).flatMap(new Function<String, SingleSource<ArrayList<AppBrandLauncherDebugListItem>>>() {
            @Override
            public SingleSource<ArrayList<AppBrandLauncherDebugListItem>>apply(final String json) throws Exception {
              return Single.create(new SingleOnSubscribe<ArrayList<AppBrandLauncherDebugListItem>>() {
                    @Override
                    public void subscribe(SingleEmitter<ArrayList<AppBrandLauncherDebugListItem>> emitter) throws Exception {
                        // The anonymous TypeToken subclass keeps the generic List type at run
                        // time, so Gson builds item objects rather than maps.
                        List<AppBrandLauncherDebugListItem> result = new Gson().fromJson(json, new TypeToken<List<AppBrandLauncherDebugListItem>>() {
                        }.getType());

                        // Copied into an ArrayList because both itemList and the emitted type are
                        // ArrayList.
                        itemList = new ArrayList<>(result);
                        emitter.onSuccess(itemList);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


}
