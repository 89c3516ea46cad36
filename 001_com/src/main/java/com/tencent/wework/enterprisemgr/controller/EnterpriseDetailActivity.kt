/*
 * Shows one enterprise's details and lets the user choose how notifications from other enterprises
 * reach them for it. The enterprise comes in through the companion's static field, which start
 * fills before launching the screen, so the instance reads that field and not intent extras.
 * initData turns the profile's stored per-enterprise notification list into a map keyed by
 * enterprise vid. initView then sets up the top bar and the full-name, notification and exit rows.
 * Tapping the notification row opens a picker; the choice is written into the map, the whole map
 * is saved back as a list, and the row label is refreshed. Long-pressing a name row offers to copy
 * its text.
 */
package com.tencent.wework.enterprisemgr.controller

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.pb.common.util.TextUtil
import com.tencent.wecomponent.MK
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.controller.CommonActivity
import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.model.TextImageSpan
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.getString
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity
import com.tencent.wework.enterprisemgr.model.EnterpriseService
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.setting.controller.SettingCommonPickerActivity
import com.tencent.wework.setting.model.SettingEngine
import com.tencent.wework.statistics.SS
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback
import com.tencent.weworklocal.foundation.logic.Application
import com.tencent.weworklocal.foundation.model.pb.Common
import kotlinx.android.synthetic.main.activity_enterprise_detail.*

