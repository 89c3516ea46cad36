/*
 * Lets the user set who can see a live stream (public or internal only), whether comments are
 * allowed, and which departments or members are on the viewing whitelist. A caller builds the
 * launch intent with obtainIntent, and initData reads those extras into fields. initView wires the
 * rows and picks their titles, and refreshView marks the selected option from authType and
 * haveOpenLiving. The scope row opens CloudLiveVisibleScopeActivity with the serialized whitelist,
 * and onActivityResult replaces the whitelist with the returned bytes. On back or swipe-back,
 * handleBackIntent returns authType, the comment flag and the whitelist bytes with RESULT_OK.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.helper.LiveWordHelper
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.controller.swipeback.dynamic.ISwipeBackCallbacks
import com.tencent.wework.common.model.OpenApiEngineKey
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.setting.views.SimpleItemView
import java.util.ArrayList
import kotlin.jvm.JvmStatic

/**
 * 直播可见控制界面
 */
class CloudLiveAuthoritySettingActivity : SuperActivity(), View.OnClickListener, ISwipeBackCallbacks, TopBarView.IOnButtonClickedListener{

    private val TAG = "CloudLiveAuthoritySettingActivity"

    /**
     * The INIT keys are written by obtainIntent and read in initData. The RESPONSE keys are
     * written by handleBackIntent for the calling screen.
     */
    companion object {
        val EXTRA_KEY_INIT_AUTH_TYPE = "extra_key_init_auth_type"
        val EXTRA_KEY_INIT_COMMENT_ALLOW = "extra_key_init_comment_allow"
        val EXTRA_KEY_INIT_HAVE_OPEN_LIVING = "extra_key_init_have_open_living"
        val EXTRA_KEY_INIT_LIVING_WHITE_LIST = "extra_key_init_living_white_list"
        val EXTRA_KEY_INIT_LIVING_CATEGORY = "extra_key_init_living_category"

        val EXTRA_KEY_RESPONSE_LIVE_AUTH_TYPE = "extra_key_response_live_auth_type"
        val EXTRA_KEY_RESPONSE_COMMENT_STATUS = "extra_key_response_comment_status"
        val EXTRA_KEY_RESPONSE_LIVING_WHITE_LIST = "extra_key_response_living_white_list"

        /**
         * Passes a null category, so no category extra is written and initData falls back to
         * category 0.
         */
        @JvmStatic
        fun obtainIntent(
            activity: Activity,
            authType: Int,
            commentAllow: Boolean,
            haveOpenLiving: Boolean,
            livingWhiteList: ByteArray
        ): Intent {
            return obtainIntent(activity, authType, commentAllow, haveOpenLiving, livingWhiteList, null)
        }

        /**
         * livingWhiteList must be serialized LivingWhiteList bytes, because initData passes them
         * straight to parseFrom.
         */
        @JvmStatic
        fun obtainIntent(
            activity: Activity,
            authType: Int,
            commentAllow: Boolean,
            haveOpenLiving: Boolean,
            livingWhiteList: ByteArray,
            livingCategory: Int?
        ): Intent {
            val intent =
                Intent(activity, CloudLiveAuthoritySettingActivity::class.java)
            intent.putExtra(CloudLiveAuthoritySettingActivity.EXTRA_KEY_INIT_AUTH_TYPE, authType)
            intent.putExtra(CloudLiveAuthoritySettingActivity.EXTRA_KEY_INIT_COMMENT_ALLOW, commentAllow)
            intent.putExtra(CloudLiveAuthoritySettingActivity.EXTRA_KEY_INIT_HAVE_OPEN_LIVING, haveOpenLiving)
            intent.putExtra(CloudLiveAuthoritySettingActivity.EXTRA_KEY_INIT_LIVING_WHITE_LIST, livingWhiteList)
            // The category extra is only added when given; when it is absent, initData reads it as
            // 0.
            livingCategory?.let {
                intent.putExtra(CloudLiveAuthoritySettingActivity.EXTRA_KEY_INIT_LIVING_CATEGORY, it)
            }
            return intent
        }
    }

