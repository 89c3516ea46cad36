/*
 * Loads the sharing permissions of one document, file or folder from QyDiskService, lets the user
 * change them on this page and on child pages, and writes the whole state back to the server when
 * the page is left. onCreate reads the target from the intent. getPermission then fetches the
 * data; for files and folders it first fetches the disk setting. processDataAndRefreshView copies
 * the reply into the activity fields, and setView draws every section from those fields. Child
 * pages report back through onActivityResult, which only changes fields and redraws. doBack then
 * calls save, and updatePermission sends one request built from all fields; its reply goes through
 * processDataAndRefreshView again. Whether mChoicePermission is initialized marks whether data has
 * loaded at all.
 */
package com.tencent.wework.wedoc.tcntdoc2

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.android.support.util.StringUtil
import com.tencent.pb.common.util.TextUtil
import com.tencent.qmui.util.QMUIDisplayHelper
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.NetworkUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.SaasCommonMemberInfoView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.contact.controller.SelectFactoryConstant
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.doccommon.model.TcntDocPermissionItem
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.api.IOnWeDocSelectPermission
import com.tencent.wework.wedoc.model.api.IDocUtil
import com.tencent.wework.wedoc.model.api.IDocUtilManager
import com.tencent.wework.wedoc.utils.DocUtilFactory
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback
import com.tencent.weworklocal.foundation.logic.DepartmentService
import com.tencent.weworklocal.foundation.logic.QyDiskService
import kotlin.jvm.JvmStatic

/**
 * 文档权限管理
 */
