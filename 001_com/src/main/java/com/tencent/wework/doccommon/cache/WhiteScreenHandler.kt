/*
 * Detects a document web view that rendered blank and reacts by clearing caches and counting
 * strikes; after enough strikes it switches off local document caching. URLs requested during
 * loading are collected through recordRequestUrl. checkAndHandleWhiteScreen runs on the view's
 * thread and first decides from those URLs and the doc type whether to clear caches outright.
 * Otherwise it snapshots a 50dp-high strip of the view and tests it for a single colour. All state
 * lives in the companion object, so every web view using the handler shares the URL list and the
 * strike count.
 */
package com.tencent.wework.doccommon.cache

import android.graphics.Bitmap
import android.graphics.Canvas
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.WwWebView
import com.tencent.wework.statistics.SS
import kotlin.jvm.JvmStatic

class WhiteScreenHandler {
    companion object {
        const val TAG = "WhiteScreenHandler"

        /**
         * Blank screens detected since the last reset; both detection paths increment it, and only
         * clearUrlRecorder resets it, once it reaches the limit.
         */
        var whiteScreenCount = 0
        const val WHITE_SCREEN_TIMNES_LIMIT = 3


        /**
         * URLs seen since the last check; emptied at the end of every check by clearUrlRecorder.
         */
        private var requestUrlRecorder = ArrayList<String>()

        private const val EP_WHITESCREEN_WORD_M = "whitescreen_word_m"
        private const val EP_WHITESCREEN_EXCEL_M = "whitescreen_excel_m"

        @JvmStatic
        fun recordRequestUrl(url: String) {
            requestUrlRecorder.add(url)
        }

        fun clearUrlRecorder() {
            Log.d(TAG, "url recorder size ", requestUrlRecorder.size, "whiteScreenCount = $whiteScreenCount")
            requestUrlRecorder.clear()
            // The limit is tested here rather than where the count is incremented, so the config
            // flag flips at the end of the check whose strike reaches 3.
            if (whiteScreenCount >= WHITE_SCREEN_TIMNES_LIMIT) { //连续多次白屏时，关闭本地缓存
                Log.d(TAG, "whiteScreenCount >= 3, close cache locally")
                WwConfig.IS_CLOSE_DOC_CACHE_LOCAL.set(true)
                whiteScreenCount = 0
            }
        }

        //首次打开文档没有发过请求时，则清缓存
        //request数大于3且（request包含getcontent或者文档类型不为0）时，不清缓存，其余情况都要清缓存
        internal fun isNeedClearCache(docType: Int): Boolean {
            var requestContainsGetContent = false
            for (url in requestUrlRecorder) {
                if (url.contains("getcontent")){
                    requestContainsGetContent = true
                }
            }
            Log.d(TAG, "requestContainsGetContent ", requestContainsGetContent)
            // Example: 5 recorded requests with docType 1 keeps the cache; 5 requests with docType
            // 0 and none containing "getcontent" clears it; 2 requests of any kind clears it.
            if (requestUrlRecorder.size > 3 && (requestUrlRecorder.size <= 0 || requestContainsGetContent || docType != 0)) {
                return false
            }
            // Every clear decision counts as a blank screen, so repeated early-failing loads alone
            // can reach the limit.
            whiteScreenCount += 1
            Log.d(TAG, "isNeedClearCache , whiteScreenCount++", requestUrlRecorder.size == 1, !requestContainsGetContent)
            return true
        }

        //逐列扫描像素点，如果连续相同颜色的像素数达到整张图的99%以上，就认为是纯色图（白屏）；检查后回收bitmap
        internal fun isPureColorImg(src: Bitmap): Boolean {
            try {
                var costTime = System.currentTimeMillis()
                var color = 0
                val picHeight = src.height
                val picWidth = src.width
                var lastPixelColor = 0
                var count = 0
                // The count carries across column boundaries, and the first pixel is compared with
                // 0. For a 1080x150 strip the run must reach 160380 (0.99 × 162000) matching
                // neighbours.
                for (x in 0 until picWidth) { // 图片逐列扫描
                    for (y in 0 until picHeight) {
                        color = src.getPixel(x, y)
                        if (color == lastPixelColor) {
                            count++
                        } else {
                            count = 0
                        }
                        if (count.toFloat() / (picWidth * picHeight) >= 0.99f) {
                            Log.d(TAG, "is white image, cost time ", System.currentTimeMillis() - costTime)
                            // The bitmap is recycled on every exit, including after an exception,
                            // so the caller must not use it afterwards.
                            src.recycle()
                            return true
                        }
                        lastPixelColor = color
                        color = 0
                    }
                }
                Log.d(TAG, "is not white image, cost time ", System.currentTimeMillis() - costTime)
                src.recycle()
                return false
            } catch (e: java.lang.Exception) {
                Log.d(TAG, e)
            }
            src.recycle()
            return false
        }

        fun checkAndHandleWhiteScreen(webView: WwWebView, docCacheManager: CachedWebViewInterceptor, docType: Int) {
            webView.post {
                try {
                    if (isNeedClearCache(docType)) { //需要清缓存时，强行清除文档缓存和WebView缓存
                        statistics(docType)
                        docCacheManager.clearCache()
                        webView.clearCache(true)
                    } else {
                        Log.d(TAG, "check screen snapshot...")
                        // A zero measured width makes createBitmap throw; the catch below logs it
                        // and the finally step still runs.
                        val bitmap = Bitmap.createBitmap(webView.measuredWidth, WwUtil.dip2px(50f), Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        webView.draw(canvas)
                        if (isPureColorImg(bitmap)) {
                            docCacheManager.clearCache()
                            statistics(docType)


                            // This path bypasses isNeedClearCache, so the strike is counted here
                            // instead.
                            whiteScreenCount += 1
                            Log.d(TAG, "isNeedClearCache , whiteScreenCount++")
                        }
                    }
                } catch (e: Exception) {
                    Log.d(TAG, e)
                }finally {
                    // Runs even after an exception, so the URL list never leaks into the next
                    // check.
                    clearUrlRecorder()
                }
            }
        }

        /**
         * Reports one event under a fixed id: docType 0 uses the word key and any other type uses
         * the excel key.
         */
        fun statistics(docType: Int) {
            if (docType == 0) {
                SS.addCommonRecordPbByVid(79506034, EP_WHITESCREEN_WORD_M, 1)
            } else {
                SS.addCommonRecordPbByVid(79506034, EP_WHITESCREEN_EXCEL_M, 1)
            }
        }
    }

}
