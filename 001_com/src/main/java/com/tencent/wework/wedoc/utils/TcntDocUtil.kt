/*
 * Adapts the shared document utilities to one web-document service: it recognises that service's
 * document links, prepares the login cookies its web view needs, and wraps a few service calls.
 * Login runs doLoginAndRefreshSt, then session lookup, then an optional async cookie wipe, then
 * setCookie. setCookie either writes session-key cookies straight away or first exchanges a login
 * ticket and writes cookies in that callback. Both paths end in OnUrlReady.onReady, and
 * updateCookie keeps a matching cookie string in the inherited cookieString field. The companion
 * helpers are static and use the inherited prefix list, not the instance one.
 */
package com.tencent.wework.wedoc.utils

import android.app.Activity
import android.net.Uri

import android.widget.Toast
import com.google.protobuf.nano.Extension
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.utils.BaseUrlAuthHelper
import com.tencent.wework.common.utils.ConfigFactory
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.web.JsWebLauncher
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.setting.model.SettingEngine
import com.tencent.wework.wedoc.api.IDocService
import com.tencent.wework.wedoc.model.api.DocAccount
import com.tencent.wework.wedoc.model.api.OnUrlReady
import com.tencent.wework.wedoc.tcntdoc2.TcntDocPreviewActivity
import com.tencent.wework.wedoc.views.TcntDocWebView
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback
import com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback
import com.tencent.weworklocal.foundation.logic.Application
import com.tencent.weworklocal.foundation.logic.QyDiskService
import com.tencent.weworklocal.foundation.logic.TcntDocService2
import com.tencent.weworklocal.foundation.model.pb.Common
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage

import java.util.ArrayList
import java.util.HashSet

class TcntDocUtil : WeDocUtil() {
    override fun getTag(): String {
        return "TcntDocUtil"
    }

    /**
     * Link prefixes checked with startsWith in isMailDocUrl and isMailDocUrlInDocList; each
     * document kind is listed with both https and http schemes, because startsWith matches the
     * scheme exactly.
     */
    private val mTcntUrlPrefixList = ArrayList<String>()
    /**
     * Path fragments that make isMailDocUrl accept a link anywhere in the URL, even when it has no
     * share code.
     */
    private val mPatterns = HashSet<String>()

    /**
     * Fills the prefix and pattern collections once per instance, before any URL check can run.
     */
    init {
        mTcntUrlPrefixList.add("https://doc.weixin.qq.com/nw/qqdoc")
        mTcntUrlPrefixList.add("http://doc.weixin.qq.com/nw/qqdoc")

        mTcntUrlPrefixList.add("https://doc.weixin.qq.com/nw/qqexcel")
        mTcntUrlPrefixList.add("http://doc.weixin.qq.com/nw/qqexcel")

        mTcntUrlPrefixList.add("https://doc.weixin.qq.com/txdoc/word")
        mTcntUrlPrefixList.add("http://doc.weixin.qq.com/txdoc/word")

        mTcntUrlPrefixList.add("https://doc.weixin.qq.com/txdoc/excel")
        mTcntUrlPrefixList.add("http://doc.weixin.qq.com/txdoc/excel")

        mTcntUrlPrefixList.add("http://203.0.113.1:10216/cgi-bin/doc/word")
        mTcntUrlPrefixList.add("http://203.0.113.1:10216/cgi-bin/doc/excel")
        mPatterns.add("/cgi-bin/doc/")
    }

    /**
     * Fire-and-forget warm-up of the fast-jump URL for a document; the result is only logged, so
     * callers never learn whether it succeeded.
     */
    override fun preFetchDocRealUrl(shareCode: String, docId: String) {
        TcntDocService2.getService().GetDocFastJumpUrlForPrepare(docId, shareCode, object : ITcntPrepareFastJumpUrlCallback {
            override fun onResult(error: Int, ok: Boolean) {
                Log.d(tag, "GetDocFastJumpUrlForPrepare", "error ", error, "success ", ok)
            }
        })
    }

