/*
 * Handles a page request to pick a video. Depending on sourceType it opens the camera in video
 * mode, opens the album video picker, or shows a two-item sheet offering both. The camera and the
 * album both use request code 1104. Each finished path reports the time elapsed since startTime,
 * with code 0 for handled and 1 for failure.
 */
package com.tencent.wework.common.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.veltevio.wxwork.R
import com.tencent.wework.common.launch.CustomCameraActivity_Param
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.WeworkUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CustomDialogItemData
import com.tencent.wework.msg.controller.CustomAlbumActivity
import com.tencent.wework.msg.controller.CustomCameraActivity

/**
 * 选择视频
 */
class JSFuncChooseVideo(
        api: JsApiHandler, event: String,
        private val activity: Activity,
        private val bundle: Bundle
) : I3rdJsInterface(api, event) {

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        val startTime = System.currentTimeMillis()
        // When checkVoip(true) holds, the page gets a failure and the request ends before the
        // callback id is saved.
        if (WeworkUtil.checkVoip(true)) {
            notifyFail(callbackId)
            report(configAppId, startTime, 1)
            return
        }

        try {
            val sourceType: Array<String>? = paramsData?.getStringArray("sourceType")
            // A missing or empty sourceType is counted as success but sends no callback to the
            // page.
            val needSelect = !(sourceType == null || sourceType.isEmpty())
            if (!needSelect) {
                report(configAppId, startTime, 0)
                return
            }
            if (sourceType!!.contains("camera") && sourceType.contains("album")) {
                val items = CustomDialogItemData()
                items.put(WwUtil.getString(R.string.message_att_take_photo_item), Runnable { takeVideo() })
                items.put(WwUtil.getString(R.string.menu_select_photo_as_url), Runnable { selectVideo() })
                val actionSheet = DialogUtil.showCommonListDialog(activity, "", items)
                // Dismissing the sheet without choosing reports a cancel; choosing an item runs
                // the matching launcher.
                actionSheet.setOnCancelListener { notifyCancel(callbackId) }
            } else if (sourceType.contains("camera")) {
                takeVideo()
            } else if (sourceType.contains("album")) {
                selectVideo()
            }
            report(configAppId, startTime, 0)
        } catch (t: Throwable) {
            t.printStackTrace()
            report(configAppId, startTime, 1)
        }
        // Reached after both success and caught exceptions, but not after the two early returns
        // above.
        bundle.putString("save_key_callback_id", callbackId)
    }

    private fun takeVideo() {
        val param = CustomCameraActivity_Param()
        param.needTakePhoto = false
        param.needShootingVideo = true
        param.isFromJsapi = true
        val it = Intent(activity, CustomCameraActivity::class.java)
        it.putExtra("key_camera_scenes", 2)
        it.putExtra("key_camera_is_from_jsapi", param.isFromJsapi)
        it.putExtra("param", param)

        activity.startActivityForResult(it, 1104)
    }

    private fun selectVideo() {
        CustomAlbumActivity.selectVideoForResult(activity, 1104, false)
    }
}
