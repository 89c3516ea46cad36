/*
 * Reacts to the entries of the add dialog on the personal disk list. The document, sheet and form
 * entries record click statistics, then call DocSpaceAddDialog.onCreateDoc with type 0, 1 or 2 for
 * the user's own file space. The folder and file entries defer to the fragment. The image entry
 * opens the album picker, uploads each chosen path through the fragment, collects the returned
 * file ids in uploadFileIdSet and then runs the fragment's auto-jump handling.
 */
package com.tencent.wework.qydisk.controller

import com.tencent.wework.common.launch.CustomAlbumLauncher
import com.tencent.wework.common.model.Callback
import com.tencent.wework.common.utils.BaseWeworkUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.qydisk.R
import com.tencent.wework.qydisk.view.DocSpaceAddDialog
import com.tencent.wework.statistics.SS
import java.util.Arrays

class PersonalQyDiskListFragmentSetDialogAction(private val fragment: PersonalQyDiskListFragment) : DocSpaceAddDialog.OnItemClick {
    override fun onCreateWord() {
        // Scenes 3 and 4 log an extra scene-specific record. The general record below is logged
        // for every scene, so a click from one of these scenes is counted twice.
        if (fragment.mFromScene == 3) {
            SS.addCommonRecordPbByVid(79506034, "click_new_doc_tab", 1)
        } else if (fragment.mFromScene == 4) {
            SS.addCommonRecordPbByVid(79506034, "click_new_doc_conv", 1)
        }
        SS.addCommonRecordPbByVid(79506034, "click_new_doc", 1)

        // Requires an attached fragment, since activity!! throws when activity is null.
        DocSpaceAddDialog.onCreateDoc(0, fragment.activity!!, fragment.mConvId, QyDiskEngine.getInstance().getMyFileSpace())
    }

    override fun onCreateExcel() {
        if (fragment.mFromScene == 3) {
            SS.addCommonRecordPbByVid(79506034, "click_new_xls_tab", 1)
        } else if (fragment.mFromScene == 4) {
            SS.addCommonRecordPbByVid(79506034, "click_new_xls_conv", 1)
        }
        SS.addCommonRecordPbByVid(79506034, "click_new_xls", 1)

        DocSpaceAddDialog.onCreateDoc(1, fragment.activity!!, fragment.mConvId, QyDiskEngine.getInstance().getMyFileSpace())
    }

    override fun onCreateCollection() {
        if (fragment.mFromScene == 3) {
            SS.addCommonRecordPbByVid(79506034, "click_new_form_tab", 1)
        } else if (fragment.mFromScene == 4) {
            SS.addCommonRecordPbByVid(79506034, "click_new_form_conv", 1)
        }
        SS.addCommonRecordPbByVid(79506034, "click_new_form", 1)

        DocSpaceAddDialog.onCreateDoc(2, fragment.activity!!, fragment.mConvId, QyDiskEngine.getInstance().getMyFileSpace())
    }

    override fun onCreateFolderClick() {
        fragment.onNewFolderClick()
    }

    /**
     * Without a network connection, the file picker is not shown.
     */
    override fun onUploadFileClick() {
        if (!BaseWeworkUtil.checkNetwork(fragment.activity)) {
            return
        }

        fragment.showSelectFileActionDialog()
    }

    override fun onUploadImageClick() {
        CustomAlbumLauncher.selectMediaForResult(fragment.activity,
                50,
                2,
                true,
                true,
                false,
                4000L * 1024 * 1024, //最长4G
                false,
                false,
                true,
                WwUtil.getString(R.string.cloud_disk_error_over_size_for_select_album),
                WwUtil.getString(R.string.cloud_disk_upload),
                WwUtil.getString(R.string.cloud_disk_upload_failed_no_network),
                object : CustomAlbumLauncher.IOnSelectImageCallback() {
                    override fun onResult(path: Array<out String>?) {
                        // The handling of the picked paths is posted to the main thread, so
                        // fragment fields are changed only there.
                        ThreadUtils.runOnMainThread(object : Runnable {
                            override fun run() {
                                // A null or empty selection is only logged, and nothing is
                                // uploaded.
                                if (path == null || path.size <= 0) {
                                    Log.w(fragment.TAG, "onUploadFileToFolderClick no path: ", Arrays.toString(path))
                                    return
                                }

                                Log.w(fragment.TAG, "onUploadFileToFolderClick path: ", Arrays.toString(path))
                                // Cleared once per selection, before any upload in the batch
                                // starts.
                                fragment.hasAutoJump = false

                                for (uploadFile in path) {
                                    fragment.doUploadFile(uploadFile, "", object : Callback<String>() {
                                        override fun call(fileId: String?) {
                                            // A null id is not recorded, but
                                            // handleAutoJumpAfterFileUploaded still runs once for
                                            // each upload callback.
                                            if (null != fileId) {
                                                fragment.uploadFileIdSet.add(fileId)
                                            }
                                            fragment.handleAutoJumpAfterFileUploaded()
                                        }
                                    })
                                }
                            }
                        })
                    }
                })
    }
}