    override fun doLoginAndRefreshSt(url: String, callback: OnUrlReady) {
        // Refreshes the cache switch from settings on every login, so a changed setting takes
        // effect on the next document open.
        WeDocCacheManager.cacheSwitch = SettingEngine.useCacheInWedoc()
        // Builds one throwaway web view once per process, guarded by the shared config flag, so
        // the web engine is set up before cookies are written.
        if (!WwConfig.DOC_WEBVIEW_HAS_INIT) {
            TcntDocWebView(WwUtil.APPLICATION_CONTEXT, null)
            WwConfig.DOC_WEBVIEW_HAS_INIT = true
        }
        com.tencent.wework.common.utils.Log.d(tag, "wedoc login start  ", System.currentTimeMillis() - startTime)
        // Marks login start; together with startTime it gives the elapsed times logged later in
        // setCookie.
        loginStartTime = System.currentTimeMillis()
        // Cookies are written only after the session callback arrives, so a slow session lookup
        // delays onReady.
        TcntDocSessionManager.getInstance().getSession(false, object : TcntDocSessionManager.OnSessionGot {
            override fun onGotSession(ac: DocAccount?) {
                // When clearing is required, setCookie runs inside the removal callback; calling
                // it earlier would let the asynchronous wipe erase the new cookies.
                if (WwConfig.TCNT_DOC_NEED_CLEAR_COOKIE) {
                    CookieManager.getInstance().removeAllCookies(object : ValueCallback<Boolean> {
                        override fun onReceiveValue(value: Boolean?) {
                            setCookie(url, ac, callback)
                        }
                    })
                } else {
                    setCookie(url, ac, callback)
                }
            }
        })
    }

    /**
     * A link counts as a document when it starts with a known prefix and has a non-empty share
     * code, or contains a known path fragment, or equals one of two fixed test URLs; for example,
     * a prefixed link with no share code is rejected unless it also contains the fragment.
     */
    override fun isMailDocUrl(url: String): Boolean {
        if (mTcntUrlPrefixList != null) {
            for (docUrlPrefix in mTcntUrlPrefixList) {
                if (url.startsWith(docUrlPrefix)) {
                    val shareCode = getMailDocUrlShareCode(url)
                    if (shareCode.isNotEmpty()) {
                        return true
                    }
                }
            }
        }
        // Fragment match uses contains, so it accepts the fragment under any host and scheme.
        for (pattern in mPatterns) {
            if (url.contains(pattern)) {
                return true
            }
        }
        // Exact matches for the two cache-control test URLs, which have no share code.
        return url == "http://doc.weixin.qq.com/test?clearcache=2" || url == "http://doc.weixin.qq.com/test?closecachelocal=1"
    }

    /**
     * -1 is the report id returned for this service.
     */
    override fun getReportId(): Int {
        return -1
    }

    /**
     * Rebuilds the cookie string from scratch with the current vid, the given ticket hex and the
     * doc session id and key, each under several cookie names; stHex is empty on the session-key
     * path.
     */
    override fun updateCookie(docAccount: DocAccount, stHex: String) {
        cookieString = StringBuilder()
        cookieString.append("wwapp.vid=" + IAccount.get().getCurrentVid()).append(";")
            .append("wwapp.st=" + stHex).append(";")
            .append("tdoc_vid=" + IAccount.get().getCurrentVid()).append(";")
            .append("tdoc_sid=" + docAccount.docSid).append(";")
            .append("tdoc_skey=" + docAccount.docSkey).append(";")
            .append("docSid=" + docAccount.docSid).append(";")
            .append("docsid=" + docAccount.docSid).append(";")
            .append("docSkey=" + docAccount.docSkey).append(";")
            .append("docskey=" + docAccount.docSkey)

        val sp = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
        sp.getLong("we_doc_docskey_update_time_key", 0L)
        Log.d(tag, "cookieString length ", cookieString.length)
    }

