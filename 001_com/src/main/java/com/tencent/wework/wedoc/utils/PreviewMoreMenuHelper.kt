/*
 * Builds document-link chat messages and sends them to favourites or to forward targets. Both
 * message builders read the constructor's share-code info, doc item, creator vid and title. Each
 * builder fills a LinkMessage for the link card and a TcntDocumentMessage for the doc id, type and
 * abstract, attaches the document as the extension from getLinkMsgExt, and wraps the result into a
 * message item for one conversation. onFavourite first fetches a share URL and then passes it to
 * getShareMsgItem, while doForwardDocMsg sends an item that is already built to the users and
 * conversations picked on a selection screen. Subclasses can change the extension and the provider
 * type through the two open methods.
 */
package com.tencent.wework.wedoc.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.google.protobuf.nano.Extension
import com.veltevio.wxwork.R
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.api.IMsgItem
import com.tencent.wework.msg.model.MessageItem
import com.tencent.wework.msg.model.MessageManager
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.model.api.IDocUtil
import com.tencent.wework.wedoc.model.api.IDocUtilManager
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage

/**
 * When a message is built, at least one of mShareCodeInfo and mDocItem must be non-null. The
 * builders prefer mShareCodeInfo, and if it is null they dereference mDocItem with !!, so both
 * being null throws a NullPointerException.
 */
