/*
 * Intercepts document WebView requests and decides which are served from a disk cache and which
 * come from the network. Cache keys drop volatile query parameters, and cached home page requests
 * all map to one of two fixed keys. Bodies are checked before use: resource files must match the
 * MD5 prefix in their URL, and other bodies are scanned for an expired-auth code or a marker
 * string. On expired auth it refreshes the session and fetches again. isResponseError records its
 * result in per-thread flags, and handleDiskCacheError reads them later, so the content check must
 * run first on the same thread.
 */
package com.tencent.wework.wedoc.utils

import android.content.Context
import android.net.Uri
import android.os.Build

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import org.apache.commons.io.IOUtils
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.MD5Util
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.WwWebView
import com.tencent.wework.doccommon.cache.CachedWebViewInterceptor
import com.tencent.wework.doccommon.cache.MimeTypeMapUtils
import com.tencent.wework.wedoc.model.api.DocAccount
import com.tencent.wework.wedoc.model.api.IDocUtil
import com.tencent.wework.wedoc.model.api.IDocUtilManager

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

import org.json.JSONException
import org.json.JSONObject

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Singleton interceptor that supplies the document-specific rules for caching, keys, headers and
 * error recovery.
 */
open class WeDocCacheManager : CachedWebViewInterceptor, IDocUtilManager<IDocUtil> {
    override val TAG = "WeDocCacheManager"

    /**
     * Used only to retry a request synchronously after a session refresh in handleResponseError.
     */
    private val mHttpClient = OkHttpClient()

    // query parameters stripped from the url to build the cache key
    private val urlParams = arrayListOf(
            "mainid",
            "creator",
            "scode",
            "docskey",
            "docsid",
            "vid",
            "sessionID",
            "isPreload",
            "_t",
            "createsrc",
            "templateid",
            "is_from_team_work_tab_create",
            "is_from_team_work_first_open",
            "isCreate",
            "convid",
            "comment_id",
            "group_id",
            "todoId",
            "should_notify"
    )

    companion object {
        // Exposed to Java as a plain static field.
        @JvmField
        var cacheSwitch = true
        // Key shared by every cached home page request with type=0, so they all hit one cache
        // entry.
        const val WORD_HOME_PAGE_KEY = "https://doc.weixin.qq.com/ww/doc/index.html"
        // Key shared by every cached home page request with type=1.
        const val EXCEL_HOME_PAGE_KEY = "https://doc.weixin.qq.com/ww/excel/index.html"
        private var INSTANCE: WeDocCacheManager? = null

        // Every call takes the class lock. The instance is built once, with the application
        // context.
        @JvmStatic
        fun getInstance(): WeDocCacheManager {
            return synchronized(WeDocCacheManager::class.java) {
                if (INSTANCE == null) {
                    INSTANCE = WeDocCacheManager(WwUtil.APPLICATION_CONTEXT)
                }
                INSTANCE as WeDocCacheManager
            }
        }
    }

    /**
     * Also used as the log tag in the snapshot comparison in handleResponseError.
     */
    override val cacheDirName = "wedoc"

    private constructor() : super()

    constructor(context: Context) : super(context)

    /**
     * When this is true, shouldNotIntercept lets the request bypass interception. Both the URL
     * must be a resource and the config flag must be set.
     */
    open fun isResourceAndNeedCache(url: String) =
            (isContentResUrl(url) || isResUrl(url)) && WwConfig.WE_DOC_NO_RESOURCE_CACHE

    /**
     * Matches static resource hosts, favicons and getres?file requests. isCacheContentError
     * validates these by the MD5 prefix embedded in the URL.
     */
    open fun isResUrl(url: String) = url.startsWith("https://rescdn.qqmail.com/") ||
            url.startsWith("http://rescdn.qqmail.com/") || url.endsWith("favicon.ico") || url.contains("getres?file")


    /**
     * Content images on both http and https. The cached copy is valid only if the URL's identyTag
     * carries the body's MD5 prefix.
     */
    open fun isContentResUrl(url: String) = url.startsWith("https://p.qpic.cn/pic_wework/")
            || url.startsWith("http://p.qpic.cn/pic_wework/") || url.startsWith("https://wework.qpic.cn/wwpic/")
            || url.startsWith("http://wework.qpic.cn/wwpic/")

    /**
     * The &usecache=true marker identifies a cacheable home page request.
     */
    protected fun isHomeUrl(url: String): Boolean = url.contains("&usecache=true")


