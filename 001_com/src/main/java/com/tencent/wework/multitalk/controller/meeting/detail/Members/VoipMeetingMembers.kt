/*
 * Shows the members of a meeting appointment in a list fragment, in one of two modes picked by an
 * intent extra. One mode is a read-only list with each member's reply status and a link to their
 * contact details. The other is a drag-to-reorder list that writes new display orders back through
 * a pending callback. The static obtainIntent overloads put the appointment and mode into an
 * intent for a generic content activity, and onCreate parses them back into meetingInfo, which
 * refreshParam hands to the view model. createCells filters members, resolves them to users
 * asynchronously through parseMembers, and sorts the cells with a pinyin-based comparator; in sort
 * mode, doSortResult turns the final cell order into dispOrder values.
 */
package com.tencent.wework.multitalk.controller.meeting.detail.Members

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.LruCache
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconTextView
import com.tencent.tccsync.PinYinMatch
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine
import com.tencent.wework.common.intent.IntentCallback1
import com.tencent.wework.common.intent.IntentFactory
import com.tencent.wework.common.intent.PendingMethod
import com.tencent.wework.common.list.BaseContentActivity
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.LoadMoreDirection
import com.tencent.wework.common.list.az.AZListUtil
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CommonExternalContactDisplayView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.contact.controller.ContactDetailActivity
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.contact.model.UserSceneType
import com.tencent.wework.contact.utils.UnitFactory
import com.tencent.wework.enterprise.mail.controller.Lists
import com.tencent.wework.friends.model.FriendsAddManager
import com.tencent.wework.msg.controller.SwipeAndDragHelper
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.MeetingAppointHelper
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.wework.setting.views.CommonItemTextView
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.VoipConference
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil

/**
 * Implements the drag and swipe contract so SwipeAndDragHelper can report moves and swipes, which
 * are applied directly to adapter.cells.
 */
class VoipMeetingMembers : EasyListFragment<VoipConference.MeetingAppoint, VoipConference.MeetingAppoint>(), SwipeAndDragHelper.ActionCompletionContract {
    /**
     * Set once in onCreate from the intent bytes; doSortResult changes its members in place before
     * handing it to the callback.
     */
    private lateinit var meetingInfo: VoipConference.MeetingAppoint
    var mTopbarView: TopBarView? = null
    /**
     * Holds one of the SHOW_MEMBER_TYPE_* values; isSortUI compares it against
     * SHOW_MEMBER_TYPE_SORT to pick the mode.
     */
    var mShowMembersType = SHOW_MEMBER_TYPE_DEFAULT
    /**
     * Set only when the screen opens in sort mode and the intent carries a callback extra.
     */
    var mIntentCallback: IntentCallback1<VoipConference.MeetingAppoint>? = null