    override fun reportOssLog(errorCode: Int, scene: String, url: String) {

    }

    /**
     * A null url returns at once and never calls the callback, so callers waiting on onReady get
     * no answer in that case.
     */
    override fun setCookie(url: String?, docAccount: DocAccount?, callback: OnUrlReady?) {
        if (url == null) {
            return
        }
        // Hosts containing the local domain are normalised through getValidUrl; the result is both
        // the cookie scope and the URL passed to onReady.
        var cookieUrl: String? = url
        if (url.contains("wwlocal.qq.com")) {
            cookieUrl = WwUtil.getValidUrl(url)
        }

        // Session-key path: taken only when the config flag is on and the account has both a
        // non-empty sid and a non-empty key; otherwise control falls through to the ticket
        // exchange.
        if (WwConfig.WE_DOC_NOT_USE_ST && docAccount != null) {
            if (!docAccount.docSid.isNullOrEmpty() && !docAccount.docSkey.isNullOrEmpty()) {
                // authenticate with the doc skey instead of exchanging an st
                com.tencent.wework.common.utils.Log.i(tag, "use docskey auth")
                // Each enabled environment flag adds its own proxy cookie and pass-token cookie
                // before the regular login cookies are written.
                if (WwConfig.WE_DOC_USE_FREE_GO_ENV) {
                    BaseUrlAuthHelper.setCookies(cookieUrl, "free_go_proxy=xmtxdoclogicsvrsz_996")
                    BaseUrlAuthHelper.setCookies(cookieUrl, "freego_passToken=YOUR_PASS_TOKEN")
                }
                if (WwConfig.WE_DOC_USE_FREE_GO_test1_ENV) {
                    BaseUrlAuthHelper.setCookies(cookieUrl, "free_go_proxy=doc-proxy997")
                    BaseUrlAuthHelper.setCookies(cookieUrl, "freego_passToken=YOUR_PASS_TOKEN")
                }
                if (WwConfig.WE_DOC_USE_FREE_GO_GZRD_ENV) {
                    BaseUrlAuthHelper.setCookies(cookieUrl, "free_go_proxy=xmtxdoclogicsvrsz_995")
                    BaseUrlAuthHelper.setCookies(cookieUrl, "freego_passToken=YOUR_PASS_TOKEN")
                }
                if (WwConfig.WE_DOC_USE_FREE_GO_GZRD_2_ENV) {
                    BaseUrlAuthHelper.setCookies(cookieUrl, "free_go_proxy=form_xmproxy_1")
                    BaseUrlAuthHelper.setCookies(cookieUrl, "freego_passToken=YOUR_PASS_TOKEN")
                }
                BaseUrlAuthHelper.setCookies(cookieUrl, "wwapp.vid=" + IAccount.get().getCurrentVid())
                // The ticket cookie is written as empty, because on this path the session key
                // alone authenticates.
                BaseUrlAuthHelper.setCookies(cookieUrl, "wwapp.st=" + "")
                BaseUrlAuthHelper.setCookies(cookieUrl, "curUin=" + IAccount.get().getCurrentVid())
                BaseUrlAuthHelper.setCookies(cookieUrl, "docsuin=" + IAccount.get().getCurrentVid())
                BaseUrlAuthHelper.setCookies(cookieUrl, "tdoc_vid=" + IAccount.get().getCurrentVid())
                BaseUrlAuthHelper.setCookies(cookieUrl, "docSid=" + docAccount.docSid)
                BaseUrlAuthHelper.setCookies(cookieUrl, "docsid=" + docAccount.docSid)
                BaseUrlAuthHelper.setCookies(cookieUrl, "tdoc_sid=" + docAccount.docSid)
                BaseUrlAuthHelper.setCookies(cookieUrl, "tdoc_skey=" + docAccount.docSkey)
                BaseUrlAuthHelper.setCookies(cookieUrl, "docSkey=" + docAccount.docSkey)
                BaseUrlAuthHelper.setCookies(cookieUrl, "docskey=" + docAccount.docSkey)
                updateCookie(docAccount, "")
                // On this path the callback runs synchronously, before setCookie returns.
                callback?.onReady(cookieUrl!!)
                return
            }
        }
        com.tencent.wework.common.utils.Log.d(tag, "TcntDoc get st start  ", System.currentTimeMillis() - startTime)
        // Ticket path: the exchange is asynchronous, and every cookie write and the onReady call
        // happen inside its callback.
        Application.getInstance().GetProfileManager().GetCurrentProfile().serviceManager.GetLoginService()
            .ExchangeSt(object : IExchangeStCallback {
                override fun onResult(error: Int, keys: WwLoginKeys.LoginKeys?, info: Common.UserInfo?) {
                    var st = ""
                    // On a failed exchange no cookies are written, but onReady is still called
                    // below, so the page loads with whatever cookies already exist.
                    if (error != 0) {
                        com.tencent.wework.common.utils.Log.e(tag, "ww exchangeSt fail:" + error)
                    } else {
                        // Existing cookies are removed only after a successful exchange, so a
                        // failed exchange leaves the old login in place.
                        CookieManager.getInstance().removeAllCookie()
                        com.tencent.wework.common.utils.Log.i(tag, "ww exchangeSt success")
                        // The ticket bytes are hex-encoded for the cookie value; null keys leave
                        // st empty, and an empty ticket cookie is still written.
                        if (keys != null) st = StringUtil.Bytes2HexString(keys.st)
                        BaseUrlAuthHelper.setCookies(cookieUrl, "wwapp.vid=" + IAccount.get().getCurrentVid())
                        BaseUrlAuthHelper.setCookies(cookieUrl, "wwapp.st=" + st)
                        BaseUrlAuthHelper.setCookies(cookieUrl, "curUin=" + IAccount.get().getCurrentVid())
                        BaseUrlAuthHelper.setCookies(cookieUrl, "docsuin=" + IAccount.get().getCurrentVid())
                        BaseUrlAuthHelper.setCookies(cookieUrl, "tdoc_vid=" + IAccount.get().getCurrentVid())
                        // Sid and key cookies are written independently, each only when non-empty,
                        // and the cached cookie string is rebuilt only when an account exists.
                        if (docAccount != null) {
                            if (!docAccount.docSid.isNullOrEmpty()) {
                                BaseUrlAuthHelper.setCookies(cookieUrl, "docSid=" + docAccount.docSid)
                                BaseUrlAuthHelper.setCookies(cookieUrl, "docsid=" + docAccount.docSid)
                                BaseUrlAuthHelper.setCookies(cookieUrl, "tdoc_sid=" + docAccount.docSid)
                            }
                            if (!docAccount.docSkey.isNullOrEmpty()) {
                                BaseUrlAuthHelper.setCookies(cookieUrl, "tdoc_skey=" + docAccount.docSkey)
                                BaseUrlAuthHelper.setCookies(cookieUrl, "docSkey=" + docAccount.docSkey)
                                BaseUrlAuthHelper.setCookies(cookieUrl, "docskey=" + docAccount.docSkey)
                            }
                            updateCookie(docAccount, st)
                        }
                    }
                    // Reached on both success and failure.
                    callback?.onReady(cookieUrl!!)
                }
            })
    }

