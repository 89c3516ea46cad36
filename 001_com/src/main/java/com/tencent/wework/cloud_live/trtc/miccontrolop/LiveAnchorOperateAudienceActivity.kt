/*
 * Configures the anchor's pop-up for acting on one audience member: each integer code in the
 * launch array fills one row of the inherited layout with a title, icon and click handler, and a
 * tap hands that same code back through the callback. Codes come in pairs that share a row (0/1
 * voice, 2/3 camera, 4/5 enlarge, 6/7 comments), plus 8 for removal. When both codes of a pair are
 * present, the later one in the array overwrites the row and decides it. The companion builds the
 * launch intent through the parent's helper, with or without an audience model.
 */
package com.tencent.wework.cloud_live.trtc.miccontrolop

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.AudienceModel
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.uitest.RoundedLinearLayout

/**
 * 主播操作观众弹框
 */
class LiveAnchorOperateAudienceActivity : LiveOperationListActivity() {
    /**
     * Shows the avatar, the name and both operation groups only when the engine does not report
     * this audience's user id as the main user. Otherwise those views keep whatever visibility the
     * layout or parent gave them.
     */
    override fun initView() {
        super.initView()
        if (!LiveVideoEngine.getInstance().isMainUser(audienceModel?.userId)) {
            findViewById<PhotoImageView>(R.id.audience_img).visibility = View.VISIBLE
            findViewById<ConfigurableTextView>(R.id.audience_name).visibility = View.VISIBLE
            findViewById<RoundedLinearLayout>(R.id.micVideoOpLayout).visibility = View.VISIBLE
            findViewById<RoundedLinearLayout>(R.id.authOpLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Walks the codes in array order, and a code outside 0..8 matches no branch and is skipped.
     * Each handler spreads a one-element array, so the callback receives exactly the code that set
     * up the row. For example, tapping the row configured by code 2 calls back with 2.
     */
    override fun initOperationList(param: IntArray, callback: IIntentCallback) {
        for (isOpen in param) {
            when (isOpen) {
                0 -> {
                    findViewById<CommonItemView>(R.id.operation_one).run {
                        setBlackTitle(WwUtil.getString(R.string.cloud_live_courese_turn_off_voice))
                        setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_voice_off_icon))
                        setOnClickListener {
                            callback.onCallback(this@LiveAnchorOperateAudienceActivity, *arrayOf(
                                    0))
                        }
                    }
                }
                1 -> {
                    findViewById<CommonItemView>(R.id.operation_one).run {
                        setBlackTitle(WwUtil.getString(R.string.cloud_live_courese_turn_on_voice))
                        setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_voice_on_icon))
                        setOnClickListener {
                            callback.onCallback(this@LiveAnchorOperateAudienceActivity, *arrayOf(
                                    1))
                        }
                    }
                }
                2 -> {
                    findViewById<CommonItemView>(R.id.operation_two).run {
                        setBlackTitle(WwUtil.getString(R.string.cloud_live_courese_turn_off_camera))
                        setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_video_off_icon))
                        setOnClickListener {
                            callback.onCallback(this@LiveAnchorOperateAudienceActivity, *arrayOf(
                                    2))
                        }
                    }
                }
                3 -> {
                    findViewById<CommonItemView>(R.id.operation_two).run {
                        setBlackTitle(WwUtil.getString(R.string.cloud_live_courese_turn_on_camera))
                        setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_video_on_icon))
                        setOnClickListener {
                            // Only the turn-on-camera row shows the open-camera-sent string as a
                            // short toast, and it does so before forwarding code 3 to the
                            // callback.
                            Toast.makeText(this@LiveAnchorOperateAudienceActivity, WwUtil.getString(R.string.cloud_live_small_course_open_camera_has_send), Toast.LENGTH_SHORT).show()
                            callback.onCallback(this@LiveAnchorOperateAudienceActivity, *arrayOf(
                                    3))
                        }
                    }
                }
                // Codes 4 and 5 both reveal the switch group, but code 4 leaves the mic/video and
                // authOpLayout groups as they are.
                4 -> {
                    findViewById<RoundedLinearLayout>(R.id.switchLayout).visibility = View.VISIBLE
                    findViewById<CommonItemView>(R.id.operation_three).run {
                        setBlackTitle(WwUtil.getString(R.string.cloud_live_courese_switch_big))
                        setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_enlarge_icon))
                        setOnClickListener {
                            callback.onCallback(this@LiveAnchorOperateAudienceActivity, *arrayOf(
                                    4))
                        }
                    }
                }
                // Hides the mic/video and authOpLayout groups, so only the switch row and rows
                // outside those groups remain. It reuses the enlarge icon from code 4 with the
                // cancel title.
                5 -> {
                    findViewById<RoundedLinearLayout>(R.id.switchLayout).visibility = View.VISIBLE
                    findViewById<RoundedLinearLayout>(R.id.micVideoOpLayout).visibility = View.GONE
                    findViewById<RoundedLinearLayout>(R.id.authOpLayout).visibility = View.GONE
                    findViewById<CommonItemView>(R.id.operation_three).run {
                        setBlackTitle(WwUtil.getString(R.string.cloud_live_courese_cancel_big))
                        setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_enlarge_icon))
                        setOnClickListener {
                            callback.onCallback(this@LiveAnchorOperateAudienceActivity, *arrayOf(
                                    5))
                        }
                    }
                }
                6 -> {
                    findViewById<CommonItemView>(R.id.operation_four).run {
                        setBlackTitle(WwUtil.getString(R.string.cloud_live_courese_open_comment))
                        setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_comment_on_icon))
                        setOnClickListener {
                            callback.onCallback(this@LiveAnchorOperateAudienceActivity, *arrayOf(
                                    6))
                        }
                    }
                }
                7 -> {
                    findViewById<CommonItemView>(R.id.operation_four).run {
                        setBlackTitle(WwUtil.getString(R.string.cloud_live_courese_forbidden_comment))
                        setRightIconDrawable(WwUtil.getDrawable(R.drawable.cloud_live_course_comment_off_icon))
                        setOnClickListener {
                            callback.onCallback(this@LiveAnchorOperateAudienceActivity, *arrayOf(
                                    7))
                        }
                    }
                }
                // The removal row is styled through setTitle and a dedicated title color instead
                // of a black title and right icon, which sets it apart from the toggle rows.
                8 -> {
                    findViewById<CommonItemView>(R.id.operation_five).run {
                        setTitle(WwUtil.getString(R.string.cloud_live_courese_kick_off_course))
                        setTitleColor(WwUtil.getColor(R.color.cloud_live_course_out_color))
                        setOnClickListener {
                            callback.onCallback(this@LiveAnchorOperateAudienceActivity, *arrayOf(
                                    8))
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "LiveAnchorOperateAudienceActivity"
        /**
         * Both overloads target this class and let the parent's obtainIntent store the codes and
         * callback. The second also passes the audience model, which may be null.
         */
        @JvmStatic
        fun obtainIntent(context: Context, param: IntArray, callback: IAudienceSpeechingCallback): Intent {
            return LiveOperationListActivity.obtainIntent(Intent(context,
                    LiveAnchorOperateAudienceActivity::class.java), param, callback)
        }
        @JvmStatic
        fun obtainIntent(context: Context, param: IntArray, audienceModel: AudienceModel?, callback: IAudienceSpeechingCallback): Intent {
            return LiveOperationListActivity.obtainIntent(Intent(context,
                    LiveAnchorOperateAudienceActivity::class.java), param, audienceModel, callback)
        }
    }
}
