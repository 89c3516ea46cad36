/*
 * Shows the user's enterprise identities in two groups, awaiting activation and active, and opens
 * a verify, detail or confirm screen when one is tapped. The view model's repository supplies a
 * response, and createCells turns it into spacer rows, one row per enterprise and a closing
 * add-enterprise button. createCells also stores the first entity of each group in companion
 * fields, which the row binder compares against to decide where group headers go. Launch
 * parameters read in initData can ask for one automatic jump to a chosen enterprise once data
 * arrives. A companion flag set before any jump makes onResume reload on return, and a login event
 * with code 11 also reloads.
 */
package com.tencent.wework.enterprisemgr.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.tencent.moai.platform.osslog.OSSLOG_Login
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wecomponent.MK
import com.tencent.wework.common.list.BaseContentActivity
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.IDiffId
import com.tencent.wework.common.list.LoadMoreDirection
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.enterprisemgr.R
import com.tencent.wework.enterprisemgr.api.EnterpriseListKey
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity
import com.tencent.wework.enterprisemgr.model.EnterpriseService
import com.tencent.wework.enterprisemgr.model.LoginEnterpriseNewListRepo
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.setting.controller.SettingAddEntityStartActivity
import kotlin.jvm.JvmStatic

class EnterpriseListMgrFragment : EasyListFragment<Int, LoginEnterpriseNewListRepo.LoginEnterpriseListRsp>(), ITPFEventListener, TopBarView.IOnButtonClickedListener {
    /**
     * Set by createCells to whether the awaiting-activation group has entries.
     */
    private var showSubTitle = false
    /**
     * Holds an empty Params until initData replaces it with the one passed under
     * "extra_key_params".
     */
    private var mUiParam = EnterpriseListKey.Params()
    /**
     * While true, handleAutoClickedIfNeed tries one jump to mSelectedEnterpriseId after each load;
     * it is cleared after the jump so later reloads don't jump again.
     */
    private var mAutoClicked = false
    /**
     * Id of the enterprise to open automatically; zero or below disables the automatic jump.
     */
    private var mSelectedEnterpriseId = 0L

    /**
     * Picks the value refreshParam returns (1 when true, 0 otherwise); cleared after the automatic
     * jump.
     */
    private var mIsFromScheme = false

    companion object{
        private val TAG = "EnterpriseListMgrFragment"
        /**
         * Lives in the companion, so it is shared by every instance; it is set before any detail
         * screen opens and is consumed once by onResume.
         */
        var refreshData = false
        /**
         * First entities of each group from the latest createCells; rows compare their data
         * against these with equals to decide which row carries the group header.
         */
        var firstActivityCorp = EnterpriseEntity()
        var firstUnActivityCorp = EnterpriseEntity()

        /**
         * Hosts this fragment inside BaseContentActivity, named by class under "fragment_class".
         */
        @JvmStatic
        fun obtainIntent(activity: Activity): Intent {
            return Intent(activity, BaseContentActivity::class.java)
                .putExtra("fragment_class",
                    EnterpriseListMgrFragment::class.java.name)
        }

        /**
         * Same as above, and also passes params, which initData reads back.
         */
        @JvmStatic
        fun obtainIntent(activity: Activity, params: EnterpriseListKey.Params): Intent {
            return Intent(activity, BaseContentActivity::class.java)
                .putExtra("fragment_class",
                    EnterpriseListMgrFragment::class.java.name)
                .putExtra("extra_key_params", params)
        }
    }

    override fun initTopBar(topBarView: TopBarView) {
        super.initTopBar(topBarView)
        topBarView.run {
            setDefaultStyle(WwUtil.getString(R.string.manage_enterprise_identity))
            // Any top bar button ends in onTopBarViewButtonClicked, which finishes the activity.
            setOnButtonClickedListener(this@EnterpriseListMgrFragment)
        }
    }

    override fun initData() {
        // Launch values are copied into fields before super.initData so they are already set when
        // the base initialisation runs.
        mUiParam = arguments?.getParcelable<EnterpriseListKey.Params>("extra_key_params") ?: EnterpriseListKey.Params()
        mAutoClicked = mUiParam.mAutoClicked
        mIsFromScheme = mUiParam.mIsFromScheme
        mSelectedEnterpriseId = mUiParam.mSelectedEnterpriseId

        super.initData()
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // Turns off item animations so rows change in place when the list is rebuilt.
        recyclerView.itemAnimator = null
    }