    /**
     * Parsed in initData and replaced in onActivityResult. setCorpLimitItem dereferences it with
     * !!, so it must be set before refreshView runs.
     */
    private var livingWhiteList : GroupliveCgi.LivingWhiteList? = null
    private var commentAvaliable = false
    /**
     * The true default is overwritten in initData, which reads false when the extra is missing.
     */
    private var haveOpenLiving = true
    //0:公开 1:仅企业内可见
    private var authType = 0
    /**
     * Categories 1 and 2 get the education-style "all members" text in setCorpLimitItem;
     * isSmallOrNormalCallCategory decides the education row titles.
     */
    private var livingCategory = 0

    /**
     * Department and member entries whose names generateSelectText joins into the scope row's
     * right text; processWhiteList resets both to empty lists.
     */
    private var selectedDeps : ArrayList<OpenApiEngineKey.VisualRange.InternalData>? = null
    private var selectedUsers : ArrayList<OpenApiEngineKey.VisualRange.InternalData>? = null

    /**
     * The layout is set before super.onCreate. The slide transition is also applied on entry, and
     * finish repeats the same pair.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_live_authority_setting_layout)
        super.onCreate(savedInstanceState)
        initTopBarView()
        overridePendingTransition(R.anim.slide_right_in, R.anim.common_slide_right_out)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_right_in, R.anim.common_slide_right_out)
    }
    /**
     * Fills the fields that initView and refreshView rely on, so it must run before them.
     */
    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)

        // A missing intent or extra gives false, so comments start disabled.
        commentAvaliable = getIntent()?.getBooleanExtra(EXTRA_KEY_INIT_COMMENT_ALLOW, false)?:false
        haveOpenLiving = getIntent()?.getBooleanExtra(EXTRA_KEY_INIT_HAVE_OPEN_LIVING, false)?:false
        livingWhiteList = GroupliveCgi
            .LivingWhiteList
            .parseFrom(
                getIntent()?.getByteArrayExtra(EXTRA_KEY_INIT_LIVING_WHITE_LIST))

        // For example, with haveOpenLiving false and an authType extra of 0, authType still
        // becomes 1, so the public option starts unselected.
        if (haveOpenLiving) {
            authType = getIntent()?.getIntExtra(EXTRA_KEY_INIT_AUTH_TYPE, 0) ?: 0
        } else {
            // 未申请开通直播时 需要企业内可见
            authType = 1
        }
        livingCategory = getIntent()?.getIntExtra(EXTRA_KEY_INIT_LIVING_CATEGORY, 0) ?: 0
    }

    private fun initTopBarView() {

        findViewById<TopBarView>(R.id.top_bar_view).setDefaultStyle(WwUtil.getString(R.string.cloud_live_authority))
        findViewById<TopBarView>(R.id.top_bar_view).setOnButtonClickedListener(this)
    }

    /**
     * Only the left button is handled, and it goes through onBackClick so the result intent is
     * set.
     */
    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        if(buttonID == TopBarView.ButtonID.LEFT_BUTTON1){
            onBackClick()
        }
    }

    /**
     * The result is written before the base class handles back, so the caller receives the current
     * choices.
     */
    override fun onBackClick() {
        handleBackIntent()
        super.onBackClick()
    }

    /**
     * Packs the current state into the result; the whitelist goes back as bytes, the same form the
     * caller passed in.
     */
    private fun handleBackIntent() {
        val intent = Intent()
        intent.putExtra(EXTRA_KEY_RESPONSE_LIVE_AUTH_TYPE, authType)
        intent.putExtra(EXTRA_KEY_RESPONSE_COMMENT_STATUS, commentAvaliable)
        intent.putExtra(EXTRA_KEY_RESPONSE_LIVING_WHITE_LIST, GroupliveCgi.LivingWhiteList.toByteArray(livingWhiteList))
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * All three option rows share this activity's onClick. Titles are set by category first and
     * then by personal mode; because the personal-mode block runs later, it wins when both apply.
     */
    override fun initView() {
        super.initView()
        findViewById<SimpleItemView>(R.id.authority_public_label).apply {
            this.setOnClickListener(this@CloudLiveAuthoritySettingActivity)
        }

        findViewById<SimpleItemView>(R.id.authority_corp_only_label).apply {
            this.setOnClickListener(this@CloudLiveAuthoritySettingActivity)
        }

        findViewById<CommonItemView>(R.id.authority_corp_limit_label).apply {
            this.setOnClickListener(this@CloudLiveAuthoritySettingActivity)
        }
        if (LiveAbilityHelper.isSmallOrNormalCallCategory(livingCategory)) {
            findViewById<SimpleItemView>(R.id.authority_public_label).apply {
                this.setTitle(WwUtil.getString(R.string.cloud_live_authority_edu_public_label))
            }

            findViewById<SimpleItemView>(R.id.authority_corp_only_label).apply {
                this.setTitle(WwUtil.getString(R.string.cloud_live_authority_edu_only_label))
            }
        }

        if (LiveAbilityHelper.isSmallOrNormalCallCategory(livingCategory)) {
            findViewById<SimpleItemView>(R.id.authority_comment_setting_item).apply {
                this.setTitle(LiveWordHelper.getStudentNamedWord(livingCategory, R.string.cloud_live_authority_edu_comment_avaliable_label))
            }
        }

        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp) {
            findViewById<SimpleItemView>(R.id.authority_corp_only_label).apply {
                this.setTitle(WwUtil.getString(R.string.cloud_live_authority_team_only_label))
            }

            findViewById<SimpleItemView>(R.id.authority_public_label).apply {
                this.setTitle(WwUtil.getString(R.string.cloud_live_authority_team_public_label))
            }
        }
        // Turning comments off while getLiveStatus() returns 0 asks for confirmation first.
        // Turning them on, or any other status, flips the flag and the switch at once.
        findViewById<SimpleItemView>(R.id.authority_comment_setting_item).apply {
            this.setAccessoryChecked(commentAvaliable, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (commentAvaliable && LiveVideoEngine.getInstance().getLiveStatus() == 0) {
                        BaseDialogUtil.showCommonDialog(this@CloudLiveAuthoritySettingActivity, WwUtil.getString(R.string.cloud_live_forbidden_comment_room_dialog_title), WwUtil.getString(R.string.cloud_live_forbidden_comment_room_dialog_content),
                            WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), object : DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // Only the positive button flips the flag, so cancelling leaves
                                // both the field and the switch unchanged.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    commentAvaliable = !commentAvaliable
                                    this@CloudLiveAuthoritySettingActivity.findViewById<SimpleItemView>(R.id.authority_comment_setting_item).setChecked(commentAvaliable)
                                }
                            }
                        })
                    } else {
                        commentAvaliable = !commentAvaliable
                        this@CloudLiveAuthoritySettingActivity.findViewById<SimpleItemView>(R.id.authority_comment_setting_item).setChecked(commentAvaliable)
                    }

                }
            })
        }
        // Runs last so the checkmarks match the authType loaded in initData.
        refreshView()
    }

    /**
     * When live is not opened, the public row is dimmed and unchecked and the internal row is
     * checked, whatever authType holds. The method then returns early, so the switch on authType
     * is skipped.
     */
    override fun refreshView() {
        super.refreshView()

        //先判断直播是否开通，未开通则只能企业内可见
        if (!haveOpenLiving) {
            findViewById<SimpleItemView>(R.id.authority_public_label).apply {
                //禁用状态
                alpha = 0.5f
                setRightIconResource(0)
            }


            findViewById<SimpleItemView>(R.id.authority_corp_only_label).apply {
                setRightIconResource(R.drawable.common_simple_checked)
            }

            setCorpLimitItem(true)
            return
        }

        // Values other than 0 or 1 match no branch and leave the icons as they were.
        when(authType){
            0 -> {
                findViewById<SimpleItemView>(R.id.authority_public_label).apply {
                    setRightIconResource(R.drawable.common_simple_checked)
                }

                findViewById<SimpleItemView>(R.id.authority_corp_only_label).apply {
                    setRightIconResource(0)
                }
                setCorpLimitItem(false)
            }

            1 -> {

                findViewById<SimpleItemView>(R.id.authority_public_label).apply {
                    setRightIconResource(0)
                }

                findViewById<SimpleItemView>(R.id.authority_corp_only_label).apply {
                    setRightIconResource(R.drawable.common_simple_checked)
                }

                // 公司可见性设置
                setCorpLimitItem(true)
            }
        }

    }

    override fun onClick(v: View?) {
        // A null view is ignored.
        v?:return

        when(v.id){
            R.id.authority_corp_limit_label -> { //选择可以看到直播的公司范围
                // The current whitelist is serialized and sent to the scope picker; the edited
                // list comes back through onActivityResult.
                val livingWhiteListBytes = GroupliveCgi
                        .LivingWhiteList
                        .toByteArray(livingWhiteList)
                CloudLiveVisibleScopeActivity.start(this, livingWhiteListBytes, livingCategory)
            }

            R.id.authority_corp_only_label -> {
                // Selecting internal-only shows the scope row, and refreshView moves the
                // checkmark.
                authType = 1
                setCorpLimitItem(true)
                refreshView()
            }

            R.id.authority_public_label -> {
                // Public is blocked with an info dialog when live is not opened; authType stays
                // unchanged.
                if(!haveOpenLiving){ //未开通直播时公开不可选
                    BaseDialogUtil.showCommonDialog(this, WwUtil.getString(R.string.cloud_live_not_open_living_tips), null,
                            WwUtil.getString(R.string.common_I_know), null)
                    return
                }

                // enableControleLiveVisibleRange returns true here, so in practice only
                // haveOpenLiving can block the public choice.
                if(!enableControleLiveVisibleRange()){
                    BaseDialogUtil.showCommonDialog(this, WwUtil.getString(R.string.cloud_live_visible_control_diasable_dialog_content), null,
                        WwUtil.getString(R.string.common_I_know), null)
                    return
                }
                authType = 0
                setCorpLimitItem(false)
                refreshView()
            }
        }
    }

    /**
     * Sets the scope row's visibility and, either way, its right-hand text. A non-empty whitelist
     * goes to processWhiteList; an empty one shows an "all members" label.
     */
    private fun setCorpLimitItem(isShow: Boolean) {
        findViewById<CommonItemView>(R.id.authority_corp_limit_label).apply {
            visibility = if(isShow) View.VISIBLE else View.GONE

            // For example, an empty party list and an empty vid list with category 2 gives the
            // education "all members" text; the same lists with category 0 give the corporate
            // text.
            if (livingWhiteList!!.partyidList.isNotEmpty() || livingWhiteList!!.vidList.isNotEmpty()) {
                processWhiteList()
            } else {
                when (livingCategory) {
                    2, 1 -> {
                        this@CloudLiveAuthoritySettingActivity.findViewById<CommonItemView>(R.id.authority_corp_limit_label).setRightText(WwUtil.getString(R.string.cloud_live_authority_edu_all_members))
                    }
                    else -> {
                        this@CloudLiveAuthoritySettingActivity.findViewById<CommonItemView>(R.id.authority_corp_limit_label).setRightText(WwUtil.getString(R.string.cloud_live_authority_corp_all_members))
                    }
                }
            }
        }
    }

    /**
     * Sets the result as soon as a swipe starts, so a completed swipe-back returns the current
     * state, just as the back button does.
     */
    override fun onSwipeBackStart() {
        handleBackIntent()
    }

    override fun onSwipeBackCancel() {
    }

    override fun onSwipeBackComplete() {
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 17 with RESULT_OK is handled; a cancelled picker keeps the previous
        // whitelist.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            livingWhiteList = GroupliveCgi
                .LivingWhiteList
                .parseFrom(
                    data?.getByteArrayExtra("LIVING_WHITE_LIST")
                )
            // Refreshes the scope row's text from the new whitelist.
            setCorpLimitItem(true)
        }
    }

    private fun processWhiteList() {
        selectedDeps = arrayListOf()
        selectedUsers = arrayListOf()
    }

    /**
     * Joins department names and then member names with commas and drops the final comma. For
     * example, departments [A] and members [B] give "A,B", and empty lists give "". The text is
     * capped at 230dp and ellipsized in the middle.
     */
    private fun generateSelectText() {
        var text = ""
        selectedDeps?.forEach {
            text += it.name + ","
        }

        selectedUsers?.forEach {
            text += it.name + ","
        }

        text = text.removeSuffix(",")
        findViewById<CommonItemView>(R.id.authority_corp_limit_label).setRightText(text)
        findViewById<CommonItemView>(R.id.authority_corp_limit_label).setButtonTwoMaxWidth(WwUtil.dip2px(230f))
        findViewById<CommonItemView>(R.id.authority_corp_limit_label).setRightTextEllipsize(TextUtils.TruncateAt.MIDDLE)
    }

    private fun enableControleLiveVisibleRange() : Boolean {
        return true
    }
}
