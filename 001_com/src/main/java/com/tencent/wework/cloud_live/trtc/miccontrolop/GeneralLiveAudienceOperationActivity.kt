/*
 * Builds the audience operation sheet for a general live session: the companion factories target
 * this activity through LiveOperationListActivity.obtainIntent, and initOperationList turns each
 * code in param into a visible item. Code 4 shows the switch section with a switch-big entry, and
 * code 10 shows a second section with a stop-link-mic entry. Every click only reports its code,
 * with this activity, back to the callback, which performs the actual action.
 */
package com.tencent.wework.cloud_live.trtc.miccontrolop

import android.content.Context
import android.content.Intent
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.AudienceModel
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.uitest.RoundedLinearLayout

class GeneralLiveAudienceOperationActivity : LiveOperationListActivity() {

    companion object {
        const val TAG = "GeneralLiveChangeMainVideoActivity"

        /**
         * Factory variant that also hands an optional audience model to the base intent builder.
         */
        @JvmStatic
        fun obtainIntent(
                context: Context,
                param: IntArray,
                audienceModel: AudienceModel?,
                callback: IAudienceSpeechingCallback
        ): Intent =
                LiveOperationListActivity.obtainIntent(
                        Intent(context, GeneralLiveAudienceOperationActivity::class.java),
                        param,
                        audienceModel,
                        callback
                )

        /**
         * Variant without an audience model; it is otherwise identical to the one above.
         */
        @JvmStatic
        fun obtainIntent(
                context: Context,
                param: IntArray,
                callback: IAudienceSpeechingCallback
        ): Intent =
                LiveOperationListActivity.obtainIntent(
                        Intent(context, GeneralLiveAudienceOperationActivity::class.java),
                        param,
                        callback
                )
    }
    /**
     * Codes are handled in array order. A repeated code reconfigures the same view again, and any
     * code other than 4 or 10 is ignored. Unlike the speaking activity, this override does not
     * call super.initOperationList.
     */
    override fun initOperationList(param: IntArray, callback: IIntentCallback) {

        param.forEach{

            when(it){

                4 -> {
                    val switchLayout = findViewById<RoundedLinearLayout>(R.id.switchLayout)
                    switchLayout.visibility = View.VISIBLE

                    val switchBig = findViewById<CommonItemView>(R.id.operation_three)
                    switchBig.setBlackTitle(WwUtil.getString(R.string.cloud_live_courese_switch_big))
                    switchBig.setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_enlarge_icon))
                    // Unlike the toggles in the speaking activity, this item keeps its title and
                    // listener after a click and reports 4 every time.
                    switchBig.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            callback.onCallback(this@GeneralLiveAudienceOperationActivity, 4)
                        }
                    })
                }

                10 -> {
                    val microphoneOperation = findViewById<CommonItemView>(R.id.operation_six)
                    val anotherLayout = findViewById<RoundedLinearLayout>(R.id.anotherLayout)
                    anotherLayout.visibility = View.VISIBLE


                    microphoneOperation.setTitle(WwUtil.getString(R.string.video_live_link_mic_stop))
                    microphoneOperation.setTitleColor(WwUtil.getColor(R.color.cloud_live_course_out_color))
                    // Also not a toggle: every click reports 10 and leaves the row unchanged.
                    microphoneOperation.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            callback.onCallback(this@GeneralLiveAudienceOperationActivity, 10)
                        }
                    })
                }
            }

        }
    }


}
