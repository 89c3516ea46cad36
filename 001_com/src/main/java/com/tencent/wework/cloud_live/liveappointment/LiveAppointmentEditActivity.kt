/*
 * Shows an edit screen for an existing live appointment by reusing the create screen and
 * overriding how it is filled and submitted. `obtainIntent` packs the appointment detail and sales
 * info into the intent as protobuf bytes, and `updateView` parses them back to fill the title,
 * remark, time line, reminder and sales settings. The post button starts disabled with a save
 * label and is enabled only once `getHasChangeData` reports an edit. `postLiveAppointment` sends a
 * modify request through `GroupLiveService`. On success it closes the screen and broadcasts the
 * updated detail on an event topic.
 */
package com.tencent.wework.cloud_live.liveappointment

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.cloud_live.cloudlive.model.LiveCategoryType
import com.tencent.wework.cloud_live.liveappointment.utils.LiveTimeUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.CalendarDisplayItewView
import com.tencent.wework.common.views.ConfigurableEditText
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.setting.views.CommonItemView
import java.io.Serializable

class LiveAppointmentEditActivity : LiveAppointmentCreateActivity() {
    /**
     * Stays null when the extra is absent or fails to parse, and every field in `updateView` then
     * falls back to its default.
     */
    private var data: GroupliveCgi.GetLivingDetailRsp? = null
    private val TAG = "LiveAppointmentEditActivity"

    /**
     * `setDataByIntent` runs before `updateView`, so the inherited intent handling is done before
     * this screen's fields are filled.
     */
    override fun initData(context: Context?, attrs: AttributeSet?) {
        setDataByIntent()
        updateView()
    }

    override fun initView() {
        super.initView()
        setRemarkEtTextChangeListener()
        setPostBtn()
        showMoreViews()
    }


