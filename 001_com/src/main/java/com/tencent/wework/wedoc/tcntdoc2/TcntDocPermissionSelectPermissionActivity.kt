/*
 * Shows a screen where the user picks one of up to four permission levels for a member, or removes
 * the member, and hands the outcome back. The launch arguments arrive as a parcelable Param under
 * the "data" extra, along with optional expire-day extras and a pending callback. initData must
 * run before initView and updateItem, because both read mParam. Clicks go through onItemClick,
 * which checks whether the change is allowed and then changes mParam.permission. It then either
 * refreshes the checkmarks or, after a confirm dialog, leaves through doBack. doBack returns the
 * changed Param as the activity result and also reports the new permission and remove flag to the
 * callback.
 */
package com.tencent.wework.wedoc.tcntdoc2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.IntentParam
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.intent.IntentFactory
import com.tencent.wework.common.intent.PendingMethod
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.visible
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.wedoc.api.IOnWeDocSelectPermission

import kotlinx.android.parcel.Parcelize

class TcntDocPermissionSelectPermissionActivity : SuperActivity(), TopBarView.IOnButtonClickedListener {
    companion object {
        private const val TAG = "TcntDocPermissionSelectPermissionActivity"

        /**
         * Read with a default of 0. The tip in updateItem appears only when this value is positive
         * and the show-tip flag is true.
         */
        const val EXTRA_KEY_INTENT_DATA_EXPIRE_DAY = "extra_key_intent_data_expire_day"

        /**
         * 是否显示文档外成员过期时间提示
         */
        const val EXTRA_KEY_INTENT_DATA_SHOW_EXPIRE_DAY_TIP = "extra_key_intent_data_show_expire_day_tip"

        /**
         * Only the three-argument obtainIntent writes this key. Screens launched through the
         * two-argument overload therefore have no callback.
         */
        private const val EXTRA_KEY_INTENT_DATA_CALLBACK = "extra_key_intent_data_callback"

        const val SELECTED_PERMISSION_REQUEST = 0x10
        /**
         * doBack passes this to setResult as the result code, so a caller must test for this value
         * rather than RESULT_OK.
         */
        const val SELECTED_PERMISSION_RESULT = 0x11

        /**
         * putIntent returns the intent it was given, and that intent is never null here, so the
         * non-null assertion holds.
         */
        fun obtainIntent(param: Param, context: Context): Intent {
            val intent = Intent()
            intent.setClass(context, TcntDocPermissionSelectPermissionActivity::class.java)
            return param.putIntent(intent)!!
        }

        @JvmStatic
        fun obtainIntent(param: Param, context: Context, callback: IOnWeDocSelectPermission): Intent {
            val intent = obtainIntent(param, context)
            intent.putExtra(EXTRA_KEY_INTENT_DATA_CALLBACK, IntentFactory.build(callback as IIntentCallback))
            return intent
        }
    }

    /**
     * choicePermission, choicePermissionNameResId and choicePermissionTipResId are parallel arrays
     * indexed by item position. The two resource arrays must be at least as long as
     * choicePermission, or the screen throws on indexing. permission and removeAction are the only
     * mutable fields, and doBack sends them back. A type of 0 selects document comparison; any
     * other value selects file comparison.
     */
    @Parcelize
    class Param(
            val title: String,
            var permission: Int,
            val allowModifyMemberAuth: AllowModifyMemberAuth, // 成员是否可以自行修改权限
            val selfAuth: Int = 0xFF, // 自己的权限
            val type: Int,
            val choicePermission: IntArray,
            val choicePermissionNameResId: IntArray,
            val choicePermissionTipResId: IntArray,
            val name: String? = null,
            val hasRemove: Boolean = false,
            var removeAction: Boolean = false,
            val customData: Parcelable? = null
    ): Parcelable, IntentParam {
        companion object {
            @JvmStatic
            fun parse(data: Intent): Param? {
                return data.getParcelableExtra("data")
            }
        }

        /**
         * A null intent yields null; otherwise the same intent comes back with this Param
         * attached.
         */
        override fun putIntent(data: Intent?): Intent? {
            data?.putExtra("data", this)
            return data
        }
    }

