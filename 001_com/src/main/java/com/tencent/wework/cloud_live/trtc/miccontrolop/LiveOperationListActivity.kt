/*
 * Shows a bottom-anchored floating panel of operations on an audience member and sends the chosen
 * action back through a callback carried in the launch intent. The companion obtainIntent stores
 * an action-id array, an optional AudienceModel and the wrapped callback as extras. initData reads
 * them back and at once calls back with the activity itself. initView then wires the close button
 * and passes the array and callback to initOperationList, which is empty here so that subclasses
 * supply the rows.
 */
package com.tencent.wework.cloud_live.trtc.miccontrolop

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.AudienceModel
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.intent.IntentFactory
import com.tencent.wework.common.intent.PendingMethod
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BottomPopScrollView
import com.tencent.wework.common.views.PhotoImageView

open class LiveOperationListActivity : CommonFloatActivity() {

    /**
     * This is assigned only in initData, so initData must have run before initView reaches
     * initOperationList.
     */
    private lateinit var param: IntArray
    private var callback: IIntentCallback? = null
    var audienceModel: AudienceModel? = null

    /**
     * Portrait clears the side margins. Landscape sets each side margin to a quarter of the screen
     * width, so a 1080 px wide screen gives 270 px per side and the panel spans the middle 540 px.
     */
    override fun setRootViewMarginOnConfigurationChange(container: BottomPopScrollView?, isOrientationPortrait: Boolean) {
        // -1 leaves the top and bottom margins unchanged
        if (isOrientationPortrait) {
            ViewUtil.adjustMargin(container, 0, -1, 0, -1)
        } else {
            ViewUtil.adjustMargin(container,
                    WwUtil.getScreenWidth() / 4,
                    -1,
                    WwUtil.getScreenWidth() / 4,
                    -1)
        }
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        param = intent.getIntArrayExtra(EXTRA_KEY_PARAM)
        audienceModel = intent.getParcelableExtra<AudienceModel>(EXTRA_KET_AUDIENCE_INFO)
        callback = PendingMethod.obtainPendingCallback(intent, EXTRA_KEY_CALLBACK)
        // Hands the activity itself to the caller before any view is set up; the same callback is
        // kept for initOperationList.
        callback?.onCallback(this)
    }

    override fun customLayoutId(): Int {
        return R.layout.live_anchor_operation_for_audience
    }

    override fun initView() {
        super.initView()

        findViewById<PhotoImageView>(R.id.close_button).setOnClickListener {
            finish()
        }
        // Operation rows are wired only when a callback came with the intent; without one, no row
        // gets a click handler.
        callback?.let { initOperationList(param, it) }
    }

    override fun isLayoutFromBottom(): Boolean {
        return true
    }

    override fun isSupportBlankAreaAutoClose(): Boolean {
        return true
    }


    /**
     * Empty hook: subclasses read the action ids in param and wire rows that report through
     * callback.
     */
    open fun initOperationList(param: IntArray, callback: IIntentCallback) {
    }

    companion object {
        const val TAG = "LiveOperationListActivity"
        private const val EXTRA_KET_AUDIENCE_INFO = "extra_key_audience_info"
        private const val EXTRA_KEY_PARAM = "extra_key_param"
        private const val EXTRA_KEY_CALLBACK = "extra_key_callback"

        fun obtainIntent(intent: Intent, param: IntArray, callback: IAudienceSpeechingCallback): Intent {
            return obtainIntent(intent, param, null, callback)
        }

        /**
         * The audience model may be null, and the shorter overload passes null.
         */
        fun obtainIntent(intent: Intent, param: IntArray, audienceModel: AudienceModel?, callback: IAudienceSpeechingCallback): Intent {
            intent.putExtra(EXTRA_KEY_PARAM, param)
            intent.putExtra(EXTRA_KET_AUDIENCE_INFO, audienceModel)
            intent.putExtra(EXTRA_KEY_CALLBACK, IntentFactory.build(callback))
            return intent
        }
    }
}
