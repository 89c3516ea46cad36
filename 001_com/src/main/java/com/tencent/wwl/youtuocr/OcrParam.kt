package com.tencent.wwl.youtuocr

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * param for ui to call ocr
 */

@Parcelize
data class OcrParam(
    var ocrType: String = "",
    // 标题
    var title: String = "",
    /**
     * when from==[FROM_ALBUM] will open album
     * when from==[FROM_CAMERA] will open camera
     */
    var from: Int = FROM_CAMERA,

    /**
     *  only from==[FROM_CAMERA] will used
     *  take photo or select album
     */
    var sourceType: Int = SOURCE_ALL,

    var imagePath: String = ""
) : Parcelable {
    companion object {
        const val key = "OcrParam"
        /**
         * FROM_* values go in from and SOURCE_* values in sourceType. Both sets reuse 0 and 1, so
         * a mixed-up constant still compiles and is read with the other meaning.
         */
        const val FROM_ALBUM = 0
        const val FROM_CAMERA = 1
        const val SOURCE_ALBUM = 0
        const val SOURCE_CAMERA = 1
        const val SOURCE_ALL = 2
    }
}
