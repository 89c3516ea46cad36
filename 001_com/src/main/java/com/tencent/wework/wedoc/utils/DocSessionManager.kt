/*
 * Obtains a doc session (`docSid` and `docSkey`) for the current account from
 * `IDocService.GetDocUserSession` and keeps it in the mutable `docAccount` field. `getSession`
 * sends one request. On success it parses a `Tcntdoc.DocUserSession`, stores it, and, when the
 * result is not local, reports it, saves it to `LocalCache` and records the update time. On
 * failure it reuses an in-memory `docSid` if one exists; otherwise it sends a second, forced
 * request and, if that also fails, loads the account saved in `LocalCache`. Subclasses can replace
 * the account field, the storage methods and the log tag, while `instance` always hands out the
 * base class.
 */
package com.tencent.wework.wedoc.utils

import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.common.utils.ConfigFactory
import com.tencent.wework.common.utils.LocalCache
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.wedoc.api.IDocService
import com.tencent.wework.wedoc.model.api.DocAccount
import com.tencent.wework.wedoc.model.api.IDocUtil
import com.tencent.wework.wedoc.model.api.IDocUtilManager
import com.tencent.wework.wedoc.model.api.IServiceManager
import com.tencent.weworklocal.foundation.callback.IWeDocGetSessionCallback
import com.tencent.weworklocal.foundation.logic.MailDocService
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc

open class DocSessionManager : IDocUtilManager<IDocUtil>, IServiceManager<IDocService> {

    /**
     * Each result branch of `getSession` ends by passing the current `docAccount` here. After a
     * total failure with nothing cached, that account may carry no `docSid`.
     */
    interface OnSessionGot {
        fun onGotSession(docAccount: DocAccount?)
    }

