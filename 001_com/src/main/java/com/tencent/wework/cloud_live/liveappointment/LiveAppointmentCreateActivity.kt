package com.tencent.wework.cloud_live.liveappointment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.Time
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.common.primitives.Longs
import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.android.support.util.DateTimeUtil
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.android.support.view.BottomListDialogHelper
import com.tencent.mail.calendar.view.DatePickerViewGroup
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.cloud_live.cloudlive.controller.LiveCollectionListActivity
import com.tencent.wework.cloud_live.cloudlive.model.LiveCategoryType
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentShareHelper
import com.tencent.wework.cloud_live.liveappointment.utils.LiveTimeUtil
import com.tencent.wework.cloud_live.liveappointment.utils.ViewInputFilterHelper
import com.tencent.wework.cloud_live.trtc.LiveSalesConfigEntranceActivity
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.controller.DatePickerHelper
import com.tencent.wework.common.model.ValueDesc
import com.tencent.wework.common.model.ValueDescArray
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.DateUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.User
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.foundation.model.pb.GroupliveCgi.CreateNativeLivingReq
import com.tencent.wework.foundation.model.pb.GroupliveCgi.CreateNativeLivingRsp
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingDetailRsp
import com.tencent.wework.foundation.model.pb.GroupliveCgi.LivingSalesInfoInfo
import com.tencent.wework.foundation.model.pb.GroupliveCgi.SubscribeInfo
import com.tencent.wework.foundation.model.pb.ProductAlbum
import com.tencent.wework.statistics.SS
import kotlinx.android.synthetic.main.layout_live_appointment_create.*
import java.util.Calendar
import java.util.concurrent.TimeUnit

open class LiveAppointmentCreateActivity: CommonFloatActivity() {
    
    /**
     * Holds the intent extra keys and the factory overloads that chain down to one method writing
     * every extra.
     */
    companion object {

        const val EXTRA_KEY_FROM_TYPE = "extra_key_from_type"
        const val EXTRA_KEY_CONVID = "extra_key_convid"
        const val EXTRA_KEY_DATA = "extra_key_data"
        const val EXTRA_KEY_LIVING_CATEGORY = "extra_key_living_category"
        const val EXTRA_KEY_STATISTICS_FROM_TYPE = "extra_key_statistics_from_type"

        /**
         * Uses from type 1, conversation id 0 and category 0; the next overload then adds
         * statistics from type 5.
         */
        @JvmStatic
        fun obtainIntent(context: Context): Intent = obtainIntent(context, 1, 0L, 0)

        /**
         * Delegates with statistics from type 5, the same value setDataByIntent falls back to when
         * that extra is missing.
         */
        @JvmStatic
        fun obtainIntent(context: Context, fromType: Int, convId: Long, livingCategory: Int): Intent {
            return obtainIntent(context, fromType, 5, convId, livingCategory)
        }

        /**
         * Writes all four extras that setDataByIntent reads back; the target component is always
         * this class, never a subclass.
         */
        @JvmStatic
        fun obtainIntent(context: Context, fromType: Int, statisticsFromType: Int, convId: Long, livingCategory: Int): Intent {
            val intent = Intent()
            intent.setClass(context, LiveAppointmentCreateActivity::class.java)
            intent.putExtra(EXTRA_KEY_FROM_TYPE, fromType)
            intent.putExtra(EXTRA_KEY_CONVID, convId)
            intent.putExtra(EXTRA_KEY_LIVING_CATEGORY, livingCategory)
            intent.putExtra(EXTRA_KEY_STATISTICS_FROM_TYPE, statisticsFromType)
            return intent
        }
    }

    /**
     * Set to true by every picker confirm, dialog pick and sales update; this class only writes
     * it, and exposes it through the protected accessors below.
     */
    private var hasChangeData = false

    /**
     * Current sales configuration, replaced by onSalesInfoChanged when the event center delivers
     * one; postLiveAppointment attaches it only when mLivingType is PRODUCT_LIVE.
     */
    var livingSalesInfoInfo: LivingSalesInfoInfo? = null

    protected fun getHasChangeData(): Boolean {
        return hasChangeData
    }

    protected fun setHasChangeData(hasChangeData: Boolean) {
        this.hasChangeData = hasChangeData
    }

    /**
     * Sent as req.roomid; 0 when the intent has no conversation, which, with a from type other
     * than 0, lets showMoreViews reveal the invite row.
     */
    private var mConvId = 0L
    private var mFromType: Int = 0
    /**
     * Duration in seconds chosen in the duration dialog; zero or below means the end is picked
     * directly, and generateSub falls back to this value only when end is not after start.
     */
    private var mDurationTime = 0
    /**
     * Reminder lead in seconds sent as notifyTime; setNoticeItemView stores the absolute value of
     * its argument, while the dialog stores the picked item's value unchanged, including -1 for
     * NONE.
     */
    private var mRemindTime = 0
    /**
     * Replaced each time the start or end picker opens; the listener's onSelectDate dereferences
     * it, so it is assigned before show is called in both openers.
     */
    private var mDatePickerHelperForTime: DatePickerHelper? = null//通过日历进行的时间选取类型

    protected fun getMStartTimeOrigin(): Int {
        return mStartTimeOrigin
    }

    protected fun setMStartTimeOrigin(mStartTimeOrigin: Int) {
        this.mStartTimeOrigin = mStartTimeOrigin
    }

    protected fun getMEndTimeOrigin(): Int {
        return mEndTimeOrigin
    }

    protected fun setMEndTimeOrigin(mEndTimeOrigin: Int) {
        this.mEndTimeOrigin = mEndTimeOrigin
    }

    /**
     * Display fragments for the start and end rows, rebuilt by setStartTime and setEndTime and
     * joined with a space by the refresh methods.
     */
    private var voip_start_time: String? = null
    private var voip_end_time: String? = null
    private var voip_start_month_day: String? = null

    private var voip_end_month_day: String? = null

    private val TAG = "LiveAppointmentCreateActivity"