    override fun getService(): IDocService {
        return TcntDocService2.getService()
    }

    override fun getLinkMsgExt(): Extension<WwRichmessage.LinkMessage, WwRichmessage.TcntDocumentMessage> {
        return WwRichmessage.nEWTCNTDOCUMENTMESSAGE
    }

    /**
     * Maps the id prefix to a type: "w2_abc" gives 0 and "e2_abc" gives 1; any other id, including
     * an empty one, also gives 0.
     */
    override fun getMailDocType(docId: String): Int {
        try {
            if (docId.startsWith("w2_")) {
                return 0
            } else if (docId.startsWith("e2_")) {
                return 1
            }
        } catch (e: Exception) {
            Log.d(tag, "getMailDocType ", e)
            return Integer.valueOf("0")
        }
        return 0
    }

    /**
     * Same checks as isMailDocUrl but without the path-fragment rule, so a link that only contains
     * the fragment is rejected here.
     */
    override fun isMailDocUrlInDocList(url: String): Boolean {
        if (mTcntUrlPrefixList != null) {
            for (docUrlPrefix in mTcntUrlPrefixList) {
                if (url.startsWith(docUrlPrefix)) {
                    val shareCode = getMailDocUrlShareCode(url)
                    if (shareCode.isNotEmpty()) {
                        return true
                    }
                }
            }
        }
        return url == "http://doc.weixin.qq.com/test?clearcache=2" || url == "http://doc.weixin.qq.com/test?closecachelocal=1"
    }

