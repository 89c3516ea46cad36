/*
 * Shows three security switches for a document (watermark, browser and manager), seeded from a
 * Param read from the launching Intent and sent back to the caller when the user leaves. initData
 * must run before initView, because initView reads mParam for each row's enabled, checked and
 * visibility state and to pick the tip texts. Each row's click listener flips one var field of the
 * shared mParam and re-applies that row's checked state. doBack writes the changed mParam into the
 * result Intent under the same "data" key that Param.parse reads, so the caller can decode it the
 * same way.
 */
package com.tencent.wework.wedoc.tcntdoc2

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.IntentParam
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView
import kotlinx.android.parcel.Parcelize

class TcntDocPermissionSecuritySettingActivity : SuperActivity(),
        TopBarView.IOnButtonClickedListener {

    companion object {
        @JvmStatic
        fun obtainIntent(param: Param?, context: Context): Intent {
            return Intent().also {
                it.setClass(context, TcntDocPermissionSecuritySettingActivity::class.java)
            }.run {
                param?.putIntent(this)!!
            }
        }

        const val SECURITY_PERMISSION_REQUEST = 0x12
        /**
         * Result code that doBack passes to setResult along with the edited Param.
         */
        const val SECURITY_PERMISSION_RESULT = 0x13
        const val TAG = "TcntDocPermissionSecuritySettingActivity"
    }

    /**
     * Carries the screen state both ways: the enable and display flags, selfAuth, type and
     * secureFlag are fixed inputs, while watermark, browser and manager are the vars that the
     * switches flip and the caller reads back.
     */
    @Parcelize
    class Param(
            val enableWatermark: Boolean,
            var watermark: Boolean,
            var displayWatermark: Boolean,
            val enableBrowser: Boolean,
            var browser: Boolean,
            var displayBrowser: Boolean,
            val enableManager: Boolean,
            var manager: Boolean,
            val selfAuth: Int,
            val type: Int,
            val secureFlag: Long
    ): Parcelable, IntentParam {
        /**
         * Stores this Param under the "data" extra and returns the same Intent, or null when data
         * is null.
         */
        override fun putIntent(data: Intent?) = data?.also { it.putExtra("data", this as Parcelable) }
        companion object {
            @JvmStatic
            fun parse(data: Intent) = data.getParcelableExtra<Param>("data")
        }
    }

    /**
     * Set in initData and then mutated by the click listeners; because it is lateinit, reading it
     * in initView before initData has run would throw.
     */
    private lateinit var mParam: TcntDocPermissionSecuritySettingActivity.Param

    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_tcnt_permission_security_setting_layout)
        return null
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)

        // Falls back to an all-false, all-zero Param when the Intent carries none, so the screen
        // still opens, with each switch disabled and unchecked and the watermark and browser rows
        // hidden.
        mParam = Param.parse(intent)
                ?: Param(false, false, false, false, false, false, false, false, 0, 0, 0)

        // Logs every incoming field, so the state that was passed in can be compared with what the
        // screen shows.
        Log.i(TAG,
                "initData",
                mParam.enableWatermark,
                mParam.watermark,
                mParam.displayWatermark,
                mParam.enableBrowser,
                mParam.browser,
                mParam.displayBrowser,
                mParam.enableManager,
                mParam.manager,
                mParam.selfAuth,
                mParam.type,
                mParam.secureFlag)
    }

    override fun initView() {
        super.initView()

        initTopBar()
        findViewById<CommonItemView>(R.id.permission_security_setting_watermark).setRightIconType(2)
        findViewById<CommonItemView>(R.id.permission_security_setting_browser).contentInfo = WwUtil.getString(R.string.permission_mgr_security_setting_browser)
        findViewById<CommonItemView>(R.id.permission_security_setting_browser).setRightIconType(2)
        findViewById<CommonItemView>(R.id.permission_security_setting_manager).contentInfo = WwUtil.getString(R.string.permission_mgr_security_setting_manager)
        findViewById<CommonItemView>(R.id.permission_security_setting_manager).setRightIconType(2)

        // A type of 0 picks the doc watermark label, and any other value picks the file label.
        findViewById<CommonItemView>(R.id.permission_security_setting_watermark).contentInfo = WwUtil.getString(
                when (mParam.type) {
                    0 -> R.string.permission_mgr_security_setting_doc_watermark
                    else -> R.string.permission_mgr_security_setting_file_watermark
                })
        // Only a selfAuth of 3 hides the general tips; every other value shows them.
        findViewById<ConfigurableTextView>(R.id.permission_mgr_security_setting_tips).visibility = when (mParam.selfAuth) {
            3 -> View.GONE
            else -> View.VISIBLE
        }
        // 水印设置
        findViewById<CommonItemView>(R.id.permission_security_setting_watermark).isEnabled = mParam.enableWatermark
        findViewById<CommonItemView>(R.id.permission_security_setting_watermark).setChecked(mParam.watermark)
        findViewById<CommonItemView>(R.id.permission_security_setting_watermark).visibility = when (mParam.displayWatermark) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        // This visibility comes from displayWatermark, and the secureFlag check below may still
        // hide the tip.
        findViewById<ConfigurableTextView>(R.id.permission_security_setting_watermark_tips).visibility = when (mParam.displayWatermark) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        when {
            // 管理员开启
            mParam.secureFlag and 0b10L > 0L -> {
                findViewById<ConfigurableTextView>(R.id.permission_security_setting_watermark_tips).text = WwUtil.getString(R.string.permission_mgr_security_setting_watermark_admin_open)
            }
            // 空间水印开启
            mParam.secureFlag and 0b1L == 0L -> {
                findViewById<ConfigurableTextView>(R.id.permission_security_setting_watermark_tips).text = WwUtil.getString(R.string.permission_mgr_security_setting_watermark_space_open)
            }
            else -> {
                findViewById<ConfigurableTextView>(R.id.permission_security_setting_watermark_tips).visibility = View.GONE
            }
        }
        // 浏览者设置
        findViewById<CommonItemView>(R.id.permission_security_setting_browser).isEnabled = mParam.enableBrowser
        findViewById<CommonItemView>(R.id.permission_security_setting_browser).setChecked(mParam.browser)
        findViewById<CommonItemView>(R.id.permission_security_setting_browser).visibility = when (mParam.displayBrowser) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        findViewById<ConfigurableTextView>(R.id.permission_security_setting_browser_hint).visibility = when (mParam.displayBrowser) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        // 管理者设置
        findViewById<CommonItemView>(R.id.permission_security_setting_manager).isEnabled = mParam.enableManager
        findViewById<CommonItemView>(R.id.permission_security_setting_manager).setChecked(mParam.manager)
        // Bit 0b100 alone decides the manager tip: secureFlag 4 shows the space text, and 3 hides
        // the tip.
        if (mParam.secureFlag and 0b100L > 0L) {
            findViewById<ConfigurableTextView>(R.id.permission_security_setting_manager_tips).text = WwUtil.getString(R.string.permission_mgr_security_setting_manager_space_open)
        } else {
            findViewById<ConfigurableTextView>(R.id.permission_security_setting_manager_tips).visibility = View.GONE
        }

        // Each listener only updates mParam and the check mark; the new value leaves this screen
        // only through doBack.
        findViewById<CommonItemView>(R.id.permission_security_setting_watermark)
                .setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        mParam.watermark = !mParam.watermark
                        findViewById<CommonItemView>(R.id.permission_security_setting_watermark).setChecked(mParam.watermark)
                    }
                })
        findViewById<CommonItemView>(R.id.permission_security_setting_browser)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        mParam.browser = !mParam.browser
                        findViewById<CommonItemView>(R.id.permission_security_setting_browser).setChecked(mParam.browser)
                    }
                })
        findViewById<CommonItemView>(R.id.permission_security_setting_manager)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        mParam.manager = !mParam.manager
                        findViewById<CommonItemView>(R.id.permission_security_setting_manager).setChecked(mParam.manager)
                    }
                })

        // Enter animation, paired with the exit animation that finish applies.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.persistent)
    }

    private fun initTopBar() {
        findViewById<TopBarView>(R.id.top_bar).setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        findViewById<TopBarView>(R.id.top_bar).setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.permission_mgr_security_setting_title)
        findViewById<TopBarView>(R.id.top_bar).setOnButtonClickedListener(this)
    }

    /**
     * Only LEFT_BUTTON1, the back icon, reacts; LEFT_BUTTON2 holds the title set in initTopBar.
     */
    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        when(buttonID) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> {
                doBack()
            }
        }
    }

    /**
     * The system back goes through the same doBack as the top-bar back, so both back paths return
     * the result before closing.
     */
    override fun onBackClick() {
        doBack()
    }

    /**
     * Puts mParam under "data", the key Param.parse reads, with result code
     * SECURITY_PERMISSION_RESULT, so the caller gets the toggled watermark, browser and manager
     * values.
     */
    private fun doBack() {
        Intent().also { data ->
            data.putExtra("data", mParam as Parcelable)
        }.also { data ->
            setResult(SECURITY_PERMISSION_RESULT, data)
        }
        finish()
    }

    override fun finish() {
        super.finish()

        // Runs on every finish, including the one from doBack, so each exit uses the fade-out
        // animation.
        overridePendingTransition(R.anim.persistent, R.anim.anim_alpha_out)
    }
}