class TcntDocPermissionMgrActivity : SuperActivity(), TopBarView.IOnButtonClickedListener, IDocUtilManager<IDocUtil> {
    /**
     * Holds the intent keys, the entry points that build intents, and the helpers that work on the
     * integer permission codes. The code labels 1 as download, 2 as edit, 3 as manage and 4 as
     * preview for files, and labels 1 as browse and 2 or 3 as edit for documents.
     */
    companion object {
        private const val LOG_TAG = "TcntDocPermissionMgrActivity"

        /**
         * start and startWithFileId write these keys and onCreate reads them; DOC_ID and DOC_TYPE
         * are written only for documents, FILE_ID only for files and folders.
         */
        private const val TYPE = "TYPE"
        private const val DOC_ID = "DOC_ID"
        private const val FILE_ID = "FILE_ID"
        private const val CREATOR_ID = "CREATOR_ID"
        private const val DOC_TYPE = "DOC_TYPE"

        /**
         * Builds the intent for the select-permission page without launching it. Each entry of
         * choicePermission gets a name and tip string, and the starting permission is fitted into
         * the choices with no selfAuth cap. context and callback must not be null, because the
         * `!!` at the end throws NullPointerException otherwise.
         */
        @JvmStatic
        fun getIntent_TcntDocPermissionSelectPermissionActivity(
            context: Context?, permission: Int, choicePermission: IntArray, name: String?,
            hasRemove: Boolean, enablePreview: Boolean, selfAuth: Int, callback: IOnWeDocSelectPermission?
        ): Intent {
            val title = WwUtil.getString(R.string.permission_mgr_select_permission_title, name)
            val permissionSafe = getSafePermission(permission, choicePermission, null)
            // selfAuth 0 lets the page change any member; any other value limits it to members
            // added by the operator.
            val modifyMemberAuth = if (selfAuth == 0) AllowModifyMemberAuth.ANY else AllowModifyMemberAuth.ONLY_ADDED_BY_OPERATOR
            // Both arrays run parallel to choicePermission: index i of each holds the strings for
            // choicePermission[i], so all three keep the same order.
            val choicePermissionNameResId = IntArray(choicePermission.size)
            val choicePermissionTipResId = IntArray(choicePermission.size)
            for (i in choicePermission.indices) {
                when (choicePermission[i]) {
                    1 -> {
                        choicePermissionNameResId[i] = R.string.permission_mgr_share_enable_download
                        choicePermissionTipResId[i] = R.string.permission_mgr_select_permission_file_download_preview_tips
                    }
                    2 -> {
                        choicePermissionNameResId[i] = R.string.permission_mgr_share_enable_edit
                        choicePermissionTipResId[i] = R.string.permission_mgr_select_permission_edit_tips
                    }
                    3 -> {
                        choicePermissionNameResId[i] = R.string.permission_mgr_share_enable_manage
                        choicePermissionTipResId[i] = R.string.permission_mgr_select_permission_admin_tips
                    }
                    4 -> {
                        choicePermissionNameResId[i] = R.string.permission_mgr_share_enable_preview
                        choicePermissionTipResId[i] = R.string.permission_mgr_select_permission_file_preview_tips
                    }
                    else -> {
                        Log.w(LOG_TAG, "p", choicePermission[i])
                        // 兜底配置
                        choicePermissionNameResId[i] = R.string.permission_mgr_share_enable_edit
                        choicePermissionTipResId[i] = R.string.permission_mgr_select_permission_edit_tips
                    }
                }
            }
            // permissionSafe is one of the listed choices whenever choicePermission is not empty,
            // so the page always receives a value it can show.
            val param = TcntDocPermissionSelectPermissionActivity.Param(
                title, permissionSafe, modifyMemberAuth, selfAuth, 1,
                choicePermission, choicePermissionNameResId, choicePermissionTipResId,
                name, hasRemove, false, null
            )
            return TcntDocPermissionSelectPermissionActivity.obtainIntent(param, context!!, callback!!)
        }

        /**
         * 启动权限管理页面
         */
        @JvmStatic
        fun start(context: Context, docId: String, creatorVid: Long, docType: Int) {
            // Launches the page for a document. onCreate reads DOC_ID and DOC_TYPE only because
            // TYPE is set to Type.DOC here.
            val intent = Intent(context, TcntDocPermissionMgrActivity::class.java)
            intent.putExtra(TYPE, Type.DOC)
            intent.putExtra(DOC_ID, docId)
            intent.putExtra(CREATOR_ID, creatorVid)
            intent.putExtra(DOC_TYPE, docType)
            WwUtil.startActivitySafely(intent)
        }

        /**
         * type should be Type.FILE or Type.DIR. onCreate reads FILE_ID only for those two. For
         * values outside 0 to 2 it logs an error and hides every view. For Type.DOC it would look
         * for DOC_ID, which this method does not set.
         */
        @JvmStatic
        fun startWithFileId(context: Context, fileId: String, creatorVid: Long, type: Int) {
            val intent = Intent(context, TcntDocPermissionMgrActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(FILE_ID, fileId)
            intent.putExtra(CREATOR_ID, creatorVid)
            WwUtil.startActivitySafely(intent)
        }

        /**
         * 根据[selfAuth]处理一个[choicePermission]合法的权限
         */
        @JvmStatic
        fun getSafePermission(permission: Int, choicePermission: IntArray, selfAuth: Int? = null): Int {
            // A permission already in choicePermission is kept. Otherwise 0 and 4 move up to the
            // largest choice and every other value moves down to the smallest. Examples: 3 with
            // [2, 1] gives 1, 0 with [1, 4] gives 4, and 255 with [1] gives 1. An empty
            // choicePermission makes both `!!` calls throw NullPointerException.
            var ret = if (permission in choicePermission) {
                permission
            } else {
                when (permission) {
                    0, 4 -> choicePermission.maxOrNull()!!
                    else -> choicePermission.minOrNull()!!
                }
            }

            // The cap compares raw codes. If selfAuth is below the result, selfAuth itself is
            // fitted into the choices, and that second call has no cap. Example: permission 2,
            // choices [2, 1], selfAuth 1 gives ret 2, then 1 < 2, so the result is 1.
            if (selfAuth != null) {
                if (selfAuth < ret) {
                    ret = getSafePermission(selfAuth, choicePermission)
                }
            }

            return ret
        }

        /**
         * 比较权限(文档)
         */
        fun compareDocPermission(permission1: Int, permission2: Int): Int {
            // Returns -1, 0 or 1. Only 1, 2 and 3 keep their rank; every other code ranks as 0,
            // below all three. Examples: (1, 3) gives -1, (4, 1) gives -1, and (4, 255) gives 0
            // even though the codes differ.
            if (permission1 == permission2) {
                return 0
            }

            var p1 = when (permission1) {
                1, 2, 3 -> permission1

                else -> 0
            }
            var p2 = when (permission2) {
                1, 2, 3 -> permission2

                else -> 0
            }

            if (p1 == p2) return 0

            return when {
                p1 <= p2 -> -1
                else -> 1
            }
        }

        /**
         * 比较权限(文件)，预览低于其余权限
         */
        fun compareFilePermission(permission1: Int, permission2: Int): Int {
            // Same contract, but code 4 ranks 1 and codes 1, 2, 3 shift up to 2, 3, 4; other codes
            // stay at 0. Examples: (4, 1) compares 1 with 2 and gives -1; (3, 4) compares 4 with 1
            // and gives 1; (0, 255) gives 0.
            if (permission1 == permission2) {
                return 0
            }
            val p1 = when (permission1) {
                4 -> 1
                1, 2, 3 -> permission1 + 1

                else -> 0
            }
            val p2 = when (permission2) {
                4 -> 1
                1, 2, 3 -> permission2 + 1

                else -> 0
            }
            if (p1 == p2) return 0
            return if (p1 > p2) {
                1
            } else {
                -1
            }
        }
    }

    /**
     * Set once in onCreate. It decides whether requests carry docId or fileId, which permission
     * choices are built, which labels show, and which tips appear in the security summary.
     */
    private var mType: Int = 0 // 0：文档，1：文件，2：文件夹
    /**
     * Only set for documents. It is also handed to user lookups and the member page; for files and
     * folders the string "0" is passed instead.
     */
    private var mDocId: String? = null
    private var mDocType: Int? = null
    private var mFileId: String? = null
    /**
     * Set to true by a result from the member display page (8/9) and to false by a result from the
     * member add page (7/6). It only chooses which no-notify tip updatePermission shows.
     */
    private var isUpdateAuthBehavior = false //是修改已有成员权限还是添加成员

    /**
     * Both are true when the server's internal or external auth is not 255. updatePermission sends
     * them back unchanged as enableCorpInternal and enableCorpExternal, whatever scope is picked
     * on this page.
     */
    private var mAllowInEnterprise: Boolean = false
    private var mAllowOutEnterprise: Boolean = false

    private var mAllowOutEnterpriseAdmin: Boolean = false

    // 有效的分享天数
    private var mAllowOutEnterpriseExpireDay: Int = 0

    /**
     * Holds the raw internalAuth from the server, where 255 means company scope is off. It is
     * fitted into mChoicePermission only when company scope is editable. The select page result
     * replaces it while the scope is COMPANY.
     */
    private var mInEnterpriseDocPermission: Int = 0
    /**
     * Holds the raw externalAuth. When the scope is EVERYONE, updatePermission sends this value as
     * both internal and external auth.
     */
    private var mOutEnterpriseDocPermission: Int = 0

    /**
     * Assigned only in processDataAndRefreshView, together with the two parallel string-id arrays
     * below. doBack checks isInitialized to tell whether any data has loaded.
     */
    private lateinit var mChoicePermission: IntArray
    private lateinit var mChoicePermissionNameResId: IntArray
    private lateinit var mChoicePermissionTipResId: IntArray
    /**
     * Comes from the server's showWaterMark and is replaced by the security page result. It adds
     * the watermark tip for documents and files.
     */
    private var mShowWaterMask = false
    /**
     * Starts from the intent and is overwritten by the server's createrVid on each load.
     * selectMembers passes it to the picker along with the ids already chosen.
     */
    private var mCreatorVid: Long = 0

    /**
     * Stays true for documents, and also when the disk setting fetch fails. When false, files and
     * folders get only choice [1], and the security page gets its preview flag as false.
     */
    private var enableFilePreview = true
    /**
     * Holds the operation codes allowed by the server. 103/104 set mAllowModifyMemberAuth, 105 to
     * 107 set the scope enable flags, and 108 to 110 are passed to the security page. A reply
     * without the list leaves the set empty, so every check fails.
     */
    private var mAllowOperations = HashSet<Int>()
    /**
     * Stays NONE until data loads. ANY or ONLY_ADDED_BY_OPERATOR shows the add-member row; both
     * values are also passed to the member pages.
     */
    private var mAllowModifyMemberAuth = AllowModifyMemberAuth.NONE
    /**
     * Comes from rsp.auth. It is the default auth for newly picked members, fitted through
     * getSafePermission, and is passed to the child pages.
     */
    private var mSelfAuth = 0

    /**
     * Set from operation codes 105, 106 and 107. The member and company flags decide whether those
     * options get click listeners at all. The company and everyone flags guard the permission row
     * click.
     */
    private var mMemberEnable = false
    private var mCompanyEnable = false
    private var mEveryOneEnable = false
    /**
     * Holds a PermissionMgrShareSettingType value. It is set from the reply on each load and
     * changed by the checkbox clicks, and it decides which auth values updatePermission sends.
     */
    private var mPermissionMgrShareSetting = 0

    // 是否在外部分享白名单中
    private var mIsOutEnterpirseInBlankList = false

    // 空间信息
    private var mSpaceInfo: QyDiskProto.SpaceItem? = null
    // 空间类型
    private var mSpaceItemType: Int = 0
    // 共享空间名称
    private var mShareRoomName: String = ""

    /**
     * Rebuilt from scratch on every setSelectedMembersDisplay call and handed to the member
     * summary view.
     */
    private val memberList = arrayListOf<TcntDocPermissionMemberInfo>()

    /**
     * These are var because a result from the member display page replaces the list objects. A
     * result from the add page appends to them, and each load clears and refills them.
     */
    private var mSelectedMembers = arrayListOf<TcntDocPermissionItem>() //已选成员数据
    private var mSelectedDeps = arrayListOf<TcntDocPermissionItem>() //已选部门数据
    private var mSelectedConv = arrayListOf<TcntDocPermissionItem>() //已选会话数据
    /**
     * External users come from the server's externalVidList and from picked users whose corpId
     * differs from the current account's. Both lists count as users in the member summary and are
     * excluded from the picker.
     */
    private var mWxUsers = arrayListOf<TcntDocPermissionItem>()
    private var mExternalUsers = arrayListOf<TcntDocPermissionItem>()

    // 添加空间水印使能
    private var mWaterMaskEnable = false
    // 仅管理员可操作权限
    private var mIsOnlyManagerAuth = false
    // 只读能力开关
    private var mEnableReadonlyAbility = false

    /**
     * Comes from spaceInfo.authList.secureFlag, or 0 when either is missing. It is only passed on
     * to the security page.
     */
    private var mSecureFlag: Long = 0

    /**
     * The values stored in mType and in the TYPE extra; they are also passed as the type to the
     * child pages.
     */
    object Type {
        const val DOC = 0
        const val FILE = 1
        const val DIR = 2
    }

    /**
     * The values stored in mPermissionMgrShareSetting. Only MEMBER and COMPANY have checkboxes, so
     * EVERYONE only arises from a server reply.
     */
    object PermissionMgrShareSettingType {
        const val MEMBER = 0
        const val COMPANY = 1
        const val EVERYONE = 2
    }

    /**
     * Reads the target from the extras, then either starts loading or shows an offline toast. In
     * both cases the sections start hidden and become visible only when processDataAndRefreshView
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tcnt_doc_permission_mgr_activity_new)
        mType = intent.getIntExtra(TYPE, Type.DOC)
        if (mType == Type.DOC) {
            mDocId = intent.getStringExtra(DOC_ID)
            mDocType = intent.getIntExtra(DOC_TYPE, 0)
        } else if (mType == Type.FILE || mType == Type.DIR) {
            mFileId = intent.getStringExtra(FILE_ID)
        } else {
            // An unknown type returns before initTopBar, so the top bar buttons get no listener on
            // this path.
            Log.e(LOG_TAG, "onCreate failed", mType)
            allViewGone()
            return
        }

        mCreatorVid = intent.getLongExtra(CREATOR_ID, 0)

        initTopBar()
        if (NetworkUtil.isNetworkConnected()) {
            // Hiding the sections before the request keeps the half-filled layout out of view
            // until the reply fills every field.
            allViewGone()
            getPermission()
            when (mType) {
                // One statistics record per page open, with the key chosen by type.
                Type.DOC -> SS.addCommonRecordPbByVid(79506034, "wedrive_file_permission_exposure_doc", 1)
                Type.FILE -> SS.addCommonRecordPbByVid(79506034, "wedrive_file_permission_exposure_file", 1)
                Type.DIR -> SS.addCommonRecordPbByVid(79506034, "wedrive_file_permission_exposure_folder", 1)
            }
        } else {
            // Offline, mChoicePermission is never assigned, so leaving the page does not send
            // anything.
            ToastUtil.showImageToast(getString(R.string.tcnt_doc_no_network), R.drawable.tcnt_doc_error)
            allViewGone()
        }
    }

    private fun initTopBar() {
        // LEFT_BUTTON1 shows the back icon and LEFT_BUTTON2 shows the title text.
        // onTopBarViewButtonClicked acts only on LEFT_BUTTON1.
        findViewById<TopBarView>(R.id.top_bar).setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        findViewById<TopBarView>(R.id.top_bar).setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.tcnt_doc_permission_setting)
        findViewById<TopBarView>(R.id.top_bar).setOnButtonClickedListener(this)
    }

    override fun onTopBarViewButtonClicked(topBarView: View?, btnId: Int) {
        if (btnId == TopBarView.ButtonID.LEFT_BUTTON1) {
            doBack()
        }
    }

    override fun onBackClick() {
        // Both the system back and the top bar back arrow go through doBack, so both exits save.
        super.onBackClick()
        doBack()
    }

    private fun doBack() {
        // Every back exit after the permission data has loaded sends the current state to the
        // server, even when nothing changed. The reply is handled asynchronously.
        if (::mChoicePermission.isInitialized) save()
        finish()
    }

    internal fun save() {
        // The same save path that back exits use.
        updatePermission()
    }

    private fun setView() {
        // The order matters: the member section is drawn first, then the scope section, whose
        // setup ends in updateDocPermissionView, then the security tips. This runs after every
        // load, including the reply to a save.
        updateMemberItemView()
        setSelectedMembersDisplay()
        setDocPermissionView()
        updateSecuritySettingView()
    }

    private fun updateSecuritySettingView() {
        // Builds the security summary by type. Example: a document with watermark on, read-only
        // ability off and manager-only off shows the watermark tip and the browser tip, joined by
        // common_comma2. No tips give empty text.
        val showTips = mutableListOf<String>()
        when (mType) {
            Type.DOC -> {
                if (mShowWaterMask) showTips.add(WwUtil.getString(R.string.permission_mgr_security_setting_tips_watermark))
                if (!mEnableReadonlyAbility) showTips.add(WwUtil.getString(R.string.permission_mgr_security_setting_tips_browser))
                if (mIsOnlyManagerAuth) showTips.add(WwUtil.getString(R.string.permission_mgr_security_setting_tips_manager))
            }
            Type.FILE -> {
                if (mShowWaterMask) showTips.add(WwUtil.getString(R.string.permission_mgr_security_setting_tips_watermark))
                if (mIsOnlyManagerAuth) showTips.add(WwUtil.getString(R.string.permission_mgr_security_setting_tips_manager))
            }
            Type.DIR -> {
                if (mIsOnlyManagerAuth) showTips.add(WwUtil.getString(R.string.permission_mgr_security_setting_tips_manager))
            }
        }
        findViewById<ConfigurableTextView>(R.id.permission_mgr_security_setting_tips)
            .text = showTips.joinToString(WwUtil.getString(R.string.common_comma2))
    }

    private fun updateDocPermissionView() {
        // Draws the scope section from fields only. It runs on load, after a checkbox click and
        // after a select page result, so redrawing here is always safe.
        Log.i(LOG_TAG, "updateDocPermissionView", mType, mPermissionMgrShareSetting, mInEnterpriseDocPermission, mOutEnterpriseDocPermission)

        // 设置选项的可用性(不可用的置灰)
        findViewById<CheckBox>(R.id.permission_mgr_share_setting_member_checkbox).isEnabled = mMemberEnable
        findViewById<CheckBox>(R.id.permission_mgr_share_setting_company_checkbox).isEnabled = mCompanyEnable
        // Any scope other than COMPANY, including EVERYONE, shows the member option checked and
        // hides the permission row.
        if (mPermissionMgrShareSetting != PermissionMgrShareSettingType.COMPANY) {
            findViewById<CheckBox>(R.id.permission_mgr_share_setting_member_checkbox).isChecked = true
            findViewById<CheckBox>(R.id.permission_mgr_share_setting_company_checkbox).isChecked = false
            findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).visibility = View.GONE
            // The wrapper is 100dp with the permission row hidden and 150dp when the row is shown
            // under the company option.
            findViewById<CommonItemView>(R.id.permission_mgr_share_setting_wrapper).layoutParams.height = QMUIDisplayHelper.dp2px(this, 100)
        } else {
            findViewById<CheckBox>(R.id.permission_mgr_share_setting_member_checkbox).isChecked = false
            findViewById<CheckBox>(R.id.permission_mgr_share_setting_company_checkbox).isChecked = true
            findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).visibility = View.VISIBLE
            when (mType) {
                Type.DOC -> {
                    // In personal mode the team wording replaces the company wording; the same
                    // check repeats for each type.
                    if (getDocUtil(null).isPersonalMode()) {
                        findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setContentInfo(
                            WwUtil.getString(R.string.permission_mgr_share_team_company_enable_doc_preview_and_download)
                        )
                    } else {
                        findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setContentInfo(
                            WwUtil.getString(R.string.permission_mgr_share_company_enable_doc_preview_and_download)
                        )
                    }

                    // Document label: 1 shows browse, 2 or 3 show edit, and any other code, such
                    // as an unconverted 255, shows nothing.
                    when (mInEnterpriseDocPermission) {
                        1 -> findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setRightText(
                            WwUtil.getString(R.string.permission_mgr_share_enable_browser)
                        )
                        2,
                        3 -> findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setRightText(
                            WwUtil.getString(R.string.permission_mgr_share_enable_edit)
                        )
                        else -> findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setRightText("")
                    }
                }
                Type.FILE -> {
                    if (getDocUtil(null).isPersonalMode()) {
                        findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setContentInfo(
                            WwUtil.getString(R.string.permission_mgr_share_team_company_enable_file_preview_and_download)
                        )
                    } else {
                        findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setContentInfo(
                            WwUtil.getString(R.string.permission_mgr_share_company_enable_file_preview_and_download)
                        )
                    }

                    // File label: 1, 2 and 3 show download and 4 shows preview.
                    when (mInEnterpriseDocPermission) {
                        1,
                        2,
                        3 -> {
                            findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setRightText(
                                WwUtil.getString(R.string.permission_mgr_share_enable_download)
                            )
                        }
                        4 -> {
                            findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setRightText(
                                WwUtil.getString(R.string.permission_mgr_share_enable_preview)
                            )
                        }
                        else -> {
                            findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setRightText("")
                        }
                    }
                }
                else -> {
                    // Folders, and any other mType, use the same code mapping as files with folder
                    // wording.
                    if (getDocUtil(null).isPersonalMode()) {
                        findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setContentInfo(
                            WwUtil.getString(R.string.permission_mgr_share_team_company_enable_dir_preview_and_download)
                        )
                    } else {
                        findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setContentInfo(
                            WwUtil.getString(R.string.permission_mgr_share_company_enable_dir_preview_and_download)
                        )
                    }

                    when (mInEnterpriseDocPermission) {
                        1,
                        2,
                        3 -> {
                            findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setRightText(
                                WwUtil.getString(R.string.permission_mgr_share_enable_download)
                            )
                        }
                        4 -> {
                            findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setRightText(
                                WwUtil.getString(R.string.permission_mgr_share_enable_preview)
                            )
                        }
                        else -> {
                            findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setRightText("")
                        }
                    }
                }
            }
            // 企业可见不可修改时不显示右侧图标
            findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).apply {
                setRightIconType(
                    if (mCompanyEnable) 1
                    else 0
                )
            }
            findViewById<CommonItemView>(R.id.permission_mgr_share_setting_wrapper).layoutParams.height = QMUIDisplayHelper.dp2px(this, 150)
        }


    }

    private fun setDocPermissionView() {
        // Binds the parts that need no redraw later: the creation place row, the company wording
        // and all click listeners. It then draws the scope state once.
        findViewById<CommonItemView>(R.id.permission_mgr_security_setting).setContentInfo(
            WwUtil.getString(R.string.permission_mgr_security_setting_title)
        )

        findViewById<CommonItemView>(R.id.permission_mgr_create_position).setTitleSingleLine()
        // For space type 2 the space creator's name is looked up asynchronously, with vid 0 when
        // there is no space info; the row is set only if the lookup returns a user. Other spaces
        // show the space name decoded with TextUtil.newUTF8String.
        if (mSpaceItemType == 2) {
            UserManager.getUserByIdWithScene(longArrayOf(mSpaceInfo?.createrVid ?: 0), 25, if (mType == Type.DOC) mDocId else "0"
            ) { code, array ->
                if (array != null && array.isNotEmpty()) {
                    findViewById<CommonItemView>(R.id.permission_mgr_create_position).setBlackTitleWithIcon(
                        WwUtil.getString(
                            R.string.permission_mgr_create_position_self_description,
                            array[0].displayName
                        ), R.drawable.permission_mgr_create_position_person
                    )
                }
            }
        } else {
            findViewById<CommonItemView>(R.id.permission_mgr_create_position).setBlackTitleWithIcon(
                WwUtil.getString(R.string.permission_mgr_create_position_share_description, TextUtil.newUTF8String(mSpaceInfo?.name)),
                R.drawable.permission_mgr_create_position_person
            )
        }

        if (getDocUtil(null).isPersonalMode()) {
            findViewById<TextView>(R.id.permission_mgr_share_setting_company_content).text =
                WwUtil.getString(R.string.permission_mgr_share_setting_team_company_content)
        } else {
            findViewById<TextView>(R.id.permission_mgr_share_setting_company_content).text =
                WwUtil.getString(R.string.permission_mgr_share_setting_company_content)
        }

        updateDocPermissionView()
        // Listeners are installed only for editable options, so a disabled option has no click
        // handling at all. Clicking the option already checked returns before any state change.
        if (mMemberEnable) {
            findViewById<LinearLayout>(R.id.permission_mgr_share_setting_member).setOnClickListener {
                val chooseMember = findViewById<CheckBox>(R.id.permission_mgr_share_setting_member_checkbox)
                if (chooseMember.isChecked) return@setOnClickListener
                mPermissionMgrShareSetting = PermissionMgrShareSettingType.MEMBER
                updateDocPermissionView()
            }
        }
        if (mCompanyEnable) {
            findViewById<LinearLayout>(R.id.permission_mgr_share_setting_company).setOnClickListener {
                val chooseCompany = findViewById<CheckBox>(R.id.permission_mgr_share_setting_company_checkbox)
                if (chooseCompany.isChecked) return@setOnClickListener
                mPermissionMgrShareSetting = PermissionMgrShareSettingType.COMPANY
                updateDocPermissionView()
            }
        }

        findViewById<CommonItemView>(R.id.permission_mgr_share_company_or_everyone).setOnClickListener {
            when (mPermissionMgrShareSetting) {
                // The row reacts only if the current scope is editable; the row is hidden under
                // MEMBER, so the click normally happens only for COMPANY.
                PermissionMgrShareSettingType.COMPANY -> if (!mCompanyEnable) return@setOnClickListener
                PermissionMgrShareSettingType.EVERYONE -> if (!mEveryOneEnable) return@setOnClickListener
            }

            val titleResId = when (mPermissionMgrShareSetting) {
                PermissionMgrShareSettingType.COMPANY -> {
                    if (getDocUtil(null).isPersonalMode()) {
                        R.string.permission_mgr_share_team_company_enable_doc_preview_and_download
                    } else {
                        R.string.permission_mgr_share_company_enable_doc_preview_and_download
                    }
                }
                PermissionMgrShareSettingType.EVERYONE -> {
                    R.string.permission_mgr_share_everyone_enable_doc_preview_and_download
                }
                else -> 0
            }

            // The starting value follows the scope: company reads mInEnterpriseDocPermission and
            // everyone reads mOutEnterpriseDocPermission.
            val permission = when (mPermissionMgrShareSetting) {
                PermissionMgrShareSettingType.COMPANY -> mInEnterpriseDocPermission
                PermissionMgrShareSettingType.EVERYONE -> mOutEnterpriseDocPermission
                else -> 0
            }

            val choicePermission: IntArray
            val choicePermissionNameResId: IntArray
            val choicePermissionTipResId: IntArray
            // These are the same choice sets processDataAndRefreshView builds for
            // mChoicePermission. For documents edit is listed before browse.
            if (mType == Type.DOC) {
                choicePermission = intArrayOf(2, 1)
                choicePermissionNameResId = intArrayOf(
                    R.string.permission_mgr_share_enable_edit,
                    R.string.permission_mgr_share_enable_browser
                )
                choicePermissionTipResId = intArrayOf(
                    R.string.permission_mgr_select_permission_doc_edit_browser_tips,
                    R.string.permission_mgr_select_permission_doc_browser_tips
                )
            } else {
                if (enableFilePreview) {
                    choicePermission = intArrayOf(1, 4)
                    choicePermissionNameResId = intArrayOf(
                        R.string.permission_mgr_share_enable_download,
                        R.string.permission_mgr_share_enable_preview
                    )
                    choicePermissionTipResId = intArrayOf(
                        R.string.permission_mgr_select_permission_file_download_preview_tips,
                        R.string.permission_mgr_select_permission_file_preview_tips
                    )
                } else {
                    choicePermission = intArrayOf(1)
                    choicePermissionNameResId = intArrayOf(R.string.permission_mgr_share_enable_download)
                    choicePermissionTipResId = intArrayOf(R.string.permission_mgr_select_permission_file_only_browser_tips)
                }
            }

            val title = WwUtil.getString(titleResId)
            // The value is fitted into the choices before the page opens. Example: a document
            // whose internal auth is still 255 starts at 1, since 255 is not a choice and is not 0
            // or 4, so the smallest choice wins.
            val permissionSafe = getSafePermission(permission, choicePermission)
            val param = TcntDocPermissionSelectPermissionActivity.Param(
                title, permissionSafe, AllowModifyMemberAuth.ANY,
                type = mType,
                choicePermission = choicePermission,
                choicePermissionNameResId = choicePermissionNameResId,
                choicePermissionTipResId = choicePermissionTipResId
            )
            val intent = TcntDocPermissionSelectPermissionActivity.obtainIntent(param, this@TcntDocPermissionMgrActivity)
            // The expiry days are always passed, but the expiry tip is requested only for the
            // EVERYONE scope. The result comes back under request code 16.
            intent.putExtra("extra_key_intent_data_expire_day", mAllowOutEnterpriseExpireDay)
            intent.putExtra("extra_key_intent_data_show_expire_day_tip", mPermissionMgrShareSetting == PermissionMgrShareSettingType.EVERYONE)
            startActivityForResult(intent, 16)
        }

        findViewById<CommonItemView>(R.id.permission_mgr_security_setting).setOnClickListener {
            // The page gets operation flags 108, 110 and 109. Preview is on only for non-folder
            // items when the disk allows preview. The browser flag is the inverse of
            // mEnableReadonlyAbility, and the document flag is true only for documents. The result
            // returns under request code 18.
            val param = TcntDocPermissionSecuritySettingActivity.Param(
                mAllowOperations.contains(108),
                mShowWaterMask, // 上面直接读服务端的配置.
                enableFilePreview && mType != Type.DIR,
                mAllowOperations.contains(110),
                // 选了只能浏览,则"允许浏览"为false.反之为true.
                !mEnableReadonlyAbility,
                mType == Type.DOC,
                mAllowOperations.contains(109),
                mIsOnlyManagerAuth, //自己本地存储的值显示.
                mSelfAuth,
                mType,
                mSecureFlag
            )
            startActivityForResult(TcntDocPermissionSecuritySettingActivity.obtainIntent(param, this@TcntDocPermissionMgrActivity), 18)
        }
    }

    private fun selectMembers() {
        // Opens the picker with departments, users (members, WeChat users, external users and the
        // creator) and conversations passed as separate id arrays, so it can show what is already
        // chosen.
        SelectFactory.openWedriveMemeberSelect(this,
            getIds(mSelectedDeps),
            getIds(mSelectedMembers) + getIds(mWxUsers) + getIds(mExternalUsers) + longArrayOf(mCreatorVid),
            getIds(mSelectedConv),
            object : SelectFactoryConstant.IOnSelectResult() {
                override fun onSelectReulst(activity: Activity?, isCanceled: Boolean, selected: Array<ContactItem>?) {
                    // A canceled pick changes nothing.
                    if (!isCanceled) {
                        val selectedMembers = arrayListOf<TcntDocPermissionItem>()
                        val selectedConv = arrayListOf<TcntDocPermissionItem>()
                        val selectedDeps = arrayListOf<TcntDocPermissionItem>()
                        val wxUsers = arrayListOf<TcntDocPermissionItem>()
                        val externalUsers = arrayListOf<TcntDocPermissionItem>()


                        Log.d(LOG_TAG, "select doc members size", selected?.size)
                        selected?.forEach { contactItem ->
                            when (contactItem.type) {
                                1 -> {
                                    val item = QyDiskProto.ShareAuthItem().apply {
                                        id = contactItem.itemId
                                        // New picks get the operator's own auth fitted into the
                                        // choices. Example: for a document, selfAuth 2 gives 2,
                                        // while selfAuth 3 is not a choice and becomes 1.
                                        auth = getSafePermission(mSelfAuth, mChoicePermission)
                                        fromVid = IAccount.get().currentVid
                                    }
                                    // A WeChat xid user is dropped with a toast. A user from
                                    // another corp goes to the external list, and anyone else goes
                                    // to members.
                                    if (contactItem.user.isWeixinXidUser) {
                                        ToastUtil.showToast(WwUtil.getString("不支持添加外部联系人"), Toast.LENGTH_SHORT)
                                    } else if (contactItem.user.corpId != AccountUtil.getCorpId()) {
                                        // 外部人员列表
                                        externalUsers.add(TcntDocPermissionItem(item))
                                    } else {
                                        selectedMembers.add(TcntDocPermissionItem(item))
                                    }
                                }
                                // Type 2 items become departments; items of other types are
                                // skipped.
                                2 -> {
                                    val item = QyDiskProto.ShareAuthItem().apply {
                                        id = contactItem.itemId
                                        auth = getSafePermission(mSelfAuth, mChoicePermission)
                                        fromVid = IAccount.get().currentVid
                                    }
                                    selectedDeps.add(TcntDocPermissionItem(item))
                                }
                            }
                        }

                        // The picks are not added here. They go to the add-display page opened
                        // with request code 7, and onActivityResult merges its result. The redraw
                        // below shows only the current lists.
                        val param = TcntDocPermissionMemberAddDisplayActivity.Param(
                            selectedMembers, selectedDeps, selectedConv, externalUsers,
                            wxUsers, mType, mSelfAuth,
                            mChoicePermission, mChoicePermissionNameResId, mChoicePermissionTipResId,
                            mAllowModifyMemberAuth
                        )
                        val intent = TcntDocPermissionMemberAddDisplayActivity.obtainIntent(param, this@TcntDocPermissionMgrActivity)
                        WwUtil.startActivitySafely(this@TcntDocPermissionMgrActivity, 7, intent)
                        setSelectedMembersDisplay()
                    }
                }
            }
            , false, 1213)
    }

    private fun getPermission() {
        // Sends the fetch request, which carries only the target id. updatePermission sends the
        // same request type with shareAuthInfo filled in.
        fun innerGetPermission() {
            QyDiskService.getService().ShareAuthOp(if (mType == Type.DOC) {
                QyDiskProto.ShareAuthMgrReq().apply {
                    docId = mDocId?.toByteArray()
                    type = 3
                }
            } else {
                QyDiskProto.ShareAuthMgrReq().apply {
                    fileId = mFileId?.toByteArray()
                    type = 3
                }
            }, ICommonResultDataISBsCallback { errcode, errmsg, data ->
                Log.d(LOG_TAG, "getPermission GetShareAuthMgr", errcode, errmsg)
                // A nonzero errcode or a parse failure leaves the sections hidden, and only a log
                // line records it.
                if (errcode == 0) {
                    try {
                        val rsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(data)
                        processDataAndRefreshView(rsp)
                    } catch (e: Exception) {
                        Log.w(LOG_TAG, "getPermission() Exception.", e)
                    }
                }
            })
        }

        // Files and folders load the disk setting first, so enableFilePreview is known before
        // processDataAndRefreshView builds the choice sets.
        if (mType != Type.FILE && mType != Type.DIR) {
            innerGetPermission()
        } else {
            QyDiskService.getService().FetchEnterpriseDiskSetting { errorCode, desc, bs ->
                Log.d(LOG_TAG, "getPermission FetchEnterpriseDiskSetting", errorCode, desc)
                if (errorCode == 0) {
                    try {
                        val rsp = QyDiskProto.GetEnterpriseDiskSettingResp.parseFrom(bs)
                        // 企业网盘是否允许预览
                        enableFilePreview = (rsp.opflag and 2) == 2
                    } catch (e: Exception) {
                        Log.w(LOG_TAG, "FetchEnterpriseDiskSetting() Exception.", e)
                    }
                }
                // Runs after success or failure alike, so the permission load always goes ahead.
                innerGetPermission()
            }
        }
    }

    internal fun processDataAndRefreshView(rsp: QyDiskProto.ShareAuthMgrRsp) {
        // Runs for the first load and for every save reply. The lists are cleared first so that
        // refilling them from the reply does not duplicate entries.
        mSelectedMembers.clear()
        mSelectedDeps.clear()
        mSelectedConv.clear()
        mWxUsers.clear()
        mExternalUsers.clear()

        // The server's values replace whatever the intent or earlier edits put into these fields.
        mCreatorVid = rsp.shareAuthInfo.createrVid
        mAllowOutEnterprise = rsp.shareAuthInfo.externalAuth != 255
        mAllowInEnterprise = rsp.shareAuthInfo.internalAuth != 255
        mInEnterpriseDocPermission = rsp.shareAuthInfo.internalAuth
        mOutEnterpriseDocPermission = rsp.shareAuthInfo.externalAuth
        mShowWaterMask = rsp.shareAuthInfo.showWaterMark
        mAllowOutEnterpriseAdmin = rsp.shareAuthInfo.enableCorpExternalAdmin
        mShareRoomName = StringUtil.utf8String(rsp.shareAuthInfo.spaceName)
        // 添加空间水印使能
        mWaterMaskEnable = rsp.shareAuthInfo.showWaterMarkAdmin
        // 有效的分享天数
        mAllowOutEnterpriseExpireDay = rsp.shareAuthInfo.externalExpireDay
        // 是否在外部分享白名单中
        mIsOutEnterpirseInBlankList = rsp.shareAuthInfo.inShareExternalWhiteList
        // 使能只读模式
        mEnableReadonlyAbility = rsp.shareAuthInfo.enableReadonlyAbility
        mIsOnlyManagerAuth = rsp.shareAuthInfo.isOnlyManagerAuth
        // A missing allowOperations gives an empty set, so mAllowModifyMemberAuth becomes NONE and
        // all three enable flags become false.
        mAllowOperations = rsp.allowOperations?.toHashSet() ?: hashSetOf()
        mSelfAuth = rsp.auth
        mSpaceInfo = rsp.spaceInfo
        mSpaceItemType = rsp.spaceInfo?.type ?: 0
        mSecureFlag = rsp.spaceInfo?.authList?.secureFlag ?: 0

        // The title is only written to the conflict log lines below.
        val addMemberTitle = when (mType) {
            Type.DOC -> {
                WwUtil.getString(R.string.permission_mgr_add_member_doc)
            }
            Type.DIR -> {
                WwUtil.getString(R.string.permission_mgr_add_member_dir)
            }
            else -> {
                WwUtil.getString(R.string.permission_mgr_add_member_file)
            }
        }
        val vidList = rsp.conflictAuthList?.vidList
        val partyList = rsp.conflictAuthList?.partyList
        val externalVidList = rsp.conflictAuthList?.externalVidList
        val roomList = rsp.conflictAuthList?.roomList
        // Only the first non-empty conflict list is checked, and only its first id is looked up;
        // the lookup result is only logged.
        if (vidList != null && vidList.isNotEmpty()) {
            //文档可见的我的企业/部分成员
            UserManager.getUserByIdWithScene(longArrayOf(vidList.firstOrNull()?.id ?: 0), 25, if (mType == Type.DOC) mDocId else "0"
            ) { _, array ->
                if (array != null && array.isNotEmpty()) {
                    Log.i(LOG_TAG, "processDataAndRefreshView conflict member", addMemberTitle, array[0].displayName, vidList.size)
                }
            }
        } else if (partyList != null && partyList.isNotEmpty()) {
            //部门
            DepartmentService.getDepartmentService().getDepartmentsByIds(longArrayOf(partyList.firstOrNull()?.id ?: 0)
            ) { _, departments ->
                if (departments != null && departments.isNotEmpty()) {
                    Log.i(LOG_TAG, "processDataAndRefreshView conflict department", addMemberTitle, partyList.size)
                }
            }
        } else if (externalVidList != null && externalVidList.isNotEmpty()) {
            //外部联系人
            UserManager.getUserByIdWithScene(longArrayOf(externalVidList.firstOrNull()?.id ?: 0), 25, if (mType == Type.DOC) mDocId else "0"
            ) { _, array ->
                if (array != null && array.isNotEmpty()) {
                    Log.i(LOG_TAG, "processDataAndRefreshView conflict external", addMemberTitle, array[0].displayName, externalVidList.size)
                }
            }
        } else if (roomList != null && roomList.isNotEmpty()) {
            //群
            UserManager.getUserByIdWithScene(longArrayOf(roomList.firstOrNull()?.id ?: 0), 25, if (mType == Type.DOC) mDocId else "0"
            ) { _, array ->
                if (array != null && array.isNotEmpty()) {
                    Log.i(LOG_TAG, "processDataAndRefreshView conflict room", addMemberTitle, array[0].displayName, roomList.size)
                }
            }
        }

        //成员
        rsp.shareAuthInfo.extraAuthList.vidList?.forEach {
            mSelectedMembers.apply {
                add(TcntDocPermissionItem(it))
            }
        }
        //部门可见
        rsp.shareAuthInfo.extraAuthList.partyList?.forEach {
            mSelectedDeps.apply {
                add(TcntDocPermissionItem(it))
            }
        }
        //群
        rsp.shareAuthInfo.extraAuthList.roomList?.forEach {
            mSelectedConv.apply {
                add(TcntDocPermissionItem(it))
            }
        }
        //微信好友
        rsp.shareAuthInfo.extraAuthList.wxList?.forEach {
            mWxUsers.add(TcntDocPermissionItem(it))
        }
        //外部联系人
        rsp.shareAuthInfo.extraAuthList.externalVidList?.forEach { externalItem ->
            mExternalUsers.add(TcntDocPermissionItem(externalItem))
        }

        // 103 is checked first, so a reply with both 103 and 104 gives ANY.
        mAllowModifyMemberAuth = when {
            mAllowOperations.contains(103) -> {
                AllowModifyMemberAuth.ANY
            }
            mAllowOperations.contains(104) -> {
                AllowModifyMemberAuth.ONLY_ADDED_BY_OPERATOR
            }
            else -> {
                AllowModifyMemberAuth.NONE
            }
        }
        // This must come before the clamping below, and it is the only place that makes doBack's
        // isInitialized check true.
        if (mType == Type.DOC) {
            mChoicePermission = intArrayOf(2, 1)
            mChoicePermissionNameResId = intArrayOf(
                R.string.permission_mgr_share_enable_edit,
                R.string.permission_mgr_share_enable_browser
            )
            mChoicePermissionTipResId = intArrayOf(
                R.string.permission_mgr_select_permission_doc_edit_browser_tips,
                R.string.permission_mgr_select_permission_doc_browser_tips
            )
        } else {
            if (enableFilePreview) {
                mChoicePermission = intArrayOf(1, 4)
                mChoicePermissionNameResId = intArrayOf(
                    R.string.permission_mgr_share_enable_download,
                    R.string.permission_mgr_share_enable_preview
                )
                mChoicePermissionTipResId = intArrayOf(
                    R.string.permission_mgr_select_permission_file_download_preview_tips,
                    R.string.permission_mgr_select_permission_file_preview_tips
                )
            } else {
                mChoicePermission = intArrayOf(1)
                mChoicePermissionNameResId = intArrayOf(R.string.permission_mgr_share_enable_download)
                mChoicePermissionTipResId = intArrayOf(R.string.permission_mgr_select_permission_file_only_browser_tips)
            }
        }

        // External auth wins. Example: external 2 with internal 255 gives EVERYONE; both 255 give
        // MEMBER.
        mPermissionMgrShareSetting = if (mOutEnterpriseDocPermission != 255) {
            PermissionMgrShareSettingType.EVERYONE
        } else if (mInEnterpriseDocPermission != 255) {
            PermissionMgrShareSettingType.COMPANY
        } else {
            PermissionMgrShareSettingType.MEMBER
        }

        mMemberEnable = mAllowOperations.contains(105)
        mCompanyEnable = mAllowOperations.contains(106)
        mEveryOneEnable = mAllowOperations.contains(107)

        // 权限不在可选范围内时修正为合法值
        if (mCompanyEnable) {
            // The clamp runs only for editable scopes. Example: a file with preview disabled and
            // internal auth 4 has choices [1]; 4 maps to the largest choice, so it becomes 1.
            val safePermission = getSafePermission(mInEnterpriseDocPermission, mChoicePermission)
            if (safePermission != mInEnterpriseDocPermission) {
                Log.i(LOG_TAG, "processDataAndRefreshView mInEnterpriseDocPermission", safePermission, mInEnterpriseDocPermission)
                mInEnterpriseDocPermission = safePermission
            }
        }
        if (mEveryOneEnable) {
            val safePermission = getSafePermission(mOutEnterpriseDocPermission, mChoicePermission)
            if (safePermission != mOutEnterpriseDocPermission) {
                Log.i(LOG_TAG, "processDataAndRefreshView mOutEnterpriseDocPermission", safePermission, mOutEnterpriseDocPermission)
                mOutEnterpriseDocPermission = safePermission
            }
        }

        Log.i(LOG_TAG, "processDataAndRefreshView all", enableFilePreview, mMemberEnable, mCompanyEnable, mEveryOneEnable,
            mPermissionMgrShareSetting, mInEnterpriseDocPermission, mOutEnterpriseDocPermission, mIsOnlyManagerAuth,
            mSelfAuth, mAllowOperations.toString(), mSpaceItemType, mSecureFlag, mSpaceInfo?.createrVid ?: 0L)
        // The sections are shown before setView, so updateMemberItemView can hide the add row
        // again when member editing is not allowed.
        allViewVisible()
        setView()
    }

    private fun updateMemberItemView() {
        // Sets up the member summary header and its click, then shows the add row only when
        // members may be changed.
        findViewById<SaasCommonMemberInfoView>(R.id.member_info).setTitle(WwUtil.getString(R.string.permission_mgr_share_setting_member_add_title))
        findViewById<SaasCommonMemberInfoView>(R.id.member_info).showItemHeader(false)
        findViewById<SaasCommonMemberInfoView>(R.id.member_info).showTopDivider(true)
        findViewById<SaasCommonMemberInfoView>(R.id.member_info).showBottomDivider(true)
        findViewById<SaasCommonMemberInfoView>(R.id.member_info).clipDivider(false)
        findViewById<SaasCommonMemberInfoView>(R.id.member_info).setShowMemberCount(false)
        // The page receives the current list objects, the doc id (or "0") and the choice arrays.
        // It opens under request code 8, and its result replaces the lists.
        findViewById<SaasCommonMemberInfoView>(R.id.member_info).setOnClickListener {
            val param = TcntDocPermissionMemberDisplayActivity.Param(
                mSelectedMembers, mSelectedDeps, mSelectedConv, mWxUsers,
                mExternalUsers, if (mType == Type.DOC) mDocId else "0", mType, mSelfAuth,
                mChoicePermission, mChoicePermissionNameResId, mChoicePermissionTipResId, mAllowModifyMemberAuth
            )
            val intent = TcntDocPermissionMemberDisplayActivity.obtainIntent(param, this@TcntDocPermissionMgrActivity)
            WwUtil.startActivitySafely(this@TcntDocPermissionMgrActivity, 8, intent)
        }

        findViewById<CommonItemView>(R.id.member_add).setBlackTitleWithIcon(
            WwUtil.getString(R.string.permission_mgr_share_setting_member_add),
            R.drawable.friend_add_item_add_icon
        )
        // Under NONE the add row is hidden and gets no listener.
        if (mAllowModifyMemberAuth == AllowModifyMemberAuth.ANY || mAllowModifyMemberAuth == AllowModifyMemberAuth.ONLY_ADDED_BY_OPERATOR) {
            findViewById<CommonItemView>(R.id.member_add).visibility = View.VISIBLE
            findViewById<CommonItemView>(R.id.member_add).setOnClickListener {
                selectMembers()
            }
        } else {
            findViewById<CommonItemView>(R.id.member_add).visibility = View.GONE
        }
    }

    internal fun allViewGone() {
        // Hides the same five views that allViewVisible shows.
        findViewById<CommonItemView>(R.id.permission_mgr_share_setting_wrapper).visibility = View.GONE
        findViewById<SaasCommonMemberInfoView>(R.id.member_info).visibility = View.GONE
        findViewById<CommonItemView>(R.id.member_add).visibility = View.GONE
        findViewById<CommonItemView>(R.id.permission_mgr_security_setting).visibility = View.GONE
        findViewById<ConfigurableTextView>(R.id.permission_mgr_security_setting_tips).visibility = View.GONE
    }

    private fun allViewVisible() {
        // Shows all five views; visibility rules applied later in setView can hide some again.
        findViewById<CommonItemView>(R.id.permission_mgr_share_setting_wrapper).visibility = View.VISIBLE
        findViewById<SaasCommonMemberInfoView>(R.id.member_info).visibility = View.VISIBLE
        findViewById<CommonItemView>(R.id.member_add).visibility = View.VISIBLE
        findViewById<CommonItemView>(R.id.permission_mgr_security_setting).visibility = View.VISIBLE
        findViewById<ConfigurableTextView>(R.id.permission_mgr_security_setting_tips).visibility = View.VISIBLE
    }

    private fun setSelectedMembersDisplay(isFromSelectMemberPage: Boolean = false) {
        // Builds the summary in two nested async steps. Departments are fetched first, then users
        // inside that callback, so departments always come before users.
        memberList.clear()

        Log.d(LOG_TAG, "share room name", mShareRoomName)
        for (conv in mSelectedConv) {
        }

        // Departments are listed by name with an empty photo and type 1, which gets the contact
        // default avatar.
        DepartmentService.getDepartmentService().getDepartmentsByIds(getIds(mSelectedDeps)) { _, departments ->
            departments?.forEach { department ->
                memberList.add(TcntDocPermissionMemberInfo("", department.name ?: "", 1))
            }
            // Members, WeChat users and external users are looked up in one call as type 0. The
            // view is updated once, only after both replies arrive.
            UserManager.getUserByIdWithScene(
                getIds(mSelectedMembers) + getIds(mWxUsers) + getIds(mExternalUsers), 25, if (mType == Type.DOC) mDocId else "0"
            ) { _, array ->
                array?.forEach { user ->
                    memberList.add(TcntDocPermissionMemberInfo(user.getPhoto(false) ?: "", user.displayName ?: "", 0))
                }
                findViewById<SaasCommonMemberInfoView>(R.id.member_info).setMemberList(memberList)
            }
        }
    }

    private fun updatePermission() {
        // Builds one request from the current fields and sends it. The reply is fed back through
        // processDataAndRefreshView, which refreshes the page from the server's view.
        val req = QyDiskProto.ShareAuthMgrReq()
        val info = QyDiskProto.ShareAuthInfo()
        req.type = 3
        req.corpId = IAccount.get().corpId
        req.vid = IAccount.get().vid
        if (mType == Type.DOC) {
            req.docId = mDocId?.toByteArray()
        } else {
            req.fileId = mFileId?.toByteArray()
        }
        req.shareAuthInfo = info
        // Example: COMPANY with mInEnterpriseDocPermission 2 sends internal 2 and external 255.
        // EVERYONE with mOutEnterpriseDocPermission 1 sends 1 for both.
        when (mPermissionMgrShareSetting) {
            PermissionMgrShareSettingType.MEMBER -> {
                info.internalAuth = 255
                info.externalAuth = 255
            }
            PermissionMgrShareSettingType.COMPANY -> {
                info.internalAuth = mInEnterpriseDocPermission
                info.externalAuth = 255
            }
            PermissionMgrShareSettingType.EVERYONE -> {
                info.internalAuth = mOutEnterpriseDocPermission
                info.externalAuth = mOutEnterpriseDocPermission
            }
        }

        // These two flags keep their loaded values; the scope chosen on this page does not change
        // them.
        info.enableCorpExternal = mAllowOutEnterprise
        info.enableCorpInternal = mAllowInEnterprise
        info.showWaterMark = mShowWaterMask
        info.enableReadonlyAbility = mEnableReadonlyAbility
        info.isOnlyManagerAuth = mIsOnlyManagerAuth

        val auth = QyDiskProto.ShareAuthList()
        info.extraAuthList = auth

        // Only id and auth are copied into fresh items, so fields such as fromVid are not sent.
        val selectedMembersChange = mutableListOf<QyDiskProto.ShareAuthItem>()
        mSelectedMembers.forEach {
            val item = QyDiskProto.ShareAuthItem().apply {
                id = it.item.id
                this.auth = it.item.auth
            }
            selectedMembersChange.add(item)
        }
        val selectedDepsChange = mutableListOf<QyDiskProto.ShareAuthItem>()
        mSelectedDeps.forEach {
            val item = QyDiskProto.ShareAuthItem().apply {
                id = it.item.id
                this.auth = it.item.auth
            }
            selectedDepsChange.add(item)
        }

        val externalChange = mutableListOf<QyDiskProto.ShareAuthItem>()
        mExternalUsers.forEach {
            val item = QyDiskProto.ShareAuthItem().apply {
                id = it.item.id
                this.auth = it.item.auth
            }
            externalChange.add(item)
        }

        val wxChange = mutableListOf<QyDiskProto.ShareAuthItem>()
        mWxUsers.forEach {
            val item = QyDiskProto.ShareAuthItem().apply {
                id = it.item.id
                this.auth = it.item.auth
            }
            wxChange.add(item)
        }


        auth.partyList = selectedDepsChange.toTypedArray()
        auth.vidList = selectedMembersChange.toTypedArray()
        auth.externalVidList = externalChange.toTypedArray()
        auth.wxList = wxChange.toTypedArray()
        // Conversations are copied with the same two fields, using map instead of a loop.
        auth.roomList = mSelectedConv.map { QyDiskProto.ShareAuthItem().apply { id = it.item.id; this.auth = it.item.auth } }.toTypedArray()
        Log.devLog(LOG_TAG, "req: ", req)

        QyDiskService.getService().ShareAuthOp(req, ICommonResultDataISBsCallback { errcode, errmsg, data ->
            try {
                // The reply body is parsed without checking errcode; a parse failure is logged
                // together with errcode.
                val rsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(data)
                processDataAndRefreshView(rsp)
                // When the server reports that members were not notified, a one-button dialog
                // shows. It uses the modify tip or the add tip according to which member page
                // returned last.
                if (!rsp.notifyMember) {
                    val tips = if (isUpdateAuthBehavior) {
                        R.string.enterprise_disk_security_no_notify_modify_tip
                    } else {
                        R.string.enterprise_disk_security_no_notify_add_tip
                    }
                    BaseDialogUtil.showCommonDialogNoCancelOutside(this@TcntDocPermissionMgrActivity, null,
                        WwUtil.getString(tips),
                        WwUtil.getString(R.string.common_sure), null, DialogInterface.OnClickListener { _, _ -> })
                }
            } catch (e: Exception) {
                Log.w(LOG_TAG, "updatePermission ShareAuthOp", errcode, e)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The checks run in order and each also accepts its result code alone, so the first match
        // wins. For example, result code 17 takes the first branch whatever the request code.
        // Results only change fields and redraw; nothing is sent until the page is left.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 16 || resultCode == 17) {
            val param = data?.getParcelableExtra<TcntDocPermissionSelectPermissionActivity.Param>("data")
            if (param != null) {
                // Under MEMBER neither value is assigned, but the scope section is still redrawn.
                when (mPermissionMgrShareSetting) {
                    PermissionMgrShareSettingType.COMPANY -> mInEnterpriseDocPermission = param.permission
                    PermissionMgrShareSettingType.EVERYONE -> mOutEnterpriseDocPermission = param.permission
                }
                updateDocPermissionView()
            }
        } else if (requestCode == 18 || resultCode == 19) {
            val param = data?.getParcelableExtra<
                    TcntDocPermissionSecuritySettingActivity.Param>("data")
            if (param != null) {
                mShowWaterMask = param.watermark
                // The page reports whether browsing is allowed, so the flag is stored inverted;
                // the tips are redrawn even when no Param came back.
                mEnableReadonlyAbility = !param.browser
                mIsOnlyManagerAuth = param.manager
            }
            updateSecuritySettingView()
        } else if (requestCode == 8 || resultCode == 9) {
            val param = data?.getParcelableExtra<TcntDocPermissionMemberDisplayActivity.Param>("data")
            // The flag is set before the null check, so even an empty result from the display page
            // chooses the modify tip.
            isUpdateAuthBehavior = true
            if (param != null) {
                // The returned lists replace the activity's lists outright, including
                // conversations.
                mSelectedMembers = param.selectedUsers
                mSelectedDeps = param.selectedDeps
                mSelectedConv = param.selectedGroupConv
                mWxUsers = param.wxUsers
                mExternalUsers = param.externalUsers
                setSelectedMembersDisplay(true)
            }
        } else if (requestCode == 7 || resultCode == 6) {
            val param = data?.getParcelableExtra<TcntDocPermissionMemberAddDisplayActivity.Param>("data")
            isUpdateAuthBehavior = false
            if (param != null) {
                // Picks from the add page are appended without checks for duplicates;
                // conversations are not merged here.
                mSelectedMembers.addAll(param.selectedUsers)
                mSelectedDeps.addAll(param.selectedDeps)
                mWxUsers.addAll(param.wxUsers)
                mExternalUsers.addAll(param.externalUsers)
                setSelectedMembersDisplay(true)
            }
        }
    }

    /**
     * Returns the ids in list order, duplicates included. A null or empty list gives an empty
     * array.
     */
    internal fun getIds(data: ArrayList<TcntDocPermissionItem>?): LongArray {
        val ids = ArrayList<Long>()
        data?.forEach { item -> ids.add(item.item.id) }
        return ids.toLongArray()
    }

    /**
     * docUrl is ignored; the result is used only for the personal-mode checks that choose the
     * wording.
     */
    override fun getDocUtil(docUrl: String?): IDocUtil {
        return DocUtilFactory.getTnctDocUtil()
    }

    /**
     * Adapts one entry of the summary for SaasCommonMemberInfoView. photo may be an empty string,
     * which this file passes for departments and for users without a photo.
     */
    private class TcntDocPermissionMemberInfo(val photo: String, val name: String, val type: Int) : SaasCommonMemberInfoView.SelectMemberInfo {
        override fun getPhotoUrl(): String {
            return photo
        }

        override fun getDefaultPhotoRes(): Int {
            // Type 2 gets the group default avatar; every other type gets the contact default
            // avatar.
            return if (type == 2) {
                R.drawable.contact_group_avatar_default
            } else {
                R.drawable.contact_avatar_default
            }
        }

        override fun getDisplayName(): String {
            return name
        }
    }
}
