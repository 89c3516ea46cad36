/*
 * Decides, for the web document view, which requests bypass the local cache and which responses
 * are stored, by overriding hooks of WeDocCacheManager. Substring checks on the url mark editor
 * resources and spreadsheet resources. shouldNotIntercept and isResourceAndNeedCache use these
 * checks to let requests pass through, and shouldUpdateCache keeps spreadsheet resources from
 * being refreshed. shouldSaveCache checks home-page content and the Cache-Control header before a
 * response is kept. getInstance lazily creates one shared instance bound to the application
 * context.
 */
package com.tencent.wework.wedoc.utils

import android.content.Context
import android.text.TextUtils
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import org.apache.commons.io.IOUtils
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.wedoc.model.api.IDocUtil
import java.io.IOException
import okhttp3.Response

class TcntDocCacheManager(context: Context) : WeDocCacheManager(context) {
    override val TAG = "TcntDocCacheManager"

    /**
     * Ignores docUrl, including null, and always returns the factory's util.
     */
    public override fun getDocUtil(docUrl: String?): IDocUtil {
        return DocUtilFactory.getTnctDocUtil()
    }

    /**
     * 是否是在线编辑器的资源链接。
     */
    public override fun isContentResUrl(url: String): Boolean {
        // Delegates unchanged to the base class rule.
        return super.isContentResUrl(url)
    }

    /**
     * 是否是在线编辑器的资源链接。
     */
    public override fun isResUrl(url: String): Boolean {
        // Matches the text anywhere in the url and is case-sensitive, so a url that only embeds
        // one of these prefixes, for example in a query parameter, also matches.
        return url.contains("https://doc.example/ww/static", false) ||
                url.contains("https://img.example/qq_product_operations/", false) ||
                url.contains("https://scripts.example/pub/js/", false) ||
                url.contains(
                    "https://cdn.example/node/ww/wwdoc/",
                    false
                ) ||
                url.contains("https://dev.example", false) ||
                url.contains("https://res.example/", false)
    }

    /**
     * 是否是需要本地缓存的资源链接。
     * 返回true,不使用本地缓存，返回false，使用本地缓存。
     */
    public override fun isResourceAndNeedCache(url: String): Boolean {
        // For editor resource urls the result is whatever WwConfig.WE_DOC_NO_RESOURCE_CACHE holds,
        // and every other url gives false; shouldNotIntercept treats true as "pass the request
        // through".
        return if (isContentResUrl(url) || isResUrl(url)) WwConfig.WE_DOC_NO_RESOURCE_CACHE else false
    }

    /**
     * 编辑器资源检测是否需要更新资源缓存，excel资源不更新
     */
    public override fun shouldUpdateCache(url: String): Boolean {
        // A url that the base class would refresh is still skipped when isExcelResUrl matches it.
        return super.shouldUpdateCache(url) && !isExcelResUrl(url)
    }

    /**
     * 是否excel资源url
     *
     */
    fun isExcelResUrl(url: String): Boolean {
        // Uses the same substring matching as isResUrl.
        return url.contains("https://doc.example/sheet/", false) ||
                url.contains("https://cdn.example/node/wework/txsdk", false)
    }

    /**
     * 首页缓存内容是否包含首页标识
     */
    private fun containHomePageTag(url: String, content: String): Boolean {
        // An empty url or empty content never counts as a valid home page.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(content)) {
            return false
        }
        // The key from getUrlCachedKey is compared, not the raw url; only the two index-page keys
        // are searched for the marker, and every other key returns false.
        val cachedKey = this.getUrlCachedKey(url)
        return if (cachedKey.equals("https://doc.example/ww/excel/index.html") || cachedKey.equals(
                "https://doc.example/ww/doc/index.html"
            )
        ) content.contains("260ca9dd8a4577fc00b7bd5810298076", false) else false
    }

    /**
     * IOUtils.toString in the home-page branch can throw.
     */
    @Throws(IOException::class)
    override fun shouldSaveCache(
        webResourceRequest: WebResourceRequest,
        headers: Response?,
        content: ByteArray
    ): Boolean {
        val url = webResourceRequest.url.toString()
        // For home urls the error check runs first, so content that isCacheContentError rejects is
        // never decoded.
        if (isHomeUrl(url) && this.isCacheContentError(
                url,
                content
            )
        ) {
            return false
        }
        if (this.isHomeUrl(url)) {
            // The bytes are decoded as UTF-8 only for home urls, so the marker string can be
            // searched for.
            val homeContent = IOUtils.toString(content, "utf-8")
            if (!containHomePageTag(url, homeContent)) return false
        }
        val cacheControl = headers?.cacheControl()
        // The header text must equal "no-cache" exactly; a combined value such as "no-cache,
        // no-store" does not match.
        if (cacheControl!!.toString().equals("no-cache")) {
            // A no-cache response is refused only when the url carries "&usecache=true"; without
            // that flag it is still saved.
            if (url.contains("&usecache=true", false)) {
                Log.d(
                    TAG,
                    "wedoc cacheControl no-cache ",
                    webResourceRequest.url.toString()
                )
                return false
            }
        }
        return true
    }

    override fun shouldNotIntercept(request: WebResourceRequest?): Boolean {
        // True for any method other than GET, compared case-insensitively; a null request also
        // gives true, because a null method never equals "get".
        val isNoPost = !request?.method.equals("get", true)
        // Any single condition is enough to bypass the cache; with a null request the url is
        // checked as the text "null".
        return isResourceAndNeedCache(request?.url.toString()) ||
                request?.url.toString().contains("freego", false) ||
                request?.url.toString().contains(
                    "merge.report.example",
                    false
                ) ||
                request?.url.toString().startsWith("https://report.example") ||
                isNoPost ||
                phoneShouldNotUseCache()
    }

    /**
     * Directory name for this manager's cached files.
     */
    override val cacheDirName = "tcntdoc"

    companion object {
        private var INSTANCE: TcntDocCacheManager? = null

        /**
         * The lock on the class makes concurrent first calls create only one instance.
         */
        fun getInstance(): WeDocCacheManager {
            synchronized(TcntDocCacheManager::class.java) {
                if (INSTANCE == null) {
                    INSTANCE =
                        TcntDocCacheManager(WwUtil.APPLICATION_CONTEXT)
                }
                return INSTANCE as TcntDocCacheManager
            }
        }
    }
}
