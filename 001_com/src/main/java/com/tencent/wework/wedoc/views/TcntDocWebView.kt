/*
 * Doc web view that installs its own page client. The client logs page start and finish times
 * relative to WeDocUtil.startTime and may serve requests from TcntDocCacheManager. A request skips
 * the local cache when caching is off in config, when its URL contains ignorlocaldiff=true, or
 * when the local doc cache is switched off. Any exception while intercepting also falls back to a
 * normal load. An SSL error is let through only for an untrusted issuer whose certificate
 * UserCertificationHelper reports as a user certificate, and every other SSL error goes to the
 * parent handler.
 */
package com.tencent.wework.wedoc.views

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.views.WwWebView
import com.tencent.wework.wedoc.utils.TcntDocCacheManager
import com.tencent.wework.wedoc.utils.WeDocUtil

class TcntDocWebView(context: Context?, attributeSet: AttributeSet?) : DocPreviewWebView(context, attributeSet) {

    companion object{
        const val TAG : String = "TcntDocWebView"
    }
    // 如果你想自定义一些操作,tcntdocwebview重写如下方法
    override fun init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes the named JavaScript interface on API 11 and above.
            removeJavascriptInterface("searchBoxJavaBridge_")
        }
        webViewClient = DocPreviewWebViewClient()
        webChromeClient = DocPreviewWebChromeClient()
    }

    inner class DocPreviewWebViewClient: DocPreviewWebView.DocPreviewWebViewClient(){

        private var startTime : Long =  0L

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            //记录开始加载网页的时间
            startTime = System.currentTimeMillis()
            Log.d(TAG , "tcntdoc page start   " , System.currentTimeMillis() - WeDocUtil.startTime)
        }

        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            try {
                val requestUrl = request.url.toString()

                Log.d(TAG , "tcntdoc request url " , requestUrl)

                // 未开启缓存、请求要求忽略本地差异或本地缓存被关闭时不走本地缓存
                if (!WwConfig.WE_DOC_USE_CACHE || requestUrl.contains("ignorlocaldiff=true") || WwConfig.IS_CLOSE_DOC_CACHE_LOCAL.value_bool()) {
                    // Returning null lets the web view load the request normally.
                    return null
                }
                // If the view passed in is not a WwWebView, the cast exception is caught below and
                // null is returned.
                return TcntDocCacheManager.getInstance().interceptRequest(view as WwWebView, request)
            } catch (e: Exception) {
                Log.e(TAG, "shouldInterceptRequest error:", e)
            }
            return null
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            Log.d(TAG , "tcntdoc page finish   " , System.currentTimeMillis() - WeDocUtil.startTime)
        }

        /**
         * This is left empty and does not call the parent's version, so load errors get no
         * handling here.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        }

        /**
         * Also empty, so HTTP error responses are not handled here.
         */
        override fun onReceivedHttpError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceResponse: WebResourceResponse?) {
        }

        override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
            try {
                // Only an untrusted issuer is let through; the core's error gives its primary error alone.
                if (sslError.primaryError == android.net.http.SslError.SSL_UNTRUSTED
                        && UserCertificationHelper.isUserCertificates(sslError.getCertificate())) {
                    Log.d(TAG, "onReceivedSslError use user Certificate, url: ", webView.url)
                    sslErrorHandler.proceed()
                    return
                }
            } catch (exception: Exception) {
                Log.e(TAG,"error onReceivedSslError use user Certificate", exception)
            }
            // Reached for every other SSL error and whenever the check throws, leaving the
            // decision to the parent handler.
            super.onReceivedSslError(webView, sslErrorHandler, sslError)
        }

    }
}