class EnterpriseDetailActivity : CommonActivity() {
    // Maps an enterprise vid to its notification setting. It starts as an empty LinkedHashMap, but
    // initData swaps in a HashMap, so saved lists follow HashMap iteration order, not insertion
    // order.
    private var mOtherCorpMap: MutableMap<Long, Common.GlobalOtherCorpMsg> = LinkedHashMap()
    // Holds the list last read from the profile settings in getGlobalOtherCorpMsgMap. Later saves
    // build a fresh list from the map and leave this one as it is.
    private var otherCorpMsgList: Common.GlobalOtherCorpMsgList? = null

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // The notification row's label and the picker's current choice both read this map, so it
        // has to be loaded before that row is drawn. An empty map makes the row show the "always"
        // text.
        mOtherCorpMap = getGlobalOtherCorpMsgMap()
    }

    override fun initView() {
        super.initView()

        initTopBar()
        // Each of these rows hides itself when no enterprise is set, so the screen still opens
        // with mEnterpriseEntity unset.
        updateCropInfo()
    }

    private fun updateCropInfo() {
        updateCorpFullNameLayout()
        updateCropMsgItem()
        updateExitEnterpriseLayout()
    }

    private fun initTopBar() {
        topBar.setDefaultStyle("")
        // Only the first left button is handled; clicks on any other top bar button do nothing.
        topBar.setOnButtonClickedListener { view, id ->
            if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
                onBackClick()
            }
        }
    }

    private fun updateCorpFullNameLayout() {
        var entity = mEnterpriseEntity
        // The layout is hidden both when no enterprise is set and when getCorpName yields an empty
        // string, so a blank row is never shown.
        if (entity == null) {
            ViewUtil.setViewVisibility(enterprise_full_name_layout, false)
        } else {
            var enterpriseName = getCorpName(entity)
            if (StringUtil.isNullOrEmpty(enterpriseName)) {
                ViewUtil.setViewVisibility(enterprise_full_name_layout, false)
            } else {
                ViewUtil.setViewVisibility(enterprise_full_name_layout, true)
                tv_enterprise_full_name.setText(enterpriseName)
                // Long names are cut at the end with an ellipsis, but the long-press copy still
                // gets the whole name.
                tv_enterprise_full_name.setEllipsize(TextUtils.TruncateAt.END)
                setupOnLongClickListener(enterprise_full_name_layout, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_corp_full_name), enterpriseName)
            }
        }
    }

    // Prefers the full name and falls back to the short name. If both are empty it returns "", and
    // the caller hides the layout.
    private fun getCorpName(entity: EnterpriseEntity?): String {
        if (entity == null) {
            return ""
        }
        var enterpriseName = ""

        if (!StringUtil.isNullOrEmpty(entity.getCorpFullName())) {
            enterpriseName = entity.getCorpFullName()
        } else if (!StringUtil.isNullOrEmpty(entity.getCorpShortName())) {
            enterpriseName = entity.getCorpShortName()
        }
        return enterpriseName
    }

    // Looks up the profile by this enterprise's vid and corp id, reads the list stored under
    // cMDOTHERCORPMSG from its settings, and indexes each item by vid. If a vid appears twice, the
    // later item wins: items (vid 7, type 1) then (vid 7, type 2) leave {7 → type 2}.
    private fun getGlobalOtherCorpMsgMap(): MutableMap<Long, Common.GlobalOtherCorpMsg> {
        var map: MutableMap<Long, Common.GlobalOtherCorpMsg> = HashMap<Long, Common.GlobalOtherCorpMsg>()
        mEnterpriseEntity.also {
            if (it != null) {
                try {
                    // The profile lookup and settings read happen inside the try, so an exception
                    // here leaves the map empty instead of closing the screen.
                    otherCorpMsgList = Application.getInstance().GetProfileManager().GetProfileByVidAndCorpId(it.getEnterpriseVid(), it.getEnterpriseId()).getSettings().getValue(Common.cMDOTHERCORPMSG)
                    otherCorpMsgList?.let {
                        // A missing list object or a missing array inside it just yields an empty
                        // map.
                        it.list?.let {
                            for (item in it) {
                                var vid = item.vid
                                map.put(vid, item)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Failures are only logged at debug level, so callers cannot tell an empty
                    // stored list from a failed read.
                    Log.d(TAG, "getGlobalOtherCorpMsgMap", e)
                }
            }
        }


        return map
    }

    //切换企业查看其他企业消息通知
    private fun updateCropMsgItem() {
        // Without an enterprise there is no vid to key the setting by, so the row is hidden.
        if (mEnterpriseEntity == null) {
            ViewUtil.setViewVisibility(corp_msg_item, false)
        } else {
            ViewUtil.setViewVisibility(corp_msg_item, true)
            corp_msg_item.setContentInfo(R.string.enterprise_detail_corp_msg_notice.getString())
            corp_msg_item.setRightIconType(1)
            // An enterprise with no stored entry gets null here, and getCorpMsgStateStr turns that
            // into the "always" text.
            corp_msg_item.setRightText(getCorpMsgStateStr(mOtherCorpMap.get(mEnterpriseEntity!!.getEnterpriseVid())))
            corp_msg_item.setOnClickListener {
                // The server-side switch is checked on each tap, not when the row is drawn. When
                // it is off, only a dialog with an OK button appears and the picker never opens.
                if (!Application.getInstance().GetProfileManager().GetProfileByVidAndCorpId(mEnterpriseEntity!!.getEnterpriseVid(), mEnterpriseEntity!!.getEnterpriseId()).getDomainsInfo().ww255SwitchCorp) {
                    BaseDialogUtil.showCommonDialog(this@EnterpriseDetailActivity, null, WwUtil.getString(R.string.enterprise_detail_old_server_tips), WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_ok),
                            null, DialogInterface.OnClickListener { dialog, which -> })
                    return@setOnClickListener
                }

                // The picker pairs labels from getPickKey with values from getPickValue by
                // position, so picking the second label passes 1 to the callback.
                // getCurrentSettingValue marks the current choice, which is 0 when nothing is
                // stored.
                SettingCommonPickerActivity.showValuePicker(WwUtil.getString(R.string.enterprise_detail_corp_msg_notice), getPickKey(), getPickValue(), getCurrentSettingValue(mEnterpriseEntity), "", { t ->
                    run {
                        // This updates the map and saves it first, so the label read on the next
                        // line already shows the new choice.
                        setOtherMsgNotifySetting(mEnterpriseEntity, t)
                        corp_msg_item.setRightText(getCorpMsgStateStr(mOtherCorpMap.get(mEnterpriseEntity!!.getEnterpriseVid())))
                    }
                    true
                })
            }
        }
    }

    private fun updateCorpShortNameLayout() {
        var entity = mEnterpriseEntity
        if (entity == null) {
            ViewUtil.setViewVisibility(enterprise_short_name_layout, false)
        } else {
            if (StringUtil.isNullOrEmpty(entity.getCorpShortName())) {
                ViewUtil.setViewVisibility(enterprise_short_name_layout, false)
            } else {
                ViewUtil.setViewVisibility(enterprise_short_name_layout, true)
                enterprise_short_name_layout.setOnClickListener(null)
                enterprise_short_name_layout.setBackgroundColor(WwUtil.getColor(this, com.tencent.wework.enterprisemgr.R.attr.groupedItemBackgroundColor))
                if (!mEnterpriseEntity!!.isAuthedLicence()) {
                    val questionIcon = TextImageSpan.getTextImageString(R.drawable.enterprise_qus_icon, Math.round(tv_enterprise_short_name.getTextSize()).toFloat())
                    val nameWithIcon = TextUtils.concat(mEnterpriseEntity!!.getCorpShortName(), " ", questionIcon)
                    tv_enterprise_short_name.setText(nameWithIcon)
                    tv_enterprise_short_name.setEllipsize(TextUtils.TruncateAt.MIDDLE)
                } else {
                    tv_enterprise_short_name.setText(mEnterpriseEntity!!.getCorpShortName())
                    setupOnLongClickListener(enterprise_short_name_layout, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_corp_short_name),
                            mEnterpriseEntity!!.getCorpShortName())
                }
            }
        }
    }

    private fun updateCorpAdminNameLayout() {
        var enterpriseAdminName = mEnterpriseEntity?.getEnterpriseCreatorName() ?: ""

        if (StringUtil.isNullOrEmpty(enterpriseAdminName)) {
            ViewUtil.setViewVisibility(enterprise_admin_name_layout, false)
        } else {
            ViewUtil.setViewVisibility(enterprise_admin_name_layout, true)
            tv_enterprise_admin_name.setText(enterpriseAdminName)
            tv_enterprise_admin_name.setTextColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.common_black_text_color))
            tv_enterprise_admin_name.setOnClickListener(null)
            setupOnLongClickListener(enterprise_admin_name_layout, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.current_corp_admin_label),
                    enterpriseAdminName)
        }
    }


    private fun updateExitEnterpriseLayout() {
        if (mEnterpriseEntity != null && !WwConfig.IS_LOCAL_DEPLOY) {
            ViewUtil.setViewVisibility(quit_enterprise, false)
            return
        }
        ViewUtil.setViewVisibility(quit_enterprise, false)
        ViewUtil.setViewGone(divider1)
        ViewUtil.setViewGone(divider2)
    }

    private fun handleEnterpriseExitOrDismiss(entity: EnterpriseEntity?) {
        if (entity == null) {
            return
        }
        if (isMyEnterprise()) {
            showEnterpriseDismissDialog(entity)
        } else {
            showEnterpriseExitDialog(entity)
        }
    }

    private fun showEnterpriseExitDialog(entity: EnterpriseEntity?) {
        if (entity == null || isMyEnterprise()) {
            return
        }
        val isCurrentCorp = entity.getEnterpriseId() == MK.service(IAccount::class.java).getCorpId()
        if (!entity.isActiveEntityStatus()
                && !entity.isVirtualInviteCorp()) {
            showNotMyCorpDialog(entity, isCurrentCorp)
        } else {
            showExitCorpDialog(entity, isCurrentCorp)
        }
    }

    private fun showExitCorpDialog(entity: EnterpriseEntity?, isCurrentCorp: Boolean) {
        WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.enterprise_exit_tips3)
        WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.enterprise_member_exit_dialog_title)
    }

    private fun showNotMyCorpDialog(entity: EnterpriseEntity?, isCurrentCorp: Boolean) {
        val tips: String = WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.virtual_corp_not_mine_dialog_content)

        BaseDialogUtil.showCommonDialog(this@EnterpriseDetailActivity, null, tips, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_exit),
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_cancel), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    exitEnterprise(isCurrentCorp, entity)
                }
            }
        })
    }

    private fun showEnterpriseDismissDialog(entity: EnterpriseEntity?) {
        if (entity == null) {
            return
        }
        if (!checkIfCanDismissCorp(entity)) {
            return
        }
        if (MK.service(IAccount::class.java).isProfileExist()) {
            val enterpriseVid = entity.getEnterpriseVid()
            val currentEnterpriseVid = IAccount.get().getCurrentVid()
            val isSelectEnterprise = (enterpriseVid == currentEnterpriseVid)
        }
    }

    private fun exitEnterprise(isCurrentEnterprise: Boolean, entity: EnterpriseEntity?) {
        if (entity == null) {
            return
        }

        BaseDialogUtil.showCustomProgressDialog(this,
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.enterprise_exiting))

        EnterpriseService.getInstance().deleteOrCancelEnterprise(entity.getEnterpriseId()
                , entity.getBriefInfo().vid, 0
                , false, entity.getQyhInfo()
                , object : ICommonResultCallback {
            override fun onResult(errorCode: Int) {
                Log.d(TAG, "exitEnterprise()..."
                        , isCurrentEnterprise, errorCode)
                BaseDialogUtil.dismiss()
                if (errorCode == 0) {
                    if (isCurrentEnterprise) {
                        val handler = Handler(Looper.getMainLooper())
                        handler.post { }
                    }
                    finish()
                } else {
                    ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.enterprise_exit_fail)
                }
            }
        })
    }


    private fun dismissEnterprise(isSelectEnterprise: Boolean, entity: EnterpriseEntity?) {
        if (entity == null) {
            return
        }
        dismissEnterprise(isSelectEnterprise, entity.getEnterpriseId(), entity.getEnterpriseVid())
    }

    private fun dismissEnterprise(isSelectEnterprise: Boolean, corpId: Long, corpVid: Long) {
        Log.d(TAG, "dismissEnterprise()..."
                , isSelectEnterprise)
        BaseDialogUtil.showCustomProgressDialog(this,
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.enterprise_dismissing))

    }

    // With no enterprise, nothing is changed or saved.
    private fun setOtherMsgNotifySetting(entity: EnterpriseEntity?, settingValue: Int) {
        if (entity == null) return

        var corpMsg = mOtherCorpMap.get(entity.getEnterpriseVid())
        // An enterprise with no stored entry gets a new record keyed by its vid, so its first
        // change creates that record.
        if (corpMsg == null) {
            corpMsg = Common.GlobalOtherCorpMsg()
            corpMsg.vid = entity.getEnterpriseVid()
        }
        corpMsg.type = settingValue
        // Only values 1 and 2 record a statistic; choosing 0 changes the stored type but records
        // nothing.
        if (settingValue == 1) {
            SS.addCommonRecordByVid(78503086, "corpmsg_set_vip", 1)
        } else if (settingValue == 2) {
            SS.addCommonRecordByVid(78503086, "corpmsg_set_close", 1)
        }

        // put replaces any entry with the same vid, so each enterprise has at most one record in
        // the map.
        mOtherCorpMap.put(corpMsg.vid, corpMsg)

        // The saved list is rebuilt from every map entry, not just the changed one, so other
        // enterprises' settings read at startup are written back unchanged. Example: with map {10
        // → 0, 20 → 2}, choosing 1 for vid 10 saves two items, vid 10 with type 1 and vid 20 with
        // type 2.
        var msgList = Common.GlobalOtherCorpMsgList()
        // Position pos maps to the pos-th key of the key set, and the !! holds because that key
        // came from the map itself. elementAt walks the set on every call, so n entries cost about
        // n²/2 steps.
        msgList.list = Array(mOtherCorpMap.size, { pos -> mOtherCorpMap.get(mOtherCorpMap.keys.elementAt(pos))!! })

        SettingEngine.setGlobalOtherCorpMsg(entity.getEnterpriseVid(), entity.getEnterpriseId(), msgList)
    }

    // 根据消息通知类型返回对应的文案
    fun getCorpMsgStateStr(corpMsg: Common.GlobalOtherCorpMsg?): String? {
        // Types 2 and 1 get their own texts. Type 0, any other number and a null entry all fall
        // through to the "always" text, which matches getCurrentSettingValue treating a missing
        // entry as 0.
        if (corpMsg != null) {
            if (corpMsg.type == 2) {
                return WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.setting_enterprise_other_corp_msg_none_notity)
            } else if (corpMsg.type == 1) {
                return WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.setting_enterprise_other_corp_msg_notity_only_important)
            }
        }
        return WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.setting_enterprise_other_corp_msg_notity_always)

    }

    // A missing enterprise and a missing entry both give 0, the value the picker lists first.
    fun getCurrentSettingValue(entity: EnterpriseEntity?): Int {
        if (entity == null) return 0
        val otherCorpMsg = mOtherCorpMap.get(entity.getEnterpriseVid())
        return otherCorpMsg?.type ?: 0
    }

    // Must keep the same length and order as getPickKey, because the picker pairs them by index: 0
    // is always, 1 is important only, 2 is none.
    fun getPickValue(): IntArray {
        return intArrayOf(0, 1, 2)
    }

    // These are the same texts getCorpMsgStateStr shows for types 0, 1 and 2, so the row label
    // matches the picked entry.
    fun getPickKey(): Array<String> {
        return arrayOf(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.setting_enterprise_other_corp_msg_notity_always)
                , WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.setting_enterprise_other_corp_msg_notity_only_important)
                , WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.setting_enterprise_other_corp_msg_none_notity))
    }

    // True only when the enterprise's creator vid equals the enterprise's own vid; false when no
    // enterprise is set.
    private fun isMyEnterprise(): Boolean {
        return (mEnterpriseEntity != null
                && mEnterpriseEntity!!.getEnterpriseCreatorVid() == mEnterpriseEntity!!.getEnterpriseVid())
    }


    // A null view gets no listener.
    private fun setupOnLongClickListener(view: View?, key: String, content: String) {
        view ?: return
        view.setOnLongClickListener {

            // Blank text or the "none" placeholder disables copying: the long press does nothing
            // and is not consumed.
            if (TextUtil.isNullOrEmptyWithTrim(content)
                    || content.equals(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.contact_detail_profile_value_none))) {
                return@setOnLongClickListener false
            }

            val data = ArrayList<DialogListData>()
            // The single menu entry uses R.string.copy_item as its id, which the when below
            // matches on.
            data.add(DialogListData(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.menu_copy), R.string.copy_item))
            BaseDialogUtil.showListDialog(this, null, data) { data ->
                if (data == null) return@showListDialog
                // A null selection returns before this point. Any id other than copy_item closes
                // the list with no effect.
                when (data.mItemId) {
                    R.string.copy_item -> {
                        // The key string becomes the clip's label and content becomes the copied
                        // text.
                        WwUtil.clipboardCopy(key, content)
                        ToastUtil.showToast(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.has_copied), Toast.LENGTH_LONG)
                        return@showListDialog
                    }
                }
            }
            // The listener returns false even after showing the menu, so the long press is
            // reported as not consumed.
            false
        }
    }

    private fun checkIfCanDismissCorp(entity: EnterpriseEntity?): Boolean {
        return true
    }

    override fun baseContentLayout(): Int {
        return R.layout.activity_enterprise_detail
    }

    override fun logTag(): String {
        return "EnterpriseDetailActivity"
    }

    companion object {

        /**
         * Static and shared by every instance. start writes it before launching, and because the
         * intent carries no enterprise, a later start call also replaces it for any screen still
         * open.
         */
        var mEnterpriseEntity: EnterpriseEntity? = null
        /**
         * Sets the entity before starting the activity, so the screen's setup code finds it
         * already filled.
         */
        @JvmStatic
        fun start(context: Context, enterpriseEntity: EnterpriseEntity) {
            var i = Intent(context, EnterpriseDetailActivity::class.java)
            mEnterpriseEntity = enterpriseEntity
            WwUtil.startActivitySafely(context, i)

        }
    }
}