    companion object {
        /**
         * Returns true for the first inherited prefix that the URL starts with, and false when
         * none match or the list is empty.
         */
        fun isTcntUrl(url: String): Boolean {
            for (docUrlPrefix in WeDocUtil.mDocUrlPrefixList) {
                if (url.startsWith(docUrlPrefix!!)) {
                    return true
                }
            }
            return false
        }

        /**
         * Reads the "sharecode" query parameter; for "...?sharecode=abc" it returns "abc". A
         * missing parameter gives "", and any exception while parsing, such as one from a null
         * url, is caught and also gives "".
         */
        fun getTcntUrlShareCode(url: String?): String? {
            return try {
                val uri = Uri.parse(url)
                var query = uri.getQueryParameter("sharecode")
                if (query == null) {
                    query = ""
                }
                query
            } catch (e: Exception) {
                ""
            }
        }
    }

    /**
     * Copies a document on the disk service and opens the copy; only error 0 is acted on, and
     * other errors or parse failures are just logged.
     */
    fun copyDoc(context: Activity, docId: String?) {
        QyDiskService.getService().CopyDoc(docId, "", object : ICommonPbDataCallback {
            override fun onResult(error: Int, errMsg: String?, data: ByteArray?) {
                try {
                    Log.i(tag, "copy doc error code ", error)
                    if (error == 0) {
                        val ret = QyDiskProto.CopyDocRsp.parseFrom(data)
                        val url = StringUtil.utf8String(ret.docUrl)
                        val type = ret.type
                        Log.i(tag, "copy doc ", url, type)
                        // A response type of 2 opens the copy's URL in the generic web activity;
                        // any other type opens the document preview activity in mail-document
                        // mode.
                        if (type == 2) {
                            JsWebLauncher.startWebActivityForCommon(context, "", url)
                        } else {
                            val intent = TcntDocPreviewActivity.createIntentForMailDoc(context, url, 0)
                            context.startActivity(intent)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Asks the service to create a template from the document; on success it logs the new template
     * id and shows a short success toast.
     */
    fun saveAsTemplate(docId: String) {
        TcntDocService2.getService().GenerateDocTemplate(docId, object : ICommonResultDataCallback {
            override fun onResult(error: Int, data: ByteArray?) {
                Log.i(tag, "saveAsTemplate errorCode ", error)
                // Non-zero errors produce no user message, only the log line above.
                if (error == 0) {
                    try {
                        val ret = QyDiskProto.WWAddDocTplRsp.parseFrom(data)
                        Log.i(tag, "saveAsTemplate tplDocId " + ret.tplDocId)
                        ToastUtil.showToast(R.string.tcnt_doc_save_success, Toast.LENGTH_SHORT)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

    }


}
