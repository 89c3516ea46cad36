/*
 * Shows the details of a document share application: the applicant's photo and name, key–value
 * detail rows, and action buttons that report the chosen response. An application card arrives as
 * a Parcelable Param under the intent extra "data". setData decodes the card's extraInfo into the
 * rows that updateList hands to the RecyclerView, and updateView fills the header and builds one
 * button per card button. A button click sends the button key with
 * ConversationEngine.ReportStateAppTask1 and, on success, swaps the button bar for a result line
 * via updateApplyFinish. The static messageItem supplies the conversation message used in
 * reporting and in choosing whether the tip shows.
 */
package com.tencent.wework.wedoc.tcntdoc2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veltevio.wxwork.R
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.common.controller.IntentParam
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.NetworkUtil
import com.tencent.wework.common.utils.ProtobufUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CommonExternalContactDisplayView
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem
import com.tencent.wework.contact.model.UserSceneType
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.api.IMsgItem
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.msg.model.ConversationItem
import com.tencent.wework.qydisk.controller.ContactApiImpl
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.logic.ContactService
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage

/**
 * 文档分享申请详情界面
 */


class TcntDocShareApplyDetailActivity : SuperActivity(), TopBarView.IOnButtonClickedListener {
    /**
     * Single adapter instance, bound to mData in updateList.
     */
    private val listAdapter = TcntShareApplyListAdapter()
    /**
     * Set only by setData from the launching intent; stays null if the intent has no "data" extra,
     * and then setData and updateView do nothing.
     */
    var mParam : TcntDocShareApplyDetailActivity.Param? = null

    /**
     * Order matters: setData must fill mParam and mData before updateList binds the rows and
     * updateView reads the card.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tcnt_doc_share_apply_detail_activity)
        initTopBar()
        setData()
        updateList()
        updateView()
    }

    /**
     * Rows shown in the list, one KeyValueItem per entry of the card's detailList; rebuilt from
     * scratch each time setData runs.
     */
    val mData = ArrayList<BaseAdapterItem<Any>>()

    /**
     * With a null mParam the list is cleared and stays empty, so the screen shows no rows.
     */
    private fun setData() {
        mParam = TcntDocShareApplyDetailActivity.Param.parse(intent)
        mData.clear()
        mParam?.apply {
            // extraInfo is protobuf bytes; parseFrom decodes them into the applicant's vid, corp
            // id, corp name and the detail list.
            val info = WwRichmessage.ShareApplyCardExtraInfo.parseFrom(this.applyCard.extraInfo)
            info.detailList.forEach {
                mData.add(KeyValueItem(it))
            }
        }
    }

    /**
     * Both lookups return the same view: it gets the adapter, then a vertical LinearLayoutManager,
     * and then the current mData is bound with a full refresh.
     */
    private fun updateList() {
        this.findViewById<RecyclerView>(R.id.list).let {
            it.adapter = this@TcntDocShareApplyDetailActivity.listAdapter
        }

        this.findViewById<RecyclerView>(R.id.list).let {
            it.layoutManager = LinearLayoutManager(this)
        }

        this@TcntDocShareApplyDetailActivity.listAdapter.let {
            it.bindData(this@TcntDocShareApplyDetailActivity.mData)

            it.notifyDataSetChanged()
        }
    }