open class PreviewMoreMenuHelper(
    private var mShareCodeInfo: Tcntdoc.ShareCodeInfo?,
    private var mDocItem: Tcntdoc.QQDocItem?,
    private var mCreatorVid: Long,
    private var mDocTitle: String
) : IDocUtilManager<IDocUtil> {
    /**
     * The literal text null is compared against the title, so getShareTitle treats a title whose
     * text is null as missing.
     */
    private val JS_NULL = "null"
    private val TAG = "PreviewMoreMenuHelper"

    /**
     * The url argument is ignored. Both callers in this class pass null and get the utility from
     * DocUtilFactory.getWeDocUtil.
     */
    override fun getDocUtil(docUrl: String?): IDocUtil {
        return DocUtilFactory.getWeDocUtil()
    }

    /**
     * Builds the same payload as getShareMsgItem, and also sets the inviter to the current
     * account's vid and, when they are non-empty, the mainId and its description. The result comes
     * from MessageItem.buildTemp for the caller to send or save.
     */
    fun getShareMsgItemWithMainId(shareUrl: String,
                        shareCode: String,
                        conversationId: Long,
                        shareAbstractList: ArrayList<String>?,
                        mainId: String,
                        mainIdDesc: String): IMsgItem? {
        // The link card gets its URL and title first; the description and image come from the type
        // checks below.
        val linkMessage = WwRichmessage.LinkMessage()
        linkMessage.linkUrl = shareUrl.toByteArray()
        linkMessage.title = getShareTitle().toByteArray()
        // Type 0 gets the document label and icon, and type 1 gets the sheet label and icon. Any
        // other type leaves the description and image unset.
        if (mShareCodeInfo != null) {
            when (mShareCodeInfo?.docType) {
                0 -> {
                    linkMessage.description = StringUtil.getUTF8CharsFromString(
                        WwUtil.getString(
                            R.string.tcnt_doc_ducument
                        )
                    )
                    linkMessage.imageUrl = StringUtil.getUTF8CharsFromString(
                        "https://cdn.example/node/wework/images/doc_tsp@3x.png"
                    )
                }
                1 -> {
                    linkMessage.description = StringUtil.getUTF8CharsFromString(
                        WwUtil.getString(
                            R.string.tcnt_doc_form
                        )
                    )
                    linkMessage.imageUrl = StringUtil.getUTF8CharsFromString(
                        "https://cdn.example/node/wework/images/sheet_tsp@3x.png"
                    )
                }
            }
        }
        // This block runs after the share-info block, so when both sources are set, the doc item's
        // type decides the card's description and image.
        if (mDocItem != null) {
            when (mDocItem?.doctype) {
                0 -> {
                    linkMessage.description = StringUtil.getUTF8CharsFromString(
                        WwUtil.getString(
                            R.string.tcnt_doc_ducument
                        )
                    )
                    linkMessage.imageUrl = StringUtil.getUTF8CharsFromString(
                        "https://cdn.example/node/wework/images/doc_tsp@3x.png"
                    )
                }
                1 -> {
                    linkMessage.description = StringUtil.getUTF8CharsFromString(
                        WwUtil.getString(
                            R.string.tcnt_doc_form
                        )
                    )
                    linkMessage.imageUrl = StringUtil.getUTF8CharsFromString(
                        "https://cdn.example/node/wework/images/sheet_tsp@3x.png"
                    )
                }
            }
        }

        val document = WwRichmessage.TcntDocumentMessage()
        // The share info supplies the document fields. The doc item is read only when there is no
        // share info.
        if (this.mShareCodeInfo != null) {
            document.docId = this.mShareCodeInfo!!.docId
            document.creatorId = this.mCreatorVid
            document.docType = this.mShareCodeInfo!!.docType
            document.docShareCode = shareCode.toByteArray()
            document.title = getShareTitle().toByteArray()
        } else {
            // The doc item's docid is turned into a UTF-8 string and then back into bytes, whereas
            // the share-info branch copies docId as it is.
            document.docId = StringUtil.toBytes(com.tencent.android.support.util.StringUtil.utf8String(mDocItem?.docid))
            document.creatorId = this.mCreatorVid
            document.docType = this.mDocItem!!.doctype
            document.docShareCode = shareCode.toByteArray()
            document.title = getShareTitle().toByteArray()
        }
        // The value comes from the open hook, so a subclass can change it without touching this
        // builder.
        document.providerType = getMsgProviderType()
        document.isNewMsg = 1
        document.invitorVid = IAccount.get().getCurrentVid()
        // This switches on the type copied above, which is the share info's type when share info
        // exists. Type 0 keeps only the first abstract entry as the word summary, and a null or
        // empty list leaves it unset.
        when (document.docType) {
            0 -> {
                if (shareAbstractList != null && shareAbstractList.size > 0) {
                    document.wordSummary = StringUtil.toBytes(shareAbstractList.get(0))
                }
            }
            1 -> {
                // Sheet abstract: 7 rows x 3 columns
                document.excelRow = 7
                document.excelCln = 3
                // The grid has 21 slots (7 x 3), and list entry i goes into slot i. For example, a
                // list of 5 entries fills slots 0 to 4 and leaves the other 16 null.
                document.excelData = arrayOfNulls(21)
                if (shareAbstractList != null) {
                    shareAbstractList.forEachIndexed { index, str ->
                        document.excelData.set(
                            index,
                            com.tencent.android.support.util.StringUtil.utf8Bytes(str)
                        )
                    }
                }
            }
        }
        // Empty ids and descriptions are skipped, which leaves those fields at their defaults.
        if (!StringUtil.isNullOrEmpty(mainId)) {
            document.mainid = StringUtil.getUTF8CharsFromString(mainId)
        }
        if (!StringUtil.isNullOrEmpty(mainIdDesc)) {
            document.mainidDesc = StringUtil.getUTF8CharsFromString(mainIdDesc)
        }

        // The document fields reach the message only through this extension on the link message;
        // they are not added to the message separately.
        linkMessage.setExtension(getLinkMsgExt(), document)
        // The link is wrapped under message type 13. The sender is then set to mCreatorVid and the
        // conversation id is added, and only after that is the item built.
        val temp = MessageManager.buildMessage(13, linkMessage)
        val realMsg =
            MessageManager.fillConversationIdRealMessage(
                conversationId,
                MessageManager.fillRealMessage(mCreatorVid, temp)
            )
        return MessageItem.buildTemp(realMsg) as IMsgItem
    }

    /**
     * Builds the same link card and document payload as getShareMsgItemWithMainId, but with no
     * inviter vid or main id. The doc id and word summary are converted with
     * StringUtil.getUTF8Bytes.
     */
    fun getShareMsgItem(
        shareUrl: String,
        shareCode: String,
        conversationId: Long,
        shareAbstractList: ArrayList<String>?
    ): IMsgItem? {
        val linkMessage = WwRichmessage.LinkMessage()
        linkMessage.linkUrl = shareUrl.toByteArray()
        linkMessage.title = getShareTitle().toByteArray()
        if (mShareCodeInfo != null) {
            when (mShareCodeInfo?.docType) {
                0 -> {
                    linkMessage.description = StringUtil.getUTF8CharsFromString(
                        WwUtil.getString(
                            R.string.tcnt_doc_ducument
                        )
                    )
                    linkMessage.imageUrl = StringUtil.getUTF8CharsFromString(
                        "https://cdn.example/node/wework/images/doc_tsp@3x.png"
                    )
                }
                1 -> {
                    linkMessage.description = StringUtil.getUTF8CharsFromString(
                        WwUtil.getString(
                            R.string.tcnt_doc_form
                        )
                    )
                    linkMessage.imageUrl = StringUtil.getUTF8CharsFromString(
                        "https://cdn.example/node/wework/images/sheet_tsp@3x.png"
                    )
                }
            }
        }
        if (mDocItem != null) {
            when (mDocItem?.doctype) {
                0 -> {
                    linkMessage.description = StringUtil.getUTF8CharsFromString(
                        WwUtil.getString(
                            R.string.tcnt_doc_ducument
                        )
                    )
                    linkMessage.imageUrl = StringUtil.getUTF8CharsFromString(
                        "https://cdn.example/node/wework/images/doc_tsp@3x.png"
                    )
                }
                1 -> {
                    linkMessage.description = StringUtil.getUTF8CharsFromString(
                        WwUtil.getString(
                            R.string.tcnt_doc_form
                        )
                    )
                    linkMessage.imageUrl = StringUtil.getUTF8CharsFromString(
                        "https://cdn.example/node/wework/images/sheet_tsp@3x.png"
                    )
                }
            }
        }

        val document = WwRichmessage.TcntDocumentMessage()
        if (this.mShareCodeInfo != null) {
            document.docId = this.mShareCodeInfo!!.docId
            document.creatorId = this.mCreatorVid
            document.docType = this.mShareCodeInfo!!.docType
            document.docShareCode = shareCode.toByteArray()
            document.title = getShareTitle().toByteArray()
        } else {
            document.docId = StringUtil.getUTF8Bytes(com.tencent.android.support.util.StringUtil.utf8String(mDocItem?.docid))
            document.creatorId = this.mCreatorVid
            document.docType = this.mDocItem!!.doctype
            document.docShareCode = shareCode.toByteArray()
            document.title = getShareTitle().toByteArray()
        }
        document.providerType = getMsgProviderType()
        document.isNewMsg = 1
        when (document.docType) {
            0 -> {
                if (shareAbstractList != null && shareAbstractList.size > 0) {
                    document.wordSummary = StringUtil.getUTF8Bytes(shareAbstractList.get(0))
                }
            }
            1 -> {
                // Sheet abstract: 7 rows x 3 columns
                document.excelRow = 7
                document.excelCln = 3
                document.excelData = arrayOfNulls(21)
                if (shareAbstractList != null) {
                    shareAbstractList.forEachIndexed { index, str ->
                        document.excelData.set(
                            index,
                            com.tencent.android.support.util.StringUtil.utf8Bytes(str)
                        )
                    }
                }
            }
        }
        linkMessage.setExtension(getLinkMsgExt(), document)
        val temp = MessageManager.buildMessage(13, linkMessage)
        val realMsg =
            MessageManager.fillConversationIdRealMessage(
                conversationId,
                MessageManager.fillRealMessage(mCreatorVid, temp)
            )
        return MessageItem.buildTemp(realMsg) as IMsgItem
    }

    // Falls back to the given title, then to the title of the share info or doc item
    fun getShareTitle(): String {
        // An empty mDocTitle, or one whose text is null, falls through to the share info's title,
        // or to the doc item's title when there is no share info. For example, a title of null
        // text with share info titled Plan gives Plan. A title of only spaces passes the inner
        // check and is returned unchanged.
        var title = mDocTitle
        if (title.isBlank() || JS_NULL == title) {
            title = if (!StringUtil.isNullOrEmpty(mDocTitle) && JS_NULL != mDocTitle) {
                mDocTitle
            } else {
                if (this.mShareCodeInfo != null) {
                    StringUtil.getStringFromUTF8ByteString(this.mShareCodeInfo?.title)
                } else {
                    StringUtil.getStringFromUTF8ByteString(this.mDocItem?.title)
                }
            }
        }
        return title
    }

    /**
     * Default extension that carries the document message inside the link message; subclasses may
     * override it.
     */
    open fun getLinkMsgExt(): Extension<WwRichmessage.LinkMessage, WwRichmessage.TcntDocumentMessage> {
        return WwRichmessage.nEWTCNTDOCUMENTMESSAGE
    }

    /**
     * Default provider type written into each document message built in this class.
     */
    open fun getMsgProviderType(): Int {
        return 1
    }

    /**
     * Forwards messageItem to the selections carried in data. Selections of type 1 are collected
     * as users, and selections of type 3 are conversations, each forwarded as it is reached. A
     * null data returns at once.
     */
    fun doForwardDocMsg(
        context: Context,
        data: Intent?,
        messageItem: IMsgItem?,
        callback: ISendMessageCallback?
    ) {
        if (data == null) return
        val withUsers: MutableList<User> = ArrayList()
        var forwardSuc = false
        val item = MessageManager.parseRichMessage(data)
        val extra: MessageManager.SendExtraInfo = MessageManager.SendExtraInfo(item)
        val extResult = SelectFactory.getSelectedResultFromIntent(data)
        for (selectItem in extResult) {
            when (selectItem.type) {
                1 -> withUsers.add(selectItem.user)
                3 -> {
                    // If checkSelfExit is true for one conversation, the whole method returns. The
                    // remaining selections, the user sends and the toast are all skipped, and
                    // forwards already issued earlier in the loop are not undone here.
                    if (MessageManager.checkSelfExit(context, selectItem.itemId)) {
                        return
                    }
                    val sendSuc =
                        MessageManager.forwardMessage(
                            context,
                            selectItem.itemId,
                            messageItem,
                            -1,
                            extra,
                            callback
                        )
                    // Once any send succeeds, forwardSuc stays true for the rest of the method.
                    forwardSuc = forwardSuc || sendSuc
                }
            }
        }
        // An opType of -1 or 0 sends to all collected users in one call; any other value makes one
        // call per user.
        val opType = SelectFactory.getForwardOpTypeFromIntent(data)
        if (!WwUtil.isEmpty(withUsers)) {
            // 单独发送给个人
            if (opType == -1 || opType == 0) {
                val users = arrayOfNulls<User>(withUsers.size)
                val sendSuc =
                    MessageManager.getInstance()
                        .forwardMessage(
                            context,
                            withUsers.toTypedArray<User>(),
                            messageItem,
                            extra,
                            callback
                        )
                forwardSuc = forwardSuc || sendSuc
            } else {
                // Makes one call per user, and a success from any of these calls sets forwardSuc.
                for (user in withUsers) {
                    val sendSuc = MessageManager.getInstance().forwardMessage(
                        context,
                        arrayOf(user),
                        messageItem,
                        extra,
                        callback
                    )
                    forwardSuc = forwardSuc || sendSuc
                }
            }
        }
        // A single toast is shown if at least one send reported success; when every send fails,
        // nothing is shown here.
        if (forwardSuc) {
            ToastUtil.showToast(WwUtil.getString(R.string.send_success), Toast.LENGTH_SHORT)
        }
    }

    fun showSendDialog(
        convId: Long,
        context: Activity,
        isCreator: Boolean,
        docId: String?,
        shareCode: String?
    ) {

    }

    fun shareToWechat(context: Activity, isCreator: Boolean, docId: String?, shareCode: String?) {
        // A statistics event is recorded only when the doc utility's report id is -1.
        if (getDocUtil(null).getReportId() == -1) {
            SS.addCommonRecordByVid(79506034, "wxdoc_share_wechat", 1)
        }
    }

    /**
     * The message is built only after getShareUrl answers, because the share URL arrives through
     * the callback. The item is then handed to the favourites engine together with the caller's
     * activity.
     */
    fun onFavourite(context: Activity, isCreator: Boolean, docId: String?, shareCode: String?, convId: Long) {
        getDocUtil(null).getShareUrl(isCreator, docId, shareCode,
            object : ICommonThreeStringCallback {
                // The shareCode here shadows the method parameter, so the code returned by
                // getShareUrl is what goes into the message. data is used as the share URL, and
                // a non-zero errorCode saves nothing.
                override fun onResult(errorCode: Int, shareCode: String, data: String, extra: String?) {
                    if (errorCode != 0) return
                    // An empty abstract list is passed, so a document type leaves wordSummary
                    // unset and a sheet type gets a 21-slot grid that is all null.
                    val msgItem = getShareMsgItem(data, shareCode, convId, ArrayList())
                    CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(msgItem, context, null)
                }
            })
    }
}