    /**
     * lateinit, so touching a sort handle before initData has assigned it would throw.
     */
    lateinit var itemTouchHelper: ItemTouchHelper


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bytes are the serialized proto written by MessageNano.toByteArray in obtainIntent.
        meetingInfo =
                VoipConference.MeetingAppoint.parseFrom(activity!!.intent.getByteArrayExtra(MEETINFO))
        mShowMembersType = activity!!.intent.getIntExtra(EXTRA_KEY_MEMBER_SHOW_TYPE, SHOW_MEMBER_TYPE_DEFAULT)
        // The callback is read only in sort mode; in any other mode, a callback attached to the
        // intent is never invoked.
        if (activity!!.intent.hasExtra(EXTRA_KEY_ON_SORT_RESULT) && mShowMembersType == SHOW_MEMBER_TYPE_SORT) {
            mIntentCallback = PendingMethod.obtainPendingCallback(activity!!.intent, EXTRA_KEY_ON_SORT_RESULT) as IntentCallback1<VoipConference.MeetingAppoint>
        }
        // Sort mode slides in from the bottom; doFinish plays the matching slide-out.
        if (isSortUI()) {
            activity!!.overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.persistent)
        }
    }

    override fun initData() {
        super.initData()
        val swipeAndDragHelper: SwipeAndDragHelper = SwipeAndDragHelper(this)
        // Any drag start enables the confirm button. That enabled state also serves as the "list
        // changed" flag read by doBack, and it stays on even if the item is dropped back in place.
        itemTouchHelper = object : ItemTouchHelper(swipeAndDragHelper) {
            override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
                super.startDrag(viewHolder)

                mTopbarView?.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true)
            }
        }

        itemTouchHelper.attachToRecyclerView(recyclerView)
    }


    override fun initTopBar(topBarView: TopBarView) {
        super.initTopBar(topBarView)
        mTopbarView = topBarView
        // In sort mode the confirm button starts disabled, so it can only be pressed after a drag,
        // and the left button shows a delete icon instead of back.
        if (isSortUI()) {
            topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, WwUtil.getString(R.string.common_ok))
            mTopbarView?.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false)
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_delete, 0)
        } else {
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        }
        // The listener matches raw button ids: 1 goes to doBack and 32 to doSortResult, and any
        // other id is ignored.
        topBarView.setOnButtonClickedListener { view, button ->
            when (button) {
                1 -> doBack()
                32 -> doSortResult()
            }
        }
    }


    private fun doBack() {
        // With reordering pending, a dialog is shown and only its positive button finishes the
        // screen; cancel leaves it open.
        if (isSortUI() && mTopbarView?.getButton(TopBarView.ButtonID.RIGHT_BUTTON3)?.isEnabled!!) { // 有修改
            DialogUtil.showCommonDialog(
                    getActivity(),
                    null,
                    WwUtil.getString(R.string.group_member_sort_back),
                    WwUtil.getString(R.string.group_member_sort_back_ok),
                    WwUtil.getString(R.string.common_cancel),
                    DialogInterface.OnClickListener { _, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doFinish()
                        }
                    })
        } else {
            doFinish()
        }

    }

    private fun doFinish() {
        activity!!.finish()
        if (isSortUI()) {

            // The transition is overridden after finish so the exit slides down, matching the
            // entry animation set in onCreate.
            activity!!.overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out)
        }
    }

    /**
     * Converts the visible cell order into descending dispOrder values. The counter starts at the
     * total cell count, including the tips cell, and drops by one per MemberItem. Example: a tips
     * cell plus members A, B, C gives cells.size 4, so A=4, B=3, C=2, and the comparator later
     * puts the higher value first.
     */
    private fun doSortResult() {
        var orderDisp: Long
        val map: HashMap<Long, Long> = HashMap()
        var memberCnt: Long = adapter.cells.size.toLong()
        for (i in adapter.cells.indices) {
            if (adapter.cells.get(i) is MemberItem) {
                val item = adapter.cells.get(i)
                map.put((item as MemberItem).data.member.vid, memberCnt)
                --memberCnt
            }
        }
        // Members with no cell, for example removed by a swipe, get dispOrder 0; the creator is
        // updated the same way when present.
        for (i in 0 until meetingInfo.members.size) {
            orderDisp = map[meetingInfo.members[i].memberVid] ?: 0
            meetingInfo.members[i].dispOrder = orderDisp
        }
        if (meetingInfo.creatorInfo != null) {
            orderDisp = map[meetingInfo.creatorInfo.memberVid] ?: 0
            meetingInfo.creatorInfo.dispOrder = orderDisp
        }
        // orderType 1 is the value isOrderManual checks, so the comparator then uses displayOrder
        // instead of alphabetical order alone.
        meetingInfo.orderType = 1
        if (mIntentCallback != null) {

            mIntentCallback!!.onResult(meetingInfo)
        }

        // Finishes without the slide-out override that doFinish applies.
        activity!!.finish()
    }


    /**
     * Filters members twice. First MeetingAppointHelper filters a copy converted to the foundation
     * proto type; after converting back, this fragment's own filterMeetingMemberList filters
     * again. The callback fires later, once users resolve.
     */
    override fun createCells(appoint: VoipConference.MeetingAppoint, isLoadMore: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        var appoint_no: com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint = ModelConverterUtil.mergeFrom(com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint(), appoint) as com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint
        val filterMeetingMemberList: List<com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember> = MeetingAppointHelper.filterMeetingMemberList(appoint_no)
        var mems = Lists.newArrayList<VoipConference.MeetingMember>()
        for (item: com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember in filterMeetingMemberList) {
            mems.add(ModelConverterUtil.mergeFrom(VoipConference.MeetingMember(), item) as VoipConference.MeetingMember)
        }
        val filterList = filterMeetingMemberList(mems, appoint)
        // filterList is null only when mems is null; an empty list is still delivered so the
        // caller gets a result.
        if (filterList == null) {
            callback?.invoke(emptyList())
            return
        }
        val newList = ArrayList<BaseRecyclerCell<*>>()
        // The tips header sits at index 0, ahead of all member cells, because members are appended
        // only after sorting.
        if (isSortUI()) {
            newList.add(SortTipsHolderCell(0))
        }
        configSortMembersCells(appoint!!, filterList, isSortUI()) {
            if (!it.isEmpty()) {
                // Null items go last. In sort mode, higher displayOrder comes first and ties fall
                // back to AZOrder. Otherwise compareNumber ascending decides first; then manual
                // order uses displayOrder descending, else AZOrder alone. Example: displayOrder 4
                // against 2 returns -1, so the member with 4 is listed first.
                it.sortWith(Comparator<MemberItem?>(
                        fun(item1: MemberItem?, item2: MemberItem?): Int {
                            return when {
                                item1 == null && item2 == null -> 0
                                item1 == null && item2 != null -> 1
                                item2 == null -> -1
                                isSortUI() -> {
                                    if (item1!!.data.displayOrder < item2.data.displayOrder) {
                                        return 1
                                    } else if (item1.data.displayOrder > item2.data.displayOrder) {
                                        return -1
                                    } else {
                                        return AZOrder.compare(item1.data.member, item2.data.member)
                                    }
                                }
                                item1!!.data.compareNumber < item2.data.compareNumber -> -1
                                item1.data.compareNumber > item2.data.compareNumber -> 1
                                isOrderManual() -> {
                                    if (item1.data.displayOrder < item2.data.displayOrder) {
                                        return 1
                                    } else if (item1.data.displayOrder > item2.data.displayOrder) {
                                        return -1
                                    } else
                                        return AZOrder.compare(item1.data.member, item2.data.member)
                                }
                                else -> AZOrder.compare(item1.data.member, item2.data.member)
                            }
                        }
                ))
            }
            newList.addAll(it)
            callback?.invoke(newList)
        }

    }


    /**
     * Builds a vid-keyed map of candidate members, resolves them to users through parseMembers,
     * and wraps each resolved user with that member's status and dispOrder.
     */
    private fun configSortMembersCells(appoint: VoipConference.MeetingAppoint,
                                       mems: List<VoipConference.MeetingMember>,
                                       isSort: Boolean,
                                       callback: (ArrayList<MemberItem>) -> Unit
    ) {
        val memberMap = HashMap<Long, VoipConference.MeetingMember>()

        // The creator is added only in sort mode and only when absent from appoint.members, which
        // puts the creator into the sortable list.
        if (appoint.creatorInfo != null && !isContainCreator(appoint, appoint.creatorInfo.memberVid) && isSort) {
            memberMap[appoint.creatorInfo.memberVid] = appoint.creatorInfo
        }
        for (member: VoipConference.MeetingMember in mems) {
            // Only members with either tested flag bit set are kept. A later entry with the same
            // vid replaces an earlier one, including the creator entry added above.
            if (WwUtil.hasBit(member.memberFlag, 1L) ||
                WwUtil.hasBit(member.memberFlag, 2)) {
                memberMap[member.memberVid] = member
            }
        }
        val ret: ArrayList<MemberItem> = ArrayList()
        // Cell order follows the user order returned by parseMembers, not the map order. A user
        // whose chosen vid is not a map key is dropped by the null check.
        parseMembers(memberMap) { members: ArrayList<MemberInfo> ->
            for (item: MemberInfo in members) {
                val meetingMember = memberMap[item.vid]
                if (meetingMember != null)
                    // The Long dispOrder is narrowed with toInt, so values beyond Int range wrap.
                    ret.add(MemberItem(VoipMeetingMemberState(item,
                            meetingMember.status, 0,
                            meetingMember.dispOrder.toInt())))
            }
            callback?.invoke(ret)
        }
    }

    /**
     * Linear scan of members only, not creatorInfo; an empty members list returns false.
     */
    private fun isContainCreator(data: VoipConference.MeetingAppoint, createVid: Long): Boolean {
        var contain = false
        for (member: VoipConference.MeetingMember in data.members) {
            if (member.memberVid == createVid) {
                contain = true
                break
            }
        }
        return contain
    }

    /**
     * In sort mode, keeps members whose first tested bit is set and who are not deleted, or whose
     * second bit is set and who were not kicked. Otherwise defers to
     * MeetingAppointHelper.isMeetingAppointMember with the meeting creator. Returns null only for
     * null input.
     */
    private fun filterMeetingMemberList(members: List<VoipConference.MeetingMember>?,
                                        data: VoipConference.MeetingAppoint?): List<VoipConference.MeetingMember>? {
        return members?.filter {
            if (isSortUI()) {
                WwUtil.hasBit(it.memberFlag, 1L) && !Meetinghelper.isMemberDeleted(it)
                        || WwUtil.hasBit(it.memberFlag, 2) && !Meetinghelper.isMemberKickedInMeeting(it)
            } else {
                MeetingAppointHelper.isMeetingAppointMember(ModelConverterUtil.convertToSaasMeetingMember(it), data!!.creator)
            }
        }
    }

    companion object {
        private val TAG = "VoipMeetingMembers"
        /**
         * Intent extra keys shared by obtainIntent and onCreate; both sides must use the same
         * string for the round trip to work.
         */
        private val MEETINFO = "voip_meeting_member_status"
        private val EXTRA_KEY_MEMBER_SHOW_TYPE = "extra_key_member_show_type"

        private val EXTRA_KEY_ON_SORT_RESULT = "extra_key_on_sort_result"

        /**
         * SHOW_MEMBER_TYPE_DEFAULT is also the fallback when the show-type extra is missing.
         */
        val SHOW_MEMBER_TYPE_DEFAULT = 1
        val SHOW_MEMBER_TYPE_INCLUDE_CREATER = 2
        val SHOW_MEMBER_TYPE_SORT = 3

        /**
         * Converts the foundation-type appointment to the local proto type and opens the default
         * mode without a callback.
         */
        @JvmStatic
        fun obtainIntent(context: Context,
                         meetingInfo: com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint?
        ): Intent {
            val appoint = ModelConverterUtil.convertToLocalMeetingAppoint(meetingInfo)
            return obtainIntent(context, appoint)
        }

        @JvmStatic
        fun obtainIntent(context: Context,
                         meetingInfo: VoipConference.MeetingAppoint?
        ): Intent {
            return obtainIntent(context, meetingInfo, SHOW_MEMBER_TYPE_DEFAULT, null)
        }

        /**
         * Wraps the caller's foundation-typed callback in a local-typed one that converts the
         * sorted result back before forwarding it. The wrapper is built even for a null
         * intentCallback, so this path always puts the callback extra.
         */
        @JvmStatic
        fun obtainIntent(context: Context,
                         meetingInfo: com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint,
                         showType: Int,
                         intentCallback: IntentCallback1<com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint>?
        ): Intent {
            val appoint = ModelConverterUtil.convertToLocalMeetingAppoint(meetingInfo)
            return obtainIntent(context, appoint, showType, object : IntentCallback1<VoipConference.MeetingAppoint>() {
                override fun onResult(val1: VoipConference.MeetingAppoint?) {
                    super.onResult(val1)
                    val saasAppoint = ModelConverterUtil.convertToSaasMeetingAppoint(val1)
                    intentCallback?.apply {
                        this.onResult(saasAppoint)
                    }
                }
            })
        }

        /**
         * Targets the generic BaseContentActivity, naming this fragment in the "fragment_class"
         * extra. The appointment travels as proto bytes and the callback as a Parcelable built by
         * IntentFactory.
         */
        @JvmStatic
        fun obtainIntent(context: Context,
                         meetingInfo: VoipConference.MeetingAppoint?,
                         showType: Int,
                         intentCallback: IntentCallback1<VoipConference.MeetingAppoint>?
        ): Intent {
            val intent = Intent(
                    context,
                    BaseContentActivity::class.java)
            intent.putExtra("fragment_class", VoipMeetingMembers::class.java.name)
            intent.putExtra(MEETINFO, MessageNano.toByteArray(meetingInfo))
            intent.putExtra(EXTRA_KEY_MEMBER_SHOW_TYPE, showType)
            intentCallback?.let {
                intent.putExtra(EXTRA_KEY_ON_SORT_RESULT, IntentFactory.build(it) as Parcelable)
            }
            return intent
        }
    }

    override fun initViewModel(): EasyViewModel<VoipConference.MeetingAppoint, VoipConference.MeetingAppoint> {
        return ViewModelProviders.of(this).get(VoipMeetingViewModel::class.java)
    }

    /**
     * Each refresh loads from meetingInfo as parsed in onCreate.
     */
    override fun refreshParam(): VoipConference.MeetingAppoint {
        return meetingInfo
    }

    /**
     * Returns null for every direction, so no load-more parameter is ever supplied.
     */
    override fun loadMoreParam(scrollDirection: LoadMoreDirection): VoipConference.MeetingAppoint? {
        return null
    }

    /**
     * Outside sort mode the title count is adapter.cells.size, which equals the member count there
     * because no tips cell is added.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()
        if (isSortUI()) {
            mTopbarView?.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                    WwUtil.getString(R.string.voip_meeting_members_sort))
        } else {
            mTopbarView?.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                    WwUtil.getString(R.string.voip_meeting_member_number_title, adapter.cells.size))
        }
    }

    /**
     * Moves the cell in adapter.cells before notifying, so doSortResult later reads the dragged
     * order.
     */
    override fun onViewMoved(oldPosition: Int, newPosition: Int) {
        val targetCell = adapter.cells.get(oldPosition)
        adapter.cells.removeAt(oldPosition)
        adapter.cells.add(newPosition, targetCell)
        adapter.notifyItemMoved(oldPosition, newPosition)
    }

    /**
     * Removing a swiped cell also keeps that member out of the map built in doSortResult, so the
     * member ends up with dispOrder 0.
     */
    override fun onViewSwiped(position: Int) {
        adapter.cells.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    /**
     * Caches up to 55 name-to-pinyin results, because AZOrder converts both names on every
     * comparison while sorting.
     */
    private val pinyinCache = LruCache<String, String>(55)

    /**
     * Empty names and any failure from PinYinMatch both give "#", so such names share one key and
     * compare equal by pinyin.
     */
    private fun getPinyin(name: String): String {
        try {
            if (TextUtils.isEmpty(name)) {
                return "#"
            }

            var pinyin: String? = pinyinCache.get(name)
            if (pinyin != null) {
                return pinyin
            }

            pinyin = PinYinMatch.getPinyin(name)
            pinyinCache.put(name, pinyin)
            return pinyin

        } catch (e: Throwable) {

        }

        return "#"
    }

    /**
     * Orders first by alphabet header using AZListUtil's indexer comparator, then by the full
     * pinyin string. Example: two names with the same header letter fall back to String.compareTo
     * on their pinyin.
     */
    internal val AZOrder = Comparator({ data1: MemberInfo, data2: MemberInfo ->
        var py1: String = getPinyin(data1.name)
        var py2: String = getPinyin(data2.name)

        var letter1: String? = AZListUtil.pinyin2AlphabetHeader(py1)
        var letter2: String? = AZListUtil.pinyin2AlphabetHeader(py2)

        var diffLetter = AZListUtil.AZ_IDNEXER_COMPARATOR.compare(letter1, letter2)
        if (diffLetter == 0) {

            return@Comparator py1.compareTo(py2)
        } else {
            return@Comparator diffLetter
        }
    })


    /**
     * Header cell showing the sort tips text, added at index 0 only in sort mode.
     */
    inner class SortTipsHolderCell(data: Int) : BaseRecyclerCell<Int>(data) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.voip_meeting_member_sort_header_holder_layout, parent)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            var view = viewHolder.itemView.findViewById<CommonItemTextView>(R.id.common_item_text_view)
            view.setHeaderStyle()
            view.text = WwUtil.getString(R.string.voip_meeting_members_sort_tips)
        }
    }

    internal fun isOrderManual(): Boolean {
        return meetingInfo.orderType == 1
    }

    internal fun isSortUI(): Boolean {
        return mShowMembersType == SHOW_MEMBER_TYPE_SORT
    }


    /**
     * Resolves the map keys to users asynchronously and invokes callback once with what was found.
     * When users is null, the callback still runs with an empty list.
     */
    private fun parseMembers(map: HashMap<Long, VoipConference.MeetingMember>,
                             callback: (ArrayList<MemberInfo>) -> Unit) {
        val members = ArrayList<MemberInfo>()
        UserManager.getUsersByVid(map.keys, object : IGetUserByIdCallback {
            override fun onResult(code: Int, users: Array<out User>?) {
                if (users != null) {

                    for (user in users) {
                        var vid: Long
                        // A user may match by remoteId or cloudVid. remoteId wins when it is a map
                        // key; otherwise cloudVid is used even if it is not a key.
                        if (map.containsKey(user.remoteId)) {
                            vid = user.remoteId
                        } else {
                            vid = user.cloudVid
                        }
                        // Only outside friends get a corp label: the user's corpName, or else the
                        // name from EnterpriseManagerEngine, prefixed with common_sbc_at. If both
                        // are empty, the label stays empty.
                        val corpName: String = if (user.isOutFriend) {
                            var tmpCorpName = user.corpName
                            if (tmpCorpName.isEmpty()) {
                                tmpCorpName = EnterpriseManagerEngine.getCorpName(user.corpId)
                            }
                            if (tmpCorpName.isEmpty()) {
                                tmpCorpName
                            } else {
                                WwUtil.getString(R.string.common_sbc_at) + tmpCorpName
                            }
                        } else {
                            ""
                        }

                        val name = user.displayName
                        val photoUrl = user.headUrl
                        val deptStr = UnitFactory.getSuffixMainUnitName(user.mainUnitInfo).toString()
                        members.add(MemberInfo(vid, name, corpName, photoUrl, false, deptStr))
                    }
                }
                callback.invoke(members)
            }
        })
    }

    inner class MemberItem(info: VoipMeetingMemberState) : BaseRecyclerCell<VoipMeetingMemberState>(info) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            // The tv_right_desc width and gray colour are set once when the view is created, since
            // they do not vary per member.
            val itemView: View = LayoutInflater.from(getContext()).inflate(R.layout.voip_meeting_join_member_layout, parent, false)
            itemView.findViewById<EmojiconTextView>(R.id.tv_right_desc).setMaxWidth(200)
            itemView.findViewById<EmojiconTextView>(R.id.tv_right_desc).setTextColor(WwUtil.getColor(R.color.common_gray_text_color))
            return BaseViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val itemView = viewHolder.itemView
            val photoView: PhotoImageView = itemView.findViewById(R.id.PhotoView)
            photoView.setContact(data.member.headUrl, R.drawable.contact_avatar_default)
            // With both a unit name and a display name, the unit is appended to the name and the
            // right text takes the left text's colour. Otherwise the right text is green for
            // Weixin-id users and orange for others.
            if (!TextUtils.isEmpty(data.member.mainUnitName) && !TextUtils.isEmpty(data.member.name)) {
                itemView.findViewById<CommonExternalContactDisplayView>(R.id.tv_main).setText(
                        data.member.name + data.member.mainUnitName,
                        0,
                        data.member.corpName
                )
                itemView.findViewById<CommonExternalContactDisplayView>(R.id.tv_main).setRightTextColor(itemView.findViewById<CommonExternalContactDisplayView>(R.id.tv_main).leftTextColor)
            } else {
                itemView.findViewById<CommonExternalContactDisplayView>(R.id.tv_main).setText(data.member.name, data.member.corpName)

                itemView.findViewById<CommonExternalContactDisplayView>(R.id.tv_main).setRightTextColor(
                        if (User.isWeixinXidUser(data.member.vid)) WwUtil.getColor(R.color.wechat_green_text_color) else WwUtil.getColor(R.color.config_orange_color))
            }
            // Prefers the cached user abstract and only falls back to getUser. When both give
            // null, the job line is hidden and user stays null for the click.
            var userAbstractFromCache = ConversationEngine.getInstance().getUserAbstractFromCache(data.member.vid) ?: ConversationEngine.getInstance().getUser(data.member.vid)
            // Captured by the click listener below; if both lookups returned null it stays null
            // and is passed as such to ContactDetailActivity.
            var user: User? = null
            userAbstractFromCache?.apply {
                user = userAbstractFromCache.user
                if (userAbstractFromCache.job.isNotEmpty()) {
                    ViewUtil.setViewVisibility(itemView.findViewById<EmojiconTextView>(R.id.tv_detail), true)
                    itemView.findViewById<EmojiconTextView>(R.id.tv_detail)
                            .setText(userAbstractFromCache.job)
                } else {
                    ViewUtil.setViewVisibility(itemView.findViewById<EmojiconTextView>(R.id.tv_detail), false)

                }
            } ?: ViewUtil.setViewVisibility(itemView.findViewById<EmojiconTextView>(R.id.tv_detail), false)

            // Sort mode swaps the arrow for a drag handle. A touch down on the handle starts the
            // drag, and returning false lets the event keep propagating.
            if (mShowMembersType == SHOW_MEMBER_TYPE_SORT) {
                itemView.findViewById<ImageView>(R.id.right_arrow).setImageResource(R.drawable.contact_list_sort)
                val layout: RelativeLayout.LayoutParams = itemView.findViewById<ImageView>(R.id.right_arrow).layoutParams as RelativeLayout.LayoutParams
                val margin = layout.rightMargin
                val margin1 = WwUtil.getDimen(R.dimen.list_item_paddingRight)
                // Keeps the existing right margin on both sides and uses list_item_paddingRight as
                // the top and bottom margin.
                layout.setMargins(margin, margin1, margin, margin1)
                itemView.findViewById<ImageView>(R.id.right_arrow).setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(view: View?, event: MotionEvent): Boolean {

                        if (event.actionMasked == MotionEvent.ACTION_DOWN)
                            itemTouchHelper.startDrag(viewHolder)
                        return false
                    }

                })
            } else {
                itemView.findViewById<ImageView>(R.id.right_arrow).setImageResource(R.drawable.setting_next_normal)
                itemView.findViewById<EmojiconTextView>(R.id.tv_right_desc).setVisibility(View.VISIBLE)
                // Status 1, 2 and 3 map to the accept, determined and refuse strings. Any other
                // value clears the text, so a reused view does not keep an old status.
                when (data.status) {
                    1 -> itemView.findViewById<EmojiconTextView>(R.id.tv_right_desc).setText(WwUtil.getString(R.string.voip_meeting_accept))
                    2 -> itemView.findViewById<EmojiconTextView>(R.id.tv_right_desc).setText(WwUtil.getString(R.string.voip_meeting_determined))
                    3 -> itemView.findViewById<EmojiconTextView>(R.id.tv_right_desc).setText(WwUtil.getString(R.string.voip_meeting_refuse))
                    else -> itemView.findViewById<EmojiconTextView>(R.id.tv_right_desc).setText("")
                }
                // The contact-detail click is set only in non-sort mode.
                itemView.findViewById<RelativeLayout>(R.id.main_info_view).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {

                        ContactDetailActivity.startByFriendType(
                                WwUtil.APPLICATION_CONTEXT,
                                user,
                                FriendsAddManager.FriendAddType(0), -1, null,
                                UserSceneType(4, 0),
                                ContactDetailActivity.Params()
                        )
                    }
                })
            }
        }

    }

}