    override fun onResume() {
        if (refreshData) {
            // Cleared before the request so one return from a detail screen reloads only once,
            // always with parameter 1.
            refreshData = false
            viewModel.requestData(1)
        }

        super.onResume()
    }

    /**
     * Used by the base class for refreshes; the reloads in onResume and onTPFEvent pass 1 directly
     * instead.
     */
    override fun refreshParam(): Int {
        return if(mIsFromScheme) 1
        else 0
    }

    /**
     * Rows come in this order: top spacer, awaiting rows, active rows, spacer, add button, spacer;
     * for example, 2 awaiting and 3 active enterprises give 8 cells. The automatic jump is checked
     * before the callback, so it can start before the list is shown.
     */
    override fun createCells(data: LoginEnterpriseNewListRepo.LoginEnterpriseListRsp, isRefresh: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        val cells = mutableListOf<BaseRecyclerCell<*>>()
        cells.add(PaddingItemCell(ValueItem(index = WwUtil.getDimen(R.dimen.dp10), title = 0)))
        // When a group is empty, its companion first-entity field keeps its earlier value.
        if (data.unActivityEnterpriseList.isNotEmpty()) {
            showSubTitle = true
            data.unActivityEnterpriseList.run {
                firstUnActivityCorp = get(0)
                forEach {
                    cells.add(LoginEnterpriseItemCell(it))
                }
            }
        } else {
            showSubTitle = false
        }

        if (data.activityEnterpriseList.isNotEmpty()) {
            data.activityEnterpriseList.run {
                firstActivityCorp = get(0)
                forEach {
                    cells.add(LoginEnterpriseItemCell(it))
                }
            }
        }

        cells.add(PaddingItemCell(ValueItem(index = WwUtil.getDimen(R.dimen.dp14), title = 0)))
        // The two ValueItem values are not read by TextItemCell's binding.
        cells.add(TextItemCell(ValueItem(0, 0)))
        cells.add(PaddingItemCell(ValueItem(index = WwUtil.getDimen(R.dimen.dp14), title = 0)))
        handleAutoClickedIfNeed()
        callback.invoke(cells)
    }

    /**
     * The view model is scoped to this fragment; its data comes from the repository that
     * EnterpriseListViewModel returns.
     */
    override fun initViewModel(): EasyViewModel<Int, LoginEnterpriseNewListRepo.LoginEnterpriseListRsp>
        = ViewModelProviders.of(this).get(EnterpriseListViewModel::class.java)

    override fun scrollToStartProcess(scrollToStart: Boolean, loadMoreDirection: LoadMoreDirection) {
        /** 默认不处理  */
    }

    private fun jumpToAddCorp() {
        // Logs the click report before opening the add-entity flow, marked as started from
        // settings.
        OSSLOG_Login.Set_Up_Add_Click().report()
        startActivity(SettingAddEntityStartActivity.getIntent(activity,
            SettingAddEntityStartActivity.AddEntityFromType.TYPE_FROM_SETTING))
    }

    private fun jumpToVerifyCard(entity: EnterpriseEntity) {
        activity!!.startActivity(VerifyEnterpriseInfoActivity.obtainIntent(activity, entity, false, 1))
    }

    private fun jumpToInfoCard(entity: EnterpriseEntity) {
        EnterpriseDetailActivity.start(activity as Context, entity)
    }

    private fun jumpToConfirmCard(entity: EnterpriseEntity) {
        // New self-help enterprises are marked with state 1 before the confirm screen opens.
        if (entity.isSelfHelpCorpNew) {
            EnterpriseService.getInstance().markSelfHelpEnterpriseNewState(entity, 1)
        }
        val internationalCode = entity.internationalCode
        val authMobile = entity.authMobile
        val authEmail = entity.authEmail
        // At least a mobile number or an email is needed to continue; with neither, a toast is
        // shown and nothing opens.
        if (StringUtil.isNullOrEmpty(authMobile) && StringUtil.isNullOrEmpty(authEmail)) {
            ToastUtil.showToast(R.string.login_corp_confirm_invalid_fail, Toast.LENGTH_SHORT)
            return
        }
        if (!StringUtil.isNullOrEmpty(authMobile) || !StringUtil.isNullOrEmpty(authEmail)) {
            val loginType: Int
            // Login type 7 is used only when the email is present and the mobile is empty; any
            // non-empty mobile gives 6. For example, mobile "" and a non-empty email give 7.
            if (StringUtil.isNullOrEmpty(authMobile) && !StringUtil.isNullOrEmpty(authEmail)) {
                loginType = 7
            } else {
                loginType = 6
            }
            activity!!.startActivity(MK.service(IAccount::class.java).obtainIntent_LoginVeryfyStep2Activity(activity, loginType,
                internationalCode, authMobile, authEmail, false, false))
        }
    }

