/*
 * Loads, page by page, the list of users who have opened a document, and parses a separate JSON
 * list of online readers, both into WeDocViewer lists. requestData starts a fresh load and
 * loadMoreData continues it; both go through request, which calls GetDocViewRecord on an IO
 * thread, converts the protobuf reply and delivers it on the main thread. A shared cursor,
 * nextStart, carries the paging position from one call to the next. parseOnlineReaders works on
 * its own and falls back to the logged-in user when it finds no readers.
 */
package com.tencent.wework.wedoc.controller.repo

import com.google.gson.JsonParser
import com.tencent.wecomponent.MK
import com.tencent.wework.common.utils.DateUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.qydisk.proto.WeDocProto
import com.tencent.wework.wedoc.model.WeDocViewer
import com.tencent.wework.wedoc.tcntdoc2.repo.BaseRepository
import com.tencent.weworklocal.foundation.logic.TcntDocService2
import com.tencent.weworklocal.foundation.model.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicLong

object OnlineReaderRepo : BaseRepository<OnlineReaderRepo.ReqParam, List<WeDocViewer>>() {
    private const val TAG = "OnlineReaderRepo"
    private const val WECHAT = "微信"
    private const val REQ_LIMIT = 30
    /**
     * Paging cursor shared by every request: 0 asks for the first page, a positive value is the
     * server's next offset, and -1 marks that no pages are left.
     */
    private val nextStart: AtomicLong = AtomicLong(0L)

    override fun loadMoreData(param: ReqParam?, extraParam: Any?, callback: (List<WeDocViewer>?) -> Unit, errorCallback: (Int?, Any?) -> Unit) {
        if (param == null) {
            Log.w(TAG, "loadMoreData: param: $param is invalid, just return")
            return
        }
        // Continues from the stored cursor without resetting it, so after the cursor reaches -1
        // this returns an empty list.
        request(param, nextStart.get(), callback, errorCallback)
    }

    override fun requestData(param: ReqParam, callback: (List<WeDocViewer>?) -> Unit, errorCallback: (Int?, Any?) -> Unit) {
        // The reset is needed because a cursor of -1 left by an earlier load would otherwise make
        // request return nothing.
        nextStart.set(0)
        request(param, nextStart.get(), callback, errorCallback)
    }

    private fun request(param: ReqParam, nextStart: Long, callback: (List<WeDocViewer>) -> Unit, errorCallback: (Int, Any?) -> Unit) {
        // Returns an empty list without a network call when paging is exhausted, history is
        // switched off or scode is empty.
        if (nextStart < 0 || !param.showHistory || param.scode.isEmpty()) {
            callback(emptyList())
            return
        }

        val vid = IAccount.get().currentVid.toString()
        val disposable = TcntDocService2.getService().GetDocViewRecord(param.docId, param.scode, nextStart, REQ_LIMIT)
                .subscribeOn(Schedulers.io())
                .map {
                    val viewers = mutableListOf<WeDocViewer>()

                    val resp = WeDocProto.GetDocOpenUsersRsp.parseFrom(it)
                    val list = resp?.list
                    if (list != null) {
                        var hasOtherUser = false
                        list.forEach {
                            // lastOpenTime is taken as seconds and scaled to milliseconds before
                            // formatting, e.g. 1700000000 becomes 1700000000000.
                            val lastOpenTime = DateUtil.getFormatedDate(it.lastOpenTime * 1000L, false, true)
                            // An entry whose corp name equals WECHAT is treated as a group: its
                            // xid becomes the id and its type is VID_TYPE_WEWORK_GID.
                            val isForGroup = String(it.corpName) == WECHAT
                            val rid = if (isForGroup) String(it.xid) else String(it.vid)
                            val type = if (isForGroup) "VID_TYPE_WEWORK_GID" else "VID_TYPE_WEWORK"
                            val holderName = String(it.name)
                            val nickName = String(it.name)
                            val corpName = String(it.corpName)
                            val headerUrl = String(it.iconurl)
                            val corpId = it.corpid.toString()

                            val viewer = WeDocViewer(rid, holderName, nickName, corpName, headerUrl, type, corpId, lastOpenTime)
                            viewers.add(viewer)
                            // Checks whether any entry belongs to an account other than the
                            // current one; if none does, the page is cleared and the cursor is
                            // left unchanged.
                            if (viewer.vid != vid) {
                                hasOtherUser = true
                            }
                        }

                        Log.d(TAG, "resp size, nextStart", WwUtil.getSize(list), this.nextStart)

                        if (hasOtherUser) {
                            // A server nextStart of 0 is stored as -1, so the next loadMoreData
                            // returns an empty list; any other value, e.g. 30, is stored as it is.
                            this.nextStart.set(if (resp.nextStart == 0L) -1L else resp.nextStart)
                        } else {
                            viewers.clear()
                            Log.e(TAG, "resp, no other user", WwUtil.getSize(list))
                        }
                    }
                    viewers
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback, { errorCallback(-1, it) })
        add(disposable)
    }

    /**
     * 解析在线阅读者列表
     * 结果为空则使用当前登录的 [User] 填充
     */
    fun parseOnlineReaders(userInfo: String): List<WeDocViewer> {
        val onlineReaders = mutableListOf<WeDocViewer>()

        if (userInfo.isNotEmpty() && userInfo != "null") {
            val parseCustomer = JsonParser()
            val result1 = parseCustomer.parse(userInfo)
            // The input is a JSON string whose text is itself JSON, so it is parsed twice: first
            // to get the inner string, then to get the array.
            val usersJosn = parseCustomer.parse(result1.asString)
            val ja = usersJosn.asJsonArray
            ja.forEachIndexed { i, _ ->
                val name = ja.get(i).asJsonObject.get("show_name").asString

                val headUrl = ja.get(i).asJsonObject.get("iconurl").asString

                // When type is missing it defaults to VID_TYPE_WEWORK; the GID type takes its key
                // from xid, and every other type takes it from vid.
                val type = ja.get(i).asJsonObject.get("type")?.asString ?: "VID_TYPE_WEWORK"

                val userKey =
                        if (type.equals("VID_TYPE_WEWORK_GID")) {
                            ja.get(i).asJsonObject.get("xid")?.asString ?: ""
                        } else {

                            ja.get(i).asJsonObject.get("vid")?.asString ?: ""
                        }
                val corpId = ja.get(i).asJsonObject.get("corpid_num").asString

                // corp_name is optional and becomes an empty string when it is absent.
                val corpName = if (ja.get(i).asJsonObject.has("corp_name")) ja.get(i).asJsonObject.get("corp_name").asString
                else ""
                val user = WeDocViewer(userKey, name, name, corpName, headUrl, type, corpId)
                onlineReaders.add(user)
            }
        }

        // 解析结果为空时，强制用当前登录的 User 信息填充
        if (onlineReaders.isEmpty()) {
            (MK.service(IAccount::class.java) as IAccount).loginUser?.apply {
                // The fallback entry uses an empty corp name and the fixed type VID_TYPE_WEWORK;
                // if there is no login user, the list stays empty.
                val singleUser = WeDocViewer(
                        remoteId.toString(), displayName, displayName,
                        "", headUrl, "VID_TYPE_WEWORK", corpId.toString()
                )
                onlineReaders.add(singleUser)
            }
        }

        return onlineReaders
    }

    data class ReqParam(val docId: String, val scode: String, val showHistory: Boolean)
}