    /**
     * Parses extraInfo again, independently of setData, to read the applicant fields for the
     * header and the photo click.
     */
    private fun updateView() {
        mParam?.apply {
            val info = WwRichmessage.ShareApplyCardExtraInfo.parseFrom(this.applyCard.extraInfo)
            this@TcntDocShareApplyDetailActivity.findViewById<PhotoImageView>(R.id.photo).setContact(StringUtil.utf8String(this.applyCard.imageUrl))
            // The photo opens the applicant's profile only after a lookup by vid succeeds with a
            // non-empty user list; users[0] is used.
            this@TcntDocShareApplyDetailActivity.findViewById<PhotoImageView>(R.id.photo).setOnClickListener{
                // 跳过去查看时，如果是微信用户，且没有被添加过好友，就不能跳过去
                if (!User.isWeixinXidUser(info.applyVid) || (User.isWeixinXidUser(info.applyVid) && ContactService.getService()!!.IsContactAdded(info.applyVid))) {
                    // Simplifies to: either not a Weixin xid user, or already added as a contact.
                    ContactApiImpl.getInstance().getUserByIdWithScene(longArrayOf(info.applyVid), UserSceneType(25, 0L), IGetUserByIdCallback { resultCode, users ->
                        if (resultCode == 0) {
                            if (users.isNotEmpty()) {
                                ContactApiImpl.getInstance().startByFriendType_ContactDetailActivity(this@TcntDocShareApplyDetailActivity, users[0], 0)
                            }
                        }
                    })
                }
            }

            // The tip names the card title through a format string.
            this@TcntDocShareApplyDetailActivity.findViewById<ConfigurableTextView>(R.id.perm_tips).apply {
                this.text = WwUtil.getString(R.string.tcnt_doc_share_apply_text, StringUtil.utf8String(applyCard.title))
            }

            // A different corp with a non-empty corp name adds a suffix; a non-Weixin applicant
            // gets "@" plus the corp name, a Weixin applicant gets "@" plus the Weixin label in
            // green. Otherwise only the title is shown.
            if (IAccount.get().corpId != info.applyCorpId && !StringUtil.utf8String(info.applyCorpName).isNullOrEmpty()) {
                if (IAccount.get().corpId != info.applyCorpId && !User.isWeixinXidUser(info.applyVid)) {
                    this@TcntDocShareApplyDetailActivity.findViewById<CommonExternalContactDisplayView>(R.id.name).setText(StringUtil.utf8String(this.applyCard.title))
                    val rightText = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), StringUtil.utf8String(info.applyCorpName))
                    this@TcntDocShareApplyDetailActivity.findViewById<CommonExternalContactDisplayView>(R.id.name).setText(StringUtil.utf8String(this.applyCard.title), rightText)
                    this@TcntDocShareApplyDetailActivity.findViewById<CommonExternalContactDisplayView>(R.id.name).setRightTextColor(WwUtil.getColor(R.color.outer_name_suffix))
                }
                else if (User.isWeixinXidUser(info.applyVid)) {
                    val rightText = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at),
                            WwUtil.getString(R.string.common_wechat))
                    this@TcntDocShareApplyDetailActivity.findViewById<CommonExternalContactDisplayView>(R.id.name).setText(StringUtil.utf8String(this.applyCard.title), rightText)
                    this@TcntDocShareApplyDetailActivity.findViewById<CommonExternalContactDisplayView>(R.id.name).setRightTextColor(WwUtil.getColor(R.color.wechat_green_text_color))
                }
            }
            else {
                this@TcntDocShareApplyDetailActivity.findViewById<CommonExternalContactDisplayView>(R.id.name).setText(StringUtil.utf8String(this.applyCard.title))
            }

            // Caps the suffix width at 140 dp, converted to pixels for the current screen density.
            this@TcntDocShareApplyDetailActivity.findViewById<CommonExternalContactDisplayView>(R.id.name).setRightTextMaxWidth(WwUtil.dip2px(140f))

            // 创建底部动作按钮
            var reporting = false

            // Each card button becomes one TcntDocShareApplyDetailSelectItem in bottom_layout; the
            // callback gets the key of the button that was clicked.
            this.applyCard.buttons.forEach { button ->
                val item = TcntDocShareApplyDetailSelectItem(this@TcntDocShareApplyDetailActivity, button, object : TcntDocShareApplyDetailSelectItem.Companion.onClickCallBack{
                    override fun onSelect(key: ByteArray) {
                        // 点击同意或拒绝时，如果当前没有网络，则显示无网络弹框并提示。
                        if (!NetworkUtil.isNetworkConnected()) {
                            BaseDialogUtil.showCommonDialogNoCancelOutside(this@TcntDocShareApplyDetailActivity, null, WwUtil.getString(
                                R.string.wording_no_network_text),
                                WwUtil.getString(R.string.common_ok), null, null)
                            return
                        }
                        // reporting is one local shared by every button's callback, so while a
                        // report is in flight clicks on any button are ignored. The completion
                        // callback clears it on both success and failure.
                        if (reporting) {
                            return
                        }

                        reporting = true

                        // The request carries the card's taskId and the clicked button key.
                        val clickTaskcardBtn = WwOpenapi.ClickTaskcardBtn()
                        clickTaskcardBtn.taskId = this@apply.applyCard.taskId.toByteArray()
                        clickTaskcardBtn.buttonKey = key

                        // A null messageItem is passed through as a null message; behaviour then
                        // depends on ConversationEngine.
                        ConversationEngine.ReportStateAppTask1(ConversationItem.ConversationID.getTemp(messageItem?.message), clickTaskcardBtn, messageItem?.message) { errorCode, errorMsg ->
                            reporting = false

                            Log.d(TAG, "error code ", errorCode, "errmsg ", errorMsg)

                            // Shows errorMsg, or a generic failure text when it is empty; the
                            // buttons stay visible for a retry.
                            if (errorCode != 0) { // failed
                                BaseDialogUtil.showCommonDialog(this@TcntDocShareApplyDetailActivity, null, errorMsg.ifEmpty { WwUtil.getString(R.string.common_operate_failed) }, WwUtil.getString(R.string.confirm_dialog_ok), "")
                            }
                            else {
                                // A reject button shows the reject text; any other button shows
                                // the download text with its mobileDetailName.
                                if (button.isReject) {
                                    updateApplyFinish(WwUtil.getString(R.string.tcnt_doc_share_apply_detail_tips_reject))
                                }
                                else {
                                    updateApplyFinish(WwUtil.getString(R.string.tcnt_doc_share_apply_detail_tips_download, StringUtil.utf8String(button.mobileDetailName)))
                                }
                            }
                        }
                    }
                })
                // Width 0 with weight 1.0 gives each button an equal share of the bar.
                findViewById<LinearLayout>(R.id.bottom_layout).addView(item, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F))
            }

            // 申请已处理时，展示处理结果
            if (this.applyCard.finish) {
                val finishInfo = StringUtil.utf8String(this.applyCard.finishInfo)
                updateApplyFinish(finishInfo)
            }
            else {
                this@TcntDocShareApplyDetailActivity.findViewById<LinearLayout>(R.id.bottom_layout_finish).visibility = View.GONE
                this@TcntDocShareApplyDetailActivity.findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE

                // 消息类型为 530 时隐藏提示信息
                this@TcntDocShareApplyDetailActivity.findViewById<ConfigurableTextView>(R.id.perm_tips).visibility =
                        (if (messageItem?.contentType == 530) View.GONE else View.VISIBLE)
            }
        }
    }

    /**
     * Public and called after a successful report as well as for a finished card. It shows the
     * result bar, hides the button bar and the tip, and sets the result text.
     */
    fun updateApplyFinish(finishInfo: String) {
        findViewById<LinearLayout>(R.id.bottom_layout_finish).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.GONE
        findViewById<ConfigurableTextView>(R.id.apply_result).text = finishInfo
        // 已经处理过卡片的话，不需要展示提示信息
        findViewById<ConfigurableTextView>(R.id.perm_tips).visibility = View.GONE
    }

    /**
     * Carries the application card between activities; the card is written and read through
     * ProtobufUtil, so writeToParcel and the Parcel constructor must keep the same format.
     */
    class Param(var applyCard: WwRichmessage.ShareApplyCard) : Parcelable, IntentParam {

        constructor(source: Parcel) : this (ProtobufUtil.createFromParcel(source, WwRichmessage.ShareApplyCard::class.java) as WwRichmessage.ShareApplyCard) {

        }

        /**
         * Stores this Param under the key "data", the same key parse reads; a null intent returns
         * null.
         */
        override fun putIntent(data: Intent?): Intent? {
            return data?.apply {
                putExtra("data", this@Param)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            ProtobufUtil.writeToParcel(dest, applyCard)
        }

        companion object {
            @JvmStatic
            fun parse(data: Intent): TcntDocShareApplyDetailActivity.Param? {
                return data.getParcelableExtra<TcntDocShareApplyDetailActivity.Param?>("data")
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Param> = object : Parcelable.Creator<Param> {
                override fun createFromParcel(source: Parcel): Param {
                    return Param(source)
                }

                override fun newArray(size: Int): Array<Param?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


    // 点击标题栏按钮回调
    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        // Only the back button acts; other top-bar buttons are ignored.
        when(buttonID) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> {
                doBack()
            }
            else ->{}
        }
    }

    /**
     * The system back action and the top-bar back button both end in doBack, which just finishes
     * the activity.
     */
    override fun onBackClick() {
        doBack()
    }

    private fun initTopBar() {
        // 初始化Topbar
        findViewById<TopBarView>(R.id.top_bar).apply {
            //返回按钮
            setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
            //设置 中间 文本
            setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.tcnt_doc_share_apply_detail_title)
            //设置点击回调
            setOnButtonClickedListener(this@TcntDocShareApplyDetailActivity)
        }
    }

    private fun doBack() {
        this.finish()
    }

    companion object {
        private const val TAG = "TcntDocShareApplyDetailActivity"

        /**
         * Static and nullable, so every instance shares it; it is read when a button report is
         * sent and when choosing whether the tip shows for content type 530.
         */
        @JvmField
        var messageItem : IMsgItem? = null

        @JvmStatic
        fun obtainIntent(param : TcntDocShareApplyDetailActivity.Param?, context : Context) : Intent {
            val intent = Intent()
            intent.setClass(context, TcntDocShareApplyDetailActivity::class.java)

            return param?.putIntent(intent)!!
        }
    }
}
