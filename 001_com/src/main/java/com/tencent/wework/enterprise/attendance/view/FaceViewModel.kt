/*
 * Holds the face-photo operations behind a screen and reports each result through its own LiveData
 * field. addUserFace and detectUserFace compress the photo file in place, upload it, suspend until
 * the upload callback fires, then pass the first returned file id to the service. getUserFace and
 * deleteUserFace call the service directly and post the parsed or raw result. Callbacks post with
 * postValue, so observers receive results on the main thread whichever thread the callback runs
 * on. A caller observes the matching field before starting an operation.
 */
package com.tencent.wework.enterprise.attendance.view

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.tencent.android.support.util.Log
import com.tencent.wework.common.mvvm.ScopeViewModel
import com.tencent.wework.enterprise.attendance.controller.Attendances
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback
import com.tencent.weworklocal.foundation.callback.IUploadImagesCallback
import com.tencent.weworklocal.foundation.logic.AttendanceService
import com.tencent.weworklocal.foundation.model.pb.WwAttendanceFaceRecg.AddUserFaceRsp
import com.tencent.weworklocal.foundation.model.pb.WwAttendanceFaceRecg.UpdateUserFaceRsp
import com.tencent.weworklocal.foundation.model.pb.WwAttendanceFaceRecg.UserFaceDetectResp
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class FaceViewModel : ScopeViewModel() {
    val TAG = "FaceViewModel"
    /**
     * Gets a response whose ret is -1 when the upload or the add call fails; updateFaceData
     * follows the same rule for the update path.
     */
    val addFaceData = MutableLiveData<AddUserFaceRsp>()
    val updateFaceData = MutableLiveData<UpdateUserFaceRsp>()
    /**
     * The setter is private so only getUserFace can swap in a fresh instance; after clearOldData,
     * observers of the old instance get no further results.
     */
    var getFaceData = MutableLiveData<HashMap<Long, String>>()
        private set
    /**
     * Receives the service's raw errorCode unchanged, so observers compare it to 0 themselves.
     */
    val deleteFaceData = MutableLiveData<Int>()

    /**
     * False covers a failed upload, an unparseable reply and a detection that did not pass.
     */
    val detectFaceData = MutableLiveData<Boolean>()

    fun addUserFace(
        filePath: String, vid: Long, corpId: Long, isUpdate: Boolean = false
    ) {
        // Everything runs inside one coroutine, so the steps below happen in order: compress,
        // upload, wait, then the add or update call.
        launch {
            val file = File(filePath)
            val preSize = file.length()
            // Source and target are the same path, so the original photo is overwritten and the
            // second file.length() reports the compressed size.
            Attendances.compressPhoto(filePath, filePath)
            Log.i(TAG, "addUserFace,size:$preSize ==> ${file.length()}")

            var uploadErrorCode = 0
            var fileIdStr: String? = null
            // Held until the upload callback unlocks it
            val mutex = Mutex()
            // Locked up front so the second lock below suspends until the upload callback calls
            // unlock.
            mutex.lock()
            launch(Dispatchers.Main) {
                // The same path is passed twice; only fileList[0] is read from the result.
                AttendanceService.getService().uploadImages(
                    arrayOf(filePath, filePath),
                    object : IUploadImagesCallback {
                        override fun onResult(errorCode: Int, fileList: Array<String>) {
                            uploadErrorCode = errorCode
                            fileIdStr = fileList[0]
                            mutex.unlock()
                        }
                    })
            }
            // This lock can only succeed after the callback's unlock, so joining it makes
            // uploadErrorCode and fileIdStr readable afterwards.
            val waitUpload = launch {
                mutex.lock()
            }
            waitUpload.join()
            Log.i(TAG, "addUserFace,图片上传完成")
            launch(Dispatchers.Main) {
                // A failed upload posts a response with ret -1 to the field that matches isUpdate
                // and skips the server call.
                if (uploadErrorCode != 0) {
                    Log.i(TAG, "addUserFace,图片上传失败,uploadErrorCode:$uploadErrorCode")
                    if (isUpdate) {
                        val concResp = UpdateUserFaceRsp()
                        concResp.ret = -1
                        updateFaceData.postValue(concResp)
                    } else {
                        val concResp = AddUserFaceRsp()
                        concResp.ret = -1
                        addFaceData.postValue(concResp)
                    }
                    return@launch
                }
                if (isUpdate) {
                    AttendanceService.getService().updateUserFace(
                        fileIdStr, vid, corpId, object : ICommonResultDataCallback {
                            override fun onResult(errorCode: Int, data: ByteArray?) {
                                Log.i(TAG, "addUserFace,update,errorCode:$errorCode")
                                // If parsing fails, an empty response is used so observers still
                                // get a value; with errorCode 0 its ret keeps the default rather
                                // than -1.
                                val updateUserFaceRsp = try {
                                    UpdateUserFaceRsp.parseFrom(data)
                                } catch (e: Exception) {
                                    Log.e(TAG, e)
                                    UpdateUserFaceRsp()
                                }

                                // A non-zero errorCode overrides whatever ret the parsed reply
                                // carried, so an error is never reported as success.
                                if (errorCode != 0) {
                                    updateUserFaceRsp.ret = -1
                                }
                                Log.i(TAG, "addUserFace,update,resp:${updateUserFaceRsp.ret}")
                                updateFaceData.postValue(updateUserFaceRsp)
                            }
                        })
                } else {
                    AttendanceService.getService().addUserFace(
                        fileIdStr, fileIdStr, vid, corpId, object : ICommonResultDataCallback {
                            override fun onResult(errorCode: Int, data: ByteArray?) {
                                Log.i(TAG, "addUserFace,errorCode:$errorCode")
                                // This follows the same fallback as the update branch: a parse
                                // failure gives an empty response, and a non-zero errorCode forces
                                // ret to -1.
                                val addUserFaceRsp = try {
                                    AddUserFaceRsp.parseFrom(data)
                                } catch (e: Exception) {
                                    Log.e(TAG, e)
                                    AddUserFaceRsp()
                                }
                                if (errorCode != 0) {
                                    addUserFaceRsp.ret = -1
                                }
                                Log.i(TAG, "addUserFace,resp:${addUserFaceRsp.ret},${addUserFaceRsp.vid}")
                                addFaceData.postValue(addUserFaceRsp)
                            }
                        })
                }
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    fun getUserFace(vids: LongArray, corpId: Long, forceNotUseCache: Boolean = false, clearOldData: Boolean = false) {
        // This must run before the service call so that the callback posts into the new instance.
        if (clearOldData) {
            getFaceData = MutableLiveData()
        }
        AttendanceService.getService().getUserFace(
            vids, corpId, forceNotUseCache, object : ICommonStringCallback {
                override fun onResult(errorCode: Int, s: String?) {

                    Log.i(TAG, "getUserFace,errorCode:$errorCode,str:$s")
                    // The string "12:a,,34:b" becomes {12=a, 34=b}. Empty entries are dropped, and
                    // an entry that does not split into exactly two parts on ':' is skipped. A
                    // null or empty string posts an empty map.
                    val data = hashMapOf<Long, String>()
                    if (!s.isNullOrEmpty()) {
                        s.split(",")
                            .filter { it.isNotEmpty() }
                            .forEach {
                                val vidUrl = it.split(":")
                                if (vidUrl.size == 2) {
                                    // A later duplicate vid overwrites the earlier one.
                                    data[vidUrl[0].toLong()] = vidUrl[1]
                                }
                            }
                    }
                    getFaceData.postValue(data)
                }
            })
    }

    /**
     * The vid and corpId are passed straight to the service, and the result arrives only through
     * deleteFaceData.
     */
    fun deleteUserFace(vid: Long, corpId: Long) {
        AttendanceService.getService().deleteUserFace(
            vid, corpId, object : ICommonResultDataCallback {
                override fun onResult(errorCode: Int, data: ByteArray?) {
                    Log.i(TAG, "deleteUserFace,errorCode:$errorCode")
                    deleteFaceData.postValue(errorCode)
                }
            })
    }

    /**
     * Uses the same compress, upload and wait sequence as addUserFace, then asks the service to
     * detect a face in the uploaded file.
     */
    fun detectUserFace(filePath: String) {
        launch {
            val file = File(filePath)
            val preSize = file.length()
            Attendances.compressPhoto(filePath, filePath)
            Log.i(TAG, "addUserFace,size:$preSize ==> ${file.length()}")

            var uploadErrorCode = 0
            var fileIdStr: String? = null
            // Held until the upload callback unlocks it
            val mutex = Mutex()
            mutex.lock()
            launch(Dispatchers.Main) {
                AttendanceService.getService().uploadImages(
                    arrayOf(filePath, filePath),
                    object : IUploadImagesCallback {
                        override fun onResult(errorCode: Int, fileList: Array<String>) {
                            uploadErrorCode = errorCode
                            fileIdStr = fileList[0]
                            mutex.unlock()
                        }
                    })
            }
            val waitUpload = launch {
                mutex.lock()
            }
            waitUpload.join()
            launch(Dispatchers.Main) {
                if (uploadErrorCode != 0) {
                    // Only false is posted here, so observers cannot tell an upload failure from a
                    // failed detection.
                    detectFaceData.postValue(false)
                    return@launch
                }

                AttendanceService.getService().detectUserFace(
                    fileIdStr,
                    object : ICommonResultDataCallback {
                        override fun onResult(errorCode: Int, data: ByteArray?) {
                            // On a parse failure this posts false, the same value as a failed
                            // detection. errorCode is not checked here.
                            val resp = try {
                                UserFaceDetectResp.parseFrom(data)
                            } catch (e: InvalidProtocolBufferNanoException) {
                                e.printStackTrace()
                                detectFaceData.postValue(false)
                                return
                            }
                            Log.i(TAG, "detectUserFace,resp.detectPass: ${resp.detectPass}")
                            detectFaceData.postValue(resp.detectPass)
                        }
                    })
            }
        }
    }
}
