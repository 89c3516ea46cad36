/*
 * Shows one kind of online document in a web view by filling in the hooks of DocPreviewActivity:
 * service, document util, cache interceptor and more-menu helper. Companion factories pack a
 * DocPreviewActivity_Params (or, on the share-code path, a Param) into an intent and start the
 * activity. initView sets up the web view, bridges soft-keyboard height into it and checks for a
 * local fast-jump URL. It then fires two async requests whose results set isCopyable,
 * mHasViewRecord and mHasViewRecordPermission; getMoreMenuList reads those flags each time it
 * builds the menu. JSON messages from the page about comments and browse state are parsed and
 * passed to TcntDocPreviewView, album images are uploaded and inserted as JSON descriptors, and
 * handleFinish may run a white-screen check.
 */
package com.tencent.wework.wedoc.tcntdoc2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.veltevio.wxwork.R
import com.tencent.android.support.util.StringUtil
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.controller.IntentParam
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.ImageUtils
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WedriveBaseDialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.doccommon.cache.CachedWebViewInterceptor
import com.tencent.wework.doccommon.cache.WhiteScreenHandler
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.model.MediaSendData
import com.tencent.wework.msg.model.MessageItem
import com.tencent.wework.msg.model.MessageManager
import com.tencent.wework.qydisk.controller.QyDiskEngine
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.qydisk.proto.WeDocProto
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.controller.DocPreviewActivity
import com.tencent.wework.wedoc.model.DocManager
import com.tencent.wework.wedoc.model.api.DocPreviewActivity_Params
import com.tencent.wework.wedoc.model.api.IDocUtil
import com.tencent.wework.wedoc.model.api.IKeyBoardVisibleListener
import com.tencent.wework.wedoc.model.api.TcntDocShareCallback
import com.tencent.wework.wedoc.tcntdoc2.view.TcntDocPreviewView
import com.tencent.wework.wedoc.utils.DocUtil
import com.tencent.wework.wedoc.utils.DocUtilFactory
import com.tencent.wework.wedoc.utils.JsApiUtils
import com.tencent.wework.wedoc.utils.PreviewMoreMenuHelper
import com.tencent.wework.wedoc.utils.TcntDocCacheManager
import com.tencent.wework.wedoc.utils.TcntPreviewMoreMenuHelper
import com.tencent.wework.wedoc.utils.WeDocUtil
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback
import com.tencent.weworklocal.foundation.callback.ITcntGetFastJumpUrlCallback
import com.tencent.weworklocal.foundation.logic.QyDiskService
import com.tencent.weworklocal.foundation.logic.TcntDocService2
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage
import java.io.File
import org.json.JSONObject
import rx.Subscriber
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * Each override below hands the base preview activity a piece it needs, so the base class can
 * drive loading, menus and JS callbacks with these parts.
 */
open class TcntDocPreviewActivity : DocPreviewActivity() {

    /**
     * Set to true in initViewRecordFlag when the server's view-record list is non-empty. Together
     * with authority >= 20 it decides whether the view-log menu item (id 21) appears.
     */
    private var mHasViewRecordPermission: Boolean = false
    /**
     * Stays false until the share-auth response from checkPermission arrives and lists operation
     * 20. Until then the make-a-copy item (id 22) is left out of the menu.
     */
    var isCopyable = false

    /**
     * Same singleton service that initViewRecordFlag and initView call for view records and
     * fast-jump URLs.
     */
    override fun getService(): TcntDocService2 {
        return TcntDocService2.getService()
    }

    /**
     * docUrl is ignored and the same util is returned for any input, which is why callers here
     * pass null.
     */
    override fun getDocUtil(docUrl: String?): IDocUtil {
        return DocUtilFactory.getTnctDocUtil()
    }

    override fun getMoreMenuHelper(mShareCodeInfo: Tcntdoc.ShareCodeInfo?,
                                   mDocItem: Tcntdoc.QQDocItem?,
                                   mCreatorVid: Long,
                                   mDocTitle: String): PreviewMoreMenuHelper {
        return TcntPreviewMoreMenuHelper(mShareCodeInfo, mDocItem, mCreatorVid, mDocTitle);
    }

    /**
     * With no share code in mParams.mailDocUrl the permission page is always offered. With a share
     * code, the inherited shouldShowPermissionMenuFromShareCode flag decides.
     */
    override fun isShowPermissinManagePage(): Boolean {
        val tnctDocUtil = DocUtilFactory.getTnctDocUtil()
        val urlShareCode = tnctDocUtil.getMailDocUrlShareCode(mParams.mailDocUrl)
        if (urlShareCode.isEmpty()) {
            return true
        }

        return shouldShowPermissionMenuFromShareCode
    }

    override fun onPermissionManage(docId: String, creatorId: Long, docType: Int) {
        TcntDocPermissionMgrActivity.start(this, docId, creatorId, docType)
    }

    override fun getDocCacheManager(): CachedWebViewInterceptor {
        return TcntDocCacheManager.getInstance()
    }

