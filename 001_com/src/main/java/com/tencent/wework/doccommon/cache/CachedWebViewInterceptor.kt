/*
 * Serves web view resource requests from an on-disk LRU cache, falling back to or refreshing from
 * the network through OkHttp. interceptRequest hashes a subclass-derived key and reads the entry
 * from whichever cache mDiskLruCache points at. On a miss or any exception it fetches
 * synchronously through getAndUpdateResourceFromNetwork. After a hit, shouldUpdateCache may
 * schedule updateCache, which fetches asynchronously and writes through saveToDiskCache. Before
 * each lookup or save, handleOpenedCacheInstance points mDiskLruCache at the root cache folder or
 * a per-document subfolder, and the clear and reset methods also rewrite these three fields.
 */
package com.tencent.wework.doccommon.cache

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.wework.common.imgcache.DiskLruCache
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.WwWebView
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.apache.commons.io.IOUtils

abstract class CachedWebViewInterceptor {
    /**
     * Open so a subclass can replace the tag used by every log call in this class.
     */
    open val TAG = "CachedWebViewInterceptor"

    @JvmField
    protected var mRootDirCache: DiskLruCache? = null
    /**
     * Per-document cache in a subfolder of the root folder. handleOpenedCacheInstance opens it
     * lazily, and resetCacheInstance or clearSpecifyDocCache replace it.
     */
    @JvmField
    protected var mInnerDirCache: DiskLruCache? = null
    /**
     * The cache used for all reads and writes. It always aliases the root or inner instance and is
     * reassigned on every lookup and save, including from OkHttp callback threads via
     * saveToDiskCache.
     */
    @JvmField
    protected var mDiskLruCache: DiskLruCache? = null
    /**
     * Set only by the Context constructor; the no-argument constructor leaves it and all caches
     * unset.
     */
    private lateinit var mHttpClient: OkHttpClient

    constructor() : super()