    /**
     * Every remark edit re-checks whether the post button should be enabled.
     */
    private fun setRemarkEtTextChangeListener() {
        findViewById<ConfigurableEditText>(R.id.remarkEt).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updatePostBtn()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * The button stays disabled until an edit is detected, and its create-screen text is replaced
     * with the save label.
     */
    private fun setPostBtn() {
        findViewById<Button>(R.id.postBtn).isEnabled = false
        findViewById<Button>(R.id.postBtn).text = WwUtil.getString(R.string.cloud_live_appointment_save)
    }

    override fun showMoreViews() {
        super.showMoreViews()
        // Invitations are not editable here, and `postLiveAppointment` also sends empty invite
        // lists.
        findViewById<CommonItemView>(R.id.inviteView).visibility = View.GONE
    }


    private fun updateView() {
        // A parse failure is only logged and leaves `data` as it was.
        intent.getByteArrayExtra(EXTRA_DATA)?.let {
            try {
                data = GroupliveCgi.GetLivingDetailRsp.parseFrom(it)
            } catch (e: Exception) {
                Log.d(TAG, "initData", e.message)
            }
        }
        intent.getByteArrayExtra(EXTRA_SALES_INFO)?.let {
            try {
                livingSalesInfoInfo = GroupliveCgi.LivingSalesInfoInfo.parseFrom(it)
            } catch (e: Exception) {
                Log.d(TAG, "initData", e.message)
            }
        }
        Log.d(TAG, "resetData: $data")

        val invites: MutableList<Long> = ArrayList()
        data?.subscribeInfo?.xidList?.let {
            for (x in it) {
                invites.add(x)
            }
        }

        data?.subscribeInfo?.vidList?.let {
            for (x in it) {
                invites.add(x)
            }
        }
        setInviteView()
        try {
            updateSalesSettingItemView(livingSalesInfoInfo)
        } catch (e: Exception) {
            Log.w(TAG, "updateView()", e)
        }


        setLiveRemark(data?.subscribeInfo?.liveDesc?.toUtf8String())
        setLiveTitle(data?.liveConfig?.theme?.toUtf8String())
        // The start time arrives in seconds and is scaled to milliseconds, so 3600 becomes
        // 3600000. A missing duration or start falls back to the default duration or a one-hour
        // formatted time.
        setTimeLine(
            data?.subscribeInfo?.liveTime ?: getDEFAULT_DUTATION(),
            data?.subscribeInfo?.startTime?.toLong()?.times((1000))
                ?: LiveTimeUtil.getOneHourFormatTime()
        )

        // Uses the stored notify time, or the default reminder advance when there is none.
        setNoticeItemView(data?.subscribeInfo?.notifyTime ?: getDEFAULT_REMINDER_ADVANCE())
    }

    /**
     * In edit mode the duration picker is hidden and the end time is shown, then `onSelectEndTime`
     * is called.
     */
    override fun setTimeLine(duration: Int, currentTime: Long) {
        super.setTimeLine(duration, currentTime)
        findViewById<CalendarDisplayItewView>(R.id.durationView).visibility = View.GONE
        findViewById<CalendarDisplayItewView>(R.id.endView).visibility = View.VISIBLE
        onSelectEndTime()
    }

    /**
     * The result is product live only when sales info exists and the category is 0. Otherwise
     * category 2 gives big class, 1 gives small class, 3 gives corp train, and anything else gives
     * universal. For example, sales info with category 2 still gives big class. Missing `data`
     * counts as category 0.
     */
    override fun initLivingType(salesInfo: GroupliveCgi.LivingSalesInfoInfo?) {
        val livingCategory = data?.liveConfig?.liveCategory ?: 0
        setMLivingType(if (salesInfo != null && livingCategory == 0
        ) LiveCategoryType.PRODUCT_LIVE.uniqueId
        else {
            if (livingCategory == 2) LiveCategoryType.BIG_CLASS_LIVE.uniqueId
            else {
                if (livingCategory == 1) LiveCategoryType.SMALL_CLASS_LIVE.uniqueId
                else {
                    if (livingCategory == 3) LiveCategoryType.CORP_TRAIN.uniqueId
                    else LiveCategoryType.UNIVERSAL_LIVE.uniqueId
                }
            }
        })
    }

    override fun postLiveAppointment() {
        val req = GroupliveCgi.ModifySubscribeLivingInfoReq()
        // `op` is fixed at 1 for this request.
        req.op = 1
        req.subscribeInfo = generateSub()
        // Both invite lists are sent empty, matching the hidden invite view.
        req.subscribeInfo.xidList = LongArray(0)
        req.subscribeInfo.vidList = LongArray(0)
        // Falls back to 0 when no detail was loaded.
        req.livingid = data?.liveConfig?.livingId ?: 0L
        req.theme =
            findViewById<ConfigurableEditText>(R.id.subjectEt).text.toString().trim().toByteArray()
        req.liveCategory = getMLivingCategory()
        // `req.salesInfo` is the same object as `livingSalesInfoInfo`. When the chosen type is not
        // product live, clearing `salesItemInfo` also clears the activity's copy.
        livingSalesInfoInfo?.let {
//            商品直播
            req.salesInfo = livingSalesInfoInfo
            if (getMLivingType() != LiveCategoryType.PRODUCT_LIVE.uniqueId) {
                req.salesInfo.salesItemInfo = arrayOf()
            }
        }

        Log.d(TAG, "postLiveAppointment: ", req)
        GroupLiveService.getGroupLiveService().ModifySubscribeGroupLive(req, object :
            GroupLiveService.IModifySubscribeGroupLiveCallback {
            override fun onResult(retCode: Int, retSubCode: Int, retMsg: String?, rsp: GroupliveCgi.ModifySubscribeLivingInfoRsp?) {
                Log.d(TAG, "postLiveAppointment", retCode, retSubCode, retMsg)
                // Success needs both `retCode` 0 and a non-null `rsp`. The reply's `subscribeInfo`
                // and `livingConfig` are wrapped in a `GetLivingDetailRsp`, so listeners receive
                // the same type this screen was opened with.
                if (retCode == 0 && rsp != null) {
                    finish()
                    val updatedAppointmentDetailRsp =
                        GroupliveCgi.GetLivingDetailRsp()
                    updatedAppointmentDetailRsp.subscribeInfo = rsp.subscribeInfo
                    updatedAppointmentDetailRsp.liveConfig = rsp.livingConfig
                    WwUtil.getEventCenter().dispatchEvent(
                        "event_topic_update_appointment",
                        0,
                        0,
                        0,
                        updatedAppointmentDetailRsp
                    )
                } else {
                    // The server message takes priority. The generic failure text appears only
                    // when it is empty and retCode is non-zero.
                    if (!retMsg.isNullOrEmpty()) {
                        ToastUtil.showToast(retMsg, Toast.LENGTH_SHORT)
                    } else if (retCode != 0) {
                        ToastUtil.showToast(
                            WwUtil.getString(R.string.cloud_live_appointment_modify_failed),
                            Toast.LENGTH_SHORT)
                    }
                }
            }
        })
    }


    override fun updatePostBtnWhenEditCommonItemInfo() {
        // Overrides the create screen's rule, so the button reflects only whether something has
        // changed.
        findViewById<Button>(R.id.postBtn).isEnabled = getHasChangeData()
    }

    /**
     * The living type may still be changed while editing, but the sales type is locked.
     */
    override fun forbiddenChangedLivingType(): Boolean = false
    override fun forbiddenChangedSalesType(): Boolean = true

    override fun isEdit(): Boolean = true

    companion object {
        val EXTRA_DATA = "extra_data"
        val EXTRA_SALES_INFO = "extra_sales_info"
        /**
         * A null `data` or `salesInfoInfo` leaves its byte extra out. The living category is
         * stored separately as a Serializable, and it is null when there is no detail.
         */
        fun obtainIntent(
            context: Context, data: GroupliveCgi.GetLivingDetailRsp?, salesInfoInfo: GroupliveCgi.LivingSalesInfoInfo?
        ): Intent {
            val intent = Intent(context, LiveAppointmentEditActivity::class.java)
            data?.let { intent.putExtra(EXTRA_DATA, MessageNano.toByteArray(it)) }
            intent.putExtra(
                "extra_key_living_category",
                data?.liveConfig?.liveCategory as Serializable?)
            salesInfoInfo?.let { intent.putExtra(EXTRA_SALES_INFO, MessageNano.toByteArray(salesInfoInfo)) }
            return intent
        }
    }
}