    private lateinit var mParam: Param
    /**
     * A snapshot taken at entry. It lets onItemClick warn only when the member did not already
     * hold level 3, even after mParam.permission has changed.
     */
    private var mOriginalPermission = 0

    /**
     * 选择回调
     */
    private var mSelectPermissionCallback: IOnWeDocSelectPermission? = null
    private var mExpireDay = 0
    private var mShowExpireDayTip = false

    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_tcnt_permission_select_permission_layout)
        return null
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)

        // The fallback Param has empty arrays, so initView shows no permission items and every
        // click returns at the bounds check.
        mParam = Param.parse(intent)
                ?: Param("", 0, AllowModifyMemberAuth.NONE, 0, type = 0, choicePermission = IntArray(0), choicePermissionNameResId = IntArray(0), choicePermissionTipResId = IntArray(0))

        mOriginalPermission = mParam.permission

        // Stays null when no callback was attached, and doBack then skips the notification.
        mSelectPermissionCallback = PendingMethod.obtainPendingCallback(intent, EXTRA_KEY_INTENT_DATA_CALLBACK) as IOnWeDocSelectPermission?
        mExpireDay = intent.getIntExtra(EXTRA_KEY_INTENT_DATA_EXPIRE_DAY, 0)
        mShowExpireDayTip = intent.getBooleanExtra(EXTRA_KEY_INTENT_DATA_SHOW_EXPIRE_DAY_TIP, false)

        Log.i(TAG, "initData", mParam.permission, mParam.selfAuth, mParam.type,
                mParam.allowModifyMemberAuth, mParam.type, mParam.choicePermission.toList(), mParam.hasRemove)
    }

    private fun onItemClick(pos: Int) {
        // Ignores positions that have no configured choice, for example tapping item 3 when only
        // two choices exist.
        if (mParam.choicePermission.size <= pos) {
            return
        }

        // A non-negative state means the change is allowed. ANY always yields 1.
        // ONLY_ADDED_BY_OPERATOR takes the sign from comparing selfAuth with the chosen value,
        // using the document or file comparison according to type. Every other mode yields -1 and
        // is refused.
        val state = when (mParam.allowModifyMemberAuth) {
            AllowModifyMemberAuth.ANY -> 1 // 权限可以随意修改
            AllowModifyMemberAuth.ONLY_ADDED_BY_OPERATOR -> { // 自己添加, 可以调整到权限比自己小的
                if (mParam.type == 0)
                    TcntDocPermissionMgrActivity.compareDocPermission(mParam.selfAuth, mParam.choicePermission[pos])
                else
                    TcntDocPermissionMgrActivity.compareFilePermission(mParam.selfAuth, mParam.choicePermission[pos])
            }
            else -> -1
        }
        if (state >= 0) {
            // Tapping the item that is already selected does nothing.
            if (mParam.permission != mParam.choicePermission[pos]) {
                // 转让管理员
                if (mParam.choicePermission[pos] == 3 && mOriginalPermission != 3) {
                    // On OK the new value is stored and the screen closes at once with the result.
                    // On cancel mParam is left unchanged.
                    BaseDialogUtil.showCommonDialog(this@TcntDocPermissionSelectPermissionActivity, "",
                            WwUtil.getString(R.string.permission_mgr_select_manager_transfer_warning, mParam.name),
                            WwUtil.getString(R.string.common_ok),
                            WwUtil.getString(R.string.common_cancel),
                            DialogInterface.OnClickListener { dialog, which ->
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    mParam.permission = mParam.choicePermission[pos]
                                    doBack()
                                }
                            })
                } else {
                    // An ordinary change only moves the checkmark. The result is delivered later,
                    // when the user leaves through doBack.
                    mParam.permission = mParam.choicePermission[pos]
                    updateItem()
                }
            }
        } else {
            // A refused change leaves mParam untouched and only shows an error toast.
            ToastUtil.showImageToast(getString(R.string.permission_mgr_select_permission_noauth), R.drawable.tcnt_doc_error)
        }
    }

    override fun initView() {
        super.initView()

        initTopBar()

        // Each item view maps to a fixed position in the Param arrays.
        findViewById<CommonItemView>(R.id.permission_setting_0).setOnClickListener { onItemClick(0) }
        findViewById<CommonItemView>(R.id.permission_setting_1).setOnClickListener { onItemClick(1) }
        findViewById<CommonItemView>(R.id.permission_setting_2).setOnClickListener { onItemClick(2) }
        findViewById<CommonItemView>(R.id.permission_setting_3).setOnClickListener { onItemClick(3) }
        // Removal asks for confirmation, then sets removeAction and leaves. The permission value
        // is sent back unchanged.
        findViewById<CommonItemView>(R.id.permission_setting_remove).setOnClickListener {
            BaseDialogUtil.showCommonDialog(this@TcntDocPermissionSelectPermissionActivity, "",
                    WwUtil.getString(R.string.department_delete_confirm_dialog_content, mParam.name),
                    WwUtil.getString(R.string.common_ok),
                    WwUtil.getString(R.string.common_cancel),
                    DialogInterface.OnClickListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mParam.removeAction = true
                            doBack()
                        }
                    })
        }

        findViewById<ConfigurableTextView>(R.id.permission_setting_title).text = mParam.title
        // Items are revealed in order, and the last visible one draws the bottom divider. For
        // example, with three choices items 0 to 2 appear and item 2 gets the divider. Item 3
        // never gets a divider call.
        if (mParam.choicePermission.isNotEmpty()) {
            findViewById<CommonItemView>(R.id.permission_setting_0).setContentInfo(WwUtil.getString(mParam.choicePermissionNameResId[0]))
            findViewById<CommonItemView>(R.id.permission_setting_0).visibility = View.VISIBLE

            if (mParam.choicePermission.size == 1) {
                findViewById<CommonItemView>(R.id.permission_setting_0).showBottomDivider(true)
            }
        }

        if (mParam.choicePermission.size > 1) {
            findViewById<CommonItemView>(R.id.permission_setting_1).setContentInfo(WwUtil.getString(mParam.choicePermissionNameResId[1]))
            findViewById<CommonItemView>(R.id.permission_setting_1).visibility = View.VISIBLE

            if (mParam.choicePermission.size == 2) {
                findViewById<CommonItemView>(R.id.permission_setting_1).showBottomDivider(true)
            }
        }

        if (mParam.choicePermission.size > 2) {
            findViewById<CommonItemView>(R.id.permission_setting_2).setContentInfo(WwUtil.getString(mParam.choicePermissionNameResId[2]))
            findViewById<CommonItemView>(R.id.permission_setting_2).visibility = View.VISIBLE

            if (mParam.choicePermission.size == 3) {
                findViewById<CommonItemView>(R.id.permission_setting_2).showBottomDivider(true)
            }
        }

        if (mParam.choicePermission.size > 3) {
            findViewById<CommonItemView>(R.id.permission_setting_3).setContentInfo(WwUtil.getString(mParam.choicePermissionNameResId[3]))
            findViewById<CommonItemView>(R.id.permission_setting_3).visibility = View.VISIBLE
        }

        // The remove row is shown only when Param allows removal.
        findViewById<CommonItemView>(R.id.permission_setting_remove).visibility = if (mParam.hasRemove) View.VISIBLE else View.GONE

        // Marks the entry permission once all rows are configured.
        updateItem()

        // Sets the enter animation; the finish override plays the matching exit animation.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.persistent)
    }

    private fun initTopBar() {
        findViewById<TopBarView>(R.id.top_bar).setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        findViewById<TopBarView>(R.id.top_bar).setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.tcnt_doc_permission_setting)
        findViewById<TopBarView>(R.id.top_bar).setOnButtonClickedListener(this)
    }

    /**
     * Clears all four checkmarks, then checks the first position whose value equals
     * mParam.permission and shows that position's tip. If two positions hold the same value, the
     * earlier one wins. If none match, no item is checked and the tip text keeps its previous
     * content.
     */
    private fun updateItem() {
        findViewById<CommonItemView>(R.id.permission_setting_0).setRightIconResource(0)
        findViewById<CommonItemView>(R.id.permission_setting_1).setRightIconResource(0)
        findViewById<CommonItemView>(R.id.permission_setting_2).setRightIconResource(0)
        findViewById<CommonItemView>(R.id.permission_setting_3).setRightIconResource(0)

        when {
            mParam.choicePermission.isNotEmpty() && mParam.permission == mParam.choicePermission[0] -> {
                findViewById<CommonItemView>(R.id.permission_setting_0).setRightIconResource(R.drawable.common_simple_checked)
                findViewById<ConfigurableTextView>(R.id.permission_setting_tips).text = WwUtil.getString(mParam.choicePermissionTipResId[0])
            }
            mParam.choicePermission.size > 1 && mParam.permission == mParam.choicePermission[1] -> {
                findViewById<CommonItemView>(R.id.permission_setting_1).setRightIconResource(R.drawable.common_simple_checked)
                findViewById<ConfigurableTextView>(R.id.permission_setting_tips).text = WwUtil.getString(mParam.choicePermissionTipResId[1])
            }
            mParam.choicePermission.size > 2 && mParam.permission == mParam.choicePermission[2] -> {
                findViewById<CommonItemView>(R.id.permission_setting_2).setRightIconResource(R.drawable.common_simple_checked)
                findViewById<ConfigurableTextView>(R.id.permission_setting_tips).text = WwUtil.getString(mParam.choicePermissionTipResId[2])
            }
            mParam.choicePermission.size > 3 && mParam.permission == mParam.choicePermission[3] -> {
                findViewById<CommonItemView>(R.id.permission_setting_3).setRightIconResource(R.drawable.common_simple_checked)
                findViewById<ConfigurableTextView>(R.id.permission_setting_tips).text = WwUtil.getString(mParam.choicePermissionTipResId[3])
            }
        }

        // This only ever makes the tip visible. Calling updateItem again never hides it.
        if (mShowExpireDayTip && mExpireDay > 0) {
            findViewById<ConfigurableTextView>(R.id.permission_setting_external_expire_day_tips).visible()
            findViewById<ConfigurableTextView>(R.id.permission_setting_external_expire_day_tips).text = WwUtil.getString(R.string.permession_mgr_share_everyone_external_expire_day_tip, mExpireDay)
        }
    }

    /**
     * Only the first left button leads back.
     */
    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        when (buttonID) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> doBack()
        }
    }

    /**
     * System back also goes through doBack, so the result and callback are delivered however the
     * user leaves.
     */
    override fun onBackClick() {
        doBack()
    }

    /**
     * Always sends the current Param, even when nothing changed, so callers receive the original
     * permission unless a change was made. The callback receives the same permission and remove
     * flag as the result intent.
     */
    protected fun doBack() {
        val intent = Intent()
        intent.putExtra("data", mParam)
        setResult(SELECTED_PERMISSION_RESULT, intent)
        mSelectPermissionCallback?.onSelectPermissionResult(this@TcntDocPermissionSelectPermissionActivity, 0, mParam.permission, mParam.removeAction)

        finish()
    }

    /**
     * Overridden so that every way of closing plays the fade-out that pairs with the fade-in from
     * initView.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.persistent, R.anim.anim_alpha_out)
    }
}