    /** 自动点击一条数据 */
    private fun handleAutoClickedIfNeed() {
        Log.d(TAG, "handleAutoClickedIfNeed()", mAutoClicked, mIsFromScheme, mSelectedEnterpriseId)

        // The entity is looked up in EnterpriseService, not in the response; if it is not found,
        // the flags stay set and the next load tries again.
        if (!mAutoClicked || mSelectedEnterpriseId <= 0L)
            return
        val entityById: EnterpriseEntity? = EnterpriseService.getInstance().getEnterpriseById(mSelectedEnterpriseId)
        if (entityById == null) return
        // Clearing these makes the jump happen once and makes refreshParam return 0 from now on;
        // refreshData makes the return to this screen reload.
        mAutoClicked = false
        mIsFromScheme = false
        refreshData = true
        val corpState = entityById.enterpriseStatus
        // Status 1 or 3 opens verification, 2 opens details, 9 opens confirmation; any other
        // status does nothing.
        when (corpState) {
            1, 3 -> jumpToVerifyCard(entityById)
            2 -> jumpToInfoCard(entityById)
            9 -> jumpToConfirmCard(entityById)
            else ->{}
        }
    }

    /**
     * PaddingItemCell uses index as the row height; title is not read in the code shown.
     */
    data class ValueItem(val index: Int, val title: Int)

