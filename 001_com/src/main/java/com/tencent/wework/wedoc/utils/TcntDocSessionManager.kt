/*
 * Fetches and holds the document login session, a sid and skey, for the current account.
 * getSession asks the service for a session and parses the returned protobuf into docAccount. When
 * that session came from the server, it also reports a login log, saves the account in LocalCache
 * under SESSION_KEY and records the update time. If the first request fails and no sid is held,
 * one forced retry follows, with the saved local account as a fallback. If a sid is already held,
 * it is kept. Each path ends by handing docAccount to the callback, and updateSession clears that
 * shared field before forcing a refresh.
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
import com.tencent.weworklocal.foundation.logic.TcntDocService2
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc

class TcntDocSessionManager :
    IDocUtilManager<IDocUtil>, IServiceManager<IDocService> {

    public override fun getDocUtil(docUrl: String?): IDocUtil {
        return DocUtilFactory.getTnctDocUtil()
    }

    public override fun getService(): IDocService {
        // The service object is cast to IDocService, which throws if it is of another type.
        return TcntDocService2.getService() as IDocService
    }

    /**
     * docAccount 读取本地
     */
    fun getLocal(): DocAccount? {
        // Reads back the account that saveToLocal stored under SESSION_KEY.
        return LocalCache.get().getObject(SESSION_KEY, DocAccount::class.java)
    }

    /**
     * docAccount 保存到本地
     */
    fun saveToLocal(docAccount: DocAccount?) {
        // Stores whatever is passed, including null, under the same key that getLocal reads.
        LocalCache.get().putObject(SESSION_KEY, docAccount)
    }

    /** 获取docSid, skey，如果网络刷新失败，使用本地的  */
    fun getSession(force: Boolean, callback: OnSessionGot?) {
        // The shared static start time is set before the request, so it covers the whole session
        // fetch.
        WeDocUtil.loginStartTime = System.currentTimeMillis()
        val service = this.getService()
        // The callback gets a local error code, a server error code, the serialized session bytes
        // and whether the result came from local storage.
        service.GetDocUserSession(IAccount.get().currentVid, force) { localErr, sevErrCode, data, isLocal ->
            Log.d(
                this@TcntDocSessionManager.tag,
                "GetDocUserSession",
                "localErr ",
                localErr,
                "srvErr ",
                sevErrCode,
                "isLocal ",
                isLocal
            )
            // Success needs both a zero localErr and non-null data; a zero code with null data
            // goes to the failure branch.
            if (localErr == 0 && data != null) {
                val session = Tcntdoc.DocUserSession.parseFrom(data)
                Log.d(
                    this@TcntDocSessionManager.tag,
                    "wedoc refresh session, force: ",
                    force
                )

                // docAccount is replaced before the report, the save and the callback, so all of
                // them see the new session.
                setDocSession(
                    StringUtil.utf8String(
                        session.docSid
                    ),
                    StringUtil.utf8String(
                        session.docSkey
                    )
                )

                // Only a session fetched from the server is reported, persisted and timestamped; a
                // local one is only set in memory.
                if (!isLocal) { // 不是获取本地的session
                    getDocUtil(null).reportOssLog(0, "doc_login", "")
                    saveToLocal(docAccount)
                    ConfigFactory.getInstance().commonConfig_SingleProcess
                        .setLong("we_doc_docskey_update_time_key", System.currentTimeMillis())
                }

                callback?.onGotSession(docAccount)
            } else {
                // Retries only when no sid is held in memory; otherwise the existing session is
                // handed back as it is.
                if (docAccount.docSid.isNullOrEmpty()) {
                    Log.d(
                        this@TcntDocSessionManager.tag,
                        "wedoc refresh session return null, force get"
                    )
                    // The second request always forces a refresh, whatever force was originally,
                    // and nothing retries after it.
                    getService().GetDocUserSession(IAccount.get().currentVid, true) { forceErr, srvErr, data, isLocal ->
                        Log.d(
                            this@TcntDocSessionManager.tag,
                            "GetDocUserSession",
                            "localErr ",
                            forceErr,
                            "srvErr ",
                            srvErr
                        )
                        if (forceErr == 0 && data != null) {
                            Log.d(
                                this@TcntDocSessionManager.tag,
                                "wedoc refresh session force: ", true
                            )
                            val session =
                                Tcntdoc.DocUserSession.parseFrom(data)
                            setDocSession(
                                StringUtil.utf8String(
                                    session.docSid
                                ),
                                StringUtil.utf8String(
                                    session.docSkey
                                )
                            )
                            if (!isLocal) { // 不是获取本地的session
                                getDocUtil(null).reportOssLog(0, "doc_login", "")
                                saveToLocal(docAccount)
                                ConfigFactory.getInstance().commonConfig_SingleProcess
                                    .setLong("we_doc_docskey_update_time_key", System.currentTimeMillis())
                            }

                            callback?.onGotSession(docAccount)
                        } else {
                            Log.d(
                                this@TcntDocSessionManager.tag,
                                "wedoc force refresh session fail, use locally"
                            )
                            // 按重试请求的错误码决定是否上报
                            if (forceErr != 0 && !isLocal) {
                                getDocUtil(null).reportOssLog(
                                    srvErr,
                                    "doc_login",
                                    ""
                                )
                            }
                            // Falls back to the saved account only when one exists; otherwise the
                            // callback gets the current in-memory account, which may have no sid.
                            if (getLocal() != null) {
                                docAccount = getLocal()!!
                                Log.d(
                                    this@TcntDocSessionManager.tag,
                                    "wedoc get session from KV "
                                )
                            }

                            callback?.onGotSession(docAccount)
                        }
                    }
                } else {
                    Log.d(
                        this@TcntDocSessionManager.tag,
                        "wedoc refresh session return null, use locally"
                    )
                    // Reports the server code only for a non-zero local error on a non-local
                    // result; a zero code with null data is not reported.
                    if (localErr != 0 && !isLocal) {
                        getDocUtil(null).reportOssLog(sevErrCode, "doc_login", "")
                    }

                    callback?.onGotSession(docAccount)
                }
            }
        }
    }

    fun setDocSession(docSid: String?, docSkey: String?) {
        // Null sid or skey becomes an empty string, and the first field is always empty.
        docAccount = DocAccount("", docSid ?: "", docSkey ?: "")
    }

    fun clearSession() {
        // Only the in-memory account is reset; the copy saved in LocalCache is untouched.
        docAccount = DocAccount()
    }

    fun updateSession(callback: OnSessionGot?) {
        // Clearing first means a failed forced refresh cannot hand back the old in-memory session;
        // the old session can only return from LocalCache through the retry fallback.
        clearSession()
        getSession(true, callback)
    }

    /**
     * Shared state that the service callbacks, setDocSession, clearSession and the retry fallback
     * all write.
     */
    var docAccount = DocAccount()

    /**
     * For each service response, getSession calls onGotSession exactly once on every path.
     */
    interface OnSessionGot {
        fun onGotSession(docAccount: DocAccount?)
    }

    val tag: String
        get() = "TcntDocSessionManager"

    companion object {
        const val SESSION_KEY = "tcntdocSession"
        private var INSTANCE: TcntDocSessionManager? = null
        @JvmStatic
        fun getInstance(): TcntDocSessionManager {
            // The lock on the class makes concurrent first calls create only one instance.
            synchronized(TcntDocSessionManager::class.java) {
                if (INSTANCE == null) {
                    INSTANCE = TcntDocSessionManager()
                }
                return INSTANCE as TcntDocSessionManager
            }
        }
    }
}
