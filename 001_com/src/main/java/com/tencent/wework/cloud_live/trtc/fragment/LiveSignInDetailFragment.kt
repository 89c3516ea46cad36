/*
 * Shows the details of one live sign-in task: the fragment requests task info for its task id and
 * the current living id, then lists either the members who signed in or those who did not,
 * depending on the selected tab. Each response passes through createCells, which builds the list
 * cells and updates the header text, countdown, close icon and tab view. While the server status
 * is not 1, a delayed handler message refetches the data every interval seconds, and LiveTimer
 * ticks redraw the countdown in between. Tab changes flip leftTabSelected and refetch. onDestroy
 * clears both the handler and the timer.
 */
package com.tencent.wework.cloud_live.trtc.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.tabs.TabLayout
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.views.SignInEmptyView
import com.tencent.wework.cloud_live.cloudlive.views.SignInMaxDisplayView
import com.tencent.wework.cloud_live.cloudlive.views.SignInMemberItemView
import com.tencent.wework.cloud_live.cloudlive.views.SignInTaskHeaderInfoItemView
import com.tencent.wework.cloud_live.trtc.LiveSignInActivity
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.LoadMoreDirection
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.AlphaImageView
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.foundation.logic.ConversationService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingSignInTaskInfoReq
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingSignInTaskInfoRsp

class LiveSignInDetailFragment: EasyListFragment<GetLivingSignInTaskInfoReq, GetLivingSignInTaskInfoRsp>(),
    TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>,
    LiveTimer.ITimerCallback {

    companion object {
        private const val TAG = "LiveSignInDetailFragment"
        private const val EXTRA_KEY_SIGN_IN_TASK_ID = "extra_key_sign_in_task_id"
        private const val EXTRA_KEY_SIGN_IN_SEQ = "extra_key_sign_in_seq"
        private const val EXTRA_KEY_IS_ALL_MEMBER_SIGN_IN = "extra_key_is_all_member_sign_in"
        /**
         * Handler message code for the periodic refetch; it is removed before each re-post, so at
         * most one refetch is queued.
         */
        private const val MSG_LIVE_SIGN_IN = 0xC8
        /**
         * Reaching this count only appends a footer cell; the member lists themselves are not
         * trimmed here.
         */
        private const val MAX_DISPLAY_MEMBER_COUNT = 200

        /**
         * A seq of 0 makes the close button finish the activity; any other seq makes it go back to
         * the sign-in list fragment.
         */
        fun newInstance(taskId: Long, seq: Int = 0, isAllMemberSignIn: Boolean = false): LiveSignInDetailFragment {
            return LiveSignInDetailFragment().apply {
                arguments = Bundle().apply {
                    putLong(EXTRA_KEY_SIGN_IN_TASK_ID, taskId)
                    putInt(EXTRA_KEY_SIGN_IN_SEQ, seq)
                    putBoolean(EXTRA_KEY_IS_ALL_MEMBER_SIGN_IN, isAllMemberSignIn)
                }
            }
        }
    }

    private var taskId = 0L
    private var seq = 0
    private var isAllMemberSignIn = false

    /**
     * The latest response, set in createCells; it stays null until the first response arrives.
     */
    private var data: GetLivingSignInTaskInfoRsp? = null

    /**
     * True shows readList/readCnt (the left tab); false shows unreadList/unreadCnt.
     */
    private var leftTabSelected: Boolean = true

    private val liveTimer = LiveTimer()

    /**
     * Runs on the main looper, so onDataRefresh is called on the UI thread.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                MSG_LIVE_SIGN_IN -> onDataRefresh()
            }
        }
    }

    /**
     * The empty body means this class performs no scrolling after a refresh or a load-more.
     */
    override fun scrollToStartProcess(scrollToStart: Boolean, loadMoreDirection: LoadMoreDirection) {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_in_detail, container, false)
    }

    /**
     * Missing arguments leave the defaults, because Bundle getters return 0 or false for absent
     * keys.
     */
    override fun initData() {
        arguments?.apply {
            taskId = getLong(EXTRA_KEY_SIGN_IN_TASK_ID)
        }
        arguments?.apply {
            seq = getInt(EXTRA_KEY_SIGN_IN_SEQ)
        }
        arguments?.apply {
            isAllMemberSignIn = getBoolean(EXTRA_KEY_IS_ALL_MEMBER_SIGN_IN)
        }
        // The left tab starts selected for seq 0 or an all-member task; for example, seq=2 with
        // isAllMemberSignIn=false starts on the unread tab.
        leftTabSelected = seq == 0 || isAllMemberSignIn
        // The fields are filled in before the base class's initialization runs.
        super.initData()
    }

    override fun initView(view: View) {
        super.initView(view)
        // With no item animator, each periodic refresh replaces the rows without animating them.
        recyclerView.itemAnimator = null
        requireView().findViewById<AlphaImageView>(R.id.closeBtn).apply {
            setOnClickListener {
                // Clicks are ignored until a response carrying signinInfo has arrived.
                if (data != null && data?.signinInfo != null) {
                    if (seq == 0) {
                        activity?.finish()
                    } else {
                        notifyChangeFragment(LiveSignInListFragment.newInstance())
                    }
                }
            }
        }
        // The header tab view in the layout reports tab selections to this fragment's
        // onTabSelected.
        requireView().findViewById<SignInTaskHeaderInfoItemView>(R.id.signInTabView).apply {
            addOnTabSelectedListener(this@LiveSignInDetailFragment)
        }
    }

    override fun createCells(data: GetLivingSignInTaskInfoRsp, refresh: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        val cells = mutableListOf<BaseRecyclerCell<*>>()
        Log.d(TAG, "createCells", WwUtil.getSize(data.readList), WwUtil.getSize(data.unreadList))
        // When the unread count is hidden, the read tab is forced. The flag stays true on later
        // refreshes until a tab change sets it again.
        if (data.signinInfo != null && data.signinInfo.hideUnreadCnt) {
            leftTabSelected = true
        }
        var count = 0
        if (leftTabSelected) {
            count = data.readCnt
            data.readList?.forEach {
                cells.add(SignInMemberCell(it))
            }
            if (WwUtil.isEmpty(data.readList)) {
                cells.add(SignInEmptyCell(true))
            }
        } else {
            count = data.unreadCnt
            data.unreadList?.forEach {
                cells.add(SignInMemberCell(it))
            }
            if (WwUtil.isEmpty(data.unreadList)) {
                cells.add(SignInEmptyCell(false))
            }
        }
        // The server count decides this, not the list size; for example, readCnt=250 adds a footer
        // showing 200.
        if (count >= MAX_DISPLAY_MEMBER_COUNT) {
            cells.add(SignInMaxDisplayMemberCell(MAX_DISPLAY_MEMBER_COUNT))
        }
        // data must be stored before the three update calls, because they read this.data rather
        // than the parameter.
        this.data = data
        updateLivingSignInTaskInfo()
        updateSignInfoTxt()
        updateSignInTabView()
        callback.invoke(cells)
    }

    override fun initViewModel(): EasyViewModel<GetLivingSignInTaskInfoReq, GetLivingSignInTaskInfoRsp> {
        return ViewModelProviders.of(this).get(SignInDetailViewModel::class.java)
    }

    /**
     * Builds the request from the task id in the arguments and the engine's current living id.
     */
    override fun refreshParam(): GetLivingSignInTaskInfoReq {
        val data = GetLivingSignInTaskInfoReq()
        data.taskId = taskId
        data.livingId = LiveVideoEngine.getInstance().livingId
        return data
    }

    /**
     * A header-cell variant that applies the same tab-change guard as the fragment and binds
     * SignInTaskHeaderInfoItemView with the response.
     */
    inner class SignInTaskHeaderInfoCell(data: GetLivingSignInTaskInfoRsp) :
        BaseRecyclerCell<GetLivingSignInTaskInfoRsp>(data) , TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>{
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Selecting the tab that is already active does nothing. A null tab counts as the
            // right tab, because null != 0 is true.
            if ((leftTabSelected && tab?.position == 0) || (!leftTabSelected && tab?.position != 0)) {
               return
            }
            onTabChange(tab?.position == 0)
        }


        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            val view = SignInTaskHeaderInfoItemView(parent.context)
            return BaseViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            (viewHolder.itemView as? SignInTaskHeaderInfoItemView)?.apply {
                addOnTabSelectedListener(this@SignInTaskHeaderInfoCell)
            }
            (viewHolder.itemView as? SignInTaskHeaderInfoItemView)?.updateView(data, leftTabSelected)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {}
    }

    /**
     * This guard is the same as the header cell's. For example, with leftTabSelected=true,
     * position 1 calls onTabChange(false), while position 0 returns.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if ((leftTabSelected && tab?.position == 0) || (!leftTabSelected && tab?.position != 0)) {
            return
        }
        onTabChange(tab?.position == 0)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    /**
     * Stores the choice, then refetches; the new cells are built from the next response in
     * createCells.
     */
    private fun onTabChange(leftTabSelected: Boolean) {
        this.leftTabSelected = leftTabSelected
        onDataRefresh()
    }

    private fun updateSignInTabView() {
        requireView().findViewById<SignInTaskHeaderInfoItemView>(R.id.signInTabView).updateView(data,
            leftTabSelected)
    }

    /**
     * In progress means svrStatus is not 1 and time remains. In that case it shows the signing-in
     * text and countdown and registers the timer once. Otherwise it hides the countdown, removes
     * the timer, and shows either the ended text with a close icon (seq 0) or the seq label with a
     * back arrow.
     */
    private fun updateSignInfoTxt() {
        val signInfo = data?.signinInfo
        if (signInfo != null) {
            val leftTime = generateLeftTime(signInfo.endSvrTime, signInfo.beginSvrTime)
            // For example, svrStatus=0 with leftTime=30 shows the countdown, while svrStatus=1 or
            // leftTime=0 takes the ended branch.
            if (signInfo.svrStatus != 1 && leftTime > 0) {
                if(!liveTimer.hasTimerCallback(this)) {
                    liveTimer.addTimerCallback(this, true)
                }
                requireView().findViewById<ConfigurableTextView>(R.id.signInDescTxt)?.apply {
                    text = WwUtil.getString(R.string.cloud_live_sign_ing)
                }
                requireView().findViewById<ConfigurableTextView>(R.id.signInLeftTimeTxt).apply {
                    text = WwUtil.getString(R.string.cloud_live_signing_in_desc, leftTime)
                    visibility = View.VISIBLE
                }
                requireView().findViewById<AlphaImageView>(R.id.closeBtn)?.apply {
                    setImageResource(R.drawable.top_bar_close_down)
                }
            } else {
                if (seq == 0) {
                    requireView().findViewById<ConfigurableTextView>(R.id.signInDescTxt)?.apply {
                        text = WwUtil.getString(R.string.cloud_live_sign_in_over)
                    }
                    requireView().findViewById<AlphaImageView>(R.id.closeBtn)?.apply {
                        setImageResource(R.drawable.top_bar_close_down)
                    }
                } else {
                    requireView().findViewById<ConfigurableTextView>(R.id.signInDescTxt)?.apply {
                        text = WwUtil.getString(R.string.cloud_live_sign_in_task_seq,seq)
                    }
                    requireView().findViewById<AlphaImageView>(R.id.closeBtn)?.apply {
                        setImageResource(R.drawable.top_bar_back_simple_arrow)
                    }
                }
                requireView().findViewById<ConfigurableTextView>(R.id.signInLeftTimeTxt).apply {
                    visibility = View.GONE
                }
                liveTimer.removeTimerCallback(this)
            }
        }
    }

    /**
     * Returns the end time minus the local time in seconds. If that exceeds the whole task
     * duration, the local clock is treated as behind and the estimated server time is used
     * instead.
     */
    private fun generateLeftTime(endTime: Long, startTime: Long): Long {
        val time = System.currentTimeMillis() / 1000
        var leftTime = endTime - time
        // Local clock looks off; fall back to the estimated server time
        if (leftTime > (endTime - startTime)) {
            leftTime = (endTime - ConversationService.getService().EstimateCurrentServerTime())
        }
        return leftTime
    }

    /**
     * Each tick re-runs the text update, and that update unregisters this callback once no time is
     * left.
     */
    override fun onTick() {
        updateSignInfoTxt()
    }

    /**
     * Schedules the next refetch only while signinInfo exists and svrStatus is not 1; every other
     * case cancels any pending refetch.
     */
    private fun updateLivingSignInTaskInfo() {
        if (data != null) {
            if (data?.signinInfo != null) {
                if (data?.signinInfo?.svrStatus != 1) {
                    mHandler.removeMessages(MSG_LIVE_SIGN_IN)
                    // interval is in seconds; for example, interval=5 posts the message 5000 ms
                    // later.
                    mHandler.sendEmptyMessageDelayed(MSG_LIVE_SIGN_IN, data!!.interval * 1000L)
                } else {
                    mHandler.removeMessages(MSG_LIVE_SIGN_IN)
                }
            } else {
                mHandler.removeMessages(MSG_LIVE_SIGN_IN)
            }
        } else {
            mHandler.removeMessages(MSG_LIVE_SIGN_IN)
        }
    }

    /**
     * If the host activity is not LiveSignInActivity, the cast throws, and the exception is caught
     * and printed instead of crashing.
     */
    private fun notifyChangeFragment(fragment: Fragment) {
        try {
            (activity as LiveSignInActivity?)?.changeToTargetFragment(fragment)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * One row per watcher. Rows are matched by id, and because areContentsTheSame always returns
     * false, each refresh rebinds every row.
     */
    inner class SignInMemberCell(data: GroupliveCgi.Watcher) :
        BaseRecyclerCell<GroupliveCgi.Watcher>(data) {
        override fun areItemsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
            // Only a SignInMemberCell whose data has the same runtime class is compared by id;
            // anything else falls back to the base comparison.
            if (cell is SignInMemberCell && cell.data::class.java == data::class.java) {
                return cell.data.id == data.id
            }
            return super.areItemsTheSame(cell)
        }

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
           val view = SignInMemberItemView(parent.context)
            return BaseViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val signInMemberItemView = viewHolder.itemView as? SignInMemberItemView
            signInMemberItemView?.updateView(data)
            setItemClickListener(signInMemberItemView)
        }

        override fun areContentsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
            return false
        }

        private fun setItemClickListener(itemView: View?) {

        }
    }

    /**
     * Clears all pending refetch messages and the timer callback; otherwise they would keep
     * calling requireView on this fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        liveTimer.removeTimerCallback(this)
    }

    /**
     * The data is true on the read tab and false on the unread tab; this cell is added only when
     * the shown list is empty.
     */
    inner class SignInEmptyCell(isSignInPage: Boolean) : BaseRecyclerCell<Boolean>(isSignInPage) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            val view = SignInEmptyView(parent.context)
            return BaseViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            (viewHolder.itemView as? SignInEmptyView)?.updateView(data)
        }
    }

    /**
     * Footer row that receives the display cap (200) as its data; it is added when the shown tab's
     * count reaches that cap.
     */
    inner class SignInMaxDisplayMemberCell(maxDisplayMemberCount: Int) : BaseRecyclerCell<Int>(maxDisplayMemberCount) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            val view = SignInMaxDisplayView(parent.context)
            return BaseViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            (viewHolder.itemView as? SignInMaxDisplayView)?.updateView(data)
        }
    }
}
