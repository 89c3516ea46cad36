/*
 * Binds one file row in the enterprise disk search list, filling it either as a recycle-bin entry
 * or as a live file depending on whether the item carries a delOriSpaceId. Recycle entries show
 * space name and remaining time, and are masked and locked when the space auth value is 1. Live
 * entries show uploader, size and modified time; the uploader is fetched asynchronously once and
 * cached on the result object. Clicks either open the file, hand it back as a selection (search
 * sceneType 8 or 10), or open the option sheet. Selection wraps the message-item build in a
 * DeferredObject whose failure shows an error dialog.
 */
package com.tencent.wework.qydisk.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconTextView
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WeworkDateUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.foundation.callback.CgiError
import com.tencent.wework.msg.api.IMsgItem
import com.tencent.wework.qydisk.EnterpriseDiskSearchActivity
import com.tencent.wework.qydisk.api.IBuildQyDiskMessageItem
import com.tencent.wework.qydisk.controller.QyDiskEngine
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResult
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResultFile
import com.tencent.wework.qydisk.model.QyDiskFile
import com.tencent.wework.qydisk.util.BaseMessageEncryptUtil
import com.tencent.wework.qydisk.util.EnterpriseDiskSearchFileOptHelper
import com.tencent.wework.qydisk.util.QyDiskFormatUtil
import com.tencent.wework.qydisk.util.QyDiskUtil
import com.tencent.wework.wedoc.api.IWeDoc
import com.tencent.weworklocal.common.controller.FileDownloadEngine
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.logic.QyDiskService
import com.tencent.weworklocal.foundation.model.User
import org.jdeferred.impl.DeferredObject
import org.jdeferred.DoneCallback
import org.jdeferred.FailCallback

/**
 * Rows are recycled, so bindData resets the visibility of header, mask, author line and option
 * icon on every bind instead of relying on layout defaults.
 */
class EnterpriseDiskSearchResultFileViewHolder : EnterpriseDiskSearchResultListBaseViewHolder {
	/**
	 * Log tag used by the warnings in the message-item build callback.
	 */
	val TAG: String = "EnterpriseDiskSearchResultFileViewHolder"