    /**
     * A null method counts as non-GET, because Kotlin's nullable equals returns false. A null
     * request therefore returns true before the !! is reached.
     */
    override fun shouldNotIntercept(webResourceRequest: WebResourceRequest?): Boolean {
        var isPostMethod = !webResourceRequest?.method.equals("get", true)
        return isResourceAndNeedCache(webResourceRequest?.url.toString()) || isPostMethod || !isDocRelatedUrl(webResourceRequest!!) || phoneShouldNotUseCache()
    }

    /**
     * Resource and content URLs are never refreshed, because their URL pins their content. Pages
     * carrying &nocache=false are not refreshed either.
     */
    override fun shouldUpdateCache(url: String): Boolean {
        return !isResUrl(url) && !isContentResUrl(url) && !url.contains("&nocache=false")
    }

    /**
     * Calling isCacheContentError here also resets and sets this thread's error flags.
     */
    @Throws(IOException::class)
    override fun shouldSaveCache(webResourceRequest: WebResourceRequest, response: Response?, content: ByteArray): Boolean {
        val url = webResourceRequest.url.toString()
        if (isHomeUrl(url) && isCacheContentError(url, content)) {
            return false
        }
        val cacheControl = response?.cacheControl()
        // The whole header string is compared, so only a header that renders exactly as no-cache
        // blocks saving, and only for a home page.
        if (cacheControl!!.toString() == "no-cache" && url.contains("&usecache=true")) {
            Log.d(TAG, "wedoc cacheControl no-cache ", webResourceRequest.url.toString())
            return false
        }
        return true
    }


    /**
     * Only document URLs are rewritten, and any exception falls back to the raw URL. For example,
     * a URL with ?type=0&usecache=true&vid=5 loses &vid=5 and then maps to WORD_HOME_PAGE_KEY.
     */
    override fun getUrlCachedKey(url: String): String {
        if (url.contains("https://doc.weixin.qq.com/ww/")
                || url.contains("https://doc.weixin.qq.com/txdoc")
                || url.contains("cgi-bin/doc/")) {
            return try {
                handleHomePageUrl(shrinkUrl(url))
            } catch (e: Exception) {
                url
            }
        } else {
            return url
        }
    }

    /**
     * Each listed name is read from the current, already shrunk URL, then its "&name=value" text
     * is removed. For example, ?id=1&vid=7&_t=9 becomes ?id=1&_t=9 and then ?id=1. A parameter
     * placed right after ? is not preceded by &, so it stays in the key.
     */
    private fun shrinkUrl(url: String): String {
        var tmpUrl = url
        urlParams.forEach {
            //替换成空字符串，做缓存key
            tmpUrl = tmpUrl.replace("&${it}=${Uri.parse(tmpUrl).getQueryParameter(it)}", "")
        }
        return tmpUrl
    }

    /**
     * The type=0 check runs first, so a URL that contains both type=0 and type=1 maps to the word
     * key.
     */
    private fun handleHomePageUrl(url: String): String {
        var tmpUrl = url
        if (url.contains("&usecache=true")) {
            if (url.contains("type=0"))
                tmpUrl = WORD_HOME_PAGE_KEY
            else if (url.contains("type=1")) {
                tmpUrl = EXCEL_HOME_PAGE_KEY
            }
        }
        return tmpUrl
    }

    /**
     * The URL is ignored, and the same factory util is returned for every document.
     */
    override fun getDocUtil(docUrl: String?): IDocUtil = DocUtilFactory.getWeDocUtil()

    /**
     * The first matching environment flag wins and appends its proxy routing cookies to the
     * session cookie. With no flag set, the cookie is sent unchanged. The user agent always gets
     * the same fixed suffix.
     */
    override fun getRequestHeader(webView: WwWebView): HashMap<String, String> {
        val headers = HashMap<String, String>()
        if (WwConfig.WE_DOC_USE_FREE_GO_ENV) {
            headers["Cookie"] = WeDocUtil.cookieString.toString() + ";freego_passToken=<FREEGO_PASS_TOKEN>;;free_go_proxy=xmtxdoclogicsvrsz_996;"
        } else if (WwConfig.WE_DOC_USE_FREE_GO_test1_ENV) {
            headers["Cookie"] = WeDocUtil.cookieString.toString() + ";freego_passToken=<FREEGO_PASS_TOKEN>;;free_go_proxy=doc-proxy997;"
        } else if (WwConfig.WE_DOC_USE_FREE_GO_GZRD_ENV) {
            headers["Cookie"] = WeDocUtil.cookieString.toString() + ";freego_passToken=<FREEGO_PASS_TOKEN>;;free_go_proxy=xmtxdoclogicsvrsz_995;"
        } else if (WwConfig.WE_DOC_USE_FREE_GO_GZRD_2_ENV) {
            headers["Cookie"] = WeDocUtil.cookieString.toString() + ";freego_passToken=<FREEGO_PASS_TOKEN>;;free_go_proxy=form_xmproxy_1;"
        } else {
            headers["Cookie"] = WeDocUtil.cookieString.toString()
        }
        headers["User-Agent"] = webView.settings.userAgentString + " MicroMessenger/7.0.1"
        return headers
    }

