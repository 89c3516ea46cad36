/*
 * Keeps an orientation button's icon in step with the current screen orientation and toggles the
 * orientation through the activity when tapped. bindView finds the image, wires the click and
 * draws the icon once. Later refreshes come only from the orientation-change VoIP event. On
 * Android 8.0 (API 26) alone, the tap shows an explanatory dialog instead of toggling.
 */
package com.tencent.wework.multitalk.viewmodel

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.widget.ImageView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.multitalk.controller.VoipCallActivity
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.IVoipSdkApi

class VoipMeetingChangeOrientationViewModel(context: Context, api: IVoipSdkApi) : IVoipViewModel<View> {
    /**
     * Holds the api as passed in, without the cast; init sets it alongside the cast copy.
     */
    var api: IVoipSdkApi
    private val activity: VoipCallActivity
    private val mSdkApi: AbstractVoipSdkApi
    private var orientationImg: ImageView? = null
    override fun bindView(view: View?) {
        if (view == null) {
            return
        }
        orientationImg = view.findViewById<ImageView>(R.id.voip_change_orientation)
        setButtonClick()
        updateView()
    }

    override fun updateView() {
        val resources = WwUtil.getResource()
        val cfg = resources.configuration
        // Portrait gets the vertical icon. Landscape, an undefined orientation or a null
        // configuration all fall through to the landscape icon.
        if (cfg != null && cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationImg?.setImageResource(R.drawable.ic_voip_meeting_orientation_vertical)
        } else {
            orientationImg?.setImageResource(R.drawable.ic_voip_meeting_orientation_landscape)
        }
    }

    private fun setButtonClick() {
        if (orientationImg != null) {
            orientationImg!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // This is an equality check, so only API 26 is blocked; API 27 and later
                    // toggle as usual.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        val message =
                            WwUtil.getString(R.string.voip_meeting_change_orientation_os_version_limit)
                        val noti = WwUtil.getString(R.string.common_I_know)
                        BaseDialogUtil.showCommonDialog(
                            activity, null, message, noti, null
                        )
                    } else {
                        activity.toggleScreen()
                    }
                }
            })
        }
    }

    override fun onVoipEvent(event: VoipEvent?) {
        when (event) {
            VoipEvent.STATE_ACTIVITY_ORIENTATION_CHANGE -> updateView()
            else -> {}
        }
    }

    init {
        // Throws ClassCastException unless the context is a VoipCallActivity and the api is an
        // AbstractVoipSdkApi.
        this.activity = context as VoipCallActivity
        this.mSdkApi = api as AbstractVoipSdkApi
        this.api = api
    }
}