    private inner class TextItemCell(data: ValueItem) : BaseRecyclerCell<ValueItem>(data) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(com.veltevio.wxwork.R.layout.create_corp_btn_view, parent)
        }

        /**
         * If the root is not a LinearLayout or the button is not found, no click listener is set.
         */
        override fun onBindViewHolder(holder: BaseViewHolder) {
            (holder.itemView as? LinearLayout)?.let { layout ->
                layout.findViewById<ConfigurableTextView>(com.veltevio.wxwork.R.id.add_corp_btn)?.let {
                    it.setOnClickListener { jumpToAddCorp() }
                }
            }
        }
    }

    /**
     * A blank View whose height is data.index, for example the dp10 dimension for the top spacer.
     */
    private inner class PaddingItemCell(data: ValueItem) : BaseRecyclerCell<ValueItem>(data) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            val paddingSplitView = View(parent.context)
            return BaseViewHolder(paddingSplitView)
        }

        override fun onBindViewHolder(holder: BaseViewHolder) {
            val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, data.index)
            holder.itemView.layoutParams = params
        }
    }

    /**
     * Implements IDiffId with sCorpId, so list diffing matches rows by enterprise id.
     */
    private inner class LoginEnterpriseItemCell(data: EnterpriseEntity) : BaseRecyclerCell<EnterpriseEntity>(data), IDiffId {

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(com.veltevio.wxwork.R.layout.sdk_enterprise_item_layout, parent)
        }

        override fun onBindViewHolder(holder: BaseViewHolder) {
            val rootView = holder.itemView
            val tvLabel: ConfigurableTextView = rootView.findViewById(com.veltevio.wxwork.R.id.list_item_title)
            val dividerLineTop: View = rootView.findViewById(com.veltevio.wxwork.R.id.divider_line_top)
            val entityInfoItem = rootView.findViewById<CommonItemView>(com.veltevio.wxwork.R.id.enterprise_info_item)
            // Both views are hidden first because view holders are reused, so a reused header row
            // does not keep its label.
            tvLabel.visibility = View.GONE
            dividerLineTop.visibility = View.GONE

            // The first awaiting entity gets the waiting header and the first active entity gets
            // the active header, both matched with equals; every other row shows only its top
            // divider.
            when (data) {
                firstUnActivityCorp -> {
                    tvLabel.visibility = View.VISIBLE
                    tvLabel.setBackgroundResource(R.drawable.common_gray_bg_color)
                    tvLabel.text = WwUtil.getString(R.string.enterprise_list_item_subtitle_waiting)
                    tvLabel.setTextColor(WwUtil.getColor(R.color.common_gray_text_color))
                }
                firstActivityCorp -> {
                    tvLabel.visibility = View.VISIBLE
                    tvLabel.setBackgroundResource(R.drawable.common_gray_bg_color)
                    tvLabel.text = WwUtil.getString(R.string.enterprise_list_item_subtitle_active)
                    tvLabel.setTextColor(WwUtil.getColor(R.color.common_gray_text_color))
                }
                else -> dividerLineTop.visibility = if (data == firstActivityCorp) View.GONE else View.VISIBLE
            }

            entityInfoItem?.let { itemView ->
                itemView.showTopDivider(false)
                itemView.showBottomDivider(false)
                // Shows the short name, falling back to the full name and then to "".
                itemView.setContentInfo(getCorpName(data))

                if (!WwUtil.IS_CUSTOM_PACKAGE)
                    itemView.setRightIconType(1)

                // New self-help enterprises get setRedCountText(-1); all others get 0.
                if (data.isSelfHelpCorpNew) itemView.setRedCountText(-1) else itemView.setRedCountText(0)

                val contentInfoTv: ConfigurableTextView? = itemView.contentInfoTv
                contentInfoTv?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                // Only corpStat 2 shows the verified icon.
                if (data.corpStat == 2) {
                    itemView.setContentStatBackgroundResource(R.drawable.enterprise_verifyed_icon)
                    itemView.setContentStatVisible(true)
                } else {
                    itemView.setContentStatVisible(false)
                }

                // The status text is cleared first so a reused row whose status has no label shows
                // none.
                itemView.setButtonTwo("")

                // Status 1 shows waiting verification in gray, 3 shows rejected in red, and 9 or
                // 10 show waiting confirmation in gray.
                when (data.enterpriseStatus) {
                    1 -> {
                        itemView.setButtonTwoTextColor(WwUtil.getColor(R.color.common_gray_text_color))
                        itemView.setButtonTwo(WwUtil.getString(R.string.enterprise_item_state_waiting_verify))
                    }
                    3 -> {
                        itemView.setButtonTwoTextColor(WwUtil.getColor(R.color.reject_red))
                        itemView.setButtonTwo(WwUtil.getString(R.string.enterprise_item_state_waiting_reject))
                    }
                    9, 10 -> {
                        itemView.setButtonTwoTextColor(WwUtil.getColor(R.color.common_gray_text_color))
                        itemView.setButtonTwo(WwUtil.getString(R.string.enterprise_item_state_waiting_confirm))
                    }
                    else ->{}
                }
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Custom packages ignore taps; otherwise refreshData is set and the status
                        // picks the screen, as in the automatic jump.
                        if (WwUtil.IS_CUSTOM_PACKAGE) {
                            return
                        }
                        refreshData = true
                        val corpState = data.enterpriseStatus
                        when (corpState) {
                            2 -> jumpToInfoCard(data)
                            1, 3 -> jumpToVerifyCard(data)
                            9 -> jumpToConfirmCard(data)
                            else ->{}
                        }
                    }
                })
            }
        }

        private fun getCorpName(corp: EnterpriseEntity?): String {
            return if (corp == null) "" else if (!StringUtil.isNullOrEmpty(corp.corpShortName)) corp.corpShortName else if (!StringUtil.isNullOrEmpty(corp.corpFullName)) corp.corpFullName else ""
        }

        /**
         * Returns sCorpId, so rows for the same enterprise are matched across reloads.
         */
        override fun getDiffId(): String {
            return data.sCorpId
        }
    }

    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        activity?.finish()
    }

    override fun onTPFEvent(topic: String?, msgCode: Int, arg1: Int, arg2: Int, obj: Any?) {
        // Only the "wework.login.event" topic with code 11 reloads the list, with parameter 1.
        if (TextUtils.equals(topic, "wework.login.event") && msgCode == 11) {
            viewModel.requestData(1)
        }
    }

}
