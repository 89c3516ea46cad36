/*
 * Builds and handles the long-press style action menus for enterprise disk files shown in search
 * results. An entry call first asks the disk service which operations the current account may
 * perform on the file, then builds a list dialog whose items depend on that permission, the file
 * type and local download state; files in the recycle folder get a separate recovery/delete menu.
 * Each chosen item id is dispatched to a private handler that calls the file object, the disk
 * engine or the service asynchronously. Once a delete, rename or recycle action succeeds, the
 * handler refreshes the list, but only when the host activity is the search activity.
 */
package com.tencent.wework.qydisk.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import com.google.common.primitives.Ints
import com.tencent.android.support.util.PermissionUtil
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.model.Callback
import com.tencent.wework.common.utils.BaseWeworkUtil
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.TakePhotoUtil
import com.tencent.wework.common.utils.WedriveBaseDialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CustomListDialog
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.filescan.api.IMsg
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.api.IMsgItem
import com.tencent.wework.msg.model.MessageForwardHelper
import com.tencent.wework.msg.model.MessageManager
import com.tencent.wework.qydisk.EnterpriseDiskSearchActivity
import com.tencent.wework.qydisk.R
import com.tencent.wework.qydisk.api.IBuildQyDiskMessageItem
import com.tencent.wework.qydisk.api.IQyDiskFile
import com.tencent.wework.qydisk.controller.QyDiskEngine
import com.tencent.wework.qydisk.controller.QyDiskFragmentActivity
import com.tencent.wework.qydisk.model.QyDiskFile
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.wedoc.api.IWeDoc
import com.tencent.weworklocal.common.controller.FileDownloadEngine
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback
import com.tencent.weworklocal.foundation.logic.QyDiskService
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc

object EnterpriseDiskSearchFileOptHelper {
    val TAG = "EnterpriseDiskFileOptHelper"

    /**
     * Item ids shared by the menu builders and the click dispatchers; each entry is matched by
     * value, so every id here must stay distinct from the others.
     */
    val DIALOG_LIST_ITEM_ID_DELETE = 1002
    val DIALOG_LIST_ITEM_ID_FORWARD = 1003
    val DIALOG_LIST_ITEM_ID_COLLECTION = 1004
    val DIALOG_LIST_ITEM_ID_RENAME = 1006
    val DIALOG_LIST_ITEM_ID_SHARE_TO_WECHAT = 1007
    val DIALOG_LIST_ITEM_ID_MOVE = 1009
    val DIALOG_LIST_ITEM_ID_IMAGE_SAVE_LOCAL = 1010
    val DIALOG_LIST_ITEM_ID_PRINT = 1012
    val DIALOG_LIST_ITEM_GET_SHARE_URL = 1013 // 外链分享

    /**
     * Ids for the recycle-folder menu, dispatched only by showRecycleLisItemtOpt.
     */
    val MENU_ACTION_ID_RECYLE_DELETE = 1015 // 彻底删除
    val MENU_ACTION_ID_RECYLE_RECOVERY = 1016 // 恢复

    /**
     * Entry point that fetches permissions before showing the menu. Space directories and files
     * without an id end here with no dialog, so the caller gets no visible feedback in those
     * cases.
     */
    fun checkAndShowCloudFileListOpt(file: QyDiskFile, activity: Activity) {

        if (file.isSpaceDir) {
            return
        }

        // The request carries the file id together with the current account's corp id and vid, so
        // the answer is for this user on this file.
        val req = QyDiskProto.ShareAuthMgrReq()
        req.type = 7
        req.corpId = IAccount.get().corpId
        req.vid = IAccount.get().vid
        if (file.fileId != null) {
            req.fileId = file.fileId.toByteArray()
        } else {
            Log.e(TAG, "checkAndShowCloudFileListOpt  current folder's fileId is null can't check permission!")
            return
        }

        // The callback always goes on to show the menu, whatever the result code; a failed query
        // only drops the edit items.
        QyDiskService.getService().ShareAuthOp(req, object : ICommonResultDataISBsCallback {
            override fun onResult(code: Int, msg: String?, data: ByteArray?) {

                // Defaults to no edit rights, so any exception while parsing the response (for
                // example missing or malformed data) leaves only the read-only items.
                var hasEditPerm = false
                try {
                    val rsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(data)
                    // 42 is the operation that grants edit permission
                    hasEditPerm = Ints.asList(*rsp.allowOperations).contains(42)
                } catch (e: Exception) {
                    Log.w(TAG, "checkAndShowCloudFileListOpt ShareAuthOp", e)
                }

                Log.i(TAG, "checkAndShowCloudFileListOpt ShareAuthOp", code)

                showCloudFileListOpt(file, activity, hasEditPerm)
            }
        })
    }

