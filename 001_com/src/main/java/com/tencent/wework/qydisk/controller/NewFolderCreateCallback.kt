/*
 * Receives the result of creating a directory from the new-folder input listener, which also
 * supplies the fragment. It logs the error code, then dismisses the WedriveBaseDialogUtil dialog
 * before either branch runs. A non-zero code shows errMsg as a short toast; zero opens a
 * QyDiskFragmentActivity. itemList is not read.
 */
package com.tencent.wework.qydisk.controller

import android.widget.Toast
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WedriveBaseDialogUtil
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.weworklocal.foundation.logic.QyDiskService

internal class NewFolderCreateCallback(private val dialog: PersonalQyDiskListFragmentNewFolderInputListener) : QyDiskService.IQyDiskFileListCallback {
    override fun onResult(errorCode: Int, errMsg: String?, itemList: Array<QyDiskProto.FileItem?>?) {
        Log.w(dialog.fragment.TAG, "onNewFolderClick CreateDir errorCode=", errorCode)
        WedriveBaseDialogUtil.dismiss()
        if (errorCode != 0) {
            ToastUtil.showToast(errMsg, Toast.LENGTH_SHORT)
        } else {
            // Scenes 2 and 4 start the activity with 13 and futureResult, expecting a result under
            // REQUEST_CODE_CHOOSE_FILES_PERSON_MODE; any other scene starts it with 11 and expects
            // none.
            if (dialog.fragment.mFromScene == 2 || dialog.fragment.mFromScene == 4) {
                val intent = QyDiskFragmentActivity.obtainIntentForResult(13,
                    dialog.fragment.futureResult, dialog.fragment.mParams, null)
                dialog.fragment.startActivityForResult(intent,
                    PersonalQyDiskListFragment.RequestCode.REQUEST_CODE_CHOOSE_FILES_PERSON_MODE)
            }
            else {
                val intent = QyDiskFragmentActivity.obtainIntent(11, null, dialog.fragment.mParams)
                dialog.fragment.startActivity(intent)
            }
        }
    }
}