	/**
	 * Inflates with attachToRoot false so the list, not the inflater, attaches the row to its
	 * parent.
	 */
	constructor(parent: ViewGroup)
            : super(LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_cloud_disk_file_view_layout, parent, false))


    /**
     * A non-file result returns before any view is touched, so the row keeps whatever it showed
     * before.
     */
    override fun bindData(data: EnterpriseDiskSearchResult) {
        if (data !is EnterpriseDiskSearchResultFile){return;}
        // The cast throws if the holder is hosted by any other activity; the sceneType and params
        // read later depend on it.
        val searchActivity = this@EnterpriseDiskSearchResultFileViewHolder.activity as EnterpriseDiskSearchActivity
        // Only the first file result shows the section header; other rows collapse the header
        // wrap.
        if (data.isFirstItem) {
            this.itemView.findViewById<LinearLayout>(R.id.item_header_wrap).visibility = View.VISIBLE
            this.itemView.findViewById<ConfigurableTextView>(R.id.tv_item_header).visibility = View.VISIBLE
            this.itemView.findViewById<ConfigurableTextView>(R.id.tv_item_header).text = WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_file_list_file_title)
        } else {
            this.itemView.findViewById<LinearLayout>(R.id.item_header_wrap).visibility = View.GONE
        }
        // 显示文件的基本信息
        this.itemView.findViewById<ConfigurableTextView>(R.id.tv_main).text = TextUtil.newUTF8String(data.fileItem.name)
        // The tag marks which result this view currently shows; the async uploader callback
        // compares against it before writing text.
        this.itemView.findViewById<EmojiconTextView>(R.id.tv_author).tag = data

        // A non-empty value marks a recycle-bin entry; it is also captured by the click listener
        // below.
        val delOriSpaceId = TextUtil.newUTF8String(data.fileItem.delOriSpaceId)
        if (!StringUtil.isNullOrEmpty(delOriSpaceId) ){
            val spaceName = QyDiskService.getService().GetSpaceNameById(delOriSpaceId)
            // Seconds to milliseconds, e.g. 3600 becomes 3,600,000. A zero or negative remainder
            // leaves the description empty.
            val remainTime = data.fileItem.delRemainTime * 1000
            var remainTimeDesc = ""
            if (remainTime > 0) {            
                remainTimeDesc = QyDiskUtil.getRecycleFileDeltaTimeDesc(remainTime)
            }
            val spaceAuth = QyDiskService.getService().GetSpaceAuthById(delOriSpaceId)

            // The author line is hidden only when both parts are empty; if just one is empty the
            // formatted string is built with an empty part.
            if (StringUtil.isNullOrEmpty(spaceName) && StringUtil.isNullOrEmpty(remainTimeDesc)){
                this.itemView.findViewById<EmojiconTextView>(R.id.tv_author).visibility = View.GONE
            }else{

                // Auth value 1 selects the read-permission wording; any other value uses the
                // generic recycle wording.
                if (spaceAuth == 1){
                    this.itemView.findViewById<EmojiconTextView>(R.id.tv_author).text = WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_recyle_valid_desc_perm_read, spaceName, remainTimeDesc)
                }else{
                    this.itemView.findViewById<EmojiconTextView>(R.id.tv_author).text = WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_recyle_valid_desc, spaceName, remainTimeDesc)
                }
                this.itemView.findViewById<EmojiconTextView>(R.id.tv_author).visibility = View.VISIBLE
            }

            // Auth 1 greys the row with the mask and hides the option icon; the same value also
            // makes clicks do nothing.
            if (spaceAuth == 1){
                this.itemView.findViewById<ImageView>(R.id.right_opt_icon).visibility = View.GONE
                this.itemView.findViewById<View>(R.id.disable_mode_mask).visibility = View.VISIBLE
            }else{
                this.itemView.findViewById<View>(R.id.disable_mode_mask).visibility = View.GONE
                this.itemView.findViewById<ImageView>(R.id.right_opt_icon).visibility = View.VISIBLE
            }

        }else{
            // Resets state a recycled view may carry from a recycle-bin row.
            this.itemView.findViewById<View>(R.id.disable_mode_mask).visibility = View.GONE
            this.itemView.findViewById<EmojiconTextView>(R.id.tv_author).visibility = View.VISIBLE
            //显示文件的上传者信息
            if (data.updater == null) {
              // 通过uid获取联系人
                UserManager.getUserByIdWithScene(
                    longArrayOf(data.fileItem.updateVid),
                    4,
                    0,
                    object : IGetUserByIdCallback {
                        // Runs later, possibly after this view was rebound to another result.
                        override fun onResult(result: Int, users: Array<User>?) {
                            // Only a successful lookup with at least one user is used; the first
                            // user becomes the cached updater, so later binds skip the lookup.
                            if (result == 0 && users != null && users.size >= 1) {
                                data.updater = users[0]
                                val authorView = this@EnterpriseDiskSearchResultFileViewHolder.itemView.findViewById<EmojiconTextView>(R.id.tv_author)
                                // Identity check: if the view was rebound meanwhile, the text is
                                // not overwritten, but the updater stays cached on data.
                                if (authorView.tag === data) {
                                    authorView.text = QyDiskFormatUtil.getFormattedUserName(data.updater!!, 0, 0)
                                }
                            }
                        }
                    }
                )
            } else {
                this.itemView.findViewById<EmojiconTextView>(R.id.tv_author).text =
                        QyDiskFormatUtil.getFormattedUserName(data.updater!!, 0, 0)
            }

            val fileSize:Long = data.fileItem.size
            // Docs and doc collections show a fixed doc label instead of a byte size, since the
            // size field is not shown for them.
            if (QyDiskUtil.isDoc(data.fileItem) || QyDiskUtil.isDocCollect(data.fileItem)){
                this.itemView.findViewById<EmojiconTextView>(R.id.tv_file_size).text = WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_list_item_file_size,  WwUtil.getString(com.tencent.wework.qydisk.R.string.we_doc_entry_text))
            }else{
                this.itemView.findViewById<EmojiconTextView>(R.id.tv_file_size).text = WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_list_item_file_size,  FileUtil.formatFileSize(fileSize))
            }

            // mtime is in seconds; multiplying by 1000L yields a Long in milliseconds. An empty
            // description leaves tv_file_date with its previous text.
            val mTimeDes = WeworkDateUtil.getListTimeDes(data.fileItem.mtime * 1000L, false, true)
            if (!StringUtil.isNullOrEmpty(mTimeDes)) {
                this.itemView.findViewById<ConfigurableTextView>(R.id.tv_file_date).text = WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_file_item_date_format, mTimeDes)
            }
        }
        this.itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE

        // 显示项前面的图标
        val leftLargeIcon = this.itemView.findViewById<PhotoImageView>(R.id.PhotoView)
        val thumbMaskIv = itemView.findViewById<ImageView>(R.id.thumb_mask_iv)
        this.updateImageIcon(data, leftLargeIcon, thumbMaskIv)

        // 设置点击事件
        this.itemView.setOnClickListener(object : View.OnClickListener{
            // Auth is re-read at click time, so a change since binding is respected.
            override fun onClick(view: View?) {
                if (!StringUtil.isNullOrEmpty(delOriSpaceId) ){
                    val spaceAuth = QyDiskService.getService().GetSpaceAuthById(delOriSpaceId)
                    if (spaceAuth != 1){
                        var fileObj = QyDiskFile.fromFile(data.fileItem)
                        EnterpriseDiskSearchFileOptHelper.checkAndShowCloudFileListOpt(fileObj, this@EnterpriseDiskSearchResultFileViewHolder.activity)
                    }
                }else{
                    // Scenes 8 and 10 return the file to the caller instead of opening it.
                    if (searchActivity.sceneType == 8
                        || searchActivity.sceneType == 10) {
                        // 处理选择后的逻辑
                        var _fileObj = QyDiskFile.fromFile(data.fileItem)
                        this@EnterpriseDiskSearchResultFileViewHolder.callbackSelectFile(_fileObj)
                    } else {
                        QyDiskService.getService().QyDiskReport(3, null);
                        val fileItem = data.fileItem;
                        val fileName = StringUtil.handleRTLO(TextUtil.newUTF8String(fileItem.name));
                        var fileObj = QyDiskFile.fromFile(data.fileItem)

                        // An image is previewed only if its name is an image and its extension is
                        // previewable; other images fall through to the doc check and then the
                        // generic file viewer.
                        if (FileUtil.isImage(StringUtil.handleRTLO(fileName)) && FileDownloadEngine.isImageTypeCanPreview(FileUtil.getFileExtName(fileObj.getFileDisplayName()))) {
                            QyDiskUtil.showImage(this@EnterpriseDiskSearchResultFileViewHolder.activity, fileObj, listOf(fileObj), false, 17, 259);
                        } else if (fileObj.isDoc()) {
                            IWeDoc.get().doLoginAndRefreshSt(TextUtil.newUTF8String(fileObj.getFileItem().docUrl), 0, searchActivity as Activity);// 到微文档或者收集
                        } else {
                            QyDiskUtil.showFile(
                                this@EnterpriseDiskSearchResultFileViewHolder.activity,
                                fileObj,
                                false,
                                17,
                                true,
                                259)
                        }
                    }
                }

            }
        })

        // 设置操作，例如点击右侧更多
        if (!StringUtil.isNullOrEmpty(delOriSpaceId) ){
            // Option icon and menu: recycle entries get them unless auth is 1; live files get them
            // only in sceneType 0.
            val spaceAuth = QyDiskService.getService().GetSpaceAuthById(delOriSpaceId)
            if (spaceAuth != 1){
                this.itemView.findViewById<ImageView>(R.id.right_opt_icon).visibility = View.VISIBLE
                this.bindMenu(data)
            }else{
                this.itemView.findViewById<ImageView>(R.id.right_opt_icon).visibility = View.GONE
            }
        } else {
            var sceneType:Int = searchActivity.sceneType
            if (sceneType == 0) {
                this.itemView.findViewById<ImageView>(R.id.right_opt_icon).visibility = View.VISIBLE
                this.bindMenu(data)
            } else {
                this.itemView.findViewById<ImageView>(R.id.right_opt_icon).visibility = View.GONE
            }
        }
    }

    /**
     * Rejects oversized files up front, then asks QyDiskEngine for a message item and settles a
     * one-shot deferred with the outcome.
     */
    private fun callbackSelectFile(fileObj: QyDiskFile) {
        val activity1 = this@EnterpriseDiskSearchResultFileViewHolder.activity as EnterpriseDiskSearchActivity
        val params = activity1.params_2;
        // The size limit applies only when params exist and checkFileSize is set, e.g. a 12 MB
        // file against a 10 MB maximum shows the warning and stops here.
        if (params != null && params.checkFileSize && fileObj.getFileSize() > params.maxFileSize) {
            BaseDialogUtil.showCommonDialogNoCancelOutside(activity1,
                null,
                params.maxFileSizeWarnText,
                WwUtil.getString(com.tencent.wework.qydisk.R.string.common_ok),
                null,
                null)
            return
        }

        // 获取选择后的文件对应的IMsgItem结构
        val doneCallback = DoneCallback<IMsgItem> {
            // 选择成功后无需额外处理
        }
        // A deferred settles once; resolve leads to the empty done callback, reject to the error
        // dialog below.
        val deferred = DeferredObject<IMsgItem, CgiError, Any?>()
        deferred.done(doneCallback).fail(FailCallback<CgiError>{
            val fmt = WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_error_select_fail)
            var errMsg: String? = fmt
            // Non-publish builds append the error code, e.g. "text [42]"; a format failure keeps
            // the plain text.
            if (!WwConfig.IS_PUBLISH) {
                try {
                    errMsg = String.format("%1\$s [%2\$d]", fmt, it.errcode)
                } catch (ignore: Exception) { }
            }
            BaseDialogUtil.showCommonDialogNoCancelOutside(activity1,
                null,
                errMsg,
                WwUtil.getString(com.tencent.wework.qydisk.R.string.common_ok),
                null,
                null)
        })

        // The auth-check flag is true only when the config mode is on, encryption is off and the
        // target conversation id is positive; null params give 0 and so false.
        QyDiskEngine.buildCloudDiskMessageItem(this@EnterpriseDiskSearchResultFileViewHolder.activity,
            fileObj,
            ((WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE)
                    && !BaseMessageEncryptUtil.IsEncryptEnable()
                    && ((params?.toConversationId ?: 0L) > 0)),
            object : IBuildQyDiskMessageItem {
                override fun onBuildCloudDiskMessageItem(errcode: Int, errmsg: String?, messageItemList: MutableList<IMsgItem>?) {
                    // Ignores any callback arriving after the deferred was already resolved or
                    // rejected.
                    if (!deferred.isPending) {
                        // 当前deferred已结束，无需进一步处理
                        return
                    }

                    // A non-zero code becomes a server CgiError and the dialog shows it.
                    if (errcode != 0) {
                        Log.w(TAG, "callbackSelectFile interrupt, errcode=" , errcode)
                        deferred.reject(CgiError.serverError(errcode))
                        return
                    }

                    // A null list counts as empty and is rejected with code 1.
                    if (messageItemList?.isEmpty() ?: true) {
                        Log.w(TAG, "callbackSelectFile interrupt, empty messageItemList")
                        deferred.reject(CgiError.makeExcept(1, "empty messageItemList"))
                        return
                    }

                    // Only the first built item is used; further items are dropped.
                    val item = messageItemList!![0]
                    deferred.resolve(item)
                }
            }
        )
    }

    private fun handleFileSelected(messageItem: IMsgItem, searchActivity: EnterpriseDiskSearchActivity) {
    }

    /**
     * Each bind replaces the icon's listener, so it always acts on the most recently bound result.
     */
    private fun bindMenu(data: EnterpriseDiskSearchResultFile) {
        this.itemView.findViewById<ImageView>(R.id.right_opt_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var fileObj = QyDiskFile.fromFile(data.fileItem)
                EnterpriseDiskSearchFileOptHelper.checkAndShowCloudFileListOpt(fileObj, this@EnterpriseDiskSearchResultFileViewHolder.activity)
            }
        })
    }

    /**
     * Recycle entries and non-image files get the static type icon with the thumbnail mask hidden;
     * live images go through the thumbnail loader instead.
     */
    private fun updateImageIcon(data: EnterpriseDiskSearchResultFile, leftLargeIcon: PhotoImageView, thumbMaskIv: ImageView) {
        val fileItem = data.fileItem
        val fileName = TextUtil.newUTF8String(fileItem.name)
        // Checked before the image test, so a deleted image still gets the generic type icon
        // rather than a thumbnail.
        if (WwUtil.getLength(fileItem.delOriSpaceId) > 0) {
            // 回收为文件
            leftLargeIcon.setImageResource(QyDiskFile.fromFile(data.fileItem).getFileIcon())
            thumbMaskIv.visibility = View.GONE
        } else if (FileUtil.isImage(StringUtil.handleRTLO(fileName))) {
            // 更新图片项的icon
            QyDiskUtil.updateThumbImageView(QyDiskFile.fromFile(data.fileItem), leftLargeIcon)
        } else {
            leftLargeIcon.setImageResource(QyDiskFile.fromFile(data.fileItem).getFileIcon())
            thumbMaskIv.visibility = View.GONE
        }
    }
}
