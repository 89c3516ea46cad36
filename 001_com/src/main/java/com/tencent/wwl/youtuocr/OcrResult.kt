package com.tencent.wwl.youtuocr

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * result of ocr
 */
@Parcelize
data class OcrResult(
    /**
     * 0:success
     * other:false
     */
    var errorCode: Int = -1,
    var errorMessage: String = "",
    var ocrResult: String = ""
) : Parcelable {
    /**
     * errorCode defaults to -1, so a result built without setting it reads as a failure.
     */
    companion object {
        const val key = "OcrResult"
        // result after ocr, need finish activity
        const val RESULT_FINISH_ACTIVITY = 100
        // result without ocr, no finish activity
        const val RESULT_NOT_FINISH_ACTIVITY = 101
    }
}
