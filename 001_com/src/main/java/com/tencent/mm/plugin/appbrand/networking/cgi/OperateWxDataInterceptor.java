/*
 * Handles mini-program js-operatewxdata requests in two ways. While adBlocked is on, ad fetch and
 * ad report requests get a mock success answer built locally. Requests whose Data names an API in
 * redirToWxworkWebJsApiList are carried by a FillRespTask to the main process, which sends them
 * through native cgiInvoke and may cache the reply. shouldIntercept decides which requests reach
 * syncPipelineInternal. There the heavy-work step tries localBlocked first, then waits up to 10
 * seconds on the task's latch. Each blocked ad adds an entry to pendingIdKeys, and
 * pendingReportTask later sends the batch through ReportTask.
 */
package com.tencent.mm.plugin.appbrand.networking.cgi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.tencent.android.support.util.Log;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.networking.ICgiServiceInterceptor;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protobuf.ByteString;
import com.tencent.mm.protocal.protobuf.BaseResponse;
import com.tencent.mm.protocal.protobuf.JSAPIBaseResponse;
import com.tencent.mm.protocal.protobuf.JSOperateWxDataRequest;
import com.tencent.mm.protocal.protobuf.JSOperateWxDataResponse;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.protocal.protobuf.SKBuiltinString_t;
import com.tencent.mm.vending.functional.Functional;
import com.tencent.mm.vending.pipeline.Pipeable;
import com.tencent.mm.vending.pipeline.QuickAccess;
import com.tencent.wework.common.config.FileConfig;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.callback.ICommonCallback;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拦截/cgi-bin/mmbiz-bin/js-operatewxdata请求：本地屏蔽广告请求，并把部分WebJsApi转发到wxwork服务端处理。
 */
public class OperateWxDataInterceptor extends BaseCgiService implements ICgiServiceInterceptor {

    private static final String TAG = "OperateWxDataInterceptor";

    // 通过mock一个Bad case service的方式来disable 页面级广告。
    public static FileConfig<Boolean> adBlocked = new FileConfig<Boolean>("webapi_ad_blocked", Boolean.TRUE);

    /**
     * 这些WebJsApi转发到wxwork服务端处理。
     */
    private static final String[] redirToWxworkWebJsApiList = new String[]{
            "webapi_getnavigatewxaappinfo",
    };

    /**
     * Holds entries of the form "idKey|idValue". pendingReportTask replaces the list under the
     * instance lock instead of clearing it, so a batch already handed to ReportTask.post is never
     * changed afterwards.
     */
    private CopyOnWriteArrayList<String> pendingIdKeys = new CopyOnWriteArrayList<>();


    /**
     * doKVReport posts this to the main thread, either at once or after a delay. Every Throwable
     * is swallowed, so a failed flush loses that batch without stopping later reports.
     */
    private Runnable pendingReportTask = new Runnable() {
        @Override
        public void run() {
            try {
                CopyOnWriteArrayList<String> todo;
                // Same lock as the add in doKVReport, so an entry is either in the batch taken
                // here or in the fresh list, never lost between the two.
                synchronized (OperateWxDataInterceptor.this) {
                    todo = pendingIdKeys;
                    pendingIdKeys = new CopyOnWriteArrayList<String>();
                }
                if (todo.size() > 0) {
                    ReportTask.post(todo);
                }
            } catch (Throwable ignored) {
            }
        }
    };

    @Override
    public boolean shouldIntercept(String uri, @Nullable String appId, BaseProtoBuf req) {
        // Only js-operatewxdata requests whose Data names an API from redirToWxworkWebJsApiList,
        // or an ad API while adBlocked is on, are taken; everything else stays on the normal path.
        if (!uri.startsWith("/cgi-bin/mmbiz-bin/js-operatewxdata")) {
            return false;
        }
        // A request with no appId is never intercepted, even an ad request.
        if (appId == null || !(req instanceof JSOperateWxDataRequest)) {
            return false;
        }
        if (((JSOperateWxDataRequest) req).Data == null) {
            return false;
        }
        String data = ((JSOperateWxDataRequest) req).Data.toStringUtf8();
        String apiName = OperateWxDataInterceptor.this.getWebJsApiName(data);
        // Example: Data containing "webapi_getadvert" with adBlocked on gives an empty apiName but
        // is still intercepted; with adBlocked off the same request returns false here.
        if (apiName.isEmpty() && !(adBlocked.value_bool()
                && (data.contains("webapi_getadvert") || data.contains("advert_report")))) {
            return false;
        }
        Log.i(TAG, "shouldIntercept true", uri);
        return true;
    }

