package com.tencent.wework.enterprise.attendance.controller

import android.content.Intent
import android.os.Handler
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.launch.CustomAlbumLauncher
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.dialog.FullScreenDialogFragment
import com.tencent.wework.enterprise.attendance.view.FaceViewModel
import com.tencent.wework.msg.model.MediaSendData

/**
 * Runs the face-photo flow for one dialog fragment and reports the outcome once through callback,
 * with true on a successful face check.
 */
class AttendanceFaceHelper(val activity: SuperActivity, val fragment: FullScreenDialogFragment,
                           val vid: Long, val corpId: Long, val isAddFace: Boolean,
                           val callback: (Boolean) -> Unit) {
    private val TAG = "AttendanceFaceHelper"
    private var faceViewModel: FaceViewModel
    private val REQUEST_CAMERA = 0xe3e
    private var photoPath = ""
    private var respRet: Int? = null

    init {
        faceViewModel = ViewModelProviders.of(fragment).get(FaceViewModel::class.java)
        // Observer is tied to the fragment's lifecycle. A null result only hides the progress, and
        // a false result is passed to the check screen without calling callback.
        faceViewModel.detectFaceData.observe(fragment, Observer {
            dismissProgress()
            if (it != null) {
                AttendanceFaceCheckFragment.onCheckFinish(fragment, it)
                if (it) {
                    // On success the callback runs 1000 ms after the check screen receives the
                    // result.
                    Handler().postDelayed({ callback.invoke(it) }, 1000)
                }
            }
        })
    }

    private fun showProgress(string: String) {
        activity.showProgress(string)
    }

    private fun dismissProgress() {
        activity.dismissProgress()
    }

    fun requestCamera(vid: Long, corpId: Long, isAdd: Boolean) {
        // The last argument is 1000 when adding a face and 1001 otherwise.
        if (isAdd)
            Attendances.requestTakeFacePhoto(fragment, REQUEST_CAMERA, vid, corpId, 1000)
        else
            Attendances.requestTakeFacePhoto(fragment, REQUEST_CAMERA, vid, corpId, 1001)
    }

    fun onCameraResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null Intent, or any other request code, reports false through callback.
        if (requestCode == REQUEST_CAMERA && data != null) {
            try {
                @Suppress("UNCHECKED_CAST")
                val list = data.getSerializableExtra("album_extra_key_extra_data") as List<MediaSendData>
                val mediaForSendArray = CustomAlbumLauncher.obtainSelectedImagePathArray(list, false)
                // A null or empty selection leaves photoPath as "".
                photoPath = mediaForSendArray?.takeIf { it.isNotEmpty() }?.get(0) ?: ""

                faceViewModel.detectUserFace(photoPath)
                // A retry from the check screen always requests again with 1001, whatever
                // isAddFace was.
                AttendanceFaceCheckFragment.startCheckFace(fragment, photoPath) {
                    Attendances.requestTakeFacePhoto(fragment, REQUEST_CAMERA, vid, corpId, 1001)
                }
            } catch (e: Throwable) {
                callback.invoke(false)
            }

        } else {
            callback.invoke(false)
        }
    }

    private fun updateAuthView(isSuccess: Boolean) {
        if (isSuccess) {
            WwUtil.getString(R.string.attendance_face_upload_success)
        } else {
            WwUtil.getString(R.string.attendance_face_upload_fail)
            WwUtil.getString(R.string.attendance_face_upload_fail_tips3)
        }
        if (isSuccess) {
            callback.invoke(isSuccess)
            return
        }
    }

    companion object {
        val ACTION_RETRY = 1
        val ACTION_CANCEL = 2
        val ACTION_SUCCESS = 3
        val KEY_ACTION = "action"
        val KEY_IS_ADD = "ia_add"
    }
}
