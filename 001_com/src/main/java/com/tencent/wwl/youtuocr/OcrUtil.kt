/*
 * Builds the intents that open the album picker, the camera scanner, the recognition screen and
 * the image preview. Each intent carries the OcrParam under the "OcrParam" extra and reports back
 * through forResult to the caller's listener. localOcr is the network path: if an image is above
 * the size limit, it first compresses it into a cache file. It then uploads the image through
 * AttendanceService and passes the first returned file id, with the OCR type, to OpenApiService.
 * clearCameraCache empties the cache directory that holds the compressed copies, and
 * isHorizontalMask chooses the mask layout from the OCR type string.
 */
package com.tencent.wwl.youtuocr

import android.app.Activity
import android.content.Intent

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.ImageUtils
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.msg.controller.CustomAlbumActivity
import com.tencent.weworklocal.foundation.callback.IUploadImagesCallback
import com.tencent.weworklocal.foundation.callback.LocalOcrCallback
import com.tencent.weworklocal.foundation.logic.AttendanceService
import com.tencent.weworklocal.foundation.logic.OpenApiService
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi
import com.tencent.wwl.utils.ActivityResult
import com.tencent.wwl.utils.forResult
import com.tencent.wwl.youtuocr.views.OcrCameraScanActivity
import com.tencent.wwl.youtuocr.views.OcrDistinguishActivity
import com.tencent.wwl.youtuocr.views.OcrPreViewActivity

import java.io.File


object OcrUtil {
    /**
     * localOcr compares against this with a strict greater-than, so a file of exactly 4194304
     * bytes is sent without compression.
     */
    private const val maxImageFileSize = 4 * 1024 * 1024    // 最大图片文件限制为4m

    private val TAG = "OcrUtil"

    val imageCacheParentPath = WwUtil.APPLICATION_CONTEXT.cacheDir.toString() + "/localOcr"
    /**
     * The timestamp is read only once, when the object is first initialized, so every compression
     * in the same process writes to the same file name and replaces the previous copy.
     */
    private val imageCacheName = "ocr_" + System.currentTimeMillis() + ".jpg"
    val imageCachePath = "$imageCacheParentPath/$imageCacheName"

    /**
     *  图片来源 图片库
     */
    fun sourceFromAlbum(activity: Activity, param: OcrParam, onActivityResult: ActivityResult.OnActivityResult) {
        // The picker allows one selection, with compression turned on and no camera or video
        // entry; the OcrParam goes along so the album screen can continue the OCR flow.
        val intent = Intent(activity, CustomAlbumActivity::class.java).apply {
            putExtra("extra_key_set_select_max", 1)
            putExtra("extra_key_compresse_mode", 1)
            putExtra("extra_key_compresse_rate", 0.75)
            putExtra("extra_key_has_camera", false)
            putExtra("extra_key_select_text", WwUtil.getString(R.string.common_ok))
            putExtra("extra_key_has_video", false)
            putExtra("extra_key_insert_sort", true)
            putExtra("extra_key_has_mark", true)
            putExtra("extra_key_is_show_bottom_view", false)
            putExtra("extra_key_is_from_ocr", true)
            putExtra("OcrParam", param)
        }

        activity.forResult(intent, onActivityResult)
    }

    /**
     *  图片来源 相机
     */
    fun sourceFromCamera(activity: Activity, param: OcrParam, onActivityResult: ActivityResult.OnActivityResult) {
        val intent = Intent(activity, OcrCameraScanActivity::class.java)
        intent.apply {
            putExtra("OcrParam", param)
        }
        activity.forResult(intent, onActivityResult)
    }

    /**
     * 开始调用ocr服务识别界面
     */
    fun startOcrDistinguish(activity: Activity, param: OcrParam, onActivityResult: ActivityResult.OnActivityResult) {
        val intent = Intent(activity, OcrDistinguishActivity::class.java)
        intent.apply {
            putExtra("OcrParam", param)
        }
        activity.forResult(intent, onActivityResult)
    }

    /**
     * 显示大图
     */
    fun startImagePreView(activity: Activity, param: OcrParam, onActivityResult: ActivityResult.OnActivityResult) {
        val intent = Intent(activity, OcrPreViewActivity::class.java)
        intent.apply {
            putExtra("OcrParam", param)
        }
        activity.forResult(intent, onActivityResult)
    }

    /**
     * 使用本地接口请求ocr服务
     * imagePath 所有类型的ocr都使用本地压缩和上传
     */
    fun localOcr(ocrType: String, imagePath: String, callback: LocalOcrCallback) {
        var fileSize = FileUtil.getFileSize(imagePath)
        WwLog.i(TAG, "ocrType: $ocrType imagePath: $imagePath fileSize: $fileSize")
        var newImagePath = imagePath

        //  图片检测是否超出规定大小, 超出就压缩
        if (fileSize > maxImageFileSize) {
            // A large image is written to imageCachePath instead of being changed in place, so the
            // caller's original file stays as it was.
            newImagePath = imageCachePath
            ImageUtils.CompressImage(imagePath, newImagePath, 1f)
            fileSize = FileUtil.getFileSize(newImagePath)
            WwLog.i(TAG, "image compress fileSize: $fileSize newImagePath: $newImagePath")
        }

        AttendanceService.getService().apply {
            // The upload is asynchronous and the OCR request is built inside its callback, so
            // localOcr returns before any result reaches the callback passed in.
            uploadImages(arrayOf(newImagePath), object : IUploadImagesCallback {
                override fun onResult(errorCode: Int, fileIdList: Array<out String>?) {
                    WwLog.i(TAG, "uploadImages errorCode: $errorCode urls: $fileIdList")

                    // The OCR request is sent only when the upload reports code 0 and at least one
                    // file id; in any other case nothing further is called from here.
                    if (0 == errorCode && null != fileIdList && fileIdList.isNotEmpty()) {
                        OpenApiService.getService().apply {
                            val req = WwOpenapi.LocalOcrReq().apply {
                                this.ocrType = ocrType
                                // Only one path was uploaded, so only the first file id is used.
                                this.fileid = fileIdList.first()
                            }

                            localOcr(req, callback)
                        }
                    }


                }
            })
        }
    }

    private val horizontalMaskTypeArray = arrayOf("IDCardOCR", "BankCardOCR", "DriverLicenseOCR",
            "LicensePlateOCR", "VehicleLicenseOCR", "VatInvoiceOCR")

    /**
     * Returns true for exactly the six names in horizontalMaskTypeArray; the match is exact and
     * case-sensitive.
     */
    fun isHorizontalMask(ocrType: String) = horizontalMaskTypeArray.contains(ocrType)

    /**
     *  清理相机缓存
     */
    fun clearCameraCache() {
        // Deletes only the plain files directly inside the cache directory; subdirectories and the
        // directory itself are kept.
        File(imageCacheParentPath).apply {
            if (this.exists() && this.isDirectory) {
                val array = this.list()
                for (i in array.indices) {
                    val file = File("$imageCacheParentPath/${array[i]}")
                    if (file.isFile) {
                        file.delete()
                    }
                }
            }
        }
    }

}
