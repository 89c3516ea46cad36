/*
 * Shows the operation sheet for an audience member who is currently speaking, with mic and video
 * toggles plus a stop-link-mic entry. initView reveals the mic/video section, the switch section
 * and the name label. After the base setup, initOperationList binds each code in param to a fixed
 * row. The mic and video rows are two-state toggles driven by onItemClick, which flips the row's
 * label, icon and listener to the opposite state and then reports the code that was clicked. The
 * callback therefore receives the action just taken, while the row afterwards offers the reverse
 * action.
 */
package com.tencent.wework.cloud_live.trtc.miccontrolop

import android.content.Context
import android.content.Intent
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.AudienceModel
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.uitest.RoundedLinearLayout

class GeneralLiveAudienceSpeechingActivity : LiveOperationListActivity(), View.OnClickListener {

    companion object {
        const val TAG = "NormalClassAudienceSpeechingActivity"

        /**
         * Factory that also passes an optional audience model to the base intent builder; the
         * version below omits it.
         */
        @JvmStatic
        fun obtainIntent(
                context: Context,
                param: IntArray,
                audienceModel: AudienceModel?,
                callback: IAudienceSpeechingCallback
        ): Intent =
                LiveOperationListActivity.obtainIntent(
                        Intent(context, GeneralLiveAudienceSpeechingActivity::class.java),
                        param,
                        audienceModel,
                        callback
                )

        @JvmStatic
        fun obtainIntent(
                context: Context,
                param: IntArray,
                callback: IAudienceSpeechingCallback
        ): Intent =
                LiveOperationListActivity.obtainIntent(
                        Intent(context, GeneralLiveAudienceSpeechingActivity::class.java),
                        param,
                        callback
                )
    }

    override fun initView() {
        super.initView()

        val micVideoOpLayout = findViewById<RoundedLinearLayout>(R.id.micVideoOpLayout)
        micVideoOpLayout.visibility= View.VISIBLE

        val switchLayout = findViewById<RoundedLinearLayout>(R.id.switchLayout)
        switchLayout.visibility = View.VISIBLE


        val audience_name = findViewById<ConfigurableTextView>(R.id.audience_name)
        audience_name.visibility = View.VISIBLE

        // The label gets the generic speaking string from resources; no audience-specific name is
        // set here.
        findViewById<ConfigurableTextView>(R.id.audience_name).setText(WwUtil.getString(R.string.cloud_live_audience_is_speeching))

    }
    /**
     * Codes 0 and 1 both configure operation_one, and codes 2 and 3 both configure operation_two.
     * If param holds both codes of a pair, the one later in the array decides the row's initial
     * state. Code 10 configures operation_three; other codes are ignored.
     */
    override fun initOperationList(param: IntArray, callback: IIntentCallback) {
        super.initOperationList(param, callback)

        param.forEach{

            when(it){
                // Mic currently on: the row offers closing audio. Clicking runs onItemClick with
                // 0, which reports 0 and turns the row into the open-audio state.
                0 -> {//mic off
                    val switch = findViewById<CommonItemView>(R.id.operation_one)
                    val micOff = switch
                    micOff.setBlackTitle(WwUtil.getString(R.string.cloud_live_close_audio))
                    micOff.setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_voice_off_icon))
                    micOff.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            onItemClick(findViewById<CommonItemView>(R.id.operation_one), 0, callback)
                        }
                    })
                }

                // Mic currently off: this is the mirror case, offering to open audio and reporting
                // 1 when clicked.
                1 -> {//mic on
                    val switch = findViewById<CommonItemView>(R.id.operation_one)
                    val micON = switch
                    micON.setBlackTitle(WwUtil.getString(R.string.cloud_live_open_audio))
                    micON.setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_voice_on_icon))
                    micON.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            onItemClick(findViewById<CommonItemView>(R.id.operation_one), 1, callback)
                        }
                    })

                }

                // The video pair follows the same pattern on operation_two: code 2 offers closing
                // the video and code 3 offers opening it.
                2 -> {//video off
                    val switch = findViewById<CommonItemView>(R.id.operation_two)
                    val videoOff = switch
                    videoOff.setBlackTitle(WwUtil.getString(R.string.cloud_live_close_video))
                    videoOff.setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_video_off_icon))
                    videoOff.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            onItemClick(findViewById<CommonItemView>(R.id.operation_two), 2, callback)
                        }
                    })
                }

                3 -> {//video on
                    val switch = findViewById<CommonItemView>(R.id.operation_two)
                    val videoOn = switch
                    videoOn.setBlackTitle(WwUtil.getString(R.string.cloud_live_open_video))
                    videoOn.setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_video_on_icon))
                    videoOn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            onItemClick(findViewById<CommonItemView>(R.id.operation_two), 3, callback)
                        }
                    })
                }

                // Not a toggle: the row keeps its stop title and out-color text and reports 10 on
                // every click.
                10 -> {
                    val microphoneOperation = findViewById<CommonItemView>(R.id.operation_three)

                    microphoneOperation.setTitle(WwUtil.getString(R.string.video_live_link_mic_stop))
                    microphoneOperation.setTitleColor(WwUtil.getColor(R.color.cloud_live_course_out_color))
                    microphoneOperation.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            callback.onCallback(this@GeneralLiveAudienceSpeechingActivity, 10)
                        }
                    })

                }

                else -> {
                }
            }
        }
    }

    /**
     * Switches the row to the opposite state, then notifies the callback with id. Example: a row
     * set up with code 0 shows close audio. The first click calls onItemClick(view, 0), which
     * relabels it open audio, rebinds the click to code 1 and reports 0. The next click calls
     * onItemClick(view, 1), which restores close audio, rebinds to 0 and reports 1. The row is
     * already flipped when the callback runs.
     */
    private fun onItemClick(view: CommonItemView, id: Int, callback: IIntentCallback) {

        when (id) {

            0 -> {// mic off
                view.setBlackTitle(WwUtil.getString(R.string.cloud_live_open_audio))
                view.setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_voice_on_icon))
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onItemClick(view, 1, callback)
                    }
                })

                // Reported after the row is rebound, with this activity as the source.
                callback.onCallback(this, 0)

            }

            1 -> {// mic on
                view.setBlackTitle(WwUtil.getString(R.string.cloud_live_close_audio))
                view.setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_voice_off_icon))
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onItemClick(view, 0, callback)
                    }
                })

                callback.onCallback(this, 1)
            }

            // Video toggles pair 2 with 3 in the same way that the mic toggles pair 0 with 1.
            2 -> {// video off
                view.setBlackTitle(WwUtil.getString(R.string.cloud_live_open_video))
                view.setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_video_on_icon))
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onItemClick(view, 3, callback)
                    }
                })

                callback.onCallback(this, 2)

            }

            3 -> {// video on
                view.setBlackTitle(WwUtil.getString(R.string.cloud_live_close_video))
                view.setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_video_off_icon))
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onItemClick(view, 2, callback)
                    }
                })

                callback.onCallback(this, 3)
            }
            else -> {
            }
        }

    }

}
