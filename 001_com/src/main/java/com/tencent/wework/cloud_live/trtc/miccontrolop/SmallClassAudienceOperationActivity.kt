/*
 * Fills the operation panel for a selected student with toggle rows for closing or opening audio
 * and closing or opening video, and reports each tap through the launch callback. The inherited
 * initView builds the rows through initOperationList; this class then shows the mic/video layout
 * and hides the audience-info block. Action ids 0 and 1 share the first row, and ids 2 and 3 share
 * the second. Each id sets the row's label, icon and click handler, and each click swaps the row
 * to the opposite id while reporting the id that was tapped.
 */
package com.tencent.wework.cloud_live.trtc.miccontrolop

import android.content.Context
import android.content.Intent
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.AudienceModel
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseRelativeLayout
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.uitest.RoundedLinearLayout
import kotlin.jvm.JvmStatic

/**
 * 选中学生弹出的操作窗口
 */
class SmallClassAudienceOperationActivity : LiveOperationListActivity() {

    /**
     * Both factories build an explicit intent for this class and delegate to the parent; the
     * three-argument form sends no audience model.
     */
    companion object {
        const val TAG = "SmallClassAudienceOperationActivity"

        @JvmStatic
        fun obtainIntent(context: Context, param: IntArray, callback: IAudienceSpeechingCallback): Intent {
            return LiveOperationListActivity.obtainIntent(Intent(context, SmallClassAudienceOperationActivity::class.java), param, callback)
        }

        @JvmStatic
        fun obtainIntent(context: Context, param: IntArray, audienceModel: AudienceModel?, callback: IAudienceSpeechingCallback): Intent {
            return LiveOperationListActivity.obtainIntent(Intent(context, SmallClassAudienceOperationActivity::class.java), param, audienceModel, callback)
        }
    }

    override fun initView() {
        super.initView()
        val micVideoOpLayout = findViewById<RoundedLinearLayout>(R.id.micVideoOpLayout)
        micVideoOpLayout.visibility = View.VISIBLE
        val infoLayout = findViewById<BaseRelativeLayout>(R.id.audience_info_layout)
        infoLayout.visibility = View.GONE
    }

    /**
     * Ids 0 and 1 both write operation_one, and ids 2 and 3 both write operation_two, so a later
     * id in param overwrites an earlier one for the same row. For example, [1, 2] leaves row one
     * offering to open audio and row two offering to close video. Ids outside 0 to 3 are ignored.
     */
    override fun initOperationList(param: IntArray, callback: IIntentCallback) {
        for (actionId in param) {
            when (actionId) {
                0 -> {
                    findViewById<CommonItemView>(R.id.operation_one).run {
                        blackTitle = WwUtil.getString(R.string.cloud_live_close_audio)
                        setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_voice_off_icon))
                        setOnClickListener {
                            // onItemClick replaces this listener, so this lambda handles only the
                            // first tap on the row.
                            onItemClick(this@SmallClassAudienceOperationActivity.findViewById(R.id.operation_one), 0, callback)
                        }
                    }
                }
                1 -> {
                    findViewById<CommonItemView>(R.id.operation_one).run {
                        blackTitle = WwUtil.getString(R.string.cloud_live_open_audio)
                        setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_voice_on_icon))
                        setOnClickListener {
                            onItemClick(this@SmallClassAudienceOperationActivity.findViewById(R.id.operation_one), 1, callback)
                        }
                    }
                }
                2 -> {
                    findViewById<CommonItemView>(R.id.operation_two).run {
                        blackTitle = WwUtil.getString(R.string.cloud_live_close_video)
                        setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_video_off_icon))
                        setOnClickListener {
                            onItemClick(this@SmallClassAudienceOperationActivity.findViewById(R.id.operation_two), 2, callback)
                        }
                    }

                }
                3 -> {
                    findViewById<CommonItemView>(R.id.operation_two).run {
                        blackTitle = WwUtil.getString(R.string.cloud_live_open_video)
                        setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_video_on_icon))
                        setOnClickListener {
                            onItemClick(this@SmallClassAudienceOperationActivity.findViewById(R.id.operation_two), 3, callback)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports actionId and flips the row to the opposite action, replacing its listener so that
     * the next tap sends the reverse id; the pairs are 0 and 1, and 2 and 3. For example, tapping
     * a row set to 0 relabels it as open audio, binds it to 1 and calls back with 0.
     */
    private fun onItemClick(view: CommonItemView, actionId: Int, callback: IIntentCallback) {
        when (actionId) {
            // 禁止学生说话
            0 -> {
                view.run {
                    blackTitle = WwUtil.getString(R.string.cloud_live_open_audio)
                    setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_voice_on_icon))
                    setOnClickListener {
                        // Inside run, this is the row view, so the new listener re-enters
                        // onItemClick on the same row.
                        onItemClick(this, 1, callback)
                    }
                }
                // Outside run, this is the activity, which is passed along with the id; the row is
                // updated before the callback fires.
                callback.onCallback(this, 0)

            }
            //允许学生说话
            1 -> {
                view.run {
                    blackTitle = WwUtil.getString(R.string.cloud_live_close_audio)
                    setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_voice_off_icon))
                    setOnClickListener {
                        onItemClick(this, 0, callback)
                    }
                }
                callback.onCallback(this, 1)

            }
            //禁止学生上行视频
            2 -> {
                view.run {
                    blackTitle = WwUtil.getString(R.string.cloud_live_open_video)
                    setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_video_on_icon))
                    setOnClickListener {
                        // The video row toggles between 2 and 3 in the same way that the audio row
                        // toggles between 0 and 1.
                        onItemClick(this, 3, callback)
                    }

                }
                callback.onCallback(this, 2)

            }
            //允许学生上行视频
            3 -> {
                view.run {
                    blackTitle = WwUtil.getString(R.string.cloud_live_close_video)
                    setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_video_off_icon))
                    setOnClickListener {
                        onItemClick(this, 2, callback)
                    }
                }
                callback.onCallback(this, 3)

            }
        }
    }
}
