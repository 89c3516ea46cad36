/*
 * Welcome screen for starting or booking a live session and for listing upcoming appointments.
 * initView sets up the top bar and buttons, then initLivingRv fills the list first from cache and
 * then from a network fetch of list type 1. Both results go through refreshLivingRv, which
 * switches between an empty-state header and the list, so the later result decides what is shown.
 * While the activity is alive, it is registered for the appointment-update topic and reloads the
 * list when that event arrives. Start and appointment actions first pass
 * LiveCheckUtil.beginVideoLiveCheck and open the next screen only on result 0.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.qmui.alpha.QMUIAlphaTextView
import com.tencent.wework.cloud_live.liveappointment.LiveAppointmentCreateActivity
import com.tencent.wework.cloud_live.liveappointment.adapter.LivingAppointmentAdapter
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentObserver
import com.tencent.wework.cloud_live.trtc.WorkAppLiveRoomActivity
import com.tencent.wework.cloud_live.trtc.utils.LiveCheckUtil
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.DrawableMode
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.setOnSingleClickListener
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.foundation.callback.ICommonResultCallback
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi

open class CloudLiveAppWelcomeActivity : SuperActivity() , TopBarView.IOnButtonClickedListener{

    /**
     * Read only by the log line in createEduLive.
     */
    private var isEduDataAcess = false
    /**
     * A single adapter shared by the cached and the online results; each refresh replaces its
     * data.
     */
    private val adapter = LivingAppointmentAdapter()
    /**
     * Topics registered in onCreate and unregistered in onDestroy. The string must match the one
     * compared in onTPFEvent.
     */
    private val TOPICS = arrayOf("event_topic_update_appointment")


    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        when (buttonID) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> {
                doBack()
            }
        }
    }

    override fun onTPFEvent(
        topic: String?,
        msgCode: Int,
        arg1: Int,
        arg2: Int,
        obj: Any?
    ) {
        super.onTPFEvent(topic, msgCode, arg1, arg2, obj)
        Log.d(TAG, "onTPFEvent topic", topic)
        // Any other topic is ignored. An update reloads only the online appointment list, not the
        // cache.
        if ( TextUtils.equals("event_topic_update_appointment", topic)) {
            loadLiveAppointmentList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is added here and removed in onDestroy, so the two calls must stay paired.
        GroupLiveService.getGroupLiveService()
            .addObserver(LiveAppointmentObserver.liveServiceObserver)
        WwUtil.getEventCenter().registerEventListener(this, TOPICS)
    }

    override fun onDestroy() {
        super.onDestroy()
        GroupLiveService.getGroupLiveService()
            .removeObserver(LiveAppointmentObserver.liveServiceObserver)
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS)
    }

    /**
     * Calls setContentView itself and returns null instead of an inflated view.
     */
    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_live_app_welcome)
        return null
    }
    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
    }

    /**
     * Binds the adapter, then issues two loads whose callbacks both call refreshLivingRv. If the
     * online result arrives after the cached one, it overwrites it.
     */
    private fun initLivingRv() {
        val layoutManager = LinearLayoutManager(this)
        val livingRv = findViewById<RecyclerView>(R.id.livingAppointmentRv)
        livingRv.isNestedScrollingEnabled = false
        layoutManager.orientation = RecyclerView.VERTICAL
        livingRv.adapter = adapter
        livingRv.layoutManager = layoutManager

        GroupLiveService.getGroupLiveService().FetchGroupLiveMainListFromCache(object :
            GroupLiveService.IFetchGroupLiveListCallback {
            override fun onResult(
                errorCode: Int,
                extraCode: Int,
                errorMsg: String,
                rsp: GroupliveCgi.GetSubscribeListRsp?
            ) {
                Log.d(TAG, "FetchGroupLiveMainListFromCache", errorCode, extraCode)
                // A non-empty error message is shown even when errorCode is 0, and the list is
                // still refreshed.
                if (errorMsg.isNotEmpty()) {
                    ToastUtil.showToast(errorMsg, Toast.LENGTH_SHORT)
                }
                refreshLivingRv(errorCode, rsp)
            }
        })
        loadLiveAppointmentList()
    }

    private fun loadLiveAppointmentList() {
        val req = GroupliveCgi.GetSubscribeListReq()
        // listType 1 selects the appointment list. initView requests type 2 for a separate check.
        req.listType = 1 // 获取预约列表
        GroupLiveService.getGroupLiveService().FetchGroupLiveList(
            req, object : GroupLiveService.IFetchGroupLiveListCallback {
                override fun onResult(
                    errorCode: Int, extraCode: Int, errorMsg: String,
                    onlineRsp: GroupliveCgi.GetSubscribeListRsp?
                ) {
                    Log.d(
                        TAG,
                        "initLivingRv ",
                        errorCode,
                        extraCode,
                        errorMsg,
                        onlineRsp == null
                    )
                    if (errorMsg.isNotEmpty()) {
                        ToastUtil.showToast(errorMsg, Toast.LENGTH_SHORT)
                    }
                    refreshLivingRv(errorCode, onlineRsp)
                }
            })
    }

    private fun refreshLivingRv(errorCode: Int, onlineRsp: GroupliveCgi.GetSubscribeListRsp?) {
        // An error code, a null response or an empty list all fall into the empty state. For
        // example, errorCode 0 with zero items shows the header image and title and hides the
        // list.
        if (errorCode != 0 || onlineRsp == null || WwUtil.isEmpty(onlineRsp?.subscribeList)) {
            findViewById<ImageView>(R.id.top_image).visibility = View.VISIBLE
            findViewById<ConfigurableTextView>(R.id.main_title).visibility = View.VISIBLE
            // sub_title is hidden in both branches.
            findViewById<ConfigurableTextView>(R.id.sub_title).visibility = View.GONE
            findViewById<RecyclerView>(R.id.livingAppointmentRv).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.top_image).visibility = View.GONE
            findViewById<ConfigurableTextView>(R.id.main_title).visibility = View.GONE
            findViewById<ConfigurableTextView>(R.id.sub_title).visibility = View.GONE
            val livingAppointmentRv = findViewById<RecyclerView>(R.id.livingAppointmentRv)
            livingAppointmentRv.visibility = View.VISIBLE
            // The adapter is updated only in the non-empty branch, so the empty state keeps the
            // old data but hides the list view.
            adapter.setData(onlineRsp.subscribeList)
            adapter.notifyDataSetChanged()
        }
    }

    override fun initView() {
        super.initView()
        // Subclasses may override initTopBar. It runs before the views below are wired.
        initTopBar()
        val req = GroupliveCgi.GetSubscribeListReq()
        req.listType = 2
        GroupLiveService.getGroupLiveService().FetchGroupLiveList(
            req,
            object : GroupLiveService.IFetchGroupLiveListCallback {
                override fun onResult(errorCode: Int, extraCode: Int, errorMsg: String,
                                    onlineRsp: GroupliveCgi.GetSubscribeListRsp?
                ) {
                    Log.d(TAG, "initView ", errorCode, extraCode, errorMsg, onlineRsp == null)
                    // On error the record link keeps its current visibility. It is hidden only
                    // when a non-null list comes back empty.
                    if (errorCode != 0 || onlineRsp == null) { return }
                    onlineRsp.subscribeList?.also {list ->
                        if (list.size == 0) {
                            findViewById<QMUIAlphaTextView>(R.id.view_record).apply {
                                visibility = View.GONE
                            }
                        }
                    }
                }
            }
        )
        findViewById<QMUIAlphaTextView>(R.id.view_record).apply {
            // Single-click listener, so rapid repeated taps do not open the record list more than
            // once.
            setOnSingleClickListener {
                WwUtil.startActivitySafely(this@CloudLiveAppWelcomeActivity, CloudLivingRecordListFragment.obtainIntent(this@CloudLiveAppWelcomeActivity))
            }
        }
        val createBgPressedDrawable = DrawableMode.createBgDrawableWithAlphaMode(this,R.drawable.cloud_live_create_btn_background);
        findViewById<ConfigurableTextView>(R.id.create_btn_title)
            .setBackground(createBgPressedDrawable)
        // Made visible here but set to GONE at the end of this block, so the later assignment
        // decides its final state.
        findViewById<ConfigurableTextView>(R.id.create_live_appointment).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.create_btn).setOnClickListener {
            // The base screen starts lives with category 0. The education subclass passes other
            // values.
            createNormalLive(0)
        }

        findViewById<ConfigurableTextView>(R.id.main_title).text = WwUtil.getString(R.string.cloud_live_app_welcome_title)
        findViewById<ConfigurableTextView>(R.id.create_btn_title).text = WwUtil.getString(R.string.cloud_live_start_now)

        val createAppointBgPressedDrawable = DrawableMode.createBgDrawableWithAlphaMode(this,R.drawable.cloud_live_appointment_create_btn_background);
        findViewById<ConfigurableTextView>(R.id.create_live_appointment)
            .setBackground(createAppointBgPressedDrawable)
        findViewById<ConfigurableTextView>(R.id.create_live_appointment)
            .setOnClickListener {
                // 预约直播
                createLiveAppointment(0)
            }
        findViewById<ConfigurableTextView>(R.id.create_live_appointment)
            .visibility = View.GONE
        // Called last because refreshLivingRv toggles the views set up above.
        initLivingRv()
    }


    /**
     * Both the appointment and the live-start actions run the same check. On result 0 the
     * appointment screen opens with fixed arguments and the given category, and any other result
     * only logs.
     */
    fun createLiveAppointment(category: Int) {
        LiveCheckUtil.beginVideoLiveCheck(this, true, object : ICommonResultCallback {
            override fun onResult(errorcode: Int) {
                Log.d(TAG, "Appoint beginVideoLiveCheck error: ", errorcode)
                if (errorcode == 0) {
                    WwUtil.startActivitySafely(
                        LiveAppointmentCreateActivity.obtainIntent(
                            this@CloudLiveAppWelcomeActivity,
                            1,
                            6,
                            0L, category
                        )
                    )
                }
            }
        })
    }

    /**
     * Open so subclasses can add title and right buttons after calling super. It must keep
     * registering this activity as listener, or top-bar clicks are not delivered.
     */
    open fun initTopBar() {
        findViewById<TopBarView>(R.id.top_bar).setButton(
            1,
            R.drawable.svg_topbar_icon_back,
            0
        )
        findViewById<TopBarView>(R.id.top_bar).setButton(
            2,
            0,
            R.string.cloud_live_app_welcome_topbar_title
        )
        findViewById<TopBarView>(R.id.top_bar).setOnButtonClickedListener(this)
    }

    /**
     * The check runs asynchronously, and the live room opens only when it reports 0. liveCategory
     * is passed through unchanged.
     */
    fun createNormalLive(liveCategory: Int) {
        LiveCheckUtil.beginVideoLiveCheck(this, true, object : ICommonResultCallback {
            override fun onResult(errorcode: Int) {
                Log.d(TAG, "Now beginVideoLiveCheck error: ", errorcode)
                if (errorcode == 0) {
                    WwUtil.startActivitySafely(
                        WorkAppLiveRoomActivity.obtainIntent(
                            this@CloudLiveAppWelcomeActivity,
                            0,
                            liveCategory
                        )
                    )
                }
            }
        })
    }

    /**
     * After a passing check, it only logs the flag and launches nothing.
     */
    fun createEduLive(liveType: Int) {
        LiveCheckUtil.beginVideoLiveCheck(this, true, object : ICommonResultCallback {
            override fun onResult(errorcode: Int) {
                Log.d(
                    TAG,
                    "isCurrentCorpEducationIndustry beginVideoLiveCheck error: ",
                    errorcode
                )
                if (errorcode == 0) {
                    Log.d(TAG, "ShowCloudLiveClassSelectUI isEduDataAccess", isEduDataAcess)
                }
            }
        })
    }


    /**
     * Open so subclasses can change what the back button does. Here it closes the activity.
     */
    open fun doBack() {
        finish()
    }


    override fun finish() {
        super.finish()
    }

    companion object {
        private const val TAG = "CloudLiveAppWelcomeActivity"


        /**
         * Builds an explicit intent for this class. The subclass has its own version that targets
         * itself.
         */
        @JvmStatic
        fun obtainIntent(context: Context): Intent {
            return Intent().apply {
                setClass(context, CloudLiveAppWelcomeActivity::class.java)
            }
        }
    }
}