    /**
     * Records a statistic chosen by document type (0 versus anything else), then asks the doc util
     * to build a link message asynchronously and forwards it to cloud disk. onStartRequestUrl does
     * nothing, and onError only logs, so a failed save gives the user no feedback.
     */
    override fun onSaveToQyDisk(docId: String?, sCode: String?) {
        if (mParams?.mailDocType == 0) {
            SS.addCommonRecordByVid(
                79505641,
                "doc_link_wxdrivem_detailpage_add_doc",
                1
            )
        } else {
            SS.addCommonRecordByVid(
                79505641,
                "doc_link_wxdrivem_detailpage_add_xls",
                1
            )
        }
        // 富文本文档预览页保存到微盘
        val util = getDocUtil(null)
        // getDocUtil ignores its argument, so passing null still yields the util that builds the
        // link.
        val docItem = DocUtil.buildDocItem(docId, sCode, mParams.mailDocUrl, mParams.creatorId)

        util.buildLinkMessage(docItem, object : TcntDocShareCallback {
            override fun onComplete(linkMessage: WwRichmessage.LinkMessage) {
                // The link message is wrapped in a temporary message item (built with type 13)
                // because that is the form forwardToCloudDisk takes.
                val msgItem = MessageItem.buildTemp(
                    MessageManager.buildMessage(
                        13,
                        linkMessage
                    )
                )
                QyDiskEngine.getInstance().forwardToCloudDisk(this@TcntDocPreviewActivity, msgItem)
            }

            override fun onStartRequestUrl() {
            }

            override fun onError(errorcode: Int) {
                Log.e(TAG, "onSaveToQyDisk errorcode", errorcode)
            }
        })
    }

    /**
     * Only RESULT_OK with non-null data is handled. Each album entry of type 3 whose file exists
     * is decoded to get its size and then uploaded on its own. On success the returned URL is
     * inserted into the web view; on failure an error placeholder URL is inserted. Entries of any
     * other type are skipped silently.
     */
    override fun sendImageMessage(resultCode: Int, data: Intent?) {
        Log.d(TAG, "sendImageMessage", "resultCode", resultCode)
        SS.addCommonRecordByVid(79506034, "toolbar_insert_pic_finish_m", 1)
        if (resultCode == RESULT_OK) {
            if (data == null) {
                Log.d(TAG, "sendImageMessage", "invalid arguments")
                return
            }
            @Suppress("UNCHECKED_CAST")
            val sendDataList = data.getSerializableExtra("album_extra_key_extra_data") as List<MediaSendData>
            Log.d(TAG, "onActivityResult() sendImageMessage",
                "REQUEST_CODE_ADD_PICTURE_FROM_CUSTOM_ALBUM", sendDataList.size)
            for (sendData in sendDataList) {
                // 只处理图片类型
                if (sendData.type == 3) {
                    if (FileUtil.isFileExist(sendData.contentPath)) {
                        // The scaled bitmap is used only for its width and height. If decoding
                        // gives null, the item is skipped with no toast and no upload.
                        val bitmap = ImageUtils.memSafeScaleImage(sendData.contentPath, 1, 1.0f) ?: continue
                        val width = bitmap.width
                        val height = bitmap.height
                        try {
                            val file = File(sendData.contentPath)
                            Log.d(TAG, "onActivityResult() upload image:", sendData.contentPath)
                            if (file.exists()) {
                                Log.d(TAG, "upload image show progress")
                                // A progress dialog is shown for each image being uploaded, not
                                // once for the whole batch.
                                WedriveBaseDialogUtil.showProgress(this, WwUtil.getString(R.string.uploading))
                                DocManager.shareInstance().postImg2Tcnt(file).subscribe(object : Subscriber<String>() {
                                    override fun onCompleted() {
                                        Log.d(TAG, "sendImageMessage() onCompleted")
                                        // Dismissal is posted to the main thread with a 500 ms
                                        // delay, so the dialog closes shortly after the upload
                                        // stream completes.
                                        ThreadUtils.runOnMainThread(Runnable {
                                            WedriveBaseDialogUtil.dismissProgress(this@TcntDocPreviewActivity)
                                        }, 500L)
                                    }

                                    override fun onError(e: Throwable) {
                                        WedriveBaseDialogUtil.dismissProgress(this@TcntDocPreviewActivity)
                                        // On failure a placeholder URL is generated and mapped to
                                        // the local file path in DocManager. The image is still
                                        // inserted, with its real width and height, so the layout
                                        // keeps its place.
                                        val postImgErrorUrl = DocUtil.getPostImgErrorUrl()
                                        DocManager.shareInstance().setPostImgErrorPath(postImgErrorUrl, sendData.contentPath)
                                        val imageUrlList = ArrayList<String>()
                                        addImageUrl(imageUrlList, width, height, postImgErrorUrl)
                                        webView?.insertImageUrl(imageUrlList)
                                        Log.e(TAG, "sendImageMessage() onError:", postImgErrorUrl, ", path:",
                                            sendData.contentPath)
                                    }

                                    // Success path: the upload result URL becomes one JSON
                                    // descriptor that is inserted into the page.
                                    override fun onNext(url: String) {
                                        ThreadUtils.runOnMainThread(Runnable {
                                            WedriveBaseDialogUtil.dismissProgress(this@TcntDocPreviewActivity)
                                        }, 500L)
                                        Log.d(TAG, "sendImageMessage() onNext\uff1a", url)
                                        val imageUrlList = ArrayList<String>()
                                        addImageUrl(imageUrlList, width, height, url)
                                        webView?.insertImageUrl(imageUrlList)
                                    }
                                })
                            }
                        } catch (e: Exception) {
                            Log.w(TAG, "insert image error:", e)
                        }
                        // The continue skips the "file not exist" toast below, which is reached
                        // only when the file is missing.
                        Log.d(TAG, "onActivityResult", "TYPE_IMAGE", sendData.contentPath)
                        continue
                    }
                    ToastUtil.showDebugToast("file not exist", 1)
                    Log.d(TAG, "onActivityResult", "TYPE_IMAGE", "file not exist", sendData.contentPath)
                }
            }
        }
    }

