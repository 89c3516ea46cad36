/*
 * Base class for a floating sheet laid out from the bottom: the launcher packs a list of ints and
 * a callback into the intent via obtainIntent, and initData unpacks them. initView then wires the
 * cancel button to finish and passes both values to initOperationList, an empty hook that
 * subclasses use to fill rows. Tapping a blank area is allowed to close the sheet.
 */
package com.tencent.wework.cloud_live.trtc.miccontrolop

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.intent.IntentFactory
import com.tencent.wework.common.intent.PendingMethod
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BottomPopScrollView
import com.tencent.wework.common.views.ConfigurableTextView

/**
 * 共用的更多操作弹框
 */
open class LiveMoreOperationListActivity : CommonFloatActivity() {

    /**
     * Both fields are lateinit and first read in initView, so initData must run before it or the
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var param: ArrayList<Int>
    private lateinit var callback: IIntentCallback

    override fun isLayoutFromBottom(): Boolean {
        return true
    }

    override fun isSupportBlankAreaAutoClose(): Boolean {
        return true
    }

    /**
     * In portrait the side margins are zero. In landscape each side gets a quarter of the screen
     * width, so a width of 2000 gives 500 left and 500 right and leaves the middle half for the
     * sheet.
     */
    override fun setRootViewMarginOnConfigurationChange(container: BottomPopScrollView?, isOrientationPortrait: Boolean) {
        if (isOrientationPortrait) {
            ViewUtil.adjustMargin(container, 0, -1, 0, -1)
        } else {
            //取屏幕宽度的1/4作为弹框的左右边距
            ViewUtil.adjustMargin(container, WwUtil.getScreenWidth() / 4,
                    -1, WwUtil.getScreenWidth() / 4, -1)
        }
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        param = intent.getIntegerArrayListExtra(EXTRA_KEY_PARAM)
        // Reads the callback back under the same key that obtainIntent used when it stored the
        // callback through IntentFactory.build.
        callback = PendingMethod.obtainPendingCallback(intent, EXTRA_KEY_CALLBACK)
    }

    override fun initView() {
        super.initView()
        findViewById<ConfigurableTextView>(R.id.cancel_button).setOnClickListener { finish() }
        initOperationList(param, callback)
    }

    /**
     * Empty by default, so this class on its own only wires the cancel button, and the rows stay
     * as the layout declares them.
     */
    open fun initOperationList(param: ArrayList<Int>, callback: IIntentCallback) {
    }

    override fun customLayoutId(): Int {
        return R.layout.live_more_operation
    }

    companion object {
        const val TAG = "LiveMoreOperationListActivity"
        private const val EXTRA_KEY_PARAM = "extra_key_param"
        private const val EXTRA_KEY_CALLBACK = "extra_key_callback"

        /**
         * The keys are private, so this is the way to fill the extras that initData expects. It
         * changes the given intent in place and returns it.
         */
        fun obtainIntent(intent: Intent, param: ArrayList<Int>,
                         callback: IIntentCallback): Intent {
            intent.putIntegerArrayListExtra(EXTRA_KEY_PARAM, param)
            intent.putExtra(EXTRA_KEY_CALLBACK, IntentFactory.build(callback))
            return intent
        }
    }
}
