/*
 * Process-wide singleton that caches the document-service login as a DocAccount and uses it to
 * download files and to upload images. download() either serves a local file recorded for a failed
 * image upload URL, or runs login(), builds a Cookie header from the account's skey, uin and sid,
 * executes an OkHttp call, and passes the Response through DownloadHandle. DownloadHandle turns
 * error JSON bodies into exceptions, clears the cached account when the session has expired and
 * retries once. wwAutoLogin obtains the WeWork st and asks the login service for a fresh one when
 * it is empty or flagged expired. The cached docAccount is shared state: changeAccount replaces it
 * on the caller's thread, and the download pipeline replaces it on an io thread.
 */
package com.tencent.wework.wedoc.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.wedoc.model.api.DocAccount;
import com.tencent.wework.wedoc.net.DocCGIException;
import com.tencent.wework.wedoc.net.DocErrCode;
import com.tencent.wework.wedoc.net.DocException;
import com.tencent.wework.wedoc.net.DocJsonException;
import com.tencent.wework.wedoc.net.DocLoginException;
import com.tencent.wework.wedoc.net.DocService;
import com.tencent.wework.wedoc.tcntdoc2.TcntDocService;
import com.tencent.wework.wedoc.utils.DocUtil;
import com.tencent.wework.wedoc.utils.DocUtilFactory;
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.Observable;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Subscriber;

public class DocManager {
    private static final String TAG = "DocManager";

    /**
     * volatile is needed for the double-checked locking in shareInstance, so no thread can see a
     * reference to a partly constructed instance.
     */
    private static volatile DocManager instance;

    /**
     * changeAccount sets this back to null at the same time it clears the cached account.
     */
    private volatile Observable<DocAccount> docAutoLoginObservable;

    /**
     * When true, wwAutoLogin takes the exchange branch even if a non-empty st is present; the
     * exchange callback sets it back to false whatever the result.
     */
    private boolean isWWAccountExpired = false;

    /**
     * The first null check skips locking once the instance exists; the second, made inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static DocManager shareInstance() {
        if (instance == null) {
            synchronized (DocManager.class) {
                if (instance == null) {
                    instance = new DocManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查文档所在目录下是否已经解压
     */
    public void makeSureUnzip() {
        // A directory counts as unpacked only if it exists and lists at least one entry;
        // listFiles() returns null when the path is not a directory or cannot be read, and that
        // also triggers unzipping.
        File file = new File(DocUtil.getDocOfflineResDir() + "quill.offline/");


        if (!file.exists() || file.listFiles() == null || file.listFiles().length == 0) {
            Log.d(TAG, "unzip offlineCache");
            DocUtil.unzipOffline();
        }

        // The excel resources are checked separately, so one package can be unpacked while the
        // other is left alone.
        file = new File(DocUtil.getDocOfflineResDir() + "excel.offline/");
        if (!file.exists() || file.listFiles() == null || file.listFiles().length == 0) {
            Log.d(TAG, "unzip excelOffline");
            DocUtil.unzipExcelOffline();
        }
    }

    /**
     * 获取企业微信当前账号的st
     */
    private WWAccount getCurrentWWAccount() {
        // st and vid are read from the account service in two separate calls; an empty st is
        // passed on unchanged, and the caller decides to exchange it.
        String homeSt = MK.service(IAccount.class).getCurrentSt();
        long homeVid = MK.service(IAccount.class).getCurrentVid();
        // st是登录凭证，只记录是否为空
        Log.w(TAG, "getCurrentWWAccount()", homeVid, StringUtil.isNullOrEmpty(homeSt));
        WWAccount wwAccount = new WWAccount(homeSt, homeVid);
        return wwAccount;
    }

    // 内部持有单个账号，读写需注意线程安全问题
    private void saveLoginAccount(DocAccount account) {
        // Clearing the session means storing a new DocAccount, as changeAccount does and as
        // DownloadHandle does when the server reports an expired login.
        docAccount = account;
    }

    /**
     * Clearing both the account and the cached login observable makes the next login() start from
     * an empty account.
     */
    public void changeAccount() {
        Log.w(TAG, "changeAccount()");
        saveLoginAccount(new DocAccount());
        docAutoLoginObservable = null;
    }

    private DocAccount getLoginAccount() {
        return docAccount;
    }

    /**
     * Maps an image URL whose upload failed to the local file path, filled by setPostImgErrorPath
     * and read by download's offline branch.
     */
    private HashMap<String, String> postImgError = new HashMap<>();

    /**
     * login() returns this account directly for as long as its docSid is non-empty.
     */
    private DocAccount docAccount = new DocAccount();

