/*
 * Shows a floating panel, laid out from the bottom, that is the entrance for configuring live
 * sales, with a light or dark theme taken from the launching intent. obtainIntent packs a colour
 * mode and a shadow flag as extras. initData reads them back, registers the sales-info event
 * listener and applies the theme. onDestroy unregisters the same listener and topic array. Tapping
 * the shop entrance serializes a LivingSalesInfoInfo message with MessageNano, hands the bytes to
 * LiveCollectionListActivity and closes the panel, while the cancel icon only closes it.
 */
package com.tencent.wework.cloud_live.trtc

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.cloud_live.cloudlive.controller.LiveCollectionListActivity
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import kotlin.jvm.JvmStatic

class LiveSalesConfigEntranceActivity : CommonFloatActivity() {

    /**
     * Log tag used by the event listener's Log.d call.
     */
    val TAG = "LiveSalesConfigEntranceActivity"

    private var mColorMode = COLOR_MODE_LIGHT
    private var mShowShadow = false

    /**
     * The same array is given to register and unregister, so the listener leaves exactly the
     * topics it joined.
     */
    private var topic = arrayOf(
            "event_topic_update_salesinfo")

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        WwUtil.getEventCenter().registerEventListener(tpfEventListener, topic)

        // If the intent or an extra is absent, both settings fall back to light mode and no
        // shadow.
        mColorMode = intent?.getIntExtra(EXTRA_KEY_COLOR_MODE, COLOR_MODE_LIGHT) ?: COLOR_MODE_LIGHT
        mShowShadow = intent?.getBooleanExtra(EXTRA_KEY_SHOW_SHADOW, false) ?: false

        // Must run after mColorMode is read, because the branch it takes depends on that value.
        initColorMode()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same listener object and topic array registered in initData, so events stop
        // reaching this destroyed activity.
        WwUtil.getEventCenter().unregisterEventListener(tpfEventListener, topic)
    }

    override fun customLayoutId(): Int {
        return R.layout.activity_live_sales_config_entrance_layout
    }

    override fun initView() {
        super.initView()

        findViewById<ImageView>(R.id.cancel_button).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.shop_entrance_container).setOnClickListener {
            // The request carries infoType 2 and travels as a serialized byte array, with 1001
            // passed alongside it to LiveCollectionListActivity.show.
            val saleInfo = GroupliveCgi.LivingSalesInfoInfo().apply {
                infoType = 2
            }

            LiveCollectionListActivity.show(this, MessageNano.toByteArray(saleInfo), 1001)
            // Finishing right after the launch keeps this panel from staying open beneath the
            // collection list.
            finish()
        }
    }

    override fun isLayoutFromBottom(): Boolean {
        return true
    }

    /**
     * Recolours the container background and five text views: the top bar, both entrance titles
     * and the bottom cancel button get the title colour, and both descriptions get the desc
     * colour. A mode value other than 0 or 1 matches neither branch, so the layout keeps its own
     * colours.
     */
    private fun initColorMode() {
        when (mColorMode) {
            COLOR_MODE_LIGHT -> {
                findViewById<LinearLayout>(R.id.content_container).setBackgroundResource(R.drawable.bg_cloud_live_sales_config_entrance_light_mode)
                findViewById<ConfigurableTextView>(R.id.top_bar_text).setTextColor(resources.getColor(R.color.cloud_live_sales_congif_entrance_light_mode_title))
                findViewById<ConfigurableTextView>(R.id.shop_entrance_title).setTextColor(resources.getColor(R.color.cloud_live_sales_congif_entrance_light_mode_title))
                findViewById<ConfigurableTextView>(R.id.noshop_entrance_title).setTextColor(resources.getColor(R.color.cloud_live_sales_congif_entrance_light_mode_title))
                findViewById<ConfigurableTextView>(R.id.bottom_cancel_button).setTextColor(resources.getColor(R.color.cloud_live_sales_congif_entrance_light_mode_title))
                findViewById<ConfigurableTextView>(R.id.shop_entrance_desc).setTextColor(resources.getColor(R.color.cloud_live_sales_congif_entrance_light_mode_desc))
                findViewById<ConfigurableTextView>(R.id.noshop_entrance_desc).setTextColor(resources.getColor(R.color.cloud_live_sales_congif_entrance_light_mode_desc))
            }
            COLOR_MODE_DARK -> {
                findViewById<LinearLayout>(R.id.content_container).setBackgroundResource(R.drawable.bg_cloud_live_sales_config_entrance_dark_mode)
                findViewById<ConfigurableTextView>(R.id.top_bar_text).setTextColor(resources.getColor(R.color.cloud_live_sales_congif_entrance_dark_mode_title))
                findViewById<ConfigurableTextView>(R.id.shop_entrance_title).setTextColor(resources.getColor(R.color.cloud_live_sales_congif_entrance_dark_mode_title))
                findViewById<ConfigurableTextView>(R.id.noshop_entrance_title).setTextColor(resources.getColor(R.color.cloud_live_sales_congif_entrance_dark_mode_title))
                findViewById<ConfigurableTextView>(R.id.bottom_cancel_button).setTextColor(resources.getColor(R.color.cloud_live_sales_congif_entrance_dark_mode_title))
                findViewById<ConfigurableTextView>(R.id.shop_entrance_desc).setTextColor(resources.getColor(R.color.cloud_live_sales_congif_entrance_dark_mode_desc))
                findViewById<ConfigurableTextView>(R.id.noshop_entrance_desc).setTextColor(resources.getColor(R.color.cloud_live_sales_congif_entrance_dark_mode_desc))
            }
        }
    }

    private fun onSalesInfoChanged(saleInfos: GroupliveCgi.LivingSalesInfoInfo) {

    }

    /**
     * Only an event on the sales-info topic whose payload is a LivingSalesInfoInfo reaches
     * onSalesInfoChanged. Other topics and other payload types are logged and then dropped.
     */
    private val tpfEventListener = object : ITPFEventListener {
        override fun onTPFEvent(eventTopic: String?, code: Int, errorCode: Int, optionCode: Int, message: Any?) {
            Log.d(TAG, "onTPFEvent()", eventTopic, message)
            if (eventTopic == "event_topic_update_salesinfo") {
                // The is-check already rejects null, and the smart cast lets message be passed on
                // as LivingSalesInfoInfo.
                if (null != message && message is GroupliveCgi.LivingSalesInfoInfo) {
                    onSalesInfoChanged(message)
                }
            }
        }
    }

    companion object {

        const val COLOR_MODE_LIGHT = 0  //浅色模式
        const val COLOR_MODE_DARK = 1   //深色模式

        private const val EXTRA_KEY_COLOR_MODE = "extra_key_color_mode"
        private const val EXTRA_KEY_SHOW_SHADOW = "extra_key_show_shadow"

        /**
         * Callers who omit arguments get light mode and no shadow, which are the same defaults
         * initData applies when reading the extras.
         */
        @JvmStatic
        fun obtainIntent(context: Context?, colorMode: Int = COLOR_MODE_LIGHT, showShadow: Boolean = false): Intent {
            val intent = Intent(context, LiveSalesConfigEntranceActivity::class.java)
            intent.putExtra(EXTRA_KEY_COLOR_MODE, colorMode)
            intent.putExtra(EXTRA_KEY_SHOW_SHADOW, showShadow)
            return intent
        }
    }
}