    constructor(context: Context) : super() {
        // Both fields start on the root folder. mDiskLruCache is later repointed on each request by
        // handleOpenedCacheInstance.
        mRootDirCache = openCache(context)
        mDiskLruCache = mRootDirCache

        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // HEADERS logs request and response lines plus headers, but not bodies.
            level = HttpLoggingInterceptor.Level.HEADERS
        }
        mHttpClient = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .build()
    }

    private fun openCache(
        context: Context,
        innerDirName: String = ""
    ): DiskLruCache {
        // One value per entry (read and written at index 0), a limit of 20 * 1024 * 1024 =
        // 20,971,520 bytes, and the app version code as the cache version.
        return DiskLruCache.open(
            getCacheDir(context, innerDirName),
            getAppVersion(context),
            1,
            (20 * 1024 * 1024).toLong()
        )
    }

    private fun getCacheDir(
        context: Context,
        innerDirName: String
    ): File {
        val baseDir = getDiskCacheDir(context, cacheDirName)
        val dir = if (innerDirName.isEmpty()) baseDir else File(baseDir, innerDirName)
        if (innerDirName.isNotEmpty()) {
            val basePath = baseDir.canonicalPath
            val dirPath = dir.canonicalPath
            // Canonical paths resolve "..", so a name like "../other" lands beside the base folder
            // and throws; the appended separator also rejects a sibling such as "docs2" when the
            // base is "docs". An empty name skips the check and yields the base folder.
            if (!dirPath.startsWith(basePath + File.separator)) {
                throw IOException("invalid cache dir name: $innerDirName")
            }
        }
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * The key returned here is MD5-hashed by hashKeyForDisk before it reaches the disk cache.
     */
    abstract fun getUrlCachedKey(url: String): String

    abstract val cacheDirName: String

    /**
     * Consulted with the original URL after each cache hit; true schedules a background refresh.
     */
    abstract fun shouldUpdateCache(url: String): Boolean

    abstract fun getMimeType(urlReplace: String): String

    /**
     * True makes interceptRequest return null before any cache lookup or network access.
     */
    abstract fun shouldNotIntercept(webResourceRequest: WebResourceRequest?): Boolean

    /**
     * Receives the cached bytes; true replaces the hit with the result of handleDiskCacheError.
     */
    abstract fun isCacheContentError(url: String, content: ByteArray): Boolean

    abstract fun doWhenGetResponse(response: Response?, url: String?)

    /**
     * Receives the cache key as url, the fully read body, and a response that is already closed.
     * Its result is exactly what getAndUpdateResourceFromNetwork returns.
     */
    abstract fun handleResponseError(
        url: String,
        request: WebResourceRequest,
        webView: WwWebView,
        contentData: ByteArray,
        response: Response?
    ): WebResourceResponse?

    abstract fun handleDiskCacheError(
        url: String,
        webView: WwWebView,
        webResourceRequest: WebResourceRequest
    ): WebResourceResponse?

    abstract fun getRequestHeader(webView: WwWebView): HashMap<String, String>

    /**
     * Gates whether updateCache writes the refreshed bytes to disk.
     */
    @Throws(IOException::class)
    abstract fun shouldSaveCache(
        request: WebResourceRequest,
        response: Response?,
        dataBytes: ByteArray
    ): Boolean

    fun getAndUpdateResourceFromNetwork(
        webView: WwWebView,
        webResourceRequest: WebResourceRequest
    ): WebResourceResponse? {
        // Any failure, including a network error or a null body hitting the !!, is logged and
        // turned into a null result.
        try {
            val url = webResourceRequest.url.toString()
            val requestBuilder =
                Request.Builder().url(url)
            // Uses the same header set as updateCache, so both fetch paths request identically.
            for ((key, value) in (getRequestHeader(webView))) {
                requestBuilder.addHeader(key, value)
            }

            val realRequest = requestBuilder.build()
            val response = mHttpClient.newCall(realRequest).execute()
            // use closes the response once the body is read; doWhenGetResponse sees it while it is
            // still open.
            val contentData = response.use {
                doWhenGetResponse(response, url)
                IOUtils.toByteArray(response.body()!!.byteStream())
            }
            // For example, "a?docid=7&nocache=true" becomes "a?docid=7". A nocache flag placed
            // right after "?" has no "&" and stays. This method itself writes nothing to disk.
            val urlCachedKey = getUrlCachedKey(
                url.replace("&nocache=true", "", false)
                    .replace("&nocache=false", "", false)
            )
            return handleResponseError(
                urlCachedKey,
                webResourceRequest,
                webView,
                contentData,
                response
            )
        } catch (e: Exception) {
            Log.w(TAG, cacheDirName, e)
            return null
        }
    }

    fun interceptRequest(
        webView: WwWebView,
        webResourceRequest: WebResourceRequest
    ): WebResourceResponse? {
        // Start time for the cost reported on a cache hit.
        val beginTime = System.currentTimeMillis()

        val url = webResourceRequest.url.toString()
        // Only "&nocache=false" is removed here, so a URL carrying "&nocache=true" passes it on to
        // getUrlCachedKey and the MIME lookup.
        val urlReplace = url.replace("&nocache=false", "", false)

        try {
            if (shouldNotIntercept(webResourceRequest)) {
                // 如果这个类不能拦截, 则代理给默认实现
                return null
            }

            // The key is computed before the folder is chosen, and the folder choice below uses
            // the raw url.
            val urlCachedKey = getUrlCachedKey(urlReplace)

            /// 根据文档打开不同的缓存文件夹
            handleOpenedCacheInstance(url)

            /******打印资源请求时间记录日志***/
            WhiteScreenHandler.recordRequestUrl(url)

            // The hashed name is 32 hex characters. A null snapshot (a miss) falls through to the
            // network fetch at the end.
            val snapshot = mDiskLruCache?.get(hashKeyForDisk(urlCachedKey))
            if (snapshot != null) {
                // 在磁盘中获取到相应的文件
                var anInputStream: InputStream? = snapshot.getInputStream(0)
                // The snapshot is closed once the bytes are in memory, even if reading throws.
                val bytes = try { anInputStream!!.readBytes() } finally { snapshot.close() }

                // 由于 inputStream 的流只能读一遍，所以在这里，我们使用 stream 读完之后，又从这个 bytes 数组转换成新的数据流
                anInputStream = ByteArrayInputStream(bytes)
                // Can be null if setting the status fails; that null is then returned as the hit
                // result.
                val response = buildWebResponseFromDiskCache(webResourceRequest, urlReplace, anInputStream)

                // 是否需要更新本地缓存
                if (shouldUpdateCache(url)) {
                    // url 地址需要更新缓存了
                    val timer = Timer()
                    // Runs on the timer's own thread 500 ms later, and cancelling inside run ends
                    // that thread. It is scheduled before the content check, so it also runs for
                    // entries judged erroneous.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            updateCache(webView, webResourceRequest)
                            timer.cancel()
                        }
                    }, 500) // 从本地拿到数据之后，延迟 500ms 之后处理更新缓存逻辑
                }

                // 这里判断一下，有时候从本地获取的文件内容也可能有问题
                val isContentError = isCacheContentError(url, bytes)
                if (isContentError) {
                    Log.d(TAG, cacheDirName, "cache content error ", url)
                    return handleDiskCacheError(url, webView, webResourceRequest)
                }

                val costTime = System.currentTimeMillis() - beginTime
                Log.d(
                    TAG,
                    cacheDirName,
                    " use disk cache ",
                    "url ", urlCachedKey,
                    "cost time ", costTime
                )
                return response
            }
        } catch (e: Exception) {
            // Any exception in the cache path, including one from a subclass hook, lands here and
            // falls through to a synchronous network fetch.
            Log.d(TAG, "interceptRequest error", e)
        }
        // Reached on a cache miss or after an exception; shouldNotIntercept has already returned
        // earlier.
        return getAndUpdateResourceFromNetwork(webView, webResourceRequest)
    }

    // 将网络请求中更新的数据存入本地磁盘中
    protected fun updateCache(webView: WwWebView, webResourceRequest: WebResourceRequest) {
        // Called from the timer thread. enqueue makes the fetch asynchronous, so this method
        // returns at once.
        val url = webResourceRequest.url.toString()
        // url 地址需要更新缓存了
        val requestBuilder =
            Request.Builder().url(url)
        for ((key, value) in (getRequestHeader(webView))) {
            requestBuilder.addHeader(key, value)
        }

        val realRequest = requestBuilder.build()
        mHttpClient.newCall(realRequest).enqueue(object : Callback {
            // Failures are dropped, and the existing entry stays in place.
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                // The URL is taken from the call rather than from the captured WebResourceRequest.
                val updateUrl = call.request().url().url().toString()
                // Both nocache variants are stripped, as in the synchronous network path.
                val urlReplace = updateUrl
                    .replace("&nocache=true", "", false)
                    .replace("&nocache=false", "", false)

                val urlCachedKey = getUrlCachedKey(urlReplace)

                // The body is fully read and the response closed before shouldSaveCache sees them.
                val dataBytes = response.use { IOUtils.toByteArray(it.body()!!.byteStream()) }
                /// 保存缓存
                if (shouldSaveCache(webResourceRequest, response, dataBytes)) {
                    // saveToDiskCache picks the cache folder from the key string it receives, not
                    // from the request URL.
                    saveToDiskCache(urlCachedKey, ByteArrayInputStream(dataBytes))
                    Log.d(TAG, cacheDirName, " update cache ", urlCachedKey)
                }
            }
        })
    }

    /**
     * 根据 url 切换文档缓存实例
     * @param url 目标文档 url
     *
     * 新增的文档缓存，这里将每一篇文档的缓存放在独立的文件夹中，方便我们清除单个文档的所有缓存
     * + url 中存在 {@code docid}、{@code docId} 或 {@code key}，且不含 {@code &usecache=true} 时，使用文档独立的缓存实例
     * + 否则，仍然使用默认到 {@code cacheDirName} 对应的文件夹
     */
    private fun handleOpenedCacheInstance(url: String) {
        // Matching is a case-sensitive substring search over the whole URL, so any URL containing
        // "key" anywhere qualifies. "&usecache=true" forces the root folder.
        if ((url.contains("docid", false)
                    || url.contains("docId", false)
                    || url.contains("key", false))
            && !url.contains("&usecache=true", ignoreCase = false)
        ) {
            // Opened only once, from the first qualifying URL. Later URLs for other documents
            // reuse it until resetCacheInstance or clearSpecifyDocCache replaces it.
            if (mInnerDirCache == null) {
                val context = WwUtil.APPLICATION_CONTEXT
                val innerDirName = getDirNameFromUrl(url)
                mInnerDirCache = openCache(context, innerDirName)
            }
            // Every later read and write through mDiskLruCache goes here until the next call
            // switches it.
            mDiskLruCache = mInnerDirCache

            Log.d(TAG, cacheDirName, "cache dir: inner")
        } else {
            mDiskLruCache = mRootDirCache

            Log.d(TAG, cacheDirName, "cache dir: root")
        }
    }

    /**
     * "?docid=42" gives "42"; a URL with only "key=ab" gives "ab". With neither, for example a URL
     * matched only through "docId", the result is "", which getCacheDir maps to the root folder
     * itself.
     */
    private fun getDirNameFromUrl(url: String): String {
        return Uri.parse(url)
            .getQueryParameter("docid")
            ?: Uri.parse(url)
                .getQueryParameter("key")
            ?: ""
    }

    private fun buildWebResponseFromDiskCache(
        request: WebResourceRequest,
        urlReplace: String,
        anInputStream: InputStream
    ): WebResourceResponse? {
        // The shared MIME lookup wins; the subclass hook is used only when that lookup yields null
        // or empty.
        var mimeType = MimeTypeMapUtils.getMimeTypeFromUrl(urlReplace)
        if (mimeType.isNullOrEmpty()) {
            mimeType = getMimeType(urlReplace)
        }

        val response = WebResourceResponse(
            mimeType,
            "utf-8",
            anInputStream
        )

        // If setting the status throws, null is returned instead of a response.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                response.setStatusCodeAndReasonPhrase(200, "OK")
            } catch (e: Exception) {
                return null
            }
        }
        val responseHeaders: MutableMap<String, String> =
            HashMap()
        responseHeaders["Access-Control-Allow-Origin"] = "*"
        responseHeaders["Access-Control-Allow-Headers"] = "Content-Type"
        responseHeaders["timing-allow-origin"] = "*"
        responseHeaders["Content-Location"] = urlReplace
        // Request headers are added last, so a request header with one of the names above
        // overrides that value.
        responseHeaders.putAll(request.requestHeaders)
        response.responseHeaders = responseHeaders

        return response
    }


    /**
     * Uses the disk-hit headers plus Content-Type, but with status 101 "No need update". The MIME
     * type comes only from MimeTypeMapUtils with no subclass fallback, and a null type becomes an
     * empty Content-Type.
     */
    fun buildNoNeedUpdateResponse(
        webResourceRequest: WebResourceRequest,
        urlReplace: String,
        inputStream: InputStream
    ): WebResourceResponse? {
        val mimeType = MimeTypeMapUtils.getMimeTypeFromUrl(urlReplace)
        val response = WebResourceResponse(
            mimeType,
            "utf-8",
            inputStream
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                response.setStatusCodeAndReasonPhrase(101, "No need update")
            } catch (e: Exception) {
                return null
            }
        }
        val responseHeaders: MutableMap<String, String> =
            HashMap()
        responseHeaders["Access-Control-Allow-Origin"] = "*"
        responseHeaders["Access-Control-Allow-Headers"] = "Content-Type"
        responseHeaders["timing-allow-origin"] = "*"
        responseHeaders["Content-Type"] = mimeType ?: ""
        responseHeaders["Content-Location"] = urlReplace
        responseHeaders.putAll(webResourceRequest.requestHeaders)
        response.responseHeaders = responseHeaders

        return response
    }

    fun saveToDiskCache(url: String, inputStream: InputStream) {
        var editor: DiskLruCache.Editor? = null
        try {
            /// 根据文档打开不同的缓存文件夹
            handleOpenedCacheInstance(url)

            // Hashed the same way as in interceptRequest, so a later lookup must start from the
            // same string to find this entry.
            val key = hashKeyForDisk(url)
            // When no editor is returned, nothing is written, but flush still runs.
            editor = mDiskLruCache?.edit(key)

            Log.d(TAG, "cache file mapping ", url, "->", key)

            if (editor != null) {
                val ouStream = editor.newOutputStream(0)
                // use closes the entry stream before commit; the caller's input stream is not
                // closed here.
                ouStream.use { IOUtils.copy(inputStream, it) }
                editor.commit()
            }
            mDiskLruCache?.flush()
        } catch (e: Exception) {
            // A partial edit is aborted, and a failure of abort is only logged, so no exception
            // leaves this method.
            editor?.run {
                try {
                    abort()
                } catch (e1: Exception) {

                    Log.w(TAG, e1)
                }
            }
            Log.w(TAG, e)
        }
    }

    private fun getDiskCacheDir(context: Context, uniqueName: String): File {
        val externalStorageAvailable = Environment.MEDIA_MOUNTED ==
                Environment.getExternalStorageState()
        // External app storage is used when media is mounted or storage is not removable;
        // otherwise the internal files folder is used.
        val cachePath = if (externalStorageAvailable || !Environment.isExternalStorageRemovable()) {
            val externalFilesDir = context.getExternalFilesDir(null)
            // getExternalFilesDir may return null, in which case the app cache folder is used
            // instead.
            if (externalFilesDir != null) {
                externalFilesDir.path
            } else {
                context.cacheDir.path
            }
        } else {
            context.filesDir.path
        }
        return File(cachePath + File.separator + uniqueName)
    }

    private fun getAppVersion(context: Context): Int {
        try {
            // This version code becomes the DiskLruCache version; 1 is used when the package
            // lookup fails.
            return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return 1
    }

    /**
     * MD5 yields 16 bytes, so the key is 32 lowercase hex characters. Without MD5, the decimal
     * String.hashCode is used, which can be negative, such as "-123".
     */
    protected fun hashKeyForDisk(key: String): String {
        var cacheKey: String
        try {
            val mDigest = MessageDigest.getInstance("MD5")
            mDigest.update(key.toByteArray())
            cacheKey = bytesToHexString(mDigest.digest())
        } catch (e: NoSuchAlgorithmException) {
            cacheKey = key.hashCode().toString()
        }
        return cacheKey
    }

    private fun bytesToHexString(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            // Masking turns a signed byte such as -1 into 255 ("ff"). Values below 16 give one
            // digit, so 10 gives "a", padded to "0a", which keeps every byte at exactly two
            // characters.
            val hex = Integer.toHexString(0xFF and b.toInt())
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex)
        }
        return sb.toString()
    }


    /////////////////
    // disk cache
    /////////////////

    fun clearCache() {
        // Does nothing when no active cache is set, as after the no-argument constructor. Only
        // IOException is caught.
        mDiskLruCache?.run {
            try {
                // Both instances are closed, then the root is reopened, deleted and opened again,
                // so the fields end on a live, empty root cache. mInnerDirCache stays null until a
                // document URL reopens it.
                mRootDirCache?.close()
                mInnerDirCache?.close()
                mInnerDirCache = null
                mDiskLruCache = openCache(WwUtil.APPLICATION_CONTEXT)
                mDiskLruCache!!.delete()
                mDiskLruCache = openCache(WwUtil.APPLICATION_CONTEXT)
                mRootDirCache = mDiskLruCache
                Log.d(TAG, cacheDirName, " disk cache cleared")
            } catch (e: IOException) {
                Log.d(TAG, e)
            }
        }
    }

    /**
     * 清除指定缓存
     */
    fun clearSpecifyDocCache(docId: String?) {
        if (docId.isNullOrEmpty()) {
            Log.d(TAG, cacheDirName, " clearSpecifyDocCache, docId is null or empty")
            return
        }
        val context = WwUtil.APPLICATION_CONTEXT
        mInnerDirCache?.close()
        // Reopening on the docId folder lets delete act on it. An invalid name such as "../x"
        // throws IOException from getCacheDir, which is not caught here.
        mInnerDirCache = openCache(context, docId)
        mInnerDirCache?.delete()
        // Reopened so the field is usable afterwards. mDiskLruCache is left untouched and is
        // repointed by the next handleOpenedCacheInstance call.
        mInnerDirCache = openCache(context, docId)
        Log.d(TAG, cacheDirName, "clear specify cache: ", docId)
    }

    /**
     * 重置文档缓存实例 {@link mInnerDirCache}
     */
    fun resetCacheInstance(docId: String) {
        val beginTime = System.currentTimeMillis()
        mInnerDirCache?.close()
        mInnerDirCache = null
        // This is how another document's folder gets selected, because handleOpenedCacheInstance
        // only opens the inner cache when the field is null.
        mInnerDirCache = openCache(WwUtil.APPLICATION_CONTEXT, docId)

        val costTime = System.currentTimeMillis() - beginTime
        Log.d(TAG, cacheDirName, "resetCacheInstance time ", costTime)
    }
}