    /**
     * req is cast without a check, so it must be a JSOperateWxDataRequest with non-null Data,
     * which is what shouldIntercept requires. The work runs as a heavy-work step because it may
     * block for up to 10 seconds.
     */
    @Override
    protected <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipelineInternal(
            final String uri, @Nullable final String appId, final BaseProtoBuf req, final Class<Resp> respClazz) {
        return QuickAccess.pipeline().$heavyWork(new Functional<Resp, Void>() {
            @Override
            public Resp call(Void ignored) {
                final String data = ((JSOperateWxDataRequest) req).Data.toStringUtf8();
                final JSOperateWxDataResponse localResp = localBlocked(data);
                if (localResp != null) {
                    return (Resp) localResp;
                }
                String apiName = OperateWxDataInterceptor.this.getWebJsApiName(data);
                // Reached when localBlocked returned null and no listed API matched, for example
                // an ad request after adBlocked was turned off since shouldIntercept ran. The
                // pipeline then yields null.
                if (apiName.isEmpty()) {
                    return null;
                }
                FillRespTask fillRespTask = new FillRespTask();
                fillRespTask.appid = appId;
                fillRespTask.apiName = apiName;
                fillRespTask.data = data;
                fillRespTask.versionType = ((JSOperateWxDataRequest) req).VersionType;
                // doTask starts the cross-process call and returns a latch that runInClientProcess
                // counts down once the task comes back.
                CountDownLatch latch = fillRespTask.doTask();
                JSOperateWxDataResponse resp = null;
                synchronized (this) {
                    try {
                        // The boolean from await is not checked. On a 10-second timeout, resp is
                        // whatever fillRespTask.resp holds, such as the constructor's 501 "not
                        // implemented" default if nothing has filled it.
                        latch.await(10, TimeUnit.SECONDS);
                        resp = fillRespTask.resp;
                    } catch (InterruptedException interrupted) {
                        resp = new JSOperateWxDataResponse();
                        resp.JsApiBaseResponse = new JSAPIBaseResponse();
                        resp.JsApiBaseResponse.errcode = 503;
                        resp.JsApiBaseResponse.errmsg = "cgi timeout";
                    }
                }
                return (Resp) resp;
            }
        });
    }