    /**
     * The checks run in order. Home, word and excel pages are HTML, then .js files, then https
     * image hosts. Everything else, including http image URLs, is reported as JSON.
     */
    override fun getMimeType(urlReplace: String): String {
        return if (urlReplace.contains("&usecache=true") ||
                urlReplace.contains("cgi-bin/doc/word") ||
                urlReplace.contains("cgi-bin/doc/excel")) {
            "text/html"
        } else if (urlReplace.endsWith(".js")) {
            "application/x-javascript"
        } else if (urlReplace.startsWith("https://p.qpic.cn/pic_wework/") ||
                urlReplace.startsWith("https://wework.qpic.cn/wwpic/")) {
            "image/jpeg"
        } else {
            "application/json"
        }
    }


    /**
     * Acts only when WE_DOC_NOT_USE_ST is set. It relies on flags left by an earlier content check
     * on this thread. Expired auth refreshes the session, drops that document's cache and
     * refetches. A bad resource file returns null. A page with the error marker is cleared and
     * refetched. Exceptions are logged and give null.
     */
    override fun handleDiskCacheError(url: String, webView: WwWebView, webResourceRequest: WebResourceRequest): WebResourceResponse? {
        try {
            if (WwConfig.WE_DOC_NOT_USE_ST) {
                if (!isResUrl(url) && !isContentResUrl(url) && mIsAuthExpire) {
                    Log.d(TAG, "wedoc auth expire ", url)
                    updateSession()
                    Log.d(TAG, "wedoc auth expire, use new seesion ")
                    var docId = getDocUtil(null).getMailDocUrlDocId(url)
                    clearSpecifyDocCache(docId)
                    return getAndUpdateResourceFromNetwork(webView, webResourceRequest)
                }
                else if (isResUrl(url) || isContentResUrl(url)) {
                    Log.d(TAG, "wedoc res file content error ，return null")
                    return null
                }
                else if (mPageContainsErrorMsg) {
                        var docId = getDocUtil(null).getMailDocUrlDocId(url)
                        clearSpecifyDocCache(docId)
                    return getAndUpdateResourceFromNetwork(webView, webResourceRequest)
                }

            }

        } catch (e: Exception) {
            Log.w(TAG, e)
        }
        return null
    }

    // Each intercepting thread keeps its own copy of these flags.
    private val mPageErrorFlag = ThreadLocal<Boolean>()
    private val mAuthExpireFlag = ThreadLocal<Boolean>()
    /**
     * A thread that never ran isResponseError reads false.
     */
    protected var mPageContainsErrorMsg: Boolean
        get() = mPageErrorFlag.get() ?: false
        set(value) = mPageErrorFlag.set(value)
    protected var mIsAuthExpire: Boolean
        get() = mAuthExpireFlag.get() ?: false
        set(value) = mAuthExpireFlag.set(value)
    /**
     * Both flags are reset on every call and describe only the last body checked on this thread.
     * handleDiskCacheError and handleResponseError read them right after this check runs.
     */
    private fun isResponseError(str: String): Boolean {
        try {
            mPageContainsErrorMsg = false
            mIsAuthExpire = false
            // A body that is not JSON throws here. In the catch block, only the marker string is
            // checked.
            var json = JSONObject(str)
            // && binds tighter than ||, so either {"ret":-2} or {"data":{"appCode":-2}} means
            // expired auth. A data field that is not an object throws, and only the marker is
            // checked.
            if (json.has("ret") && json.getInt("ret") == -2 ||
                    json.has("data")
                    && json.getJSONObject("data").has("appCode")
                    && json.getJSONObject("data").getInt("appCode") == -2) {
                mIsAuthExpire = true
                Log.d(TAG, "wedoc disk repsonse error ", str)
                return true
            } else if (str.contains("HWUCWXZDQEfWXFKKBaJ6kqZivG")) {
                Log.d(TAG, "wedoc page contains HWUCWXZDQEfWXFKKBaJ6kqZivG")
                mPageContainsErrorMsg = true
                return true
            }
        } catch (e: JSONException) {
            if (str.contains("HWUCWXZDQEfWXFKKBaJ6kqZivG")) {
                Log.d(TAG, "wedoc page contains HWUCWXZDQEfWXFKKBaJ6kqZivG")
                mPageContainsErrorMsg = true
                return true
            }
        }
        return false
    }

