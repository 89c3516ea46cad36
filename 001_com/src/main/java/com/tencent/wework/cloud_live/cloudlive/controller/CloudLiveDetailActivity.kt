/*
 * Shows the details of one live broadcast record, a GroupliveCgi.SubscribeItem carried in the
 * launching intent by Param, which is parceled and unparceled through ProtobufUtil. initData reads
 * the Param and registers the reply-deleted listener, initView fills every row from it, and
 * onDestroy unregisters the listener. initView fills rows only when mParam holds a record, so it
 * relies on initData having run first. When a reply-deleted event carries this record's livingId,
 * the replay row is reset to "none" and stops responding to taps.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.veltevio.wxwork.R
import com.tencent.android.support.util.DateTimeUtil
import com.tencent.android.support.util.StringUtil
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.common.controller.IntentParam
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ProtobufUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.common.web.JsWebLauncher
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.login.api.IAccount

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

open class CloudLiveDetailActivity : SuperActivity(), TopBarView.IOnButtonClickedListener {

    /**
     * Null when the intent has no "data" extra; initView then sets up only the top bar.
     */
    private var mParam: CloudLiveDetailActivity.Param? = null

    /**
     * The same array is spread into both register and unregister, so the listener is removed from
     * exactly the topics it joined.
     */
    private val topic = arrayOf(EVENT_TOPIC_REPLY_DELETED)

    private val tpfEventListener = object : ITPFEventListener {

        override fun onTPFEvent(event: String?, type: Int, arg1: Int, arg2: Int, data: Any?) {
            Log.d(TAG, "onTPFEvent()", event, data)
            // The payload must be a boxed Long; an Int payload with the same value fails the
            // is-check and is ignored.
            if (event == EVENT_TOPIC_REPLY_DELETED && data is Long) {
                //如果直播删除自己详情下的回看入口被隐藏
                if (data == mParam?.liveLog?.liveConfig?.livingId) {
                    findViewById<ConfigurableTextView>(R.id.live_relpy).setText(WwUtil.getString(R.string.common_none))
                    findViewById<ConfigurableTextView>(R.id.live_relpy).setTextColor(WwUtil.getColor(R.color.text_black))
                    findViewById<ConfigurableTextView>(R.id.live_relpy).setCompoundDrawables(null, null, null, null)
                    findViewById<ConfigurableTextView>(R.id.live_relpy).setOnClickListener(null)
                }
            }
        }
    }

    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        when (buttonID) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> doBack()
            TopBarView.ButtonID.RIGHT_BUTTON1 -> doMore()
            else -> {
            }
        }
    }


    /**
     * The layout is attached here with setContentView rather than returned as a view.
     */
    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_live_detail)
        return null
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        val intent: Intent = intent
        mParam = CloudLiveDetailActivity.Param.parse(intent)
        // Registered after mParam is set, so the listener compares against the parsed record.
        WwUtil.getEventCenter().registerEventListener(tpfEventListener, *topic)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering with the same listener object stops the event center from holding a
        // reference to this finished activity.
        WwUtil.getEventCenter().unregisterEventListener(tpfEventListener, *topic)
    }

    override fun initView() {
        super.initView()

        initTopBar()

        Log.devLog(TAG, "liveLog ", mParam?.liveLog)

        if (mParam?.liveLog != null) {

            //set title
            findViewById<ConfigurableTextView>(R.id.live_title).setText(StringUtil.utf8String(mParam?.liveLog!!.liveConfig.theme))

            // startTime is in seconds and is multiplied by 1000L to give a Long millisecond value,
            // e.g. 1600000000 becomes 1600000000000.
            findViewById<ConfigurableTextView>(R.id.live_time).setText(DateTimeUtil.timestamp2string(WwUtil.getString(R.string.group_meeting_date_format), mParam?.liveLog!!.summaryInfo.startTime * 1000L))
            findViewById<ConfigurableTextView>(R.id.live_time_start).setText(DateTimeUtil.timestamp2string(WwUtil.getString(R.string.group_meeting_hour_format), mParam?.liveLog!!.summaryInfo.startTime * 1000L))

            // An end on the same day shows only the hour pattern; an end on a later day also shows
            // month and day.
            if (DateTimeUtil.isSameDay(mParam?.liveLog!!.summaryInfo.startTime * 1000L, mParam?.liveLog!!.summaryInfo.endTime * 1000L)) {
                findViewById<ConfigurableTextView>(R.id.live_time_end).setText(DateTimeUtil.timestamp2string(WwUtil.getString(R.string.group_meeting_hour_format), mParam?.liveLog!!.summaryInfo.endTime * 1000L))
            } else {
                findViewById<ConfigurableTextView>(R.id.live_time_end).setText(DateTimeUtil.timestamp2string("MM月dd日 HH:mm", mParam?.liveLog!!.summaryInfo.endTime * 1000L))
            }

            // The host shown is always the logged-in user's name, not a field of the record.
            findViewById<ConfigurableTextView>(R.id.live_host).setText(IAccount.get().loginUser.displayName)

            // Personal-mode corps hide the whole permission row.
            findViewById<LinearLayout>(R.id.live_perm_warp).visibility = if (IEnterpriseMgr.get().isCurrentPersonalModeCorp) View.GONE else View.VISIBLE
            // notopen 0 gives the public label; any other value gives the corp-only label.
            findViewById<ConfigurableTextView>(R.id.live_perm).setText(if (mParam?.liveLog!!.liveConfig.notopen == 0) WwUtil.getString(R.string.cloud_live_authority_corp_public_label) else WwUtil.getString(R.string.cloud_live_authority_corp_only_label))
            findViewById<ConfigurableTextView>(R.id.live_watch_num).setText(WwUtil.getString(R.string.cloud_live_watch_number, mParam?.liveLog!!.summaryInfo.watcherCount.toString()))
            // The duration row appears only for subscribeStatus 2. The raw second difference is
            // passed without scaling, e.g. start 1000 and end 4600 pass 3600.
            if (mParam?.liveLog!!.subscribeInfo.subscribeStatus == 2) {
                findViewById<LinearLayout>(R.id.liveDurationLayout).visibility = View.VISIBLE
                findViewById<ConfigurableTextView>(R.id.live_cost).setText(DateTimeUtil.getDuration(mParam?.liveLog!!.summaryInfo.endTime - mParam?.liveLog!!.summaryInfo.startTime))
            } else {
                findViewById<LinearLayout>(R.id.liveDurationLayout).visibility = View.GONE
            }


            // This branch only shows the row. With groupId 0 the row keeps the visibility it
            // already had.
            if (mParam?.liveLog!!.liveConfig.groupId != 0L) {
                findViewById<LinearLayout>(R.id.live_group_name_layout).visibility = View.VISIBLE
            }

            // An empty address with saveReplay 0 shows "none". A non-empty address becomes a
            // tappable link. An empty address with saveReplay 1 shows "generating". An empty
            // address with any other saveReplay value matches no branch and leaves the row
            // untouched.
            if (mParam?.liveLog!!.summaryInfo.replyAddr.isNullOrEmpty() && mParam?.liveLog!!.liveConfig.saveReplay == 0) {
                findViewById<ConfigurableTextView>(R.id.live_relpy).setText(WwUtil.getString(R.string.common_none))
            } else {
                if (!mParam?.liveLog!!.summaryInfo.replyAddr.isNullOrEmpty()) {
                    findViewById<ConfigurableTextView>(R.id.live_relpy).setText(WwUtil.getString(R.string.cloud_live_view_reply))
                    findViewById<ConfigurableTextView>(R.id.live_relpy).setTextColor(WwUtil.getColor(R.color.BU03))
                    val drawable = WwUtil.getDrawable(R.drawable.cloud_live_reply);
                    // setCompoundDrawables draws only drawables that already have bounds, so the
                    // bounds are set to the drawable's minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    findViewById<ConfigurableTextView>(R.id.live_relpy).setCompoundDrawables(null, null, drawable, null)
                    findViewById<ConfigurableTextView>(R.id.live_relpy).setCompoundDrawablePadding(WwUtil.dip2px(4f))
                    // Decoded once here and captured by the click lambda below, so each tap reuses
                    // the same string.
                    val replyAddt = StringUtil.utf8String(mParam?.liveLog!!.summaryInfo.replyAddr)
                    Log.d(TAG, "reply addr ", replyAddt)

                    // Captured as a String because the web launcher's livingId takes text.
                    val livingId = mParam?.liveLog!!.liveConfig.livingId.toString()

                    findViewById<ConfigurableTextView>(R.id.live_relpy).setOnClickListener {


                        val jsParam = JsWebLauncher.Param()
                        jsParam.hideCollect = false
                        jsParam.livingId = livingId;
                        jsParam.urlString = replyAddt
                        jsParam.shouldHideTopBarWhenLandscape=true
                        // Inside this lambda, this is the activity, which serves as the Context
                        // for the intent and for the launch.
                        val intent = JsWebLauncher.obtainIntent(this, jsParam)
                        WwUtil.startActivitySafely(this, intent)

                    }

                } else if (mParam?.liveLog!!.liveConfig.saveReplay == 1 && mParam?.liveLog!!.summaryInfo.replyAddr.isNullOrEmpty()) {
                    findViewById<ConfigurableTextView>(R.id.live_relpy).setText(WwUtil.getString(R.string.cloud_live_reply_generating))
                    findViewById<ConfigurableTextView>(R.id.live_relpy).setTextColor(WwUtil.getColor(R.color.BU03))
                    // Dimmed to 0.4 alpha; no click listener is set in this branch, so the row
                    // does nothing when tapped.
                    findViewById<ConfigurableTextView>(R.id.live_relpy).alpha=0.4f
                }
            }
        }


    }

    private fun initTopBar() {
        // The back icon goes on LEFT_BUTTON1, which onTopBarViewButtonClicked maps to finish().
        findViewById<TopBarView>(R.id.top_bar).setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        // LEFT_BUTTON2 gets no icon and only the detail title text.
        findViewById<TopBarView>(R.id.top_bar).setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.cloud_live_detail)
        findViewById<TopBarView>(R.id.top_bar).setOnButtonClickedListener(this)
    }

    private fun doBack() {
        finish()
    }

    private fun doMore() {
    }

    companion object {
        private val TAG = CloudLiveDetailActivity::class.java.simpleName

        /**
         * Public so that other code can post this topic with the deleted record's livingId as a
         * Long payload.
         */
        val EVENT_TOPIC_REPLY_DELETED = "EVENT_TOPIC_REPLY_DELETED"//直播回看删除

        private val LIVING_REPLY_URL_PREFIX = "https://work.weixin.qq.com/wework_admin/liveroom/v2/replay?ref=app&roomid="


        @JvmStatic
        fun obtainIntent(param: Param?, context: Context): Intent {
            val intent = Intent()
            intent.setClass(context, CloudLiveDetailActivity::class.java)
            return param?.putIntent(intent)!!
        }
    }


    /**
     * Carries a single SubscribeItem between screens as a Parcelable intent extra.
     */
    class Param : Parcelable, IntentParam {

        override fun putIntent(data: Intent?): Intent? {
            return data?.also {
                // The "data" key must match the key read in parse, or the activity receives a null
                // Param.
                it.putExtra("data", this)
            }
        }

        var liveLog: GroupliveCgi.SubscribeItem?

        constructor(liveLog: GroupliveCgi.SubscribeItem?) {
            this.liveLog = liveLog
        }

        companion object {
            @JvmStatic
            fun parse(data: Intent): CloudLiveDetailActivity.Param? {
                // Returns null when the intent has no "data" extra.
                return data.getParcelableExtra<CloudLiveDetailActivity.Param>("data")
            }

            @JvmField
            val CREATOR: Parcelable.Creator<CloudLiveDetailActivity.Param> = object : Parcelable.Creator<CloudLiveDetailActivity.Param> {
                override fun createFromParcel(source: Parcel): CloudLiveDetailActivity.Param {
                    return CloudLiveDetailActivity.Param(source)
                }

                override fun newArray(size: Int): Array<CloudLiveDetailActivity.Param?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Reads back the one protobuf that writeToParcel wrote, so the single field needs no
         * ordering.
         */
        constructor(parcel: Parcel) : this(ProtobufUtil.createFromParcel(parcel, GroupliveCgi.SubscribeItem::class.java)) {
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Only liveLog is written, and flags is not used.
            ProtobufUtil.writeToParcel(dest, liveLog)
        }

        /**
         * 0 tells Android that the parcel carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0;
        }
    }
}