    /**
     * Returns null when adBlocked is off, when neither ad marker is in data, or when anything
     * throws. Both blocking branches report to the same KV id and differ only in the where text.
     */
    @Nullable
    private JSOperateWxDataResponse localBlocked(String data) {
        // 屏蔽小程序广告请求：上报KV并返回mock结果
        try {
            if (adBlocked.value_bool() && data.contains("webapi_getadvert")) {
                doKVReport(79503255, "minipro_ad_block_count", "webapi_getadvert");
                return mockBlocked("{\n" +
                        "   \"ret\":0,\n" +
                        "   \"advertisement_num\":0,\n" +
                        "   \"version_type\":0\n" +
                        "}");
            } else if (adBlocked.value_bool() && data.contains("advert_report")) {
                doKVReport(79503255, "minipro_ad_block_count", "advert_report");
                return mockBlocked("{}");
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * The given JSON text is stored as a string value, not as a nested object. For "{}" the Data
     * bytes become {"data":"{}"}, with errcode 0 so the caller treats it as a success.
     */
    private static JSOperateWxDataResponse mockBlocked(String data) throws JSONException {
        JSOperateWxDataResponse localResp = new JSOperateWxDataResponse();
        localResp.JsApiBaseResponse = new JSAPIBaseResponse();
        localResp.JsApiBaseResponse.errcode = 0;
        localResp.JsApiBaseResponse.errmsg = "interrupted by wxwork";
        JSONObject jso = new JSONObject();
        jso.putOpt("data", data);
        localResp.Data = ByteString.copyFromUtf8(jso.toString());
        return localResp;
    }

    /**
     * Only idKey and idValue go into the batch; where is used only in the log. Any previously
     * scheduled flush is removed first, so only the newest schedule stays. The delay is 5 minus
     * the pending count in seconds: 1 entry waits 4 s, 3 entries wait 2 s, and 5 or more flush at
     * once.
     */
    private void doKVReport(int idKey, String idValue, String where) {
        try {
            com.tencent.wework.common.utils.Log.e(TAG, "doKVReport idkey, where=", idKey, idValue, where, this);
            // 合并上报：累计5条立即上报，否则延迟上报
            synchronized (this) {
                pendingIdKeys.add(idKey + "|" + idValue);
            }
            ThreadUtils.removeRunOnMainThread(pendingReportTask);
            int delay = 5 - pendingIdKeys.size();
            if (delay <= 0) {
                ThreadUtils.runOnMainThread(pendingReportTask);
            } else {
                ThreadUtils.runOnMainThread(pendingReportTask, delay * 1000);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Never returns null. The result is "" for null data or when no listed API appears in data.
     */
    @NonNull
    private String getWebJsApiName(String data) {
        String jsApiName = "";
        if (data == null) {
            return jsApiName;
        }
        for (String jsApi : redirToWxworkWebJsApiList) {
            if (data.contains(jsApi)) {
                jsApiName = jsApi;
                break;
            }
        }
        return jsApiName;
    }


    /**
     * Carries one redirected request to the main process and its response back. parseFromParcel
     * must read fields in the same order writeToParcel writes them: appid, apiName, data,
     * versionType, then resp as length-prefixed protobuf bytes.
     */
    public static class FillRespTask extends MainProcessTask implements Parcelable {
        private static final String TAG = "FillRespTask";

        private static final Set<String> cacheAllowedWebJsApiList=new LinkedHashSet<>();
        static {
            cacheAllowedWebJsApiList.addAll(Arrays.asList(redirToWxworkWebJsApiList));
        }

        /**
         * Static and capped at 5 entries, keyed by cacheKey(). It is read and written only inside
         * runInMainProcess, so it is shared by all tasks run in that process.
         */
        private static LruCache<String, JSOperateWxDataResponse> lastReqCache=new LruCache<>(5);

        /**
         * Passed as the command argument of cgiInvoke in runInMainProcess.
         */
        private static final int NetSceneJSOperateWxData_Cmd = 1133;

        String appid;
        String apiName;
        String data;
        int versionType;
        /**
         * Replaced when the server answers or the cache hits, otherwise changed in place by
         * failCallback. Its starting value comes from the constructor.
         */
        JSOperateWxDataResponse resp = new JSOperateWxDataResponse();
        CountDownLatch downLatch;
        /**
         * Returned by cacheKey when building the key throws. Results are never stored under it, so
         * a lookup with it always misses.
         */
        private static final String BAD_CACHE_KEY="bad_cache_key";

        /**
         * Defaults resp to Ret 0 with JsApiBaseResponse 501 "not implemented". A task that comes
         * back without being filled in carries that error.
         */
        FillRespTask() {
            this.resp.BaseResponse = new BaseResponse();
            this.resp.BaseResponse.Ret = 0;
            this.resp.BaseResponse.ErrMsg = new SKBuiltinString_t();
            this.resp.JsApiBaseResponse = new JSAPIBaseResponse();
            this.resp.JsApiBaseResponse.errcode = 501;
            this.resp.JsApiBaseResponse.errmsg = "not implemented";
        }

        @Override
        public void parseFromParcel(Parcel src) {
            this.appid = src.readString();
            this.apiName = src.readString();
            this.data = src.readString();
            this.versionType = src.readInt();
            try {
                // writeByteArray also stores the array's own length. readByteArray throws if that
                // length differs from this buffer's size, which lands in the 400 "bad response"
                // branch below.
                byte[] bytes = new byte[src.readInt()];
                src.readByteArray(bytes);
                this.resp.parseFrom(bytes);
            } catch (Exception ex) {
                this.resp.JsApiBaseResponse.errcode = 400;
                this.resp.JsApiBaseResponse.errmsg = "bad response";
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.appid);
            dest.writeString(this.apiName);
            dest.writeString(this.data);
            dest.writeInt(this.versionType);
            try {
                // If serialization throws, neither the length nor the bytes are written, and the
                // reading side then fails into its 400 branch.
                byte[] bytes = this.resp.toByteArray();
                dest.writeInt(bytes.length);
                dest.writeByteArray(bytes);
            } catch (Exception ex) {
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<FillRespTask> CREATOR = new Parcelable.Creator<FillRespTask>() {
            @Override
            public FillRespTask createFromParcel(Parcel src) {
                FillRespTask task = new FillRespTask();
                task.parseFromParcel(src);
                return task;
            }

            @Override
            public FillRespTask[] newArray(int size) {
                return new FillRespTask[size];
            }
        };

        /**
         * The latch must exist before execAsync so that runInClientProcess always has one to count
         * down. keepMe is matched by releaseMe in runInClientProcess.
         */
        public CountDownLatch doTask() {
            this.downLatch = new CountDownLatch(1);
            this.keepMe();
            this.execAsync();
            return this.downLatch;
        }

        @Override
        public void runInClientProcess() {
            this.releaseMe();
            this.downLatch.countDown();
        }

        /**
         * Order: check that api_name in the JSON matches, try the cache, build and serialize the
         * request, then call cgiInvoke on the main thread. A JSONException from checkApiName ends
         * with 501. Any other exception there is ignored and the request goes ahead. Server or
         * jsapi errors come back as 302 and parse failures as 400.
         */
        @Override
        public void runInMainProcess() {
            try {
                this.checkApiName(this.apiName, this.data);
            } catch (JSONException ex) {
                this.failCallback(501, "not implemented:" + ex.getMessage());
                return;
            } catch (Exception ignored) {
            }
            try {
                // On a hit the shared cached object itself becomes resp and the server call is
                // skipped.
                final JSOperateWxDataResponse cachedResp=lastReqCache.get(cacheKey());
                if (cachedResp != null) {
                    com.tencent.wework.common.utils.Log.w(TAG, "hit cache:", cacheKey());
                    this.resp = cachedResp;
                    this.callback();
                    return;
                }
                final JSOperateWxDataRequest jsReq = new JSOperateWxDataRequest();
                jsReq.AppId = this.appid;
                jsReq.Data = ByteString.copyFromUtf8(this.data);
                jsReq.VersionType = this.versionType;
                // Serializing here lets a request-encoding IOException reach the outer catch and
                // its 400 reply, before anything is posted to the main thread.
                final byte[] reqdata = jsReq.toByteArray();
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AppBrandNativeService.getService().cgiInvoke(false, reqdata, new ICommonCallback() {
                            @Override
                            public void call(int errCode, long arg2, long arg3, byte[] data) {
                                try {
                                    if (errCode != 0) {
                                        FillRespTask.this.failCallback(302, "rejected by ww srv, re-forward to wx; errcode=" + errCode);
                                        return;
                                    }
                                    JSOperateWxDataResponse resp = new JSOperateWxDataResponse();
                                    resp.parseFrom(data);
                                    // A transport success whose jsapi errcode is not 0 is also
                                    // turned into 302, and that result is not cached.
                                    if (resp.JsApiBaseResponse.errcode != 0) {
                                        FillRespTask.this.failCallback(302, "rejected by ww srv, re-forward to wx; jsapi errcode=" + resp.JsApiBaseResponse.errcode);
                                        return;
                                    }
                                    FillRespTask.this.resp = resp;
                                    // 服务器正常返回时，用cacheKey缓存结果;如果重复请求，则命中缓存
                                    try {
                                        // getnavigatewxaappinfo只缓存skip_local_check==1的结果
                                        if (cacheAllowed()) {
                                            String k = cacheKey();
                                            if (!BAD_CACHE_KEY.equals(k)) {
                                                String v = FillRespTask.this.resp.Data.toStringUtf8();
                                                com.tencent.wework.common.utils.Log.w(TAG, "lastReqCache.put k,v=", k, v);
                                                if ("webapi_getnavigatewxaappinfo".equals(apiName)) {
                                                    JSONObject respObject = new JSONObject(v);
                                                    JSONObject jsonObject =new JSONObject(respObject.optString("data"));
                                                    int skipLocalCheck = jsonObject.optInt("skip_local_check", 0);//skip_local_check == 1时缓存结果
                                                    if (skipLocalCheck == 1) {
                                                        lastReqCache.put(k, FillRespTask.this.resp);
                                                    }
                                                } else {
                                                    lastReqCache.put(k, FillRespTask.this.resp);
                                                }
                                            }
                                        }
                                    } catch (Throwable ignored) {
                                    }
                                    FillRespTask.this.callback();
                                } catch (IOException ioex) {
                                    FillRespTask.this.failCallback(400, "bad response:" + ioex.getMessage());
                                }
                            }
                        }, NetSceneJSOperateWxData_Cmd);
                    }
                });
            } catch (IOException ioex) {
                this.failCallback(400, "bad request:" + ioex.getMessage());
            }
        }

        /**
         * Joins the account vid, appid and the hex hash of data with "_". Example: a data hash of
         * 255 gives the suffix "ff". The same account, app and data always give the same key, so
         * repeat requests hit lastReqCache.
         */
        private String cacheKey() {
            String k=BAD_CACHE_KEY;
            try {
                k = TextUtils.join("_", new Object[]{
                        AccountUtil.getVid(),
                        this.appid,
                        Integer.toHexString(this.data.hashCode()),
                });
            }catch (Throwable ignore){

            }
            return k;
        }
        private boolean cacheAllowed(){
            boolean allowed = cacheAllowedWebJsApiList.contains(apiName);
            return allowed;
        }

        /**
         * Overwrites only the jsapi error fields of the current resp and sends the task back to
         * the client.
         */
        private void failCallback(int errcode, String errmsg) {
            com.tencent.wework.common.utils.Log.w(TAG, "failCallback:", errcode, errmsg);
            this.resp.JsApiBaseResponse.errcode = errcode;
            this.resp.JsApiBaseResponse.errmsg = errmsg;
            this.callback();
        }

        /**
         * getWebJsApiName matches by substring, so this extra check makes data that only mentions
         * the name outside api_name fail. Data that is not valid JSON also throws JSONException
         * and ends as 501. Other exceptions are swallowed.
         */
        private void checkApiName(String tagetApiName, String data) throws JSONException {
            try {
                JSONObject json = new JSONObject(data);
                if (!tagetApiName.equals(json.optString("api_name"))) {
                    throw new JSONException("apiName not matched");
                }
            } catch (JSONException ex) {
                throw ex;
            } catch (Exception unexpected) {
            }
        }
    }

    /**
     * Carries batched "idKey|idValue" entries to the main process. There, each entry adds one to
     * the record named by its two parts.
     */
    static class ReportTask extends MainProcessTask implements Parcelable {

        public static final Parcelable.Creator<ReportTask> CREATOR = new Parcelable.Creator<ReportTask>() {

            public ReportTask createFromParcel(Parcel source) {
                ReportTask task = new ReportTask();
                task.parseFromParcel(source);
                return task;
            }

            public ReportTask[] newArray(int size) {
                return new ReportTask[size];
            }
        };

        public ArrayList<String> idkeys = new ArrayList<>();


        private ReportTask() {
        }

        /**
         * Copies the caller's list into the task, so later changes to that list do not affect what
         * is sent.
         */
        public static void post(List<String> idkeys) {
            try {
                ReportTask task = new ReportTask();
                task.idkeys.addAll(idkeys);
                task.execAsync();
            } catch (Throwable ignored) {

            }
        }

        @Override
        public void runInMainProcess() {
            try {
                com.tencent.wework.common.utils.Log.e(TAG, "doKVReport runInMainProcess size=", idkeys.size());
                for (String idKey : idkeys) {
                    // The bar is escaped because split takes a regex. One try surrounds the whole
                    // loop, so a malformed entry stops every entry after it.
                    String[] split = idKey.split("\\|");
                    SS.addCommonRecordByVid(Integer.valueOf(split[0]), split[1], 1);
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void parseFromParcel(Parcel src) {
            // The size written before the list only sets the initial capacity here; readStringList
            // reads its own count.
            int n = src.readInt();
            ArrayList<String> data = new ArrayList<>(n);
            src.readStringList(data);
            idkeys = data;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(idkeys.size());
            dest.writeStringList(idkeys);
            super.writeToParcel(dest, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