    /**
     * Resource files must have the first 7 hex characters of their MD5 somewhere in the URL.
     * Content images need them after ?identyTag=. A null MD5 or any exception yields false, which
     * treats the content as valid. All other bodies are decoded as UTF-8 and checked by
     * isResponseError.
     */
    override fun isCacheContentError(url: String, content: ByteArray): Boolean {
        try {
            if (isResUrl(url) || isContentResUrl(url)) {
                if (isResUrl(url)) {
                    var md5StringFlie = MD5Util.getMD5(ByteArrayInputStream(content), 1024)
                    Log.d(TAG, "resource file md5: ", md5StringFlie)
                    if (md5StringFlie != null) {
                        // For example, a body whose MD5 starts with a1b2c3d is valid only if the
                        // URL contains a1b2c3d.
                        return !url.contains(md5StringFlie.substring(0, 7))
                    }
                } else if (isContentResUrl(url)) {
                    var md5StringFlie = MD5Util.getMD5(ByteArrayInputStream(content), 1024)
                    Log.d(TAG, "resource file md5: ", md5StringFlie)
                    if (md5StringFlie != null) {
                        return !url.contains("?identyTag=" + md5StringFlie.substring(0, 7))
                    }
                }
            } else {
                var str = IOUtils.toString(content, "utf-8")
                return isResponseError(str)
            }
        } catch (e: Exception) {
            Log.w(TAG, e)
        }
        return false
    }




    /**
     * Reports only home page responses, mapping status 200 to 0 and passing any other code
     * through. A null response does nothing.
     */
    override fun doWhenGetResponse(response: Response?, url: String?) {
        response?.let {
            try {
                if (url!!.contains("&usecache=true")) {
                    var responseCode = if (it.code() == 200) 0 else it.code()
                    getDocUtil(null).reportOssLog(responseCode, "doc_home", url)
                }
            } catch (e: Exception) {
                Log.w(TAG, e)
            }
        }

    }

    /**
     * Handles fresh network data. Expired auth under WE_DOC_NOT_USE_ST triggers a retry with the
     * new cookie, and that result is returned without being saved. An excel snapshot identical to
     * the disk copy returns a "no need update" body. Otherwise the data is saved if
     * shouldSaveCache allows it and is then served.
     */
    override fun handleResponseError(url: String, webResourceRequest: WebResourceRequest
                                     , webView: WwWebView, data: ByteArray, response: Response?): WebResourceResponse? {
        try {
            var dataString = IOUtils.toString(data, "UTF-8")
            // For resource URLs, isResponseError is skipped by short-circuit, so the flags are not
            // reset here.
            if (!isResUrl(url) && !isContentResUrl(url) && isResponseError(dataString) && mIsAuthExpire) {
                if (WwConfig.WE_DOC_NOT_USE_ST) {
                    Log.d(TAG, "wedoc auth expire ", url)
                    updateSession()
                    Log.d(TAG, "wedoc auth expire, use new seesion ")
                    var newRequestBuilder = Request.Builder().url(url)
                    newRequestBuilder.header("Cookie", WeDocUtil.cookieString.toString())
                    newRequestBuilder.header("User-Agent", webView.settings.userAgentString + " MicroMessenger/7.0.1")
                    // Runs synchronously on the intercepting thread, after updateSession has
                    // slept.
                    val realResponse = mHttpClient
                            .newCall(newRequestBuilder.build()).execute()
                    return buildWebResponse(webResourceRequest, url, realResponse.body()!!.byteStream())
                }
            } else if (url.startsWith("https://doc.weixin.qq.com/ww/snapshot/excel")) {
                // skip the update when the network data equals the cached snapshot
                var diskStrategy = mDiskLruCache!!.get(hashKeyForDisk(url))
                if (diskStrategy != null) {
                    // use closes the cache snapshot once its stream is hashed.
                    var md5StringDisk = diskStrategy.use { MD5Util.getMD5(it.getInputStream(0), 1024) }
                    Log.d(cacheDirName, "md5StringDisk ", md5StringDisk)
                    var md5StringNetwork = MD5Util.getMD5(ByteArrayInputStream(data), 1024)
                    Log.d(cacheDirName, "md5StringNetwork ", md5StringNetwork)
                    if (md5StringDisk == md5StringNetwork) {
                        Log.d(cacheDirName, "no different of data! buildNoNeedUpdateResponse ")
                        var noneedData = "no need update"
                        return buildNoNeedUpdateResponse(webResourceRequest, webResourceRequest.url.toString(),
                                IOUtils.toInputStream(noneedData))
                    }
                }
            }

            Log.d(TAG, "wedoc response from network ", webResourceRequest.url.toString())
            // If auth expired but WE_DOC_NOT_USE_ST is off, the code falls through to here. For
            // home pages, shouldSaveCache then refuses to save.
            if (shouldSaveCache(webResourceRequest, response, data)) {
                saveToDiskCache(url, ByteArrayInputStream(data))
                Log.d(TAG, cacheDirName, " save cache url ", url)
            }
            return buildWebResponse(webResourceRequest, url, ByteArrayInputStream(data))

        } catch (e: Exception) {
            Log.w(TAG, e)
        }
        return null
    }

