/*
 * Routes a click on an attachment item to a preview screen chosen by the item's runtime type, and
 * reports a deletion back through a callback. onItemClick stores the context weakly and the delete
 * callback, then dispatches. Each launcher records the clicked item in target and registers the
 * shared activityCallbacks on the SuperActivity before starting a screen for result. When the
 * result arrives, activityCallbacks decides from the request code whether the item was deleted,
 * invokes the callback with target, then unregisters itself and clears target and the callback.
 * These are single shared fields, so a second click before the first result arrives replaces the
 * first click's state.
 */
package com.tencent.wework.multitalk.view.attachment.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.veltevio.wxwork.R
import com.tencent.android.support.app.ActivityCallbacks
import com.tencent.android.support.util.StringUtil
import com.tencent.pb.common.util.TextUtil
import com.tencent.wecomponent.MK
import com.tencent.wework.common.controller.CommonImagePagerActivity
import com.tencent.wework.common.controller.CommonImagePagerKey
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.model.ImageEncryptPack
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.enterprise.worklog.api.ItemData
import com.tencent.wework.filescan.api.IMsg
import com.tencent.wework.foundation.model.Message
import com.tencent.wework.foundation.model.pb.WwMessage
import com.tencent.wework.foundation.model.pb.WwRichmessage
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.api.FileDownloadPreviewActivity_EditResult
import com.tencent.wework.msg.api.IMsgItem
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity
import com.tencent.wework.msg.model.MessageItem
import com.tencent.wework.multitalk.view.attachment.AttachmentItemData.FileItemData
import com.tencent.wework.multitalk.view.attachment.AttachmentItemData.ImageItemData
import com.tencent.wework.multitalk.view.attachment.AttachmentItemData.LinkItemData
import com.tencent.wework.multitalk.view.attachment.AttachmentItemData.MessageItemData
import com.tencent.wework.multitalk.view.attachment.AttachmentItemData.VideoItemData
import com.tencent.wework.multitalk.view.attachment.AttachmentItemData.WeDocItemData
import java.lang.ref.WeakReference

/**
 * Description:图片类跳转分类跳转工具
 */
object AttachJumpHelper {
    /**
     * Request codes tell activityCallbacks which result branch to run; video previews also use
     * RequestCodeWeb.
     */
    private const val RequestCodeFile = 10000
    private const val RequestCodeWeb = 10001
    private const val RequestCodeImage = 10002
    private const val RequestCodeWeDoc = 10003

    /**
     * Held weakly because this singleton outlives any activity; the getter returns null once the
     * activity has been collected.
     */
    private var contextRef: WeakReference<Context>? = null
    private var context: Context?
        get() = contextRef?.get()
        set(value) {
            contextRef = value?.let { WeakReference(it) }
        }
    /**
     * Set on every click, so passing no callback clears the one from a previous click.
     */
    var onItemDeleteCallback: ((ItemData?) -> Unit)? = null
    /**
     * Item being previewed; handed to onItemDeleteCallback when the result reports a deletion,
     * then reset to null.
     */
    private var target: ItemData? = null

    fun onItemClick(
        context: Context,
        data: ItemData?,
        list: ArrayList<ItemData>?,
        editable: Boolean = false,
        isSilentPlay: Boolean = false,
        onItemDeleteCallback: ((ItemData?) -> Unit)? = null
    ) {
        AttachJumpHelper.context = context
        this.onItemDeleteCallback = onItemDeleteCallback
        // Registering for results needs a SuperActivity, so any other context, or a null item,
        // does nothing.
        if (data != null && context is SuperActivity) {
            if (data is ImageItemData) {
                // Example: list [image A, file F with a blank preview url, image B], B clicked:
                // urlArray is [A, B], getItemPosition gives 2, flatImagePosition counts one
                // earlier item with a url, so the pager opens at B.
                val urlArray = list.getUrlArray()
                if (!WwUtil.isEmpty(list) && !WwUtil.isEmpty(urlArray)) {
                    // With only one usable url, control falls through to the single-image preview,
                    // which uses the clicked item's own url.
                    if (urlArray.size > 1) {
                        if (list != null) {
                            onMultiImageItemClick(
                                context, data,
                                urlArray,
                                flatImagePosition(list, getItemPosition(list, data))
                            )
                        }
                        return
                    }
                }
                onSingleImageItemClick(context, data, editable)
            } else if (data is VideoItemData) {
                onVideoItemClick(context, data, editable, isSilentPlay)
            } else if (data is MessageItemData) {
                onMessageItemClick(context, data, editable)
            } else if (data is FileItemData) {
                onFileItemClick(context, data, editable)
            } else if (data is LinkItemData) {
                onLinKItemClick(context, data)
            } else if (data is WeDocItemData) {
                onWeDocItemClick(context, data)
            }
        }
    }

    private fun ArrayList<ItemData>?.getUrlArray(): Array<String> {
        return getUrlList().toTypedArray()
    }