    /**
     * Both in Unix seconds and -1 until setTimeLine runs; the pickers open at the current time
     * only when the stored value is exactly 0.
     */
    private var mStartTimeOrigin = -1//单位s
    private var mEndTimeOrigin = -1//单位s

    protected var mSelectedContactItems: Array<ContactItem>? = null

    /**
     * Becomes true once the end picker confirms; until then onSelectStartTime moves the end to one
     * hour after each newly picked start.
     */
    private var mhaveChooseEndTime: Boolean = false

    private var mStatisticsFromType = 0
    //选择参与人
    protected var selectedUserList = ArrayList<User>()

    /**
     * Reminder leads in seconds; these values serve both as the dialog items' extraData and as the
     * notifyTime sent to the server, with NONE as -1.
     */
    object RemindType {
        const val NONE = -1
        const val FIVE_MINUTE = 5 * 60//五分钟
        const val FIFTEEN_MINUTE = 15 * 60//15分钟
        const val ONE_HOUR = 60 * 60//一个小时
        const val ONE_DAY = 24 * 60 * 60//一天
    }

    // 注意现在其实不一定要按照时间选时长，可以按照结束时刻来选择时间
    object DurationType {
        /**
         * Zero marks a custom duration: picking it hides durationView and shows endView so the end
         * is chosen with the picker instead.
         */
        const val CUSTOM = 0
        const val THIRTY_MINUTE = 30 * 60//30分钟
        const val ONE_HOUR = 60 * 60//一个小时
        const val TWO_HOUR = 60 * 60 * 2//两个小时
        const val THREE_HOUR = 60 * 60 * 3//三个小时
    }

    protected fun getDEFAULT_DUTATION(): Int {
        return DEFAULT_DUTATION
    }

    protected fun setDEFAULT_DUTATION(DEFAULT_DUTATION: Int) {
        this.DEFAULT_DUTATION = DEFAULT_DUTATION
    }

    protected fun getDEFAULT_REMINDER_ADVANCE(): Int {
        return DEFAULT_REMINDER_ADVANCE
    }

    protected fun setDEFAULT_REMINDER_ADVANCE(DEFAULT_REMINDER_ADVANCE: Int) {
        this.DEFAULT_REMINDER_ADVANCE = DEFAULT_REMINDER_ADVANCE
    }

    /**
     * Seconds; initData hands it to setTimeLine, so a subclass must change it through
     * setDEFAULT_DUTATION before initData runs for the initial end time to follow.
     */
    private var DEFAULT_DUTATION = DurationType.ONE_HOUR //默认会议时长一个小时
    /**
     * Passed to setNoticeItemView in initData, which selects the reminder row by this value.
     */
    private var DEFAULT_REMINDER_ADVANCE = RemindType.FIFTEEN_MINUTE//默认15分钟的提醒

    /**
     * Limits given to ViewInputFilterHelper's Chinese and English filters on subjectEt; both are
     * 40 here.
     */
    private val DEFAULT_TITLE_MAX_LEGTH = 40//默认中文字数
    private val DEFAULT_EN_TITLE_MAX_LEGTH = DEFAULT_TITLE_MAX_LEGTH//默认英文字数

    /**
     * Limits for remarkEt's Chinese and English filters; both are 200.
     */
    private val DEFAULT_REMARK_MAX_LENGTH = 200//默认200字符
    private val DEFAULT_EN_REMARK_MAX_LENGTH = 200//默认200字符

    /**
     * Holds either the UNIVERSAL_LIVE or PRODUCT_LIVE id as set by initLivingType, and is shown in
     * livingTypeItemView through updateLivingTypeItemView.
     */
    private var mLivingType = LiveCategoryType.UNIVERSAL_LIVE.uniqueId
    protected fun getMLivingType(): Int {
        return mLivingType
    }

    protected fun setMLivingType(mLivingType: Int) {
        this.mLivingType = mLivingType
    }

    /**
     * Sent as req.liveCategory and read by initClassView to choose course, train (category 3) or
     * default wording.
     */
    private var mLivingCategory: Int = 0
    protected fun getMLivingCategory(): Int {
        return mLivingCategory
    }

    protected fun setMLivingCategory(mLivingCategory: Int) {
        this.mLivingCategory = mLivingCategory
    }

    /**
     * Reads the same extra as mLivingCategory but defaults to -1, so an absent extra can be told
     * apart from an explicit 0.
     */
    private var mIntentLiveCategory = -1
    protected fun getMIntentLiveCategory(): Int {
        return mIntentLiveCategory
    }

    protected fun setMIntentLiveCategory(mIntentLiveCategory: Int) {
        this.mIntentLiveCategory = mIntentLiveCategory
    }


    /**
     * Starts true and is reset to true whenever the permission query fails or returns no response;
     * only a successful false forces universal live in initLivingType.
     */
    private var haveOpenLiving: Boolean = true//是否开启过直播

    protected fun getHaveOpenLiving(): Boolean {
        return haveOpenLiving
    }

    protected fun setHaveOpenLiving(haveOpenLiving: Boolean) {
        this.haveOpenLiving = haveOpenLiving
    }

    //是否禁止更改直播类型
    open fun forbiddenChangedLivingType(): Boolean {
        return false
    }

    /**
     * When true, and sales info has a positive infoType but no items, handleSalesItemClicked opens
     * the collection list instead of the sales config entrance.
     */
    open fun forbiddenChangedSalesType(): Boolean {
        return false
    }

    override fun customLayoutId(): Int {
        return R.layout.layout_live_appointment_create
    }

    protected open fun isEdit(): Boolean {
        return false
    }

    /**
     * Registers this activity as the click listener for every form row, so all taps funnel into
     * onClick.
     */
    override fun bindView() {
        super.bindView()
        setViewClickListener()
    }

