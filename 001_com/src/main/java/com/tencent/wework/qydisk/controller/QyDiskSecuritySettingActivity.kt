/*
 * Shows and edits the security settings of an enterprise disk space: a watermark switch, a manager
 * switch, and a group of share-link switches with a default permission for links that need no
 * approval. The caller packs a Param into the launch intent through obtainIntent. initData unpacks
 * it into mParam, and initView draws each row from it and wires click handlers that flip the
 * matching field and redraw. updateShareUrlViews is the one place that derives visibility, enabled
 * state and dividers for the share-link rows, so every share-link change goes through it. On back,
 * the edited Param is returned under the same "data" key, and the activity closes with a fade
 * animation.
 */
package com.tencent.wework.qydisk.controller

import android.app.Activity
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
import com.tencent.wework.wedoc.api.IOnWeDocSelectPermission
import com.tencent.wework.wedoc.api.IWeDoc
import kotlinx.android.parcel.Parcelize

class QyDiskSecuritySettingActivity : SuperActivity(), TopBarView.IOnButtonClickedListener {
    /**
     * Holds both the fixed inputs (val fields) and the user's current choices (var fields). It is
     * assigned in initData, and initView and every click handler read it, so reading it before
     * initData has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mParam: Param

    companion object {
        const val TAG = "QyDiskSecuritySettingActivity"
        const val SECURITY_PERMISSION_REQUEST = 18
        /**
         * Result code that doBack passes to setResult, so the caller matches on 19 rather than
         * RESULT_OK.
         */
        const val SECURITY_PERMISSION_RESULT = 19
        /**
         * Builds the launch intent aimed at this activity, with the Param stored under "data".
         * param must be non-null, because a null param makes the !! throw NullPointerException.
         */
        @JvmStatic
        fun obtainIntent(param: Param?, context: Context): Intent {
            val intent = Intent()
            intent.setClass(context, QyDiskSecuritySettingActivity::class.java)
            return param?.putIntent(intent)!!
        }
    }

    /**
     * Sets the layout directly and returns null instead of an inflated view.
     */
    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.qy_cloud_disk_security_setting_layout)
        return null
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // When the intent carries no "data" extra, falls back to a Param with every switch off,
        // default auth 0, an empty space name, selfAuth 0 and no secure flags.
        mParam = Param.parse(intent) ?: Param(
            false, false, false, false, false, false, false, false, 0, "", 0, 0
        )
        Log.i(TAG,"initData", mParam.enableWatermark, mParam.watermark, mParam.displayWatermark, mParam.enableManager
            , mParam.manager, mParam.enableShareUrl, mParam.shareUrl, mParam.shareUrlNoApprove
            , mParam.shareUrlNoApproveDefaultAuth, mParam.spaceName, mParam.selfAuth, mParam.secureFlag)
    }

    override fun initView() {
        super.initView()
        initTopBar()

        // The tips text is hidden only when selfAuth equals 3; every other value shows it.
        findViewById<ConfigurableTextView>(R.id.permission_mgr_security_setting_tips).visibility =
            if (mParam.selfAuth == 3) View.GONE else View.VISIBLE

        // When displayWatermark is false, the watermark row and its tips are both hidden, and the
        // state set in this branch does not apply.
        if (mParam.displayWatermark) {
            findViewById<CommonItemView>(R.id.permission_security_setting_watermark)
                .setRightIconType(2)
            findViewById<CommonItemView>(R.id.permission_security_setting_watermark)
                .isEnabled = mParam.enableWatermark
            findViewById<CommonItemView>(R.id.permission_security_setting_watermark).isChecked =
                mParam.watermark
            // Bit 2 of the secure flag locks the watermark switch
            if ((mParam.secureFlag and 2L) > 0L) {
                // A set flag wins over the enableWatermark assigned above and shows the watermark
                // tips row. For example, secureFlag 6 gives 6 and 2 = 2, so the row is disabled,
                // while 5 gives 0, so the row keeps enableWatermark.
                findViewById<CommonItemView>(R.id.permission_security_setting_watermark).isEnabled =
                    false
                findViewById<ConfigurableTextView>(R.id.permission_security_setting_watermark_tips).visibility =
                    View.VISIBLE
            } else {
                findViewById<ConfigurableTextView>(R.id.permission_security_setting_watermark_tips).visibility =
                    View.GONE
            }
        } else {
            findViewById<CommonItemView>(R.id.permission_security_setting_watermark).visibility =
                View.GONE
            findViewById<ConfigurableTextView>(R.id.permission_security_setting_watermark_tips).visibility =
                View.GONE
        }

        findViewById<CommonItemView>(R.id.permission_security_setting_manager)
            .setRightIconType(2)
        findViewById<CommonItemView>(R.id.permission_security_setting_manager).isEnabled =
            mParam.enableManager
        findViewById<CommonItemView>(R.id.permission_security_setting_manager).isChecked =
            mParam.manager
        // Draws the share-link group once from the initial state; the click handlers below call it
        // again after each change.
        updateShareUrlViews()

        // Each switch handler flips only the local mParam field and its checkbox. Nothing leaves
        // this screen until doBack returns the Param.
        findViewById<CommonItemView>(R.id.permission_security_setting_watermark)
            .setOnClickListener {
                mParam.watermark = !mParam.watermark
                findViewById<CommonItemView>(R.id.permission_security_setting_watermark).isChecked =
                    mParam.watermark
            }

        findViewById<CommonItemView>(R.id.permission_security_setting_manager)
            .setOnClickListener {
                mParam.manager = !mParam.manager
                findViewById<CommonItemView>(R.id.permission_security_setting_manager).isChecked =
                    mParam.manager
                updateShareUrlViews()
            }

        findViewById<CommonItemView>(R.id.permission_security_setting_enable_share_url)
            .setOnClickListener {
                mParam.shareUrl = !mParam.shareUrl
                findViewById<CommonItemView>(R.id.permission_security_setting_enable_share_url).isChecked = mParam.shareUrl
                updateShareUrlViews()
            }

        findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve)
            .setOnClickListener {
                mParam.shareUrlNoApprove = !mParam.shareUrlNoApprove
                findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve).isChecked = mParam.shareUrlNoApprove
                updateShareUrlViews()
            }

        findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve_default_auth)
            .setOnClickListener {
                // Preview support decides both the candidate list and the option flag passed to
                // the picker.
                val option = QyDiskSettingActivity.isEnablePreview()
                // Permission types offered for the default auth of share links
                val candidateList = mutableListOf(2)
                // With preview the picker is offered 2, 1 and 4 in that order; without it, only 2
                // and 1.
                if (option) {
                    candidateList.add(1)
                    candidateList.add(4)
                } else {
                    candidateList.add(1)
                }

                // Opens the permission picker preselected with the current default auth. The
                // chosen value arrives through the IOnWeDocSelectPermission callback passed here.
                val it = IWeDoc.get().getIntent_TcntDocPermissionSelectPermissionActivity(
                    this@QyDiskSecuritySettingActivity,
                    mParam.shareUrlNoApproveDefaultAuth,
                    candidateList.toIntArray(),
                    mParam.spaceName,
                    false,
                    option,
                    0,
                    object : IOnWeDocSelectPermission() {
                        override fun onSelectPermissionResult(
                            activity: Activity?,
                            errCode: Int,
                            permission: Int,
                            removeAction: Boolean
                        ) {
                            // The reported permission is stored whatever errCode is, and the row
                            // label is refreshed by the redraw that follows.
                            mParam.shareUrlNoApproveDefaultAuth = permission

                            updateShareUrlViews()
                        }
                    })

                WwUtil.startActivitySafely(
                    this@QyDiskSecuritySettingActivity,
                    it
                )
            }
        // Plays anim_alpha_in on entry; finish plays anim_alpha_out, so the two transitions pair
        // up.
        overridePendingTransition(
            com.tencent.wework.qydisk.R.anim.anim_alpha_in,
            com.tencent.wework.qydisk.R.anim.persistent
        )
    }

    /**
     * Recomputes the whole share-link group from mParam on every call, so callers only need to
     * change mParam first. The no-approve row is visible only while shareUrl is on, and all rows
     * are enabled or disabled together by enableShareUrl.
     */
    fun updateShareUrlViews() {


        findViewById<CommonItemView>(R.id.permission_security_setting_enable_share_url).isEnabled =
                mParam.enableShareUrl
            findViewById<CommonItemView>(R.id.permission_security_setting_enable_share_url).isChecked =
                mParam.shareUrl
            findViewById<CommonItemView>(R.id.permission_security_setting_enable_share_url).setRightIconType(
                2
            )

            findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve).isEnabled =
                mParam.enableShareUrl
            findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve).visibility =
                if (mParam.shareUrl) View.VISIBLE else View.GONE
            findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve).isChecked =
                mParam.shareUrlNoApprove
            findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve).setRightIconType(
                2
            )

            // The default-auth row needs both flags: this branch checks shareUrlNoApprove, and the
            // visibility line below checks shareUrl. For example, shareUrl false with
            // shareUrlNoApprove true still hides the row.
            if (mParam.shareUrlNoApprove) {
                findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve_default_auth).isEnabled =
                    mParam.enableShareUrl
                findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve_default_auth).visibility =
                    if (mParam.shareUrl) View.VISIBLE else View.GONE
                findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve_default_auth).setRightIconType(
                    1
                )
                // Shows the label that QyDiskSettingActivity.getPermStr gives for the current
                // default auth, so a value picked in the picker appears after the redraw.
                findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve_default_auth).setRightText(
                    QyDiskSettingActivity.getPermStr(mParam.shareUrlNoApproveDefaultAuth)
                )
            } else {
                findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve_default_auth).visibility =
                    View.GONE
            }
            // Only the last visible share-link item shows a bottom divider
            findViewById<CommonItemView>(R.id.permission_security_setting_enable_share_url).showBottomDivider(
                false
            )
            findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve).showBottomDivider(
                false
            )
            findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve_default_auth).showBottomDivider(
                false
            )
            // These checks read the visibility set earlier in this same call, so the divider steps
            // must stay after the visibility steps. For example, shareUrl on and shareUrlNoApprove
            // off leave the default-auth row gone, so the no-approve row gets the divider.
            if (findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve_default_auth).visibility == View.VISIBLE) {
                findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve_default_auth).showBottomDivider(
                    true
                )
            } else if (findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve).visibility == View.VISIBLE) {
                findViewById<CommonItemView>(R.id.permission_security_setting_share_url_no_approve).showBottomDivider(
                    true
                )
            } else {
                // Reached when shareUrl is off, because both lower rows are then gone.
                findViewById<CommonItemView>(R.id.permission_security_setting_enable_share_url).showBottomDivider(
                    true
                )
            }
    }

    private fun initTopBar() {
        // Left button 1 carries the back icon and left button 2 carries the title text. Clicks on
        // either are reported to onTopBarViewButtonClicked.
        findViewById<TopBarView>(R.id.top_bar).setButton(
            TopBarView.ButtonID.LEFT_BUTTON1,
            com.tencent.wework.qydisk.R.drawable.svg_topbar_icon_back,
            0
        )
        findViewById<TopBarView>(R.id.top_bar).setButton(
            TopBarView.ButtonID.LEFT_BUTTON2,
            0,
            com.tencent.wework.qydisk.R.string.enterprise_disk_setting_security_setting_title
        )
        findViewById<TopBarView>(R.id.top_bar).setOnButtonClickedListener(this)
    }

    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        // Only the back icon is handled; clicks on the title button do nothing.
        if (buttonID == TopBarView.ButtonID.LEFT_BUTTON1) {
            doBack()
        }
    }

    override fun onBackClick() {
        // System back and the top-bar back icon share doBack, so both return the edited Param.
        doBack()
    }

    private fun doBack() {
        // Returns every change made on this screen under "data", the key Param.parse reads, so the
        // caller can unpack the result with Param.parse.
        setResult(SECURITY_PERMISSION_RESULT,
            Intent().apply {
                putExtra(
                    "data",
                    mParam as Parcelable
                )
            })
        finish()
    }

    /**
     * Parcelable carrier between the caller and this screen. The val fields are fixed inputs that
     * enable or configure rows; the toggles and default auth are var fields that the handlers here
     * change and doBack returns.
     */
    @Parcelize
    class Param(
        val enableWatermark: Boolean,
        var watermark: Boolean,
        var displayWatermark: Boolean,
        val enableManager: Boolean,
        var manager: Boolean,
        val enableShareUrl: Boolean,
        var shareUrl: Boolean,
        var shareUrlNoApprove: Boolean,
        var shareUrlNoApproveDefaultAuth: Int,
        val spaceName: String,
        val selfAuth: Int,
        val secureFlag: Long
    ) : Parcelable, IntentParam {
        override fun putIntent(data: Intent?): Intent? {
            // Returns null when data is null; otherwise stores this Param under "data" and returns
            // the same intent.
            return data?.apply { putExtra("data", this@Param as Parcelable) }
        }

        companion object {
            /**
             * Returns null when the intent has no "data" extra, and initData then substitutes its
             * default Param.
             */
            @JvmStatic
            fun parse(data: Intent): Param? = data.getParcelableExtra("data")
        }
    }
    override fun finish() {
        super.finish()
        // Runs after super.finish(), so the fade-out replaces the default closing transition.
        overridePendingTransition(
            com.tencent.wework.qydisk.R.anim.persistent,
            com.tencent.wework.qydisk.R.anim.anim_alpha_out
        )
    }
}