    /**
     * Items whose preview url is null, empty or only whitespace are skipped; a null list gives an
     * empty list.
     */
    private fun ArrayList<ItemData>?.getUrlList(): List<String> {
        val list = mutableListOf<String>()
        if (this == null) {
            return list
        }
        forEach {
            val imagePreviewUrl = it.imagePreviewUrl
            if (!TextUtil.isNullOrEmptyWithTrim(imagePreviewUrl)) {
                list.add(imagePreviewUrl)
            }
        }
        return list
    }

    /**
     * Turns an index into the full list into an index into the url array by counting earlier items
     * that have a url. It uses the same filter as getUrlList so that the two indices line up.
     */
    private fun flatImagePosition(
        dataList: ArrayList<ItemData>?,
        position: Int
    ): Int {
        var hasImagePosition = 0
        if (dataList == null) {
            return 0
        }
        dataList.forEachIndexed { index, data ->
            if (index < position) {
                val imagePreviewUrl = data.imagePreviewUrl
                if (!TextUtil.isNullOrEmptyWithTrim(imagePreviewUrl)) {
                    hasImagePosition += 1
                }
            }
        }
        return hasImagePosition
    }

    /**
     * Matches by equals and returns the first hit; an item that is not found gives 0, the same as
     * the first item.
     */
    private fun getItemPosition(dataList: ArrayList<ItemData>, itemData: ItemData): Int {
        var position = 0
        dataList.forEachIndexed { index, data ->
            if (data == itemData) {
                position = index
                return position
            }
        }
        return position
    }

    /**
     * Converts the item with MessageItem.safeCast and forwards all arguments, adding true as the
     * last one.
     */
    fun startActivityForResult_FileDownloadPreviewActivity(
        context: Activity?,
        requestCode: Int,
        fromType: Int,
        message: IMsgItem?,
        noPreviewImmediately: Boolean,
        disallowAutoPreview: Boolean,
        allowDelete: Boolean,
        checkCode: String?,
        senderVid: Long
    ) {
        FileDownloadPreviewActivity.startActivityForResult(
            context,
            requestCode,
            fromType,
            MessageItem.safeCast(message),
            noPreviewImmediately,
            disallowAutoPreview,
            allowDelete,
            checkCode,
            senderVid,
            true
        )
    }

    /**
     * 多张图片预览
     * PS:这里传入的url是 itemData的previewimgUrl,如果是视频 url则为封面图
     */
    private fun onMultiImageItemClick(
        activity: SuperActivity, data: ImageItemData,
        urls: Array<String>, currentIndex: Int
    ) {
        // Opened without an edit option, unlike the single-image preview, which passes editable
        // through.
        if (urls.isEmpty()) return
        target = data
        activity.addActivityCallbacks(activityCallbacks)
        CommonImagePagerActivity.startCommonImagePagerActivity(
            activity,
            RequestCodeImage, urls, emptyArray(),
            currentIndex, false, true, false
        )
    }

    /**
     * 单张图片预览
     */
    private fun onSingleImageItemClick(
        activity: SuperActivity, data: ImageItemData, editable: Boolean
    ) {
        val currentimgUrl = data.imagePreviewUrl
        val urls = arrayOf(currentimgUrl)
        if (urls.isEmpty()) return
        target = data
        val encryptPackArr = emptyArray<ImageEncryptPack>()
        activity.addActivityCallbacks(activityCallbacks)
        CommonImagePagerActivity.startCommonImagePagerActivity(
            activity,
            RequestCodeImage, urls, encryptPackArr, 0, editable, true, true
        )

    }

    /**
     * 视频
     */
    private fun onVideoItemClick(
        activity: SuperActivity, data: VideoItemData, editable: Boolean,
        isSilentPlay: Boolean = false
    ) {
        // A null aesKey becomes an empty string so the utf8Bytes calls and the preview call get a
        // non-null value.
        val aesKey = if (data.aesKey.isNullOrEmpty()) "" else data.aesKey

        val videoMsgBuilder = WwRichmessage.VideoMessage()
        videoMsgBuilder.aesKey = StringUtil.utf8Bytes(aesKey)
        videoMsgBuilder.size = FileUtil.getFileSize(data.videoLocalPath)
        videoMsgBuilder.url = StringUtil.utf8Bytes(data.videoLocalPath) // 原始视频url
        videoMsgBuilder.videoId = StringUtil.utf8Bytes(data.videoFileId)
        videoMsgBuilder.videoDuration = data.playTime
        videoMsgBuilder.previewImgUrl = StringUtil.utf8Bytes(data.thumbPicUrl)
        videoMsgBuilder.fileSize = data.size
        videoMsgBuilder.size = data.size

        val msgBuilder = WwMessage.Message()
        // The video fields are serialized into the content bytes of a generic message.
        msgBuilder.content = WwRichmessage.VideoMessage.toByteArray(videoMsgBuilder)
        msgBuilder.contentType = 22
        target = data
        activity.addActivityCallbacks(activityCallbacks)
        // Prefers the locally cached thumbnail and falls back to the remote thumbnail url.
        val thumb = if (data.thumbPicLocalPath.isNullOrEmpty()) data.thumbPicUrl
        else data.thumbPicLocalPath
        // Because it uses RequestCodeWeb, any OK result from this preview is treated as a
        // deletion.
        IMsg.get().previewVideoForCollection(
            activity, videoMsgBuilder, 1, 22,
            isSilentPlay, thumb, data.videoFileId, data.videoLocalPath,
            data.thumbPicUrl, aesKey, editable, RequestCodeWeb
        )

    }