    /**
     * Private so that shareInstance is the only way to get an instance.
     */
    private DocManager() {
    }

    /**
     * 从企业微信内部获取st（用来换文档登陆态）
     */
    private Observable<WWAccount> wwAutoLogin() {
        // defer reads the current st on each subscription rather than once, and share() lets
        // subscribers that arrive while a run is active reuse that run instead of starting another
        // ExchangeSt.
        return Observable.defer(new Func0<Observable<WWAccount>>() {
            @Override
            public Observable<WWAccount> call() {
                return Observable.<WWAccount>create(new Observable.OnSubscribe<WWAccount>() {
                    @Override
                    public void call(final Subscriber<? super WWAccount> subscriber) {
                        subscriber.onNext(getCurrentWWAccount());
                    }
                }).flatMap(new Func1<WWAccount, Observable<WWAccount>>() { //通过st换取文档登录态
                    @Override
                    public Observable<WWAccount> call(final WWAccount account) {
                        // Either an empty st or the expired flag sends this through the login
                        // service's ExchangeSt; otherwise the current account is emitted as is.
                        if (StringUtil.isNullOrEmpty(account.getSt()) || isWWAccountExpired) {//st过期
                            return Observable.create(new Observable.OnSubscribe<WWAccount>() {
                                @Override
                                public void call(final Subscriber<? super WWAccount> subscriber) {
                                    // 重新换取st
                                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                            .GetLoginService().ExchangeSt(new IExchangeStCallback() {
                                        @Override
                                        public void onResult(int result, WwLoginKeys.LoginKeys loginKeys, Common.UserInfo userInfo) {
                                            // The flag is reset before the result is checked, so a
                                            // failed exchange also clears it.
                                            isWWAccountExpired = false;
                                            if (result == 0 && loginKeys != null) {
                                                Log.i(TAG, "ww exchangeSt success");
                                                // The exchanged st comes back as bytes and is turned
                                                // into a hex string to match the string form
                                                // returned by getCurrentWWAccount.
                                                String wwSt = StringUtil.Bytes2HexString(loginKeys.st);
                                                subscriber.onNext(new WWAccount(wwSt,
                                                        MK.service(IAccount.class).getCurrentVid()));
                                            } else {
                                                Log.e(TAG, "ww exchangeSt fail:" + result);
                                                // A failed or empty exchange ends the stream with
                                                // DocLoginException(3) instead of emitting an
                                                // account.
                                                subscriber.onError(new DocLoginException(3));
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            return Observable.just(account);
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread());
            }
        }).share();
    }

    private Observable<DocAccount> docAutoLogin() {
        return null;
    }

    /**
     * defer makes the cache check happen at subscribe time, so a retry that subscribes again sees
     * an account cleared in the meantime.
     */
    public Observable<DocAccount> login() {
        return Observable.defer(new Func0<Observable<DocAccount>>() {
            @Override
            public Observable<DocAccount> call() {
                DocAccount docAccount = getLoginAccount();
                // docSid是登录凭证，只记录是否存在
                Log.w(TAG, "login()", !StringUtil.isNullOrEmpty(docAccount.getDocSid()));
                if (!StringUtil.isNullOrEmpty(docAccount.getDocSid())) {
                    return Observable.just(docAccount); //缓存
                } else {  //缓存过期,则登录换取docSid
                    return docAutoLogin();
                }
            }
        });
    }

    /**
     * 抽离下载cookie;
     *
     * @param docAccount DocAccount
     * @return cookie
     */
    private String getDownloadCookie(DocAccount docAccount, String cookie) {
        // With skey K, uin U and sid S this builds
        // "docSkey=K;docskey=K;curUin=U;docsuin=U;docsid=S;" and then appends the caller's cookie
        // unchanged; a null account gives an empty string, and the Cookie header is still added.
        StringBuilder sb = new StringBuilder();
        if (docAccount != null) {
            sb.append("docSkey=").append(docAccount.getDocSkey()).append(";");
            sb.append("docskey=").append(docAccount.getDocSkey()).append(";");
            sb.append("curUin=").append(docAccount.getUin()).append(";");
            sb.append("docsuin=").append(docAccount.getUin()).append(";");
            sb.append("docsid=").append(docAccount.getDocSid()).append(";");
            if (!StringUtil.isNullOrEmpty(cookie)) {
                sb.append(cookie);
            }
        }
        return sb.toString();
    }

    /**
     * 下载文件，先登陆，然后再下载
     */
    public Observable<DocResponseDownload> download(final String url, final String cookie,
                                                    final Map<String, String> header) {
        // URLs recorded as failed uploads skip login and the network and are read from the local
        // file saved for them.
        if (DocUtil.isPostImageErrorUrl(url)) {
            Log.d(TAG, "download offline image:" + url);
            // 图片上传失败时使用本地图片
            return Observable.create(new Observable.OnSubscribe<DocResponseDownload>() {
                @Override
                public void call(Subscriber<? super DocResponseDownload> subscriber) {
                    // A missing map entry, a missing file or a FileNotFoundException all end in
                    // the same DocException(100).
                    String localImgPath = getPostImgErrorPath(url);
                    if (!StringUtil.isNullOrEmpty(localImgPath)) {
                        File image = new File(localImgPath);
                        if (image.exists()) {
                            DocResponseDownload responseDownload = new DocResponseDownload();
                            try {
                                responseDownload.setInputStream(new FileInputStream(image));
                                // The length is taken from the file size, the same field the
                                // network path fills from the response body.
                                responseDownload.setContentLength(image.length());
                                subscriber.onNext(responseDownload);
                                return;
                            } catch (FileNotFoundException e) {
                                Log.e(TAG, "load offline image error:", e);
                            }
                        }
                    }
                    subscriber.onError(new DocException(100, "load offline image error"));
                }
            });
        }

        // execute() blocks; it runs on the thread pool because DownloadHandle applies subscribeOn
        // to this whole chain, including login().
        return login().flatMap(new Func1<DocAccount, Observable<Response>>() {
            @Override
            public Observable<Response> call(final DocAccount account) {
                try {
                    Request.Builder builder = new Request.Builder();
                    builder.url(url);
                    // addHeader keeps duplicates, so a caller-supplied Cookie header is sent
                    // alongside the one built from the account.
                    if (header != null && header.size() > 0) {
                        for (Map.Entry<String, String> entry : header.entrySet()) {
                            builder.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    String downloadCookie = getDownloadCookie(account, cookie);
                    builder.addHeader("Cookie", downloadCookie);
                    // Each download builds its own client, with a 30 second connect timeout, a 60
                    // second read timeout and redirects followed automatically.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .followRedirects(true)
                            .followSslRedirects(true)
                            .addNetworkInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    // A redirect takes the cookies along only to the same host, and
                                    // never from https to plain http.
                                    HttpUrl first = HttpUrl.get(url);
                                    HttpUrl hop = chain.request().url();
                                    if (hop.host().equals(first.host()) && (hop.isHttps() || !first.isHttps())) {
                                        return chain.proceed(chain.request());
                                    }
                                    return chain.proceed(chain.request().newBuilder().removeHeader("Cookie").build());
                                }
                            })
                            .build();
                    Request request = builder.build();
                    Log.d(TAG, "begin download:", url);
                    // The Response is passed on unread; DownloadHandle consumes its body.
                    return Observable.just(client.newCall(request).execute());
                } catch (IOException e) {
                    Log.e(TAG, "send request error:", android.util.Log.getStackTraceString(e));
                    // A connection or read failure becomes DocCGIException(100) with the URL and
                    // message, and DownloadHandle does not retry it.
                    return Observable.error(new DocCGIException(100, "send request error:" + url + ", msg:" + e.getMessage()));
                }
            }
        }).compose(new DownloadHandle())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "url:" + url + "; error:" + throwable);
                    }
                });
    }

    public Observable<String> postImg(final File inputFile) {
        System.currentTimeMillis();
        // The upload runs on the shared thread pool, and the response is checked on the main
        // thread.
        return DocService.postImg(inputFile).
                subscribeOn(Schedulers.from(ThreadUtils.sTheadPoolExecutor)).
                observeOn(AndroidSchedulers.mainThread()).
                flatMap(new Func1<DocResponsePostImg, Observable<String>>() {
                    @Override
                    public Observable<String> call(DocResponsePostImg response) {
                        // Success needs both appCode 0 and a non-empty URL; anything else becomes
                        // DocException(7) carrying the code and errMsg.
                        if (response.getAppCode() == 0 && !StringUtil.isNullOrEmpty(response.getUrl())) { //接口成功，并有正确url
                            Log.d(TAG, "post image success:" + response.getUrl());
                            // 统计上传图片
                            DocUtilFactory.getWeDocUtil().reportOssLog(0, "doc_uploadimage",
                                    "https://doc.weixin.qq.com/ww/doc/imgUpload?f=json");
                            String encodedURL = response.getUrl();
                            if (!response.getUrl().startsWith("https")) {
                                encodedURL = response.getUrl().replace("http", "https");
                            }
                            return Observable.just(encodedURL); //获取https的图片地址
                        } else {
                            Log.e(TAG, "post image error:" + response.getAppCode() + ", " + response.getErrMsg());
                            return Observable.error(new DocException(7, "post error:" + response.getAppCode() + ":" + response.getErrMsg()));
                        }
                    }
                }).
                doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "post image error:", throwable);
                    }
                });
    }

    public Observable<String> postImg2Tcnt(final File inputFile) {
        System.currentTimeMillis();
        // Same threading, success check and https rewrite as postImg, but uploads through
        // TcntDocService.
        return TcntDocService.postImg(inputFile).
                subscribeOn(Schedulers.from(ThreadUtils.sTheadPoolExecutor)).
                observeOn(AndroidSchedulers.mainThread()).
                flatMap(new Func1<DocResponsePostImg, Observable<String>>() {
                    @Override
                    public Observable<String> call(DocResponsePostImg response) {
                        if (response.getAppCode() == 0 && !StringUtil.isNullOrEmpty(response.getUrl())) { //接口成功，并有正确url
                            Log.d(TAG, "post image success:" + response.getUrl());
                            String encodedURL = response.getUrl();
                            if (!response.getUrl().startsWith("https")) {
                                encodedURL = response.getUrl().replace("http", "https");
                            }
                            return Observable.just(encodedURL); //获取https的图片地址
                        } else {
                            Log.e(TAG, "post image error:" + response.getAppCode() + ", " + response.getErrMsg());
                            return Observable.error(new DocException(7, "post error:" + response.getAppCode() + ":" + response.getErrMsg()));
                        }
                    }
                }).
                doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "post image error:", throwable);
                    }
                });
    }

    // 设置图片上传失败path
    public void setPostImgErrorPath(String url, String path) {
        // Null or empty values are ignored, and a second path for the same URL replaces the first.
        if (!StringUtil.isNullOrEmpty(url) && !StringUtil.isNullOrEmpty(path)) {
            postImgError.put(url, path);
        }
    }

    // 获取图片上传失败path
    public String getPostImgErrorPath(String url) {
        // Returns null for an unknown URL, and download treats that as a failed offline load.
        return postImgError.get(url);
    }

    /**
     * An inner class, so it can clear the manager's cached account when the server reports an
     * expired login.
     */
    class DownloadHandle implements Observable.Transformer<Response, DocResponseDownload> {

        /**
         * Counts the login retries this instance has made; retryWhen lets it reach 1 once and then
         * gives up.
         */
        private int retryCount = 0;

        private DownloadHandle() {
        }

        @Override
        public Observable<DocResponseDownload> call(Observable<Response> responseObservable) {
            // subscribeOn moves the upstream, meaning login and the blocking request, onto the
            // thread pool, and observeOn handles the response on an io thread.
            return responseObservable.subscribeOn(Schedulers.from(ThreadUtils.sTheadPoolExecutor)).observeOn(Schedulers.io()).
                    flatMap(new Func1<Response, Observable<DocResponseDownload>>() {
                        @Override
                        public Observable<DocResponseDownload> call(Response response) {
                            // A non-2xx status becomes DocException(7) with the status code and
                            // message, and its body is not read.
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    try {
                                        ResponseBody body = response.body();
                                        InputStream inputStream = null;

                                        Log.d(TAG, "download success:", response.request().url(), ", length:", body.contentLength());

                                        String contentType = response.headers().get("Content-Type");
                                        // 需要判断Content-Type, 然后判断body.contentLength，
                                        // 当json格式且Content-Length不大于0x100000(1MB)时，
                                        // 需要先读取输出流转换成json进行判断appCode, errMsg, 如果需要登录，需要返回response.error，
                                        // 如果正常json，需要把json字符串转换成InputStream塞入到返回结构中
                                        if (!StringUtil.isNullOrEmpty(contentType)
                                                && contentType.contains("application/json")
                                                && body.contentLength() <= 0x100000) {

                                            // string() consumes the body, so the same text is
                                            // wrapped in a ByteArrayInputStream to hand the
                                            // content to the caller.
                                            String responseStr = body.string();

                                            inputStream = new ByteArrayInputStream(responseStr.getBytes());
                                            Log.d(TAG, "parse content:" + responseStr);
                                            JsonParser parser = new JsonParser();
                                            JsonElement rootElement = parser.parse(responseStr);
                                            // A root that is an array or a primitive skips every
                                            // check and is delivered as a stream.
                                            JsonObject object = rootElement.isJsonObject() ? rootElement.getAsJsonObject() : null;

                                            if (object != null) {
                                                // Only the data object is inspected, and the first
                                                // field present among errCode, appCode, statusCode
                                                // and ret decides; for example
                                                // {"data":{"errCode":0,"appCode":-2}} passes,
                                                // because appCode is never looked at.
                                                JsonElement dataElement = object.get("data");
                                                JsonObject dataJsonObject = dataElement != null && dataElement.isJsonObject()
                                                        ? dataElement.getAsJsonObject() : null;
                                                if (dataJsonObject != null) {
                                                    if (dataJsonObject.get("errCode") != null) {
                                                        int errCode = dataJsonObject.get("errCode").getAsInt();
                                                        if (errCode != 0) {
                                                            String errMsg = dataJsonObject.get("message").getAsString();
                                                            // Only -3 counts as an expired login here; it clears
                                                            // the account and raises DocLoginException(5), which
                                                            // retryWhen may retry.
                                                            if (errCode == -3) {
                                                                // 登录过期清除登录
                                                                saveLoginAccount(new DocAccount());
                                                                return Observable.error(new DocLoginException(5));
                                                            }
                                                            return Observable.error(new DocJsonException(100, errMsg == null ? "unknown error" : errMsg));
                                                        }
                                                    } else if (dataJsonObject.get("appCode") != null) {
                                                        int errCode = dataJsonObject.get("appCode").getAsInt();
                                                        if (errCode != 0) {
                                                            String errMsg = dataJsonObject.get("errMsg").getAsString();
                                                            // For appCode the expired-login value is -2 instead
                                                            // of -3.
                                                            if (errCode == -2) {
                                                                // 登录过期清除登录
                                                                saveLoginAccount(new DocAccount());
                                                                return Observable.error(new DocLoginException(5));
                                                            }
                                                            return Observable.error(new DocJsonException(100, errMsg == null ? "unknown error" : errMsg));
                                                        }
                                                    } else if (dataJsonObject.get("statusCode") != null) {
                                                        int errCode = dataJsonObject.get("statusCode").getAsInt();
                                                        if (errCode != 0) {
                                                            // A non-zero statusCode is reported as
                                                            // DocJsonException and never clears the login.
                                                            return Observable.error(new DocJsonException(100, "statusCode:" + errCode));
                                                        }
                                                    } else if (dataJsonObject.get("ret") != null) { // 处理登录的json字段

                                                        int errCode = dataJsonObject.get("ret").getAsInt();
                                                        if (errCode != 0) {
                                                            // For ret, -2 means an expired login, as with
                                                            // appCode.
                                                            if (errCode == -2) {
                                                                // 登录过期清除登录
                                                                saveLoginAccount(new DocAccount());
                                                                return Observable.error(new DocLoginException(5));
                                                            }
                                                            return Observable.error(new DocJsonException(100, "ret:" + errCode));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Non-JSON bodies, large JSON bodies and JSON that passed
                                        // the checks are all streamed straight from the body, and
                                        // the length may be -1.
                                        if (inputStream == null) {
                                            inputStream = body.byteStream();
                                        }
                                        DocResponseDownload responseDownload = new DocResponseDownload();
                                        responseDownload.setInputStream(inputStream);
                                        responseDownload.setContentLength(body.contentLength());
                                        return Observable.just(responseDownload);
                                    } catch (IOException e) {
                                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                                        // An IOException while reading the body becomes
                                        // DocException(100) with the request URL.
                                        return Observable.error(
                                                new DocException(100, "handle response error:"
                                                        + response.request().url() + ", msg:" + e.getMessage()));
                                    }
                                } else {
                                    // A successful status with no body becomes DocException(1).
                                    return Observable.error(new DocException(1,
                                            "empty response body:" + response.request().url()));
                                }
                            } else {
                                return Observable.error(new DocException(7,
                                        "code:" + response.code() + "message:" + response.message()));
                            }
                        }
                    }).retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<? extends Throwable> observable) {
                            return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                                @Override
                                public Observable<?> call(Throwable throwable) {
                                    if (throwable instanceof DocLoginException) {
                                        int detailCode = ((DocLoginException) throwable).getDetailCode();
                                        if (detailCode == 5) {
                                            if (retryCount++ < 1) { //重试一次
                                                Log.e(TAG, "session timeout to auto login");
                                                return Observable.timer(0, TimeUnit.SECONDS);
                                            } else {
                                                Log.e(TAG, "other error download");
                                                return Observable.error(new DocCGIException(DocErrCode.SESSION_TIMEOUT_ERROR_CODE, "登陆失败"));
                                            }
                                        }
                                    }
                                    return Observable.error(throwable);
                                }
                            });
                        }
                    });
        }
    }
}