    /**
     * After the base class updates authority, the new value is copied into the Tcnt view.
     * Documents whose type is not 0 also lose the search-and-replace menu item.
     */
    override fun onAuthorityChanged(data: String?) {
        super.onAuthorityChanged(data)
        tcntDocPreviewView?.authority = authority
        if (mParams.mailDocType != 0) {
            shouldShowSearchListMenu = false
        }
    }

    /**
     * A new list is built on every call, so the flags set by the async requests show up only in
     * menus built after their responses arrive. The integers are item ids; the favourite item uses
     * id 3 for both the add and cancel texts.
     */
    override fun getMoreMenuList(): MutableList<DialogListData>? {
        val menuList = ArrayList<DialogListData>()

        menuList.add(DialogListData(WwUtil.getString(R.string.common_forward), 1))
        menuList.add(DialogListData(WwUtil.getString(R.string.tcnt_doc_get_link), 2))

        // 收藏
        if (mParams != null && mParams.favoriteLocalId > 0) {
            menuList.add(DialogListData(WwUtil.getString(R.string.web_link_op_cancel_favorite), 3))
        }
        else {
            menuList.add(DialogListData(WwUtil.getString(R.string.tcnt_doc_collection), 3))
        }

        // 保存到微盘
        if (mParams != null && DocUtilFactory.getTnctDocUtil().isMailDocUrl(mParams.mailDocUrl) && QyDiskEngine.isCloudDiskAppEnabled()) {
            menuList.add(DialogListData(WwUtil.getString(R.string.doc_save_to_qydisk), 18))
        }

        if (isShowPermissinManagePage()) {
            menuList.add(DialogListData(WwUtil.getString(R.string.tcnt_doc_authority_manage), 6))
        }

        // 在文档内使用 查找替换
        if (shouldShowSearchListMenu) {
            menuList.add(DialogListData(WwUtil.getString(R.string.doc_search_replace), 19))
        }

        // The view-log item needs the record-permission flag from initViewRecordFlag and an
        // authority of at least 20. For example, authority 10 hides it even when records exist.
        if (mHasViewRecordPermission && authority >= 20) {
            menuList.add(DialogListData(WwUtil.getString(R.string.doc_view_log), 21))
        }

        // 制作副本
        if (isCopyable) {
            menuList.add(DialogListData(WwUtil.getString(R.string.make_a_copy), 22))
        }

        // 打开表单链接
        if (!TextUtils.isEmpty(formLinkUrl)) {
            // 打开表单链接
            menuList.add(DialogListData(WwUtil.getString(R.string.open_form_link), 24))

            // 取消关联表单链接
            menuList.add(DialogListData(WwUtil.getString(R.string.delete_form_link), 25))
        }

        return menuList
    }

    /**
     * Launch data for the share-code start path. writeToParcel and the private Parcel constructor
     * must keep the same field order, or every later field would be read from the wrong position.
     */
    class Param() : Parcelable, IntentParam {
        var shareCode: String? = ""
        var docId: String? = ""
        var docType = 0
        var docCreator: Long = 0
        /**
         * Defaults to an empty array so the field is never null, even before a parcel is read.
         */
        var docItem: ByteArray = ByteArray(0)

        var conversationId: Long = 0
        var favoriteLocalId = 0
        var isSelect = false

        /**
         * Reads fields in the order writeToParcel writes them: two strings, int, long, byte array,
         * long, int, byte.
         */
        private constructor(parcel: Parcel) : this() {
            shareCode = parcel.readString()
            docId = parcel.readString()
            docType = parcel.readInt()
            docCreator = parcel.readLong()
            // If createByteArray fails or returns null (the !! throws), the catch falls back to an
            // empty array instead of aborting the whole read.
            docItem = try {
                parcel.createByteArray()!!
            } catch (e: Throwable) {
                ByteArray(0)
            }
            conversationId = parcel.readLong()
            favoriteLocalId = parcel.readInt()
            // Any non-zero byte reads back as true, matching the 1/0 that writeToParcel writes.
            isSelect = parcel.readByte() != 0.toByte()
        }