    companion object {

        /**
         * Created lazily by the `instance` getter under the class lock, and shared by every caller
         * afterwards.
         */
        private var INSTANCE: DocSessionManager? = null

        /**
         * The `LocalCache` key under which `saveToLocal` writes the account and `getLocal` reads
         * it back. Both methods must use the same key.
         */
        const val SESSION_KEY = "wedocSession"

        /**
         * Every access takes the class lock, creates a plain `DocSessionManager` on the first
         * call, and returns that same object on later calls.
         */
        @JvmStatic
        val instance: DocSessionManager
            get() {
                synchronized(DocSessionManager::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = DocSessionManager()
                    }
                    return INSTANCE ?: throw NullPointerException(
                            "null cannot be cast to non-null type com.tencent.wework.wedoc.utils.DocSessionManager")
                }
            }

    }

    /**
     * The current session, read and written from inside the service callbacks. It starts empty, is
     * replaced by `setDocSession`, `clearSession` or the cache fallback, and its `docSid` decides
     * whether a failed request triggers the forced retry.
     */
    protected open var docAccount: DocAccount = DocAccount()

    /**
     * The `docUrl` argument is ignored; the shared `WeDocUtil` from `DocUtilFactory` is returned
     * for every URL. `getSession` uses it only to report login results.
     */
    override fun getDocUtil(docUrl: String?): IDocUtil {
        return DocUtilFactory.getWeDocUtil()
    }

    override fun getService(): IDocService {
        return MailDocService.getService()
    }

    /**
     * Replaces the whole account object rather than editing it, with an empty first field. Anyone
     * still holding the old `docAccount` reference keeps the old values.
     */
    internal fun setDocSession(docSid: String, docSkey: String) {
        docAccount = DocAccount("", docSid, docSkey)
    }

    fun clearSession(){
        docAccount = DocAccount()
    }

    /**
     * `force` applies only to the first request; the retry is always forced.
     * `WeDocUtil.loginStartTime` is set before the request is sent. For example, with `force`
     * false, a failing first result and a non-empty in-memory `docSid`, the callback gets that
     * existing account and no second request is sent.
     */
    open fun getSession(force: Boolean, callback: OnSessionGot?) {
        WeDocUtil.loginStartTime = System.currentTimeMillis()
        getService().GetDocUserSession(IAccount.get().currentVid, force,
                object : IWeDocGetSessionCallback {
                    override fun onResult(localErr: Int,
                                          srvErr: Int,
                                          bytes: ByteArray?,
                                          isLocal: Boolean) {
                        Log.d(getTag(),
                                "GetDocUserSession",
                                "localErr ",
                                localErr, "srvErr ", srvErr, "isLocal ", isLocal)


                        // Success needs `localErr` 0 and non-null bytes; `srvErr` is not checked
                        // here. A result with `localErr` 0 but null bytes takes the failure branch
                        // and is not reported.
                        if (localErr == 0 && bytes != null) {
                            // 请求 session 成功
                            val session = Tcntdoc.DocUserSession.parseFrom(bytes)
                            Log.d(getTag(),
                                    "wedoc refresh session, force: ",
                                    force)
                            setDocSession(StringUtil.utf8String(session.docSid),
                                    StringUtil.utf8String(session.docSkey))
                            // When `isLocal` is false, the result is reported with code 0, saved
                            // to `LocalCache`, and its time stored under
                            // "we_doc_docskey_update_time_key". When `isLocal` is true, only the
                            // in-memory account changes.
                            if (!isLocal) {
                                getDocUtil(null).reportOssLog(0, "doc_login", "")
                                saveToLocal(docAccount)
                                ConfigFactory.getInstance()
                                        .getCommonConfig_SingleProcess().setLong("we_doc_docskey_update_time_key",
                                                System.currentTimeMillis())
                            }
                            callback?.onGotSession(docAccount)
                        } else {
                            // This shortcut only helps while an earlier session is still held.
                            // After `clearSession` the `docSid` is empty, so the code always falls
                            // through to the forced request below.
                            val sid = docAccount.docSid
                            // docSid 为非空时采用当前的 docSid
                            if (!sid.isNullOrEmpty()) {
                                Log.d(getTag(), "wedoc refresh session return null, use locally")
                                // `srvErr` is reported only when `localErr` is non-zero and the
                                // result was not local.
                                if (localErr != 0 && !isLocal) {
                                    getDocUtil(null).reportOssLog(srvErr, "doc_login", "")
                                }
                                callback?.onGotSession(docAccount)
                                return
                            }

                            // This request is reached only when both the first request failed and
                            // no `docSid` was held.
                            getService().GetDocUserSession(IAccount.get().currentVid, true,
                                    object : IWeDocGetSessionCallback {
                                        override fun onResult(innerLocalErr: Int,
                                                              innerSrvErr: Int,
                                                              innerBytes: ByteArray?,
                                                              innerIsLocal: Boolean) {
                                            Log.d(getTag(),
                                                    "GetDocUserSession",
                                                    "localErr ",
                                                    innerLocalErr, "srvErr ", innerSrvErr)
                                            // The same failure test as the first request, now
                                            // applied to the forced result.
                                            if (innerLocalErr != 0 || innerBytes == null) {
                                                Log.d(getTag(), "wedoc force refresh session fail, use locally")
                                                if (innerLocalErr != 0 && !innerIsLocal) {
                                                    getDocUtil(null).reportOssLog(innerSrvErr, "doc_login", "")
                                                }

                                                // If the cache holds an account, it replaces
                                                // `docAccount`. Otherwise the callback receives the
                                                // account unchanged.
                                                if (getLocal() != null) {
                                                        docAccount = getLocal()!!
                                                        Log.d(getTag(), "wedoc get session from KV ")
                                                }
                                                callback?.onGotSession(docAccount)
                                                return
                                            }

                                            // 强制获取成功，docAccount 处理
                                            Log.d(getTag(), "wedoc refresh session force: ", true)

                                            // On success this follows the same steps as the first
                                            // request: parse, store, and, when the result is not
                                            // local, report, save and timestamp.
                                            val innerSession = Tcntdoc.DocUserSession.parseFrom(innerBytes)
                                            val outSid = StringUtil.utf8String(innerSession.docSid)
                                            val outSkey = StringUtil.utf8String(innerSession.docSkey)
                                            setDocSession(outSid, outSkey)
                                            if (!innerIsLocal) {
                                                getDocUtil(null).reportOssLog(0, "doc_login", "")
                                                saveToLocal(docAccount)
                                                ConfigFactory.getInstance()
                                                        .getCommonConfig_SingleProcess().setLong("we_doc_docskey_update_time_key",
                                                                System.currentTimeMillis())
                                            }
                                            callback?.onGotSession(docAccount)
                                        }
                                    })
                        }
                    }
                })
    }

    /**
     * Clearing first bypasses the in-memory `docSid` shortcut. A failed forced request then goes
     * straight to the second forced request and the `LocalCache` fallback.
     */
    fun updateSession(callback: OnSessionGot?) {
        clearSession()
        getSession(true, callback)
    }

    /**
     * Writes the account to `LocalCache` under `SESSION_KEY`, where `getLocal` reads it back.
     * Subclasses may override both methods to use different storage.
     */
    protected open fun saveToLocal(docAccount: DocAccount?) {
        LocalCache.get().putObject(SESSION_KEY, docAccount)
    }

    protected open fun getLocal(): DocAccount? {
        return LocalCache
                .get()
                .getObject(SESSION_KEY, DocAccount::class.java)
    }

    /**
     * Every log line in this class is written under this tag. Subclasses can override it to tell
     * their own logs apart.
     */
    protected open fun getTag(): String {
        return "DocSessionManager"
    }
}