    /**
     * The MIME type comes from the URL's extension, not from getMimeType. Failing to set the
     * status on API 21+ returns null.
     */
    private fun buildWebResponse(webResourceRequest: WebResourceRequest, urlReplace: String, inputStream: InputStream): WebResourceResponse? {
        var mimeType = MimeTypeMapUtils.getMimeTypeFromUrl(urlReplace)
        val webResourceResponse = WebResourceResponse(mimeType, "utf-8", inputStream)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                webResourceResponse.setStatusCodeAndReasonPhrase(200, "OK")
            } catch (e: Exception) {
                return null
            }
        }
        // Content images are always labelled image/jpeg, whatever the extension lookup gave.
        val mContentTypeStr = if (isContentResUrl(urlReplace)) "image/jpeg" else mimeType
        var responseHeaders = HashMap<String, String>()
        responseHeaders["Access-Control-Allow-Origin"] = "*"
        responseHeaders["Access-Control-Allow-Headers"] = "Content-Type"
        responseHeaders["timing-allow-origin"] = "*"
        responseHeaders["Content-Type"] = mContentTypeStr ?: ""
        responseHeaders["Content-Location"] = urlReplace
        // The request headers are copied last, so a same-named request header replaces the value
        // set above.
        responseHeaders.putAll(webResourceRequest.requestHeaders)
        webResourceResponse.responseHeaders = responseHeaders
        return webResourceResponse
    }

    /**
     * Anything outside the document host and the resource and content hosts is not intercepted.
     */
    private fun isDocRelatedUrl(webResourceRequest: WebResourceRequest): Boolean {
        var requestUrl = webResourceRequest.url.toString()
        return requestUrl.startsWith("https://doc.weixin.qq.com/") || isResUrl(requestUrl) || isContentResUrl(requestUrl)
    }

    /**
     * Override hook for devices that should bypass the cache entirely. Returning true stops all
     * interception.
     */
    open fun phoneShouldNotUseCache():Boolean{
        return false
    }

    /**
     * Written on the main thread in the session callback and read on the intercepting threads.
     */
    private var mLastUpdateCookieTime: Long = 0

    /**
     * Refreshes at most once per 2*60*1000 = 120000 ms. It posts the refresh to the main thread
     * and then sleeps a fixed 1500 ms instead of waiting for the callback. Inside the window it
     * only sleeps 300 ms. The timestamp is set only when a session arrives, so every call before
     * that takes the refresh branch again.
     */
    private fun updateSession() {
        try {
            if (System.currentTimeMillis() - mLastUpdateCookieTime > 2 * 60 * 1000) {
                DocSessionManager.instance.clearSession()
                ThreadUtils.runOnMainThread(object : Runnable {
                    override fun run() {
                        DocSessionManager.instance.updateSession(object : DocSessionManager.OnSessionGot {
                            override fun onGotSession(docAccount: DocAccount?) {
                                getDocUtil(null).updateCookie(docAccount!!, "")
                                mLastUpdateCookieTime = System.currentTimeMillis()
                                Log.d(TAG, "wedoc auth expire, updated new seesion ")
                            }
                        })
                    }
                })
                Thread.sleep(1500)
            } else {
                Log.d(TAG, "wedoc auth expire, already updated seesion ")
                Thread.sleep(300)
            }
        } catch (e: Exception) {
            Log.w(TAG, "updateSession error ", e)
        }
    }

}
