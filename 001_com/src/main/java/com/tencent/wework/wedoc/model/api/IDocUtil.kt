/*
 * Declares the document helpers the doc screens call: checking and parsing doc URLs, building
 * share and WeChat share messages, refreshing login and cookies, syncing, favorites, converting
 * long messages into documents, and small UI checks. Several methods hand their outcome to a
 * callback interface from this package, such as OnUrlReady, TcntDocShareCallback or
 * TcntDocWxShareCallback, while some of them also return a Boolean. getShareUrl is overloaded: one
 * form takes a QQDocItem, the other a creator flag with nullable docId and shareCode.
 */
package com.tencent.wework.wedoc.model.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import com.tencent.weworklocal.foundation.callback.ICommonStringCallback
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc

import java.util.ArrayList

interface IDocUtil {

    // 企业文档目前服务已创建
    fun isTcntDocCreateOpen(): Boolean

    // 创建企业文档
    fun showCreateDocDialog(c: Context, listener: ICreateDocDialogListener)

    // 获取快速登录url
    fun doLoginAndRefreshSt(url: String, callback: OnUrlReady)

    // excel卡片数据提取
    fun getExcelCardContent(excelDataString: String): ArrayList<String>

    // 是否是文档链接
    fun isMailDocUrl(url: String): Boolean

    // 文档在文档列表页面
    fun isMailDocUrlInDocList(url: String): Boolean

    // 生成文档分享link消息
    fun buildLinkMessage(qqDocItem: Tcntdoc.QQDocItem, callback: TcntDocShareCallback): Boolean

    // 获取文档分享链接
    fun getShareUrl(qqDocItem: Tcntdoc.QQDocItem, callback: ICommonThreeStringCallback): Boolean

    // 生成文档微信分享消息
    fun buildWxLinkMessage(qqDocItem: Tcntdoc.QQDocItem, callback: TcntDocWxShareCallback): Boolean

    // word卡片数据提取
    fun getWordCardContent(wordSummary: String): String

    // 文档地址提取
    fun getMailDocUrlShareCode(url: String): String

    // 文档地址
    fun getMailDocUrlDocId(url: String): String

    // 文档类型
    fun getMailDocType(url: String): Int

    // 取消收藏文档
    fun cancelFavoriteDoc(context: Activity, localId: Int)

    // 文档同步
    fun syncTcntDoc()

    /**
     * Confirms a document creation from a result Intent for the given item.
     */
    fun doCreateDocConfirm(activity: Activity, data: Intent, qqDocItem: Tcntdoc.QQDocItem)

    // 重新刷新url，获得url
    fun getJumpUrl(isCreator: Boolean, docId: String, shareCode: String, docType: Int, callback: ICommonStringCallback): Boolean

    /**
     * The argument order here is shareCode then docId, the reverse of getJumpUrl and the second
     * getShareUrl, so swapped strings compile without error.
     */
    fun preFetchDocRealUrl(shareCode: String, docId: String)

    // 获取url
    fun getShareUrl(isCreator: Boolean, docId: String?, shareCode: String?, callback: ICommonThreeStringCallback): Boolean

    /**
     * Reports an error code with its scene and URL to the OSS log.
     */
    fun reportOssLog(errorCode: Int, scene: String, url: String)

    fun getMsgProviderType():Int

    fun getReportId():Int

    /**
     * Updates the cookies of docAccount using stHex.
     */
    fun updateCookie(docAccount: DocAccount, stHex: String)

    /**
     * Registers listener to learn when the soft keyboard in activity shows or hides, and its
     * height.
     */
    fun addOnSoftKeyBoardVisibleListener(activity: Activity, listener: IKeyBoardVisibleListener)

    /**
     * Turns a Bitmap into a String.
     */
    fun getBitMapBase65(bm: Bitmap): String

    // 将长消息转换成文档
    fun convertTextToDoc(req: Tcntdoc.ConvertBigMsgToDocInfoReq?, callback: ICommonPbParsedDataCallback<Tcntdoc.ConvertBigMsgToDocInfoRsp>?)

    fun isPersonalMode():Boolean

    fun isFastDoubleClick():Boolean
}