    /**
     * Builds the item list and shows the dialog; it can also be called directly with a known
     * permission value. Example: a downloaded image with edit permission gets rename, delete,
     * move, forward, favorite and save-to-local, six items.
     */
    fun showCloudFileListOpt(file: QyDiskFile, activity: Activity, hasEditPerm: Boolean) {

        if (file.isSpaceDir) {
            return
        }

        // Recycle-folder files never reach the normal menu; they get recovery and permanent delete
        // only.
        if (file.isInRecycleFolder) {
            showRecycleLisItemtOpt(file, activity)
            return
        }

        val fileDisplayName = file.fileDisplayName
        val list = ArrayList<DialogListData>()

        // Rename, delete and move all change the file, so they appear only with edit permission.
        if (hasEditPerm) {
            list.add(DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_rename), EnterpriseDiskSearchFileOptHelper.DIALOG_LIST_ITEM_ID_RENAME))
            list.add(DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_delete), EnterpriseDiskSearchFileOptHelper.DIALOG_LIST_ITEM_ID_DELETE))
            list.add(DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_move), EnterpriseDiskSearchFileOptHelper.DIALOG_LIST_ITEM_ID_MOVE))
        }

        //文件夹暂不支持转发
        if (!file.isDirectory) {
            list.add(DialogListData(WwUtil.getString(R.string.common_forward), EnterpriseDiskSearchFileOptHelper.DIALOG_LIST_ITEM_ID_FORWARD))
        }

        if (!file.isDirectory) {
            list.add(DialogListData(WwUtil.getString(R.string.setting_my_collection), EnterpriseDiskSearchFileOptHelper.DIALOG_LIST_ITEM_ID_COLLECTION))
        }

        // Saving to the album copies the local download, so it needs the file present locally, an
        // image type and a non-empty download path.
        if (file.isFileExist && file.isImageFile && !StringUtil.isNullOrEmpty(file.downloadPath)) {
            list.add(DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_image_save_local), EnterpriseDiskSearchFileOptHelper.DIALOG_LIST_ITEM_ID_IMAGE_SAVE_LOCAL))
        }

        // A directory without edit permission gets no items at all (forward and favorite are
        // skipped for directories), and then no dialog opens.
        if (list.size <= 0) {
            return
        }

        // The click listener receives the chosen DialogListData and routes on its item id; ids
        // with no matching branch do nothing.
        WedriveBaseDialogUtil.showListDialogWithMultiTitle(activity, fileDisplayName, "", 2, 1, list, CustomListDialog.IListDialogItemClickLisener { data ->
            val mItemId = data.mItemId
            if (mItemId == DIALOG_LIST_ITEM_ID_FORWARD) {
                EnterpriseDiskSearchFileOptHelper.doSingleForward(file, activity)
            } else if (mItemId == DIALOG_LIST_ITEM_ID_COLLECTION) {
                EnterpriseDiskSearchFileOptHelper.onFavoriteClicked(file, activity)
            } else if (mItemId == DIALOG_LIST_ITEM_ID_PRINT) {
                EnterpriseDiskSearchFileOptHelper.onPrint(file, activity)
            } else if (mItemId == DIALOG_LIST_ITEM_ID_SHARE_TO_WECHAT) {
                EnterpriseDiskSearchFileOptHelper.onWechatShare(file, activity)
            } else if (mItemId == DIALOG_LIST_ITEM_ID_RENAME) {
                EnterpriseDiskSearchFileOptHelper.onRenameClicked(file, activity)
            } else if (mItemId == DIALOG_LIST_ITEM_ID_DELETE) {
                EnterpriseDiskSearchFileOptHelper.onDeleteClicked(file, activity)
            } else if (mItemId == DIALOG_LIST_ITEM_ID_MOVE) {
                EnterpriseDiskSearchFileOptHelper.onMoveClicked(file, activity)
            } else if (mItemId == DIALOG_LIST_ITEM_ID_IMAGE_SAVE_LOCAL) {
                EnterpriseDiskSearchFileOptHelper.onSaveImageToLocalClicked(file)
            } else if (mItemId == DIALOG_LIST_ITEM_GET_SHARE_URL) {
                EnterpriseDiskSearchFileOptHelper.getDocShareUrl(file)
            }
        }, null)

    }
    /**
     * Shows the two recycle-folder actions; both handlers need network access and refresh the
     * search list on success.
     */
    private fun showRecycleLisItemtOpt(file: QyDiskFile?, activity: Activity) {

        if (file == null) return

        val list = ArrayList<DialogListData>()

        list.add(DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_recyle_recovery), EnterpriseDiskSearchFileOptHelper.MENU_ACTION_ID_RECYLE_RECOVERY))
        list.add(DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_recyle_delete), EnterpriseDiskSearchFileOptHelper.MENU_ACTION_ID_RECYLE_DELETE))

        if (list.size <= 0) {
            return
        }

        WedriveBaseDialogUtil.showListDialogWithMultiTitle(activity, file.fileDisplayName, "", 2, 1, list, CustomListDialog.IListDialogItemClickLisener { data ->
            val mItemId = data.mItemId
            if (mItemId == MENU_ACTION_ID_RECYLE_RECOVERY) {
                onRecyleRecoveryClicked(file, activity)
            } else if (mItemId == MENU_ACTION_ID_RECYLE_DELETE) {
                onRecyleDeteteClicked(file, activity)
            }
        }, null)

    }

    /**
     * Repeats the image and path checks from the menu builder, since the file state can change
     * between showing the menu and the click.
     */
    private fun onSaveImageToLocalClicked(file: QyDiskFile?) {
        if (file == null || !file.isImageFile || StringUtil.isNullOrEmpty(file.downloadPath)) {
            return
        }
        // The save runs in one of two ways: directly when the permission check returns true, or
        // from the callback when it reports permit as true; a denied answer shows a toast instead.
        if ((PermissionUtil.checkStoragePermission(WwUtil.APPLICATION_CONTEXT, object : PermissionUtil.Callback() {
                    override fun call(permit: Boolean) {
                        if (permit) {
                            val downloadPath = file.downloadPath
                            EnterpriseDiskSearchFileOptHelper.doSaveFile(downloadPath)
                        } else {
                            ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.fail_save_to_album_no_permission), Toast.LENGTH_LONG)
                        }
                    }
                }))) {
            val downloadPath = file.downloadPath
            EnterpriseDiskSearchFileOptHelper.doSaveFile(downloadPath)
        }
    }

    /**
     * Copies the downloaded file into the system camera directory on a background thread, then
     * asks the media scanner to index the copy so it shows up in the album.
     */
    private fun doSaveFile(localPath: String) {
        if (StringUtil.isNullOrEmpty(localPath)) {
            return
        }
        ThreadUtils.runOnBackground(object : Runnable{
            override fun run() {
                try {
                    // Target path is the camera directory followed by the name
                    // FileUtil.getFileName extracts from the source path, so a file with the same
                    // name there becomes the copy target.
                    val s = TakePhotoUtil.getSysCameraDirPath() + FileUtil.getFileName(localPath)
                    if (FileUtil.copyFile(localPath, s)) {
                        TakePhotoUtil.refreshMediaScanner(s, WwUtil.APPLICATION_CONTEXT)
                        // Toasts use the non-UI-thread variant because this runs inside the
                        // background Runnable.
                        ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.image_save_to_album), Toast.LENGTH_LONG)
                    } else {
                        ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.fail_save_to_album), Toast.LENGTH_LONG)
                    }
                } catch (e: Throwable) {
                    Log.e(TAG, "goSaveFile: ", e)
                }
            }
        })
    }
    /**
     * Opens the move picker with the file's current parent as the starting location; the fileItem
     * must be non-null here. Both lookups pass result code 258 to startActivityForResult.
     */
    private fun onMoveClicked(file: QyDiskFile, activity: Activity) {
        val fatherId = TextUtil.newUTF8String(file.fileItem!!.fatherId)
        val spaceId = TextUtil.newUTF8String(file.fileItem!!.spaceId)
        // A parent id equal to the space id means the file sits at the space root, so the parent
        // is fetched as a space; otherwise the parent folder is fetched by id.
        if (spaceId != fatherId) {
            QyDiskService.getService().GetFileLisByIds(spaceId, arrayOf(fatherId), object : QyDiskService.IQyDiskFileListCallback {
                override fun onResult(code: Int, msg: String?, items: Array<QyDiskProto.FileItem>?) {
                    // A non-zero code only logs and the picker never opens; with code 0 the first
                    // returned item is taken as the parent.
                    if (code != 0) {
                        Log.e(TAG, "GetFileLisByIds error: " + code + ", msg: " + msg)
                        return
                    }
                    activity.startActivityForResult(QyDiskFragmentActivity.obtainMoveIntent(activity,
                            QyDiskFile.fromFile(items!![0]),
                            file), 258)
                }
            })
        } else {
            QyDiskService.getService().GetSpaceById(spaceId, object : QyDiskService.IQyDiskSpaceListCallback {
                override fun onResult(code: Int, msg: String?, items: Array<QyDiskProto.SpaceItem>?) {
                    if (code != 0) {
                        Log.e(TAG, "GetSpaceById error: " + code + ", msg: " + msg)
                        return
                    }
                    activity.startActivityForResult(QyDiskFragmentActivity.obtainMoveIntent(activity,
                            QyDiskFile.fromSpace(items!![0]),
                            file),
                            258)
                }
            })
        }
    }
    /**
     * Deletes after a network check; failures show the service's error message in a dialog, and
     * errorMsg is assumed non-null on failure.
     */
    private fun onDeleteClicked(file: QyDiskFile, activity: Activity) {
        if (!BaseWeworkUtil.checkNetwork(activity)) {
            return
        }
        file.delete(activity,object : IQyDiskFile.IDiskFileCallback {
            override fun onResult(code: Int, errorMsg: String?, resultFile: IQyDiskFile?) {
                if (code != 0) {
                    showCommonErrorDialog(activity, errorMsg!!)
                    return
                }
                // Only the search activity knows how to reload; other hosts get no refresh after a
                // successful delete.
                if (activity is EnterpriseDiskSearchActivity){

                    activity.refreshList()


                }

            }
        })
    }
    /**
     * One-button error dialog that can't be dismissed by tapping outside; its click listener does
     * nothing beyond the dialog's own handling.
     */
    private fun showCommonErrorDialog(activity: Activity, errorMsg: String) {
        WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(activity, null, errorMsg,
                WwUtil.getString(R.string.common_ok), null, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {

            }
        })
    }
    /**
     * Rename dialog and request are handled inside file.rename; this callback only reacts to the
     * outcome.
     */
    private fun onRenameClicked(file: QyDiskFile, activity: Activity) {
        file.rename(activity, object : IQyDiskFile.IDiskFileCallback {
            override fun onResult(code: Int, errorMsg: String?, resultFile: IQyDiskFile?) {
                // Code -1 ends here with neither an error dialog nor a refresh, unlike other
                // non-zero codes.
                if (code == -1) {
                    return
                }
                if (code != 0) {
                    EnterpriseDiskSearchFileOptHelper.showCommonErrorDialog(activity, errorMsg!!)
                    return
                }
                // Copies the renamed result into the existing file object, so references held
                // elsewhere see the new data, not just the refreshed list.
                file.set(resultFile as QyDiskFile)
                if (activity is EnterpriseDiskSearchActivity){
                    activity.refreshList()
                }

            }
        })
    }
    /**
     * Casts the activity to SuperActivity, so this action requires the host to be one; the result
     * is only logged.
     */
    private fun onWechatShare(file: QyDiskFile, activity: Activity) {
        QyDiskEngine.getInstance().onWechatShare(activity as SuperActivity, file, ICommonStringCallback { code, msg ->
            Log.d(TAG, "onWechatShare()", code, msg)
        })
    }
    /**
     * Asks the service to switch the file's storage id for download, passing mode 2; only a
     * failure or an empty storage id produces a user-visible toast.
     */
    private fun onPrint(file: QyDiskFile, activity: Activity) {
        Log.d(TAG, "onPrint()", file.fileId)
        val service = QyDiskService.getService()!!
        service.ChangeStorageIdForDownload(file.fileId,
                2,
                object : ICommonThreeStringCallback {
                    override fun onResult(code: Int, msg: String?, storageId: String?, extra: String?) {
                        Log.w(TAG, "onPrint()->ChangeStorageIdForDownload()->onResult:", code, msg, storageId, extra)
                        if (code == 0 && !StringUtil.isNullOrEmpty(storageId)) {
                            return
                        } else {
                            ToastUtil.showToast(R.string.download_fail, Toast.LENGTH_LONG)
                            return
                        }
                    }
                })
    }
    /**
     * Favorites a file after a network check and reports the action to the service with code 5 and
     * the file id before branching.
     */
    private fun onFavoriteClicked(file: QyDiskFile, activity: Activity) {
        if (!BaseWeworkUtil.checkNetwork(activity)) {
            return
        }
        val service = QyDiskService.getService()!!
        service.QyDiskReport(5, arrayOf(file.fileId))
        // Plain files go through the engine's collection helper; cloud docs are first turned into
        // a link message below.
        if (!file.isDoc) {
            QyDiskEngine.getInstance().addCloudDiksFileToCollection(activity, file) {
                true
            }
        } else {
            // Copies the doc's identity, links and creator from the file item into a QQDocItem;
            // iscreator is true only when the creator vid equals the current account's vid.
            val item = Tcntdoc.QQDocItem()
            item.docid = file.fileItem.docId
            item.docShareCode = file.fileItem.shareCode
            item.url = file.fileItem.docUrl
            item.title = file.fileItem.name
            item.creatorId = file.fileItem.createrVid
            item.desc = file.fileItem.desc
            item.formUrl = file.fileItem.formUrl
            item.formShareUrl = file.fileItem.formShareUrl
            item.iscreator = file.fileItem.createrVid == IAccount.get().currentVid
            // doctype mapping used here and in forwarding: collect form 2, word document 0,
            // anything else 1; isDocCollect wins when both flags are set.
            if (file.isDocCollect) {
                item.doctype = 2
            } else if (file.isDocWord) {
                item.doctype = 0
            } else {
                item.doctype = 1
            }
            // The doc is favorited as a link message sent by its creator.
            IWeDoc.get().buildLinkMessage(item) { errorCode, docMessage ->
                if (errorCode == 0 && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(docMessage.linkUrl))) {
                    // The built message uses type 13 with the doc message as its content, before
                    // being wrapped for the favorites engine.
                    val message = MessageManager.fillRealMessage(item.creatorId, MessageManager.buildMessage(13, docMessage))
                    CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(IMsg.get().buildTemp(message), activity, object : Callback<Int>() {
                        override fun call(resultCode: Int) {
                            // Only a non-zero result code is reported; success shows nothing from
                            // this callback.
                            if (resultCode != 0) {
                                ToastUtil.showImageToast(WwUtil.getString(R.string.favorite_fail_comm), R.drawable.icon_fail)
                            }
                        }
                    })
                } else {
                    WedriveBaseDialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.cloud_disk_error_comm), WwUtil.getString(R.string.common_ok), null)
                }
            }
        }
    }

    /**
     * Forwards one file or doc through the contact selector, using request code 257 for both
     * paths; directories are rejected first.
     */
    private fun doSingleForward(cloudDiskFile: QyDiskFile, activity: Activity) {
        Log.d(TAG, "doSingleForward()")

        if (cloudDiskFile.isDirectory) return

        // With message encryption enabled a file must be downloaded before forwarding, so the
        // dialog offers to open it instead; forwarding itself is not resumed afterwards.
        if (BaseMessageEncryptUtil.IsEncryptEnable() && !cloudDiskFile.isFileExist) {
            WedriveBaseDialogUtil.showCommonDialog(activity, WwUtil.getString(R.string.cloud_disk_file_encrypted_forward_after_download), null, WwUtil.getString(R.string.cloud_disk_goto_download), WwUtil.getString(R.string.common_cancel),

                DialogInterface.OnClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        val fileItem = cloudDiskFile.fileItem
                        openFile(fileItem, activity)
                    }
                })

            return
        }

        val instance = QyDiskEngine.getInstance()
        // The engine is told which file is being forwarded before the message is built and the
        // selector opens.
        instance.setSelectCloudDiskFile(cloudDiskFile)
        if (!cloudDiskFile.isDoc) {
            val tips:String
            tips = if (cloudDiskFile == null) "" else WwUtil.getString(R.string.conversation_summary_file,WwUtil.getString(R.string.common_file)) + cloudDiskFile.fileDisplayName
            // The flag passed is true only when the auth-check mode config is on and encryption is
            // off; either other case sends false.
            QyDiskEngine.buildCloudDiskMessageItem(activity, cloudDiskFile, if (!WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE || BaseMessageEncryptUtil.IsEncryptEnable()) false else true, object : IBuildQyDiskMessageItem {
                override fun onBuildCloudDiskMessageItem(code: Int, msg: String?, list: List<IMsgItem>?) {
                    Log.d(TAG, "doSingleForward()->onBuildCloudDiskMessageItem:", code, WwUtil.getSize(list))
                    // The first built item becomes the pending forward message, which must be set
                    // before the selector opens; an error or empty list silently skips forwarding.
                    if (code == 0 && !WwUtil.isEmpty(list)) {
                        MessageForwardHelper.setForwardMessage(list!![0])
                        SelectFactory.openSelectForMsgForwardSurpportMulti(activity, 257, 1, 0, 0, "", null, tips, null)
                    }
                }
            })
        } else {
            //doc
            val item = Tcntdoc.QQDocItem()
            // Same QQDocItem construction and doctype rules as in onFavoriteClicked.
            item.docid = cloudDiskFile.fileItem.docId
            item.docShareCode = cloudDiskFile.fileItem.shareCode
            item.url = cloudDiskFile.fileItem.docUrl
            item.title = cloudDiskFile.fileItem.name
            item.creatorId = cloudDiskFile.fileItem.createrVid
            item.desc = cloudDiskFile.fileItem.desc
            item.formUrl = cloudDiskFile.fileItem.formUrl
            item.formShareUrl = cloudDiskFile.fileItem.formShareUrl
            item.iscreator = cloudDiskFile.fileItem.createrVid == IAccount.get().currentVid
            if (cloudDiskFile.isDocCollect) {
                item.doctype = 2
            } else if (cloudDiskFile.isDocWord) {
                item.doctype = 0
            } else {
                item.doctype = 1
            }

            // The summary prefix follows doctype, so a collect form, a spreadsheet-type doc (1)
            // and a word doc (0) each get their own label before the title.
            val summary =
                    if (item.doctype == 2) {
                        TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc_collect),
                                StringUtil.getStringFromUTF8ByteString(item.title))
                    } else if (item.doctype == 1) {
                        TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc_excel), StringUtil.getStringFromUTF8ByteString(item.title))
                    } else {
                        TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc),
                                StringUtil.getStringFromUTF8ByteString(item.title))
                    }


            val intent = Intent()
            // The doc item travels to the selector serialized in the intent under the "QQDocItem"
            // key rather than through MessageForwardHelper.
            intent.putExtra("QQDocItem", Tcntdoc.QQDocItem.toByteArray(item))
            SelectFactory.openSelectForMsgForwardSurpportMulti(activity, 257, 1, 0, 0, null, null, summary.toString(), intent)
        }
    }
    /**
     * Opens a disk item for viewing, which also starts its download; the file name is passed
     * through handleRTLO before type checks.
     */
    fun openFile(fileItem: QyDiskProto.FileItem, activity: Activity) {
        val name = StringUtil.handleRTLO(TextUtil.newUTF8String(fileItem.name))
        val file = QyDiskFile.fromFile(fileItem)
        // Only images whose extension FileDownloadEngine can preview use the image viewer, with a
        // one-item list; other images and all other files fall through to the generic file viewer.
        // Both paths use request code 259.
        if (FileUtil.isImage(StringUtil.handleRTLO(name))) {
            if (FileDownloadEngine.isImageTypeCanPreview(FileUtil.getFileExtName(file.fileDisplayName))) {
                QyDiskUtil.showImage(activity,
                        file,
                        listOf<QyDiskFile>(file),
                        false, 17,
                        259)
                return
            }
        }
        QyDiskUtil.showFile(activity,
                file,
                false,
                17,
                true, 259)
    }
    /**
     * Permanently deletes a recycled file after a network check; error and refresh handling match
     * onDeleteClicked.
     */
    private fun onRecyleDeteteClicked(file: QyDiskFile, activity: Activity) {
        if (!BaseWeworkUtil.checkNetwork(activity)) {
            return
        }
        file.recyleDelete(activity, object : IQyDiskFile.IDiskFileCallback {
            override fun onResult(code: Int, errorMsg: String?, resultFile: IQyDiskFile?) {
                if (code != 0) {
                    showCommonErrorDialog(activity, errorMsg!!)
                    return
                }
                if (activity is EnterpriseDiskSearchActivity) {
                    activity.refreshList()
                }

            }
        })
    }
    /**
     * Restores a recycled file; unlike permanent delete it confirms success with a toast before
     * refreshing the search list.
     */
    private fun onRecyleRecoveryClicked(file: QyDiskFile, activity: Activity) {

        if (!BaseWeworkUtil.checkNetwork(activity)) {
            return
        }
        file.recyleRecovery(activity, object : IQyDiskFile.IDiskFileCallback {
            override fun onResult(code: Int, errorMsg: String?, resultFile: IQyDiskFile?) {
                if (code != 0) {
                    showCommonErrorDialog(activity, errorMsg!!)
                    return
                }
                ToastUtil.showToast(R.string.enterprise_disk_recycle_success, Toast.LENGTH_LONG)
                if (activity is EnterpriseDiskSearchActivity) {
                    activity.refreshList()
                }
            }
        })
    }
    /**
     * Requests a share URL from the engine for non-doc files only; doc files produce no action.
     */
    private fun getDocShareUrl(file: QyDiskFile) {
        if (!file.isDoc) {
            val engine = QyDiskEngine.getInstance()
            engine.getFileShareUrl(file)
        }
    }
    private fun checkWechatSharedForFile(activity: Activity, file: QyDiskFile): Boolean {
        return true
    }
}
