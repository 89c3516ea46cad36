/*
 * Holds the face-check dialog's shared state, the current FaceCheckState and a blurred background
 * bitmap, both read by the dialog through LiveData.
 */
package com.tencent.wework.enterprise.attendance.controller

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import com.tencent.pb.emoji.tool.BitmapUtil
import com.tencent.wework.common.mvvm.ScopeViewModel
import com.tencent.wework.common.utils.WwUtil
import kotlinx.coroutines.launch

class AttendanceFaceCheckViewModel:ScopeViewModel() {

    val stateData = MutableLiveData<FaceCheckState>()
    val imgData = MutableLiveData<Bitmap>()

    /**
     * Decodes the file at path, blurs it through BitmapUtil with 20f, and publishes the result
     * with postValue, which may be called from any thread.
     */
    fun blurImg(path:String) {
        launch {
            val holder = BitmapFactory.decodeFile(path)
            val bitmap = BitmapUtil.getBlurBitmap(WwUtil.APPLICATION_CONTEXT, holder, 20f)
            imgData.postValue(bitmap)
        }
    }

}