    /**
     * Order matters: setDataByIntent must fill from type and category first, then reminder, title,
     * remark, invitees and times get their defaults, with the start taken from
     * LiveTimeUtil.getOneHourFormatTime() in milliseconds. postBtn starts disabled and only the
     * subject text watcher enables it; the permission fetch is asynchronous, so its result may
     * change mLivingType after this method returns.
     */
    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        setDataByIntent()
        setNoticeItemView(DEFAULT_REMINDER_ADVANCE)
        setLiveTitle(null)
        setLiveRemark(null)
        setInviteView()
        setTimeLine(DEFAULT_DUTATION, LiveTimeUtil.getOneHourFormatTime())
        postBtn.isEnabled = false
        fetchOpenLivingInfo()
    }

    /**
     * Registers the sales-info listener, then builds the type and sales rows from the current
     * livingSalesInfoInfo; the type row stays hidden unless a subclass makes
     * isLiveTypeLayoutVisible return true.
     */
    override fun initView() {
        super.initView()
        WwUtil.getEventCenter().registerEventListener(mTPFEventListener, topic)
        initLivingType(livingSalesInfoInfo)
        livingTypeItemView.visibility = if (isLiveTypeLayoutVisible()) View.VISIBLE else View.GONE
        updateLivingTypeItemView()
        updateSalesSettingItemView(livingSalesInfoInfo)
        initClassView()
    }

    protected open fun isLiveTypeLayoutVisible(): Boolean = false

    /**
     * Defaults stay in place when there is no intent: from type 1, conversation 0, category 0,
     * intent category -1, statistics type 0.
     */
    fun setDataByIntent() {

        mFromType = 1
        val intent = getIntent()
        if (null != intent) {
            mFromType = intent.getIntExtra(EXTRA_KEY_FROM_TYPE, 1)
            mConvId = intent.getLongExtra(EXTRA_KEY_CONVID, 0)

            mLivingCategory = intent.getIntExtra(EXTRA_KEY_LIVING_CATEGORY, 0)
            mIntentLiveCategory = intent.getIntExtra(EXTRA_KEY_LIVING_CATEGORY, -1)

            mStatisticsFromType = intent.getIntExtra(EXTRA_KEY_STATISTICS_FROM_TYPE, 5)

        }

    }

    /**
     * Treats any error code or null response as permission granted, and only recomputes
     * mLivingType from the current sales info when the callback arrives.
     */
    private fun fetchOpenLivingInfo() {
        val req = GroupliveCgi.CheckLivingPermissionReq()
        GroupLiveService.getGroupLiveService().GetLiveCorpRightInfo(req, object : GroupLiveService.GetLiveCorpRightInfoCallback {
            override fun onResult(seq: Int, rsp: GroupliveCgi.CheckLivingPermissionRsp?, msg: String?, code: Int) {
                if (code == 0 && rsp != null) {
                    haveOpenLiving = rsp.openLiving
                } else {
                    haveOpenLiving = true
                }
                initLivingType(livingSalesInfoInfo)
            }

        })
    }


    /**
     * Unregisters the same listener and topic array that initView registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        WwUtil.getEventCenter().unregisterEventListener(mTPFEventListener, topic)
    }

    /**
     * The type row gets a click listener only when forbiddenChangedLivingType returns false;
     * otherwise it is made non-clickable.
     */
    private fun setViewClickListener() {
        topbar_cancel!!.setOnClickListener(this)
        durationView!!.setOnClickListener(this)
        startView!!.setOnClickListener(this)
        endView!!.setOnClickListener(this)
        noticeView!!.setOnClickListener(this)
        postBtn!!.setOnClickListener(this)
        inviteView.setOnClickListener(this)
        moreOpTv.setOnClickListener(this)
        if (forbiddenChangedLivingType()) {
            livingTypeItemView.isClickable = false
        } else {
            livingTypeItemView.setOnClickListener(this)
            livingTypeItemView.isClickable = true
        }
        salesSettingItemView.setOnClickListener(this)
    }

    /**
     * 初始化直播类型数据
     */
    open fun initLivingType(salesInfo: LivingSalesInfoInfo?) {
        // Without open-living permission the type is forced to universal, whatever the sales info
        // or from type.
        if (!haveOpenLiving) {
            mLivingType = LiveCategoryType.UNIVERSAL_LIVE.uniqueId
            return
        }
        // Product live is picked when the sales info has a positive infoType and at least one
        // item, or failing that when from type is 4; for example infoType 1 with zero items and
        // from type 1 gives universal.
        if (null != salesInfo) {
            mLivingType = if (salesInfo.infoType > 0 && salesInfo.salesItemInfo.isNotEmpty()) {
                LiveCategoryType.PRODUCT_LIVE.uniqueId
            } else {
                if (mFromType == 4) {
                    LiveCategoryType.PRODUCT_LIVE.uniqueId
                } else {
                    LiveCategoryType.UNIVERSAL_LIVE.uniqueId
                }

            }
        } else {
            mLivingType = if (mFromType == 4) {
                LiveCategoryType.PRODUCT_LIVE.uniqueId
            } else {
                LiveCategoryType.UNIVERSAL_LIVE.uniqueId
            }
        }

    }

    /**
     * 更新直播 选择栏
     */
    private fun updateLivingTypeItemView() {
        // Maps the type id to a string resource through LiveCategoryType.findLivingTitleById and
        // shows it as the row content.
        livingTypeItemView.setContent(WwUtil.getString(LiveCategoryType.findLivingTitleById(mLivingType)))
    }

    /**
     * 更新直播 带货卖货栏
     */
    protected fun updateSalesSettingItemView(salesInfo: LivingSalesInfoInfo?) {
        // Types 1 and 2 with items show the same count string built from the item list length; a
        // positive type other than those leaves the row text as it was, and null or item-less info
        // shows the add prompt.
        if (null != salesInfo) {
            if (salesInfo.infoType > 0 && salesInfo.salesItemInfo.size > 0) {
                if(salesInfo.infoType == 1){
                    salesSettingItemView.setContent(WwUtil.getString(R.string.cloud_live_sales_appointment_with_count, WwUtil.getLength(salesInfo.salesItemInfo)))
                }else if(salesInfo.infoType == 2){
                    salesSettingItemView.setContent(WwUtil.getString(R.string.cloud_live_sales_appointment_with_count, WwUtil.getLength(salesInfo.salesItemInfo)))
                }
            } else {
                salesSettingItemView.setContent(resources.getText(R.string.cloud_live_appointment_sales_add))
            }
        } else {
            salesSettingItemView.setContent(resources.getText(R.string.cloud_live_appointment_sales_add))
        }
    }

    private fun initClassView() {
        // Small or normal call categories take course wording, category 3 takes train wording, and
        // every other category the plain live wording, for both hints and the post button.
        if (LiveAbilityHelper.isSmallOrNormalCallCategory(mLivingCategory)) {
            subjectEt.hint = WwUtil.getString(R.string.cloud_live_course_subject)
            remarkEt.hint = WwUtil.getString(R.string.cloud_live_course_description)
            postBtn.text = WwUtil.getString(R.string.cloud_live_course_book)
        } else if (mLivingCategory == 3) {
            subjectEt.hint = WwUtil.getString(R.string.cloud_live_train_subject)
            remarkEt.hint = WwUtil.getString(R.string.cloud_live_train_description)
            postBtn.text = WwUtil.getString(R.string.cloud_live_train_book)
        } else {
            subjectEt.hint = WwUtil.getString(R.string.cloud_live_subject)
            remarkEt.hint = WwUtil.getString(R.string.cloud_live_brief)
            postBtn.text = WwUtil.getString(R.string.cloud_live_book)
        }
    }

    protected fun setNoticeItemView(defaultRemind: Int) {
        // A negative argument is stored as its positive value; the row text comes from looking
        // that value up in remindInfoDescArray.
        mRemindTime = Math.abs(defaultRemind);
        noticeView.setContent(remindInfoDescArray.getDescByValue(mRemindTime))
    }

    /**
     * The custom getter builds a new array on every read, so each access fetches the strings
     * again; the listed order is the dialog row order and the basis for getIndexByValue.
     */
    private val durationInfoDescArray: ValueDescArray<Int>
        private get() = ValueDescArray(
                ValueDesc(DurationType.THIRTY_MINUTE, WwUtil.getString(R.string.calendar_30min)),
                ValueDesc(DurationType.ONE_HOUR, WwUtil.getString(R.string.calendar_1hour)),
                ValueDesc(DurationType.TWO_HOUR, WwUtil.getString(R.string.calendar_2hour)),
                ValueDesc(DurationType.THREE_HOUR, WwUtil.getString(R.string.calendar_3hour)),
                ValueDesc(DurationType.CUSTOM, WwUtil.getString(R.string.calendar_custom))

        )
    /**
     * Same fresh-on-every-read getter; NONE is first, so its index is 0 in the reminder dialog.
     */
    private val remindInfoDescArray: ValueDescArray<Int>
        private get() = ValueDescArray<Int>(
                ValueDesc<Int>(RemindType.NONE, WwUtil.getString(R.string.calendar_calendar_no_remind)),
                ValueDesc<Int>(RemindType.FIVE_MINUTE, WwUtil.getString(R.string.calendar_calendar_5min_before)),
                ValueDesc<Int>(RemindType.FIFTEEN_MINUTE, WwUtil.getString(R.string.calendar_calendar_15min_before)),
                ValueDesc<Int>(RemindType.ONE_HOUR, WwUtil.getString(R.string.calendar_calendar_1hour_before)),
                ValueDesc<Int>(RemindType.ONE_DAY, WwUtil.getString(R.string.calendar_calendar_1day_before)))

    /**
     * 邀请成员栏
     */
    protected fun setInviteView() {
        inviteView.showDetailIcon(true)
        inviteView.setButtonTwoMaxWidth(WwUtil.dip2px(200f))
        inviteView.setBottomDividerMargin(WwUtil.dip2px(16f), 0)
        inviteView.setRightIconMargin(0, WwUtil.dip2px(12f))
        // Renders the current selectedUserList into the row, which shows the select prompt while
        // the list is empty.
        doSetMemberInfo(selectedUserList)
    }

    /**
     * 标题限制
     */
    protected fun setLiveTitle(title: String?) {
        // A null or empty title leaves the field as it is; the soft keyboard is requested for
        // subjectEt on every call.
        if (!TextUtils.isEmpty(title)) {
            subjectEt.setText(title)
        }
        WwUtil.showSoftInput(subjectEt)
        ViewInputFilterHelper.addZhInputFilter(subjectEt, null, DEFAULT_TITLE_MAX_LEGTH)
        ViewInputFilterHelper.addEnInputFilter(subjectEt, null, DEFAULT_EN_TITLE_MAX_LEGTH)
        subjectEt.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            //消除标题软件行末回车换行
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Consumes an editor action whose id equals KeyEvent.ACTION_DOWN's value, so that
                // action goes no further; other ids return false and are handled normally.
                if (actionId == KeyEvent.ACTION_DOWN) {
                    return true
                }
                return false
            }

        })
        // Re-evaluates the post button after each edit, so a subclass overriding updatePostBtn
        // changes the enable rule for typing too.
        subjectEt.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updatePostBtn()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    open fun updatePostBtn() {
        // Enabled exactly when StringUtil.isNullOrEmpty(subject text, true) returns false.
        postBtn.isEnabled = !StringUtil.isNullOrEmpty(subjectEt?.text, true);
    }

    /**
     * 直播描述限制
     */
    protected fun setLiveRemark(remark: String?) {
        // A null or empty remark keeps the current text before the length filters are added.
        if (!TextUtils.isEmpty(remark)) {
            remarkEt!!.setText(remark)
        }
        ViewInputFilterHelper.addZhInputFilter(remarkEt, null, DEFAULT_REMARK_MAX_LENGTH)
        ViewInputFilterHelper.addEnInputFilter(remarkEt, null, DEFAULT_EN_REMARK_MAX_LENGTH)
    }

    /**
     * currentTime is in milliseconds and duration in seconds; for example currentTime
     * 1,700,000,000,000 and duration 3600 give start 1,700,000,000 and end 1,700,003,600, after
     * which both rows and their cached strings are refreshed.
     */
    open fun setTimeLine(duration: Int, currentTime: Long) {
        Log.d(TAG, "setTimeLine     $duration   - $currentTime")
        mDurationTime = duration
        mStartTimeOrigin = (currentTime / 1000).toInt()
        mEndTimeOrigin = mStartTimeOrigin + mDurationTime
        setStartTime()
        setEndTime()
        refreshDurationTime(mDurationTime)
        refreshSelectTime()
    }

    /**
     * Builds the subscription part of the request from the remark, the times, the invitees and the
     * reminder, reading fields only.
     */
    protected fun generateSub(): SubscribeInfo {
        val subscribeInfo = SubscribeInfo()
        val remark = remarkEt!!.text.toString().trim()
        subscribeInfo.liveDesc = remark.toByteArray()
        subscribeInfo.startTime = mStartTimeOrigin
        // Uses end minus start when the end is later, otherwise mDurationTime; for example start
        // 1000 and end 4600 give 3600, while end 1000 with duration 1800 gives 1800.
        subscribeInfo.liveTime = if (mEndTimeOrigin > mStartTimeOrigin) mEndTimeOrigin - mStartTimeOrigin else mDurationTime
        var vidList: MutableList<Long> = ArrayList() //提醒人列表
        var xidList: MutableList<Long> = ArrayList() //提醒人列表
        // Users whose isWeixinXidUser is true go into xidList and all others into vidList, each by
        // remoteId; an empty selection sends two empty arrays.
        for (item in selectedUserList) {
            if (item.isWeixinXidUser){
                xidList.add(item.remoteId)
            }else{
                vidList.add(item.remoteId)
            }
        }
        subscribeInfo.xidList = Longs.toArray(xidList)
        subscribeInfo.vidList = Longs.toArray(vidList)
        // Sent as stored, so picking the NONE row transmits -1.
        subscribeInfo.notifyTime = mRemindTime
        return subscribeInfo
    }

    /**
     * Runs after handlePostClick has disabled postBtn; the callback re-enables it through
     * updatePostBtn before choosing a branch.
     */
    open fun postLiveAppointment() {
        val subscribeInfo = generateSub()
        val req = CreateNativeLivingReq()
        req.subscribeInfo = subscribeInfo
        val subject = subjectEt!!.text.toString().trim()
        req.theme = subject.toByteArray()
        req.roomid = mConvId
        // Sales info is attached only for product live, and a null livingSalesInfoInfo leaves
        // salesInfo unset.
        if (mLivingType == LiveCategoryType.PRODUCT_LIVE.uniqueId) {
            livingSalesInfoInfo?.let {
                req.salesInfo = livingSalesInfoInfo
            }
        }
        req.liveCategory = mLivingCategory
        GroupLiveService.getGroupLiveService().CreateLiving(req, object : GroupLiveService.ICreateNativeLivingRspCallback {
            override fun onResult(seq: Int, error: Int, errMsg: String?, rsp: CreateNativeLivingRsp?) {
                Log.d(TAG, "postLiveAppointment", seq, error, errMsg, rsp)
                updatePostBtn()
                // Success needs seq 0 and a non-null response; the event dispatched on
                // event_topic_update_appointment carries a GetLivingDetailRsp built from the
                // response's subscribe info and config, with obSubStatus 1.
                if (seq == 0 && null != rsp) {
                    //直播创建成功
                    val liveDetail = GetLivingDetailRsp()
                    liveDetail.subscribeInfo = rsp.subscribeInfo
                    liveDetail.liveConfig = rsp.livingConfig
                    liveDetail.obSubStatus = 1
                    WwUtil.getEventCenter().dispatchEvent("event_topic_update_appointment", 0, 0, 0, liveDetail)

                    // From types 0 and 4 pass the detail to onLiveAppointmentCreated, other types
                    // open the detail screen; in both cases stats are reported and the activity
                    // finishes.
                    if (isSupportSendLiveLinkMsgToTargetConv()) {
                        onLiveAppointmentCreated(liveDetail)
                    } else {
                        WwUtil.startActivitySafely(this@LiveAppointmentCreateActivity, LiveAppointmentDetailActivity.obtainIntent(this@LiveAppointmentCreateActivity, liveDetail, 0))
                    }
                    onReportAfterCreate(rsp)
                    finish()
                } else {
                    // A non-empty errMsg is shown first; otherwise the generic failure toast
                    // appears only when seq is non-zero, so seq 0 with a null response shows
                    // nothing.
                    when {
                        !TextUtils.isEmpty(errMsg) -> ToastUtil.showToast(errMsg, Toast.LENGTH_SHORT)
                        seq != 0 -> ToastUtil.showToast(WwUtil.getString(R.string.cloud_live_appointment_create_failed), Toast.LENGTH_SHORT)
                    }
                }
            }
        })
    }

    /**
     * Only infoType 1 is inspected; three flags are set if any item has needAddr false, a goodsCnt
     * above 0, or a product album that parses into a non-empty list, and each set flag records one
     * stat keyed by the new livingId, or 0 when that is missing.
     */
    private fun onReportAfterCreate(onlineRsp: CreateNativeLivingRsp) {
        livingSalesInfoInfo?.let { info ->
            if (info.infoType == 1) {
                var isCloseAddress = false
                var isLimitTime = false
                var isProductAlbum = false
                for (salesItemInfo in info.salesItemInfo.orEmpty()) {
                    if (salesItemInfo.payInfo?.payInfo?.needAddr == false) {
                        isCloseAddress = true
                    }
                    if ((salesItemInfo.payInfo?.payInfo?.goodsCnt ?: 0L) > 0L) {
                        isLimitTime = true
                    }
                    salesItemInfo.payInfo?.payInfo?.comment?.product?.let {
                        var productBytesArray: ProductAlbum.ProductPictureAlbumDetailList? = null
                        // A parse failure is swallowed, leaving productBytesArray null so that
                        // item does not set the album flag.
                        try {
                            productBytesArray = ProductAlbum.ProductPictureAlbumDetailList.parseFrom(it)
                        } catch (e: Exception) {
                        }
                        if (productBytesArray?.list?.isNotEmpty() == true) {
                            isProductAlbum = true
                        }
                    }
                }
                if (isCloseAddress) {
                    SS.addCommonRecordById(79505701, "glive_address_close", onlineRsp.livingConfig?.livingId
                            ?: 0L, "1")
                }
                if (isLimitTime) {
                    SS.addCommonRecordById(79505701, "glive_create_with_timeslimit", onlineRsp.livingConfig?.livingId
                            ?: 0L, "1")
                }
                if (isProductAlbum) {
                    SS.addCommonRecordById(79505701, "glive_create_with_atlas", onlineRsp.livingConfig?.livingId
                            ?: 0L, "1")
                }
            }
        }
    }

    /**
     * Repeats the from-type check, so any call to this method shares only for from types 0 and 4.
     */
    open fun onLiveAppointmentCreated(data: GetLivingDetailRsp) {
        if (isSupportSendLiveLinkMsgToTargetConv()) {
            LiveAppointmentShareHelper(data, this)
        }
    }

    private fun isSupportSendLiveLinkMsgToTargetConv(): Boolean {
        return mFromType == 0 || mFromType == 4
    }

    /**
     * Creates a fresh picker each time; confirming converts the picked Calendar to seconds with
     * LiveTimeUtil.getDateInt, marks the form changed and lets onSelectStartTime normalize the
     * start and end.
     */
    private fun setLiveStartTime() {
        mDatePickerHelperForTime = DatePickerHelper(this, object: DatePickerViewGroup.DatePickerListener {
            override fun onSelectDate(year: Int, monthOfYear: Int, dayOfMonth: Int, pickedDayAndTime: Calendar) {
                // Picking a date switches the helper to tab 1.
                mDatePickerHelperForTime!!.changeSelectTab(1)
            }

            override fun onPickConfirm(pickedDayAndTime: Calendar) {
                mStartTimeOrigin = LiveTimeUtil.getDateInt(pickedDayAndTime)
                hasChangeData = true
                updatePostBtnWhenEditCommonItemInfo()
                onSelectStartTime()
            }

            override fun onPickCancle(orignalTime: Calendar) {}
            override fun onTimeChanged(hourOfDay: Int, minute: Int, pickedDayAndTime: Calendar) {}
        })
        if (mStartTimeOrigin == 0) {
            // A stored start of 0 opens the picker at the current time, any other value at that
            // start in milliseconds; tester mode passes 1 instead of 5 as the third argument.
            mDatePickerHelperForTime!!.show(2, System.currentTimeMillis(), if (WwConfig.IS_TESTER_MODE) 1 else 5, false, 0, 0, 0, true)
        } else {
            mDatePickerHelperForTime!!.show(2, mStartTimeOrigin * 1000L, if (WwConfig.IS_TESTER_MODE) 1 else 5, false, 0, 0, 0, true)
        }
    }

    /**
     * Mirrors the start picker but writes mEndTimeOrigin and sets mhaveChooseEndTime, which stops
     * later start picks from overriding a later end.
     */
    private fun setLiveEndTime() {
        mDatePickerHelperForTime = DatePickerHelper(this, object: DatePickerViewGroup.DatePickerListener {
            override fun onSelectDate(year: Int, monthOfYear: Int, dayOfMonth: Int, pickedDayAndTime: Calendar) {
                mDatePickerHelperForTime!!.changeSelectTab(1)
            }

            override fun onPickConfirm(pickedDayAndTime: Calendar) {
                mEndTimeOrigin = LiveTimeUtil.getDateInt(pickedDayAndTime)
                mhaveChooseEndTime = true
                hasChangeData = true
                updatePostBtnWhenEditCommonItemInfo()
                onSelectEndTime()
            }

            override fun onPickCancle(orignalTime: Calendar) {}
            override fun onTimeChanged(hourOfDay: Int, minute: Int, pickedDayAndTime: Calendar) {}
        })
        if (mEndTimeOrigin == 0) {
            mDatePickerHelperForTime!!.show(2, System.currentTimeMillis(), if (WwConfig.IS_TESTER_MODE) 1 else 5, false, 0, 0, 0, true)
        } else {
            mDatePickerHelperForTime!!.show(2, mEndTimeOrigin * 1000L, if (WwConfig.IS_TESTER_MODE) 1 else 5, false, 0, 0, 0, true)
        }
    }

    /**
     * Preselects the row whose value equals mRemindTime; every item carries its value as
     * extraData, read back on click, and a non-Int extraData falls back to NONE.
     */
    private fun showNoticeBottomDialog() {
        if (remindInfoDescArray.getArray() == null) {
            return
        }
        val param = BottomListDialogHelper.Param()
        param.isNeedSelectedState = true
        param.selectedIndex = remindInfoDescArray.getIndexByValue(mRemindTime)
        param.title = WwUtil.getString(R.string.calendar_remind)
        param.itemList = ArrayList()
        for (valueDesc in remindInfoDescArray.getArray()!!)
            param.itemList.add(BottomListDialogHelper.Item(valueDesc.desc, valueDesc.value))

        BottomListDialogHelper.show(this, param, object: BottomListDialogHelper.Listener {
            override fun onItemClick(index: Int, dialog: Dialog, item: BottomListDialogHelper.Item) {
                hasChangeData = true
                updatePostBtnWhenEditCommonItemInfo()
                mRemindTime = if (item.extraData is Int) {
                    (item.extraData as Int?)!!
                } else {
                    RemindType.NONE
                }
                noticeView!!.setContent(item.title)
                dialog.dismiss()
            }

            override fun onBottomBtnClick(dialog: Dialog) {}
        })
    }

    /**
     * Picking a duration sets end to start plus that duration; for example start 1,000,000 and
     * TWO_HOUR give 1,007,200. Custom (0) makes end equal start, which onSelectEndTime then lifts
     * to start plus 3600.
     */
    private fun showDurationBottomDialog() {
        if (durationInfoDescArray.getArray() == null) {
            return
        }
        val param = BottomListDialogHelper.Param()
        param.isNeedSelectedState = true
        param.selectedIndex = durationInfoDescArray.getIndexByValue(mDurationTime)
        param.title = WwUtil.getString(R.string.calendar_create_duration)
        param.itemList = ArrayList()
        for (valueDesc in durationInfoDescArray.getArray()!!)
            param.itemList.add(BottomListDialogHelper.Item(valueDesc.desc, valueDesc.value))

        BottomListDialogHelper.show(this, param, object: BottomListDialogHelper.Listener {
            override fun onItemClick(index: Int, dialog: Dialog, item: BottomListDialogHelper.Item) {
                hasChangeData = true
                updatePostBtnWhenEditCommonItemInfo()
                val duration = if (item.extraData is Int) {
                    (item.extraData as Int)
                } else {
                    0
                }
                mDurationTime = duration
                mEndTimeOrigin = mStartTimeOrigin + mDurationTime

                // Zero or below swaps durationView for endView; this method never swaps them back.
                if (mDurationTime <= 0) {
                    durationView!!.visibility = View.GONE
                    endView!!.visibility = View.VISIBLE
                }

                refreshDurationTime(mDurationTime)
                onSelectEndTime()
                dialog.dismiss()
            }

            override fun onBottomBtnClick(dialog: Dialog) {
            }

        })
    }

    private fun refreshDurationTime(duration: Int): String {
        val durationShownTime = ""
        durationView!!.setContent(durationShownTime)
        return durationShownTime
    }

    /**
     * A past start is replaced by LiveTimeUtil.getOneHourFormatTime() in seconds; otherwise a
     * start at or past the end, or no confirmed end yet, moves the end to start plus 3600. A
     * positive duration then re-derives the end as start plus duration, overriding that rule:
     * duration 1800 and start 10,000 give 11,800.
     */
    private fun onSelectStartTime() {
        if (mStartTimeOrigin < System.currentTimeMillis() / 1000) {
            mStartTimeOrigin = (LiveTimeUtil.getOneHourFormatTime() / 1000).toInt()
            setStartTime()
        } else if (mStartTimeOrigin >= mEndTimeOrigin || !mhaveChooseEndTime) {
            mEndTimeOrigin = mStartTimeOrigin + TimeUnit.HOURS.toSeconds(1).toInt()

            setStartTime()
            setEndTime()
            refreshEndSelectTime()

        } else {
            setStartTime()
        }

        refreshStartSelectTime()
        if (mDurationTime > 0) {
            mEndTimeOrigin = mStartTimeOrigin + mDurationTime
            onSelectEndTime()
        }
    }

    /**
     * Formats the start from milliseconds: a start in the current year uses the month-day-weekday
     * format, other years add the year, and the time part is formatted separately.
     */
    private fun setStartTime() {
        val monthdayFormat = WwUtil.getString(R.string.live_meeting_time_M_d_E)
        val timeFormat = WwUtil.getString(R.string.live_meeting_time_H_m)
        val milSeconds = mStartTimeOrigin * 1000L

        val beginTime = Time()
        beginTime.set(milSeconds)
        val nowTime = Time()
        nowTime.setToNow()
        if (DateUtil.isSameYear(beginTime, nowTime)) {
            voip_start_month_day = DateTimeUtil.timestamp2string(monthdayFormat, milSeconds)
        } else {
            val yearMonthFormat = WwUtil.getString(R.string.live_meeting_time_y_M_d_E)
            voip_start_month_day = DateTimeUtil.timestamp2string(yearMonthFormat, milSeconds)
        }
        voip_start_time = DateTimeUtil.timestamp2string(timeFormat, milSeconds)
        refreshStartSelectTime()
    }

    /**
     * Same formatting as setStartTime, applied to mEndTimeOrigin and the end strings.
     */
    private fun setEndTime() {
        val monthdayFormat = WwUtil.getString(R.string.live_meeting_time_M_d_E)
        val timeFormat = WwUtil.getString(R.string.live_meeting_time_H_m)
        val milSeconds = mEndTimeOrigin * 1000L
        val beginTime = Time()
        beginTime.set(milSeconds)
        val nowTime = Time()
        nowTime.setToNow()
        if (DateUtil.isSameYear(beginTime, nowTime)) {
            voip_end_month_day = DateTimeUtil.timestamp2string(monthdayFormat, milSeconds)
        } else {
            val yearMonthFormat = WwUtil.getString(R.string.live_meeting_time_y_M_d_E)
            voip_end_month_day = DateTimeUtil.timestamp2string(yearMonthFormat, milSeconds)
        }
        voip_end_time = DateTimeUtil.timestamp2string(timeFormat, milSeconds)
        refreshEndSelectTime()
    }

    /**
     * Empty here; every picker confirm, dialog pick and sales change calls it right after setting
     * hasChangeData, so an override sees each edit.
     */
    open fun updatePostBtnWhenEditCommonItemInfo() {

    }

    /**
     * Joins the cached month-day and time strings with a space to form the row content.
     */
    private fun refreshStartSelectTime() {
        val time = "$voip_start_month_day $voip_start_time"
        startView!!.setContent(time)
    }

    private fun refreshEndSelectTime() {
        val time = "$voip_end_month_day $voip_end_time"
        endView!!.setContent(time)
    }

    private fun refreshSelectTime() {
        refreshStartSelectTime()
        refreshEndSelectTime()
    }

    /**
     * Any end not strictly after the start becomes start plus 3600; for example start 5000 and end
     * 5000 give 8600. setEndTime already refreshes the row, so the final refresh repeats it.
     */
    fun onSelectEndTime() {
        if (mEndTimeOrigin <= mStartTimeOrigin) {
            mEndTimeOrigin = mStartTimeOrigin + TimeUnit.HOURS.toSeconds(1).toInt()
            setEndTime()
        } else {
            setEndTime()
        }
        refreshEndSelectTime()
    }

    /**
     * More than two users show a formatted tip with the first name and the count, for example the
     * first name and 3 for three users; two are joined with a comma and one shows its own name.
     */
    protected fun doSetMemberInfo(selectUserList: List<User>?) {
        var s = ""
        if (WwUtil.isEmpty(selectUserList)) {
            s = WwUtil.getString(R.string.select_please)
        } else {
            if (selectUserList!!.size > 2) {
                s = WwUtil.getString(R.string.calendat_schedule_create_select_member_number_tips, getShowName(selectUserList[0]), selectUserList.size)
            } else if (selectUserList.size == 2) {
                s = getShowName(selectUserList[0]) + "," + getShowName(selectUserList[1])
            } else if (selectUserList.size == 1) {
                s = getShowName(selectUserList[0])
            }
        }
        inviteView?.setRightText(s)
    }

    protected fun getShowName(user: User): String {
        return user.displayName
    }

    /**
     * Reveals the reminder row and hides the more link and the remark divider; the invite row
     * appears only when from type is not 0 and no conversation id was given.
     */
    open fun showMoreViews() {
        noticeView!!.visibility = View.VISIBLE
        moreOpTv.visibility = View.GONE
        remarkDivider.visibility = View.GONE
        if (mFromType != 0 && mConvId == 0L) {
            inviteView.visibility = View.VISIBLE
        }
    }

    /**
     * The super call runs first and the keyboard is hidden on every click before dispatching by
     * view id; unknown ids do nothing.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        WwUtil.hideSoftInput(view)
        when (view?.id) {
            R.id.topbar_cancel -> finish()
            R.id.startView -> setLiveStartTime()
            R.id.endView -> setLiveEndTime()
            R.id.durationView -> showDurationBottomDialog()
            R.id.noticeView -> showNoticeBottomDialog()
            R.id.inviteView -> {
                //邀请同事
                onInviteMembers()
            }
            R.id.moreOpTv -> showMoreViews()
            R.id.postBtn -> handlePostClick()
            R.id.livingTypeItemView -> {
                handleTypeSelectedItemClicked()
            }

            R.id.salesSettingItemView -> {
                //配置商品
                handleSalesItemClicked()
            }
        }
    }

    /**
     * The only topic this listener handles, and the same array is used to register and to
     * unregister it.
     */
    private val topic = arrayOf("event_topic_update_salesinfo")
    private val mTPFEventListener = object: ITPFEventListener {
        override fun onTPFEvent(topic: String?, category: Int, innerCategory: Int, resultType: Int, data: Any?) {
            Log.d(TAG, "onTPFEvent()", topic, data)
            when (topic) {
                "event_topic_update_salesinfo" -> {
                    // Payloads of any other type are ignored, so only a LivingSalesInfoInfo
                    // reaches onSalesInfoChanged.
                    if (data is LivingSalesInfoInfo) {
                        onSalesInfoChanged(data)
                    }
                }
            }
        }

    }

    /**
     * A start more than 90 days (7,776,000 seconds) ahead brings up a dialog and returns with
     * postBtn still enabled; otherwise the button is disabled until the create callback runs
     * updatePostBtn.
     */
    private fun handlePostClick() {
        val curTime = mStartTimeOrigin - System.currentTimeMillis() / 1000
        if (curTime > 90 * 24 * 3600) {
            Log.d(TAG, "handlePostClick", curTime)
            BaseDialogUtil.showCommonDialogNoCancelOutside(this, null, WwUtil.getString(R.string.cloud_live_create_time_limit_desc), WwUtil.getString(R.string.common_sure), null, null)
            return
        }
        postBtn!!.isEnabled = false
        reportOnPostBtnClick()
        postLiveAppointment()
    }


    private fun handleTypeSelectedItemClicked() {
        LiveAbilityHelper.isCurrentCorpITIndustry()
    }

    /**
     * Existing info with a positive type and items opens the collection list with the serialized
     * info; otherwise the config entrance opens, unless the type is positive, there are no items
     * and forbiddenChangedSalesType returns true.
     */
    private fun handleSalesItemClicked() {
        SS.addCommonRecordByVid(79505701, "glive_create_add", 1)
        if (checkHasLivingSalesInfo(livingSalesInfoInfo)) {
            LivingSalesInfoInfo().apply { this.infoType = livingSalesInfoInfo?.infoType
                    ?: 0 }
            LiveCollectionListActivity.show(this, MessageNano.toByteArray(livingSalesInfoInfo), 0)
        } else {
            val infoType = livingSalesInfoInfo?.infoType ?: 0
            if (infoType > 0 && forbiddenChangedSalesType()) {
                LivingSalesInfoInfo().apply { this.infoType = livingSalesInfoInfo?.infoType
                        ?: 0 }
                LiveCollectionListActivity.show(this, MessageNano.toByteArray(livingSalesInfoInfo), 0)
            } else {
                startActivity(LiveSalesConfigEntranceActivity.obtainIntent(this, 0, true))
            }
        }
    }

    /**
     * True only when the info is non-null, its infoType is above 0 and it has at least one item;
     * null yields 0 for both checks and thus false.
     */
    private fun checkHasLivingSalesInfo(salesInfo: LivingSalesInfoInfo?): Boolean {
        return if (salesInfo?.infoType ?: 0 > 0 && salesInfo?.salesItemInfo?.size ?: 0 > 0) {
            true
        } else {
            false
        }
    }

    /**
     * Stores the new info, marks the form changed, refreshes the sales row and then notifies the
     * edit hook, in that order.
     */
    private fun onSalesInfoChanged(salesInfo: LivingSalesInfoInfo) {
        hasChangeData = true
        this.livingSalesInfoInfo = salesInfo
        updateSalesSettingItemView(salesInfo)
        updatePostBtnWhenEditCommonItemInfo()
    }

    /**
     * 上报相关
     */
    private fun reportOnPostBtnClick() {
    }

    fun onInviteMembers() {
    }
}