    /**
     * 转发消息类型。如果这类消息被删除后，要出发回调
     */
    private fun onMessageItemClick(
        activity: SuperActivity, data: MessageItemData,
        editable: Boolean
    ) {
        // Forwarded messages already carry a message item, so it is passed straight to the file
        // preview screen.
        target = data
        activity.addActivityCallbacks(activityCallbacks)
        startActivityForResult_FileDownloadPreviewActivity(
            activity,
            RequestCodeFile,
            13,
            data.messageItem,
            true, // noPreviewImmediately,
            true, // disallowAutoPreview,
            editable,
            "",
            MK.service(IAccount::class.java).vid
        )
    }

    private fun onFileItemClick(
        activity: SuperActivity,
        data: FileItemData,
        editable: Boolean
    ) {

        // A temporary message is built from the item's fields so the file preview screen can open
        // it; the size is read from the local file.
        val fileMsgBuilder = WwRichmessage.FileMessage()
        fileMsgBuilder.fileName = StringUtil.utf8Bytes(data.fileName)
        fileMsgBuilder.size = FileUtil.getFileSize(data.localUrl)
        fileMsgBuilder.fileId = StringUtil.utf8Bytes(data.fileId)
        fileMsgBuilder.md5 = StringUtil.utf8Bytes(data.md5)

        val msgBuilder = WwMessage.Message()
        msgBuilder.content = WwRichmessage.FileMessage.toByteArray(fileMsgBuilder)
        msgBuilder.contentType = 20
        val newMessage = Message.NewMessage().apply { setInfo(msgBuilder) }
        val message = IMsg.get().buildTemp(newMessage)
        target = data
        activity.addActivityCallbacks(activityCallbacks)
        startActivityForResult_FileDownloadPreviewActivity(
            activity,
            RequestCodeFile,
            13,
            message,
            true, // noPreviewImmediately,
            true, // disallowAutoPreview,
            editable,
            "",
            MK.service(IAccount::class.java).vid
        )

    }

    // 拓展官方文档，当前应用内无法处理
    private fun onLinKItemClick(activity: SuperActivity, data: LinkItemData) {
        // Only shows a toast: no screen opens, no callbacks are registered and target is left
        // unchanged.
        ToastUtil.showToast(WwUtil.getString(R.string.not_support_open_wedoc))
    }

    // 腾讯文档
    private fun onWeDocItemClick(activity: SuperActivity, data: WeDocItemData) {
        ToastUtil.showToast(WwUtil.getString(R.string.not_support_open_wedoc))
    }

    /**
     * Shared by every launcher and registered before each launch, so it handles exactly the result
     * of the screen that was opened last.
     */
    private val activityCallbacks: ActivityCallbacks = object : ActivityCallbacks {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            // -1 is Activity.RESULT_OK; any other result, such as a cancel, only unregisters and
            // clears the state.
            if (-1 != resultCode) {
                if (context is SuperActivity) {
                    (context as SuperActivity).removeActivityCallbacks(this)
                }
                target = null
                onItemDeleteCallback = null
                return true
            }
            // The finally block unregisters and clears state on every path, including the early
            // returns below.
            try {
                if (requestCode == RequestCodeFile) {
                    // Errors while reading the edit result are swallowed; the method still returns
                    // true and no deletion is reported.
                    try {
                        val parcelableExtra =
                            data?.getParcelableExtra<FileDownloadPreviewActivity_EditResult>("result_key_edit_result")
                        if (parcelableExtra != null && parcelableExtra.deleted) {
                            onItemDeleteCallback?.invoke(target)
                        }
                    } catch (e: Exception) {
                    }
                    return true
                }
                if (requestCode == RequestCodeWeb) {
                    onItemDeleteCallback?.invoke(target)
                    return true
                }
                // An empty list of post-edit image paths counts as a deletion; control then falls
                // through to return false.
                if (requestCode == RequestCodeImage) {
                    if (WwUtil.isEmpty(CommonImagePagerKey.obtainPostEditImagePaths(data))) {
                        onItemDeleteCallback?.invoke(target)

                    }
                }
            } finally {
                if (context is SuperActivity) {
                    (context as SuperActivity).removeActivityCallbacks(this)
                }
                target = null
                onItemDeleteCallback = null
            }
            // Reached only for RequestCodeImage or an unrecognized request code.
            return false
        }
    }

}