        /**
         * Stored under the key "data", which is the same key CREATOR.parse reads back.
         */
        override fun putIntent(data: Intent): Intent {
            data.putExtra("data", this)
            return data
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(shareCode)
            parcel.writeString(docId)
            parcel.writeInt(docType)
            parcel.writeLong(docCreator)
            parcel.writeByteArray(docItem)
            parcel.writeLong(conversationId)
            parcel.writeInt(favoriteLocalId)
            parcel.writeByte(if (isSelect) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR because Android looks up the Parcelable creator by that
         * static field name.
         */
        companion object CREATOR : Parcelable.Creator<Param> {

            override fun createFromParcel(parcel: Parcel): Param {
                return Param(parcel)
            }

            override fun newArray(size: Int): Array<Param?> {
                return arrayOfNulls(size)
            }

            /**
             * A missing extra gives a default Param with empty strings and zero ids rather than
             * null.
             */
            fun parse(data: Intent): Param {
                return (data.getParcelableExtra<Param>("data")) ?: Param()
            }
        }
    }

    /**
     * Intent factories and URL helpers. Every factory stamps WeDocUtil.startTime when it builds
     * the intent, so timing starts before the activity launches.
     */
    companion object {
        const val TAG = "TcntDocPreviewActivity"

        /**
         * 传入文档数据，url, isSelected, conversationId
         */
        fun createIntentForMailDoc(
            context: Context,
            docItem: Tcntdoc.QQDocItem,
            configuredUrl: String,
            isSelected: Boolean,
            convId: Long
        ): Intent {
            // Doc-list entry: the full proto item is serialized into params and isFromDocList is
            // set to true. In initView that makes the fast-jump request use the doc id instead of
            // the share code.
            Log.d(
                TAG,
                "init from doc list",
                "doc Item ", docItem.toString(),
                "url ", configuredUrl,
                "isSelected ", isSelected
            )
            WeDocUtil.startTime = System.currentTimeMillis()

            val params = DocPreviewActivity_Params()
            params.isFromDocList = true
            // The proto is stored as bytes because the params object carries it through the
            // intent.
            params.docItem = Tcntdoc.QQDocItem.toByteArray(docItem)
            params.mailDocId = StringUtil.utf8String(docItem.docid)
            params.mailDocType = docItem.doctype
            params.mailDocUrl = configuredUrl
            // Uses the companion helper, which prefers txscode and falls back to scode.
            params.mailShareCode = getMailDocUrlShareCode(configuredUrl)
            params.isCreator = docItem.iscreator
            params.isSelected = isSelected
            params.conversationId = convId
            return obtainIntent(context, params)
        }

        /**
         * 传入文档url， conversationId
         */
        fun createIntentForMailDoc(context: Context, url: String, convId: Long): Intent {
            // Conversation entry from a bare URL: type, doc id and share code all come from the
            // URL. This is the only factory that also records an open statistic, chosen by type 0
            // versus other.
            Log.d(TAG, "init from conversation", "url ", url, "convId ", convId)
            WeDocUtil.startTime = System.currentTimeMillis()
            val params = DocPreviewActivity_Params()
            params.isFromDocList = false
            params.mailDocUrl = url
            params.mailShareCode = getMailDocUrlShareCode(url)
            params.mailDocType = getMailDocType(url)
            params.mailDocId = DocPreviewActivity.getMailDocUrlDocId(url)
            params.conversationId = convId

            if (params.mailDocType == 0) {
                SS.addCommonRecordByVid(
                    79506034,
                    "wxdoc_open_doc_chat",
                    1
                )
            } else {
                SS.addCommonRecordByVid(
                    79506034,
                    "wxdoc_open_xls_chat",
                    1
                )
            }

            return obtainIntent(context, params)
        }

        /**
         * Same as the two-argument conversation factory, but it also passes isSelected and records
         * no open statistic.
         */
        fun createIntentForMailDoc(context: Context, url: String, convId: Long, isSelected: Boolean): Intent {
            Log.d(TAG, "init from conversation", "url ", url, "convId ", convId)
            WeDocUtil.startTime = System.currentTimeMillis()
            val params = DocPreviewActivity_Params()
            params.isFromDocList = false
            params.mailDocUrl = url
            params.mailShareCode = getMailDocUrlShareCode(url)
            params.mailDocType = getMailDocType(url)
            params.mailDocId = DocPreviewActivity.getMailDocUrlDocId(url)
            params.conversationId = convId
            params.isSelected = isSelected

            return obtainIntent(context, params)
        }

        // 传入文档url， favoriteLocalId, conversationId
        fun createIntentForFavourite(context: Context, url: String, convId: Long, favId: Int): Intent {
            // Favourite entry: favId goes into favoriteLocalId, and a positive value switches menu
            // item 3 to "cancel favorite".
            Log.d(TAG, "init from collection", "url ", url, "convId ", convId, "favId ", favId)
            WeDocUtil.startTime = System.currentTimeMillis()
            val params = DocPreviewActivity_Params()
            params.isFromDocList = false
            params.mailDocUrl = url
            params.mailShareCode = getMailDocUrlShareCode(url)
            params.mailDocType = getMailDocType(url)
            params.mailDocId = DocPreviewActivity.getMailDocUrlDocId(url)
            params.conversationId = convId
            params.favoriteLocalId = favId

            return obtainIntent(context, params)
        }

        /**
         * Favourite entry without a conversation id: conversationId keeps its default, and the
         * floating-view flag is passed through.
         */
        fun createIntentForFavourite(context: Context, url: String, shouldDisallowFloatingView: Boolean): Intent {
            Log.d(TAG, "init from collection", "url ", url, "shouldDisallowFloatingView ", shouldDisallowFloatingView)
            WeDocUtil.startTime = System.currentTimeMillis()
            val params = DocPreviewActivity_Params()
            params.isFromDocList = false
            params.mailDocUrl = url
            params.mailShareCode = getMailDocUrlShareCode(url)
            params.mailDocType = getMailDocType(url)
            params.mailDocId = DocPreviewActivity.getMailDocUrlDocId(url)
            params.shouldDisallowFloatingView = shouldDisallowFloatingView

            return obtainIntent(context, params)
        }

        /**
         * The push animation is used only when an activity is given and the config flag is on.
         * Otherwise the intent starts with no activity, so no transition is applied.
         */
        fun start(intent: Intent, context: Activity?) {
            if (context != null && WwConfig.WE_DOC_USE_PUSH_ANIM) {
                WwUtil.startActivitySafely(context, intent)
                context.overridePendingTransition(
                        R.anim.wedoc_slide_in,
                        R.anim.persistent)
            }
            else {
                WwUtil.startActivitySafely(intent)
            }
        }

        /**
         * Same as above with a request code. When no activity is given, the application context is
         * used for the start.
         */
        fun start(intent: Intent, requestCode: Int, context: Activity?) {
            if (context != null && WwConfig.WE_DOC_USE_PUSH_ANIM) {
                WwUtil.startActivitySafely(context, requestCode, intent)
                context.overridePendingTransition(
                    R.anim.wedoc_slide_in,
                    R.anim.persistent)
            }
            else {
                WwUtil.startActivitySafely(context ?: WwUtil.APPLICATION_CONTEXT, requestCode, intent)
            }
        }

        /**
         * Unlike the public obtainIntent, this stores a Param under "data" rather than
         * DocPreviewActivity_Params under "extra_key_intent_data_params". A null param leaves the
         * intent with only its target class.
         */
        @JvmStatic
        private fun obtainIntent(param: Param?, context: Context): Intent {
            val intent = Intent()
            intent.setClass(context, TcntDocPreviewActivity::class.java)
            return param?.putIntent(intent) ?: intent
        }

        /**
         * Share-code launch: conversationId defaults to 0 and no other Param fields are set.
         */
        @JvmStatic
        fun start(context: Context, shareCode: String, conversationId: Long = 0L) {
            com.tencent.android.support.util.Log.d(TAG, "start with shareCode ", shareCode)
            val param = Param()
            param.shareCode = shareCode
            param.conversationId = conversationId
            WwUtil.startActivitySafely(context, obtainIntent(param, context))
        }

        /**
         * Every factory above goes through this overload, so all of them put params under the same
         * extra key.
         */
        fun obtainIntent(context: Context, params: DocPreviewActivity_Params): Intent {
            val intent = Intent(context, TcntDocPreviewActivity::class.java)
            intent.putExtra("extra_key_intent_data_params", params)
            return intent
        }

        /**
         * Reads "txscode" first and falls back to "scode". For example, "?scode=abc" returns
         * "abc", and "?txscode=x&scode=y" returns "x". With neither parameter, or if parsing
         * throws, the result is an empty string.
         */
        fun getMailDocUrlShareCode(url: String): String {
            var scode = ""
            try {
                val uri = Uri.parse(url);
                scode = uri.getQueryParameter("txscode") ?: ""
                if (scode.isNullOrEmpty()) {
                    scode = uri.getQueryParameter("scode") ?: ""
                }
            }
            catch (e: Exception) {
                com.tencent.android.support.util.Log.d(TAG, "getTcntUrlShareCode ", e)
                return ""
            }

            return scode
        }

        /**
         * A "type" query parameter is parsed as an int; if it is absent, the util derives the type
         * from the URL's doc id. A non-numeric value such as "type=abc" throws, is caught, and
         * leaves the result at 0.
         */
        fun getMailDocType(url: String): Int {
            var docType = "0".toInt()
            try {
                val uri = Uri.parse(url);
                docType = uri.getQueryParameter("type")?.toInt() ?: DocUtilFactory.getTnctDocUtil().getMailDocType(DocPreviewActivity.getMailDocUrlDocId(url))
            }
            catch (e: Exception) {
                com.tencent.android.support.util.Log.d(TAG, "getMailDocType ", e)
            }

            return docType
        }
    }

    /**
     * Holds the view-record subscription. onDestroy clears it so its callback no longer updates
     * the view after the activity is gone.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Runs only with a doc id and a non-empty share code, and the error consumer drops failures
     * silently. mHasViewRecord becomes true when any record belongs to someone other than the
     * current user. The permission flag becomes true when the list has any entry at all.
     */
    private fun initViewRecordFlag() {
        if (mParams != null && mParams.mailDocId != null && mParams.mailShareCode != null && mParams.mailShareCode.isNotEmpty() ) {
            var disposable = getService().GetDocViewRecord(mParams.mailDocId, mParams.mailShareCode, 0L, 2).subscribe(Consumer<ByteArray> {
                var rsp = WeDocProto.GetDocOpenUsersRsp.parseFrom(it)
                if (rsp?.list != null) {
                    val myVidStr = IAccount.get().getCurrentVid().toString();

                    var mHasViewRecord =  false;
                    for (i in 0 until WwUtil.getSize(rsp.list)) {
                        // Record vids arrive as bytes and are compared as strings with the decimal
                        // form of the current vid. For example, current vid 123 and a list holding
                        // only "123" gives mHasViewRecord false but mHasViewRecordPermission true.
                        val rcdVidStr = String(rsp.list[i].vid)
                        if (myVidStr !=  rcdVidStr) {
                            mHasViewRecord = true;
                            break;
                        }
                    }

                    // Stored on the activity field and pushed to the preview view, so the view's
                    // state matches the latest response.
                    this@TcntDocPreviewActivity.mHasViewRecord = mHasViewRecord
                    docPreviewView.setHasViewRecord(this@TcntDocPreviewActivity.mHasViewRecord)
                    mHasViewRecordPermission = rsp.list.isNotEmpty();
                }
            }, Consumer<Throwable> {

            })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Sends a share-auth request of type 1 for the current corp, user and doc. isCopyable is true
     * only when the returned allowed operations include 20. A parse failure only logs, leaving
     * isCopyable unchanged.
     */
    fun checkPermission() {
        val req = QyDiskProto.ShareAuthMgrReq()
        req.type = 1
        req.corpId = IAccount.get().getCorpId()
        req.vid = IAccount.get().getVid()
        req.docId = mParams.mailDocId.toByteArray()
        QyDiskService.getService().ShareAuthOp(req, ICommonResultDataISBsCallback { i, s, bytes ->
            try {
                val rsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(bytes)
                // A null operations list becomes an empty set, so isCopyable becomes false rather
                // than throwing.
                val allowOperations = rsp.allowOperations?.toHashSet() ?: HashSet()

                isCopyable = allowOperations.contains(20)

                Log.i(TAG, "allowOperations ", allowOperations)
            }
            catch (e: Exception) {
                Log.w(TAG, "");
            }
        })
    }

    /**
     * super.onDestroy runs first, then pending view-record subscriptions are disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    /**
     * After the base class builds the views, this sets up the drawing cache, keyboard bridging,
     * long-press handling and the fast-jump preload check. It then starts the permission and
     * view-record requests.
     */
    override fun initView() {
        super.initView()

        webView.isDrawingCacheEnabled = true
        webView.drawingCacheBackgroundColor = Color.TRANSPARENT
        webView.buildDrawingCache(true)

        // Type 0 documents get the raw pixel height plus a 45 dp offset converted to pixels, and
        // an explicit show or hide call. Other types get a height in dp with a fixed 76 passed
        // alongside.
        getDocUtil(null).addOnSoftKeyBoardVisibleListener(this, object : IKeyBoardVisibleListener {
            override fun onSoftKeyBoardVisible(visible: Boolean, keyboardHeight: Int) {
                val scale = resources.displayMetrics.density

                Log.d("TcntDocPreviewActivity", "keyboardHeight ", keyboardHeight, "scale ", scale);

                if (mParams != null && mParams.mailDocType == 0) {
                    webView.keyboardHeight(keyboardHeight.toFloat(), WwUtil.dip2px(45f).toFloat())
                    if (visible) {
                        webView.keyboardDidShow()
                    } else {
                        webView.keyboardDidHide()
                    }
                } else {
                    // The pixel height is divided by density with +0.5 for rounding, then
                    // 48 dp is subtracted. For example, 900 px at density 3.0 gives 300.5
                    // minus 48.
                    val height = keyboardHeight / scale + 0.5f - 48f
                    webView.keyboardHeight(height, 76f)
                }
            }
        })

        // For type 0, the long-press listener consumes the event while the title is not focused,
        // so the web view's own long-press does not run. With the title focused it returns false
        // and the default handling applies.
        if (mParams != null && mParams.mailDocType == 0) {
            webView.setOnLongClickListener(View.OnLongClickListener {
                return@OnLongClickListener !mIsFocusTitle
            })
        }

        // A templateid in the URL takes precedence and is sent as reqDocid. Otherwise a
        // conversation or favourite launch sends the share code, and a doc-list launch sends the
        // doc id.
        val req = Tcntdoc.QQDocFastJumpReqItem()
        val templateid = Uri.parse(mParams.mailDocUrl).getQueryParameter("templateid")
        Log.d("TcntDocPreviewActivity", "pre show loading , url: ", mParams.mailDocUrl, "templateid ", templateid)

        if (templateid == null || templateid.isEmpty()) {
            if (mParams != null && !mParams.isFromDocList) {
                req.sharecode = mParams.mailShareCode.toByteArray()
            }
            else if (mParams != null && mParams.isFromDocList) {
                req.reqDocid = mParams.mailDocId.toByteArray()
            }
        }
        else {
            req.reqDocid = templateid.toByteArray()
        }

        // Asks only for a locally stored fast-jump URL. Loading progress (with the 2000 argument)
        // is shown only when none exists and loading has not already been hidden.
        getService().GetDocFastJumpUrlFromLoacl(req, ITcntGetFastJumpUrlCallback { i, url, b ->
            if (url == null && !mIsHidedLoading) {
                // 没有本地快跳地址, 显示 loading
                Log.d("TcntDocPreviewActivity", "preload data null, show loading")
                showProgress("", 0, 2000);
            }
            else {
                Log.d("TcntDocPreviewActivity", "preload data work!")
            }
        });

        // Both requests are sent on each initView and answer asynchronously; their flags affect
        // only menus built afterwards.
        checkPermission()

        initViewRecordFlag()
    }

    /**
     * The white-screen decision arrives through a JS callback, so it may run after
     * super.handleFinish. The check runs only when the activity has been open for more than 6000
     * ms and the page is not ready; for example, 8 s open with a non-ready page triggers it.
     * Otherwise the URL recorder is cleared.
     */
    override fun handleFinish() {
        Log.d("TcntDocPreviewActivity", "close time ", System.currentTimeMillis() - mStartTime)

        isNeedCheckWhiteScreen { isNeedCheck ->
            if (System.currentTimeMillis() - mStartTime > 6 * 1000 && isNeedCheck) {
                // 启动时间超过 6S 检测白屏
                Log.d("TcntDocPreviewActivity", "need check white screen")
                WhiteScreenHandler.checkAndHandleWhiteScreen(webView, docCacheManager, getMailDocType(mParams.mailDocUrl));
            } else {
                WhiteScreenHandler.clearUrlRecorder();
            }
        }

        tcntDocPreviewView?.handleFinish()
        super.handleFinish()
    }

    /**
     * The expression is coerced to a boolean in the page. Only the string "true" counts as ready,
     * so any other value, including null, makes the callback report that a check is needed.
     */
    private fun isNeedCheckWhiteScreen(callback: (Boolean) -> Unit) {
        // TDoc SDK 接口 TxDocAPI_Ready2Render 检测文档加载情况
        JsApiUtils.executeJavaScript((webView as WebView), "!!window.TxDocAPI_Ready2Render",
            ValueCallback<String> { value ->
                val rst = (value == "true")
                callback.invoke(!rst)
                Log.d(TAG, "TxDocAPI_Ready2Render ", value)
            })
    }

    /**
     * Message 109 is posted by onAfterAtUserInsert. It opens the comments area and raises the
     * keyboard on the comment edit bar.
     */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)

        when (msg?.what) {
            // 昵称加载完成后拉起评论区
            109 -> {
                tcntDocPreviewView?.setCommentsLayoutVisible(true)
                // 显示键盘
                WwUtil.showSoftInput(tcntDocPreviewView?.commentsEditBar)
            }
        }
    }

    /**
     * Null when the base view is a different type, so every call through it is skipped.
     */
    private val tcntDocPreviewView: TcntDocPreviewView?
        get() = docPreviewView as? TcntDocPreviewView

    override fun baseContentLayout(): Int {
        return R.layout.activity_tcnt2_doc_preview
    }

    override fun clickTopbarShouldScrollToTop(): Boolean {
        return true
    }

    override fun isToDealScreenShootEvent(): Boolean {
        return true
    }

    /**
     * Each image becomes one JSON string with url, width, height and a fixed scale of 1, for
     * example {"url":"u","width":640,"height":480,"scale":1}. A null list means nothing is added.
     */
    override fun addImageUrl(imageUrlList: ArrayList<String>?, width: Int, height: Int, url: String?) {
        val params = mapOf(
            "url" to url,
            "width" to width,
            "height" to height,
            "scale" to 1
        )

        val json = Gson().toJson(params)
        Log.d(TAG, json.toString());
        imageUrlList?.add(json.toString())
    }

    override fun onBeforeAtUserInsert() {
    }

    /**
     * Returns without posting when the comment edit bar is absent. Otherwise the 100 ms delay
     * gives the inserted user time to resolve before message 109 opens the panel.
     */
    override fun onAfterAtUserInsert() {
        if (tcntDocPreviewView?.commentsEditBar == null) {
            return
        }

        // 展开uid可能会有延时, 延时显示评论区
        sendHandlerEmptyMessageDelayed(109, 100L)
    }

    /**
     * Only the flag changes here; the panel itself is shown by the page.
     */
    override fun onShowCommentPanel(param: String?, callbackId: String?) {
        Log.i(TAG, "onCommentPanelShow", param, callbackId)
        mIsCommentPanelShowing = true
    }

    override fun onUpdateCommentCount(param: String?, callbackId: String?) {
    }

    override fun onHideCommentPanel(param: String?, callbackId: String?) {
        Log.i(TAG, "onCommentPanelHide", param, callbackId)
        mIsCommentPanelShowing = false
    }

    /**
     * Each value stays at its default when param is null or is not valid JSON. optString gives ""
     * for missing keys, so a parsed param turns absent ids into empty strings, not null. For
     * example, {"anchorId":"a","content":{"totalCommentNumber":5}} gives anchorId "a", commentId
     * "", output as the content object's JSON text, and a total of 5.
     */
    override fun showNativeCommentPanel(param: String?, callbackId: String?) {
        var anchorId: String? = null
        var commentId: String? = null
        var archived = false
        var output:String? = null
        var totalCommentNumber = -1

        param?.let {
            try {
                val obj = JSONObject(it)
                anchorId = obj.optString("anchorId")
                commentId = obj.optString("commentId")
                output = obj.optString("content")
                archived = obj.optBoolean("isArchive")
                totalCommentNumber = obj.optJSONObject("content")?.optInt("totalCommentNumber", -1) ?: -1
            }
            catch (e: Exception) {
                Log.w(TAG, e);
            }
        }

        tcntDocPreviewView?.setCommentpanelVisibleWithData(output, archived, anchorId, commentId, totalCommentNumber)
    }

    /**
     * The all-comments panel takes the same parsing and display path as a single comment panel.
     */
    override fun showNativeAllCommentPanel(param: String?, callbackId: String?) {
        showNativeCommentPanel(param, callbackId)
    }

    /**
     * Both "type" (a string) and "data" (an object) are required. If either is missing or has the
     * wrong type, the exception is logged and nothing reaches the view.
     */
    override fun notifyCommentActionToNative(param: String?, callbackId: String?) {
        param?.let {
            try {
                val parser = JsonParser();  //创建JSON解析器
                val json = parser.parse(it);
                val type = json.asJsonObject.get("type").asString;
                val data = json.asJsonObject.get("data").asJsonObject;

                tcntDocPreviewView?.notifyCommentAction(type, data)
            }
            catch (e: Exception) {
                Log.w(TAG, "notifyCommentActionToNative", e)
            }
        }
    }

    /**
     * All three counts must be present as numbers. If any is missing, the whole update is dropped
     * and logged.
     */
    override fun onUpdateAllCommentPanelCount(param: String?, callbackId: String?) {
        param?.let { it ->
            try {
                val parser = JsonParser();  //创建JSON解析器
                val json = parser.parse(it);
                val totalCommentNumber = json.asJsonObject.get("totalCommentNumber").asInt;
                val fullCommentNumber = json.asJsonObject.get("fullCommentNumber").asInt;
                val normalCommentNumber = json.asJsonObject.get("normalCommentNumber").asInt;

                tcntDocPreviewView?.updateCommentNumFromWeb(totalCommentNumber, fullCommentNumber, normalCommentNumber)
            }
            catch (e: Exception) {
                Log.w(TAG, "onUpdateAllCommentPanelCount", e)
            }
        }
    }

    /**
     * A missing or non-boolean isBrowsing is caught and logged, and the view's state is left as it
     * was.
     */
    override fun toggleBrowseState(param: String?, callbackId: String?) {
        Log.i(TAG, "toggleBrowseState", param)
        param?.let {
            try {
                val parser = JsonParser();  //创建JSON解析器
                val json = parser.parse(it);
                val isBrowsing = json.asJsonObject.get("isBrowsing").asBoolean;

                tcntDocPreviewView?.toggleBrowseState(isBrowsing);
            }
            catch (e: Exception) {
                Log.w(TAG, "toggleBrowseState", e)
            }
        }
    }

    /**
     * The state is compared after narrowing to a byte, so -2 and any int whose low byte matches
     * (254 for example) take this branch. A pending message 108 is removed before the new one is
     * posted 1 ms later, so only one stays queued.
     */
    override fun onKeyboardStateChanged(state: Int) {
        super.onKeyboardStateChanged(state)

        // 状态 -2 时重新发送消息 108
        if (state.toByte() == (-2).toByte()) {
            if (docPreviewView != null) {
                removeHandlerMessages(108)
                sendHandlerEmptyMessageDelayed(108, 1L)
            }
        }

        tcntDocPreviewView?.onKeyboardStateChanged(state)
    }

    /**
     * Set by the page's show and hide panel callbacks.
     */
    private var mIsCommentPanelShowing = false     // 评论面板是否正在显示
    /**
     * Written by initViewRecordFlag and copied to the preview view there.
     */
    private var mHasViewRecord = false

    /**
     * Type 1 records the spreadsheet screenshot key, and every other type, including 0, records
     * the document key. onSaveToQyDisk instead branches on type 0 versus the rest.
     */
    override fun dealScreenShootEvent() {
        if (mParams != null && mParams.mailDocType == 1) {
            SS.addCommonRecordPbByVid(
                79506034,
                "wxdoc_spreadsheet_screenshot",
                1
            );
        } else {
            SS.addCommonRecordPbByVid(
                79506034,
                "wxdoc_doc_screenshot",
                1
            );
        }
    }
}
