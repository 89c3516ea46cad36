/*
 * Builds a screen listing the members of a meeting appointment, shown as section-headed rows with
 * avatar, name and job. The appointment reaches the fragment as protobuf bytes in an intent extra
 * written by obtainIntent. onCreate parses those bytes, and refreshParam returns the parsed
 * object. createCells filters the members, looks up their User records by vid and keeps the lookup
 * in vid2UserMap, which every row's bind reads later. It then builds and sorts one MemberItem per
 * member before passing them to the callback. Each row decides whether to show a section title and
 * which divider to use by comparing its status with its neighbours' statuses.
 */
package com.tencent.wework.multitalk.controller.meeting.detail.Members

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconTextView
import com.tencent.pb.contact.util.PinyinUtil
import com.tencent.tccsync.PinYinMatch
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.VoipConference
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil
import com.tencent.wework.common.list.BaseContentActivity
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.LoadMoreDirection
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CommonExternalContactDisplayView
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.contact.model.UserSceneType
import com.tencent.wework.contact.utils.UnitFactory
import com.tencent.wework.friends.model.FriendsAddManager

/**
 * 会议成员列表界面
 */
class VoipMeetingOverMembers : EasyListFragment<VoipConference.MeetingAppoint, VoipConference.MeetingAppoint>() {

    /**
     * Stored by initTopBar so that onDataLoaded can later write the member count into
     * LEFT_BUTTON2.
     */
    var mTopbarView: TopBarView? = null
    /**
     * Filled in onCreate from the intent bytes; refreshParam and isOrderManual read it, so both
     * must run after onCreate.
     */
    private lateinit var meetingInfo: VoipConference.MeetingAppoint
    /**
     * Written inside the lookup callback in createCells before any cell is handed over, so rows
     * bound from those cells can find their member's User here; null until the first lookup
     * returns.
     */
    var vid2UserMap: Map<Long, User>? = null
    /**
     * Used as the status of every member without flag value 16, and compared against again in
     * onBindViewHolder to pick the row title.
     */
    val MF_DONT_ENTER_MEETING = 17

    companion object {

        @JvmStatic
        fun obtainIntent(
            context: Context,
            meetingInfo: com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint?
        ): Intent {
            // Turns the foundation-package appointment into the local VoipConference type, then
            // uses the overload below so both entry points produce the same intent.
            val mtuinf = ModelConverterUtil.convertToLocalMeetingAppoint(meetingInfo)
            return obtainIntent(context, mtuinf)
        }

        @JvmStatic
        fun obtainIntent(context: Context, meetingInfo: VoipConference.MeetingAppoint?): Intent {
            val intent = Intent(context, BaseContentActivity::class.java)
            // The host activity receives this fragment's class name under "fragment_class", so the
            // fragment is named there rather than started directly.
            intent.putExtra("fragment_class", VoipMeetingOverMembers::class.java.name)
            // The appointment travels as serialized bytes under MEETINFO; onCreate reads the same
            // key back with parseFrom.
            intent.putExtra(MEETINFO, MessageNano.toByteArray(meetingInfo))
            return intent
        }

        private val TAG = "VoipMeetingOverMembers"
        private val MEETINFO = "voip_meeting_member_status"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! and parseFrom both expect the activity intent to carry the MEETINFO extra
        // written by obtainIntent.
        this.meetingInfo = VoipConference.MeetingAppoint
            .parseFrom(activity!!.intent.getByteArrayExtra(MEETINFO))
    }

    override fun createCells(
            data: VoipConference.MeetingAppoint,
            hasMore: Boolean,
            callback: (List<BaseRecyclerCell<*>>) -> Unit
    ) {
        // Null members (null data or no member list) skip the whole block, so the callback is
        // never invoked for that load.
        val members = filterMeetingMemberList(data)
        var result: MutableList<MemberItem> = ArrayList()
        if (members != null) {
            // The creator's vid is added to the lookup even though filterMeetingMemberList drops
            // the creator from members, so the map can hold one more user than there are rows.
            UserManager.getUsersBySaasVid((members.map {
                it.memberVid
            } + data!!.creator).toLongArray(), object : UserManager.IGetUsersBySaasVidCallback {
                override fun onResult(resultCode: Int, userMap: MutableMap<Long, User>?) {
                    // Assigned before the cells are built and passed to the callback, so
                    // vid2UserMap is already filled when those cells are later bound.
                    vid2UserMap = userMap
                    for (mb in members) {
                        // Members with flag value 16 get status 16; all the others fall to the
                        // else branch with MF_DONT_ENTER_MEETING, so exactly two statuses appear
                        // in the list.
                        if (WwUtil.hasBit(mb.memberFlag, 16)) {
                            result.add(MemberItem(
                                    VoipMeetingMemberState(
                                            mb.toMemberInfo(),
                                            16,
                                            1,
                                            mb.dispOrder.toInt()
                                    )))
                        } else {
                            result.add(MemberItem(VoipMeetingMemberState(
                                    mb.toMemberInfo(),
                                    MF_DONT_ENTER_MEETING,
                                    2,
                                    mb.dispOrder.toInt()
                            )))
                        }
                    }
                    // Orders by compareNumber ascending first. Within an equal compareNumber,
                    // manual ordering puts the larger displayOrder first and breaks ties by pinyin
                    // header. Without manual ordering the pinyin header alone decides; for
                    // example, displayOrder 5 sorts before 3 only when isOrderManual is true.
                    result.sortWith(Comparator { a, b ->
                        if (a == null && b == null) {
                            0
                        } else if (a == null && b != null) {
                            1
                        } else if (b == null && a != null) {
                            -1
                        } else if (a!!.data.compareNumber < b!!.data.compareNumber) {
                            -1
                        } else if (a.data.compareNumber > b.data.compareNumber) {
                            1
                        } else {
                            // Reached only when both items are non-null and their compareNumber
                            // values are equal.
                            if (isOrderManual()) {

                                // 手动排序时 displayOrder 大的排在前面
                                return@Comparator if (a.data.displayOrder < b.data.displayOrder) {
                                    1
                                } else if (a.data.displayOrder > b.data.displayOrder) {
                                    -1
                                } else {
                                    // Equal displayOrder values fall back to the same pinyin
                                    // comparison used when ordering is not manual.
                                    PinyinUtil.AZ_IDNEXER_COMPARATOR
                                        .compare(getPinyin(a.data.member.name), getPinyin(b.data.member.name))
                                }

                            } else {
                                return@Comparator PinyinUtil.AZ_IDNEXER_COMPARATOR
                                    .compare(getPinyin(a.data.member.name), getPinyin(b.data.member.name))
                            }
                        }
                    })
                    // Runs inside the lookup callback, so cells are delivered only after the user
                    // lookup answers, whatever its resultCode.
                    callback.invoke(result)
                }
            })
        }

    }

    /**
     * Manual ordering is signalled by orderType equal to 1; any other value uses name ordering.
     */
    fun isOrderManual(): Boolean {
        return meetingInfo.orderType == 1
    }

    /**
     * Only the first character of the name is converted to pinyin and reduced to its alphabet
     * header, so names are compared by their initial only.
     */
    fun getPinyin(name: String?): String {
        try {
            val pinyin = name?.substring(0, 1)
            // A null or empty name yields "#", because substring on null gives null and isEmpty
            // treats null as empty.
            return if (TextUtils.isEmpty(pinyin)) "#" else {
                PinyinUtil.pinyin2AlphabetHeader(PinYinMatch.getPinyin(pinyin))
            }
        } catch (e: Throwable) {
            // Any failure while converting, such as an exception thrown during the pinyin lookup,
            // also maps to "#", so sorting never throws from here.
            return "#"
        }
    }

    /**
     * The flag a member must carry depends on the appointment status. Status 2 needs flag value 2
     * and every other status needs flag value 1. In both cases kicked members and the creator are
     * removed; null data returns null.
     */
    private fun filterMeetingMemberList(data: VoipConference.MeetingAppoint?): List<VoipConference.MeetingMember>? {
        if (null != data && data.status == 2) {
            return data.members?.filter {
                WwUtil.hasBit(it.memberFlag, 2) &&
                        !com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper.isMemberKickedInMeeting(
                                it) &&
                        it.memberVid != data.creator
            }
        } else if (null != data) {
            return data.members?.filter {
                WwUtil.hasBit(it.memberFlag, 1L) &&
                        !com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper.isMemberKickedInMeeting(
                                it) &&
                        it.memberVid != data.creator
            }
        }
        // Reached only for null data.
        return null
    }

    /**
     * Keeps the bar in mTopbarView and wires LEFT_BUTTON1 as a back button that finishes the host
     * activity.
     */
    override fun initTopBar(topBarView: TopBarView) {
        super.initTopBar(topBarView)
        mTopbarView = topBarView
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        topBarView.setOnButtonClickedListener(object : TopBarView.IOnButtonClickedListener {
            override fun onTopBarViewButtonClicked(view: View?, buttonIndex: Int) {
                when (buttonIndex) {
                    TopBarView.ButtonID.LEFT_BUTTON1 -> {
                        activity!!.finish()

                    }
                }

            }

        })
    }

    /**
     * The title count is taken from the adapter's cells after loading, so it equals the number of
     * rows built by createCells.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()
        mTopbarView?.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(
                R.string.voip_meeting_member_number_title,
                adapter.cells.size))
    }

    /**
     * Each row holds one VoipMeetingMemberState and inflates voip_meeting_over_member_layout; its
     * layout choices depend on neighbouring cells in the same adapter.
     */
    inner class MemberItem(info: VoipMeetingMemberState) : BaseRecyclerCell<VoipMeetingMemberState>(info) {

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return BaseViewHolder(
                    LayoutInflater.from(context)
                            .inflate(R.layout.voip_meeting_over_member_layout, parent, false))
        }

        override fun onBindViewHolder(holder: BaseViewHolder) {
            val view = holder.itemView
            val headPart = view.findViewById<PhotoImageView>(R.id.PhotoView)
            headPart.setContact(data.member.headUrl, R.drawable.contact_avatar_default)
            // When both the unit name and the member name exist, they are joined into one left
            // text and the right text copies the left colour. Otherwise the right text is green
            // for members flagged isWechat and orange for everyone else.
            if (!TextUtils.isEmpty(data.member.mainUnitName) && !TextUtils.isEmpty(data.member.name)) {
                (view.findViewById(R.id.tv_main) as CommonExternalContactDisplayView)
                    .setText(data.member.name + data.member.mainUnitName, 0, data.member.corpName)
                (view.findViewById(R.id.tv_main) as CommonExternalContactDisplayView)
                    .rightTextColor = (view.findViewById(R.id.tv_main) as CommonExternalContactDisplayView).leftTextColor
            } else {
                (view.findViewById(R.id.tv_main) as CommonExternalContactDisplayView)
                    .setText(data.member.name, data.member.corpName)
                (view.findViewById(R.id.tv_main) as CommonExternalContactDisplayView).rightTextColor =
                        if (data.member.isWechat) WwUtil.getColor(
                                R.color
                                    .wechat_green_text_color
                        ) else WwUtil.getColor(R.color.config_orange_color)
            }

            var title = ""
            val now = data.status
            // Only status 16 and MF_DONT_ENTER_MEETING have titles; any other status leaves the
            // title empty.
            if (data.status == 16) {
                title = WwUtil.getString(R.string.voip_meeting_in_meeting)
            } else if (data.status == MF_DONT_ENTER_MEETING) {
                title = WwUtil.getString(R.string.voip_meeting_dont_enter)
            }

            // The title and top divider appear on the first row, or on any row whose status
            // differs from the previous row. With statuses 16, 16, 17 the titles show on rows 0
            // and 2.
            if (holder.adapterPosition == 0) {
                view.findViewById<ConfigurableTextView>(R.id.statusTitle).visibility = View.VISIBLE
                view.findViewById<View>(R.id.topDivider).visibility = View.VISIBLE
                view.findViewById<ConfigurableTextView>(R.id.statusTitle).text = title
            } else {
                // Hidden first and shown again below only if the previous cell's status differs,
                // so a recycled view never keeps a stale title.
                view.findViewById<ConfigurableTextView>(R.id.statusTitle).visibility = View.GONE
                view.findViewById<View>(R.id.topDivider).visibility = View.GONE
                adapter?.let { cellAdapter ->
                    val lastData = cellAdapter.cells[(holder.adapterPosition - 1)].data
                    lastData?.let {
                        if (lastData is VoipMeetingMemberState) {
                            if ((lastData.status != now)) {
                                view.findViewById<ConfigurableTextView>(R.id.statusTitle).visibility = View.VISIBLE
                                view.findViewById<View>(R.id.topDivider).visibility = View.VISIBLE
                                view.findViewById<ConfigurableTextView>(R.id.statusTitle)?.text = title
                            }
                        }
                    }
                }
            }


            // The last row, or any row followed by a different status, gets the full-width
            // divider; other rows get the indented one. With statuses 16, 16, 17 rows 1 and 2 get
            // the full-width divider.
            if (holder.adapterPosition + 1 == adapter?.itemCount) {
                view.findViewById<View>(R.id.wholeDivider).visibility = View.VISIBLE
                view.findViewById<View>(R.id.indentDivider).visibility = View.GONE
            } else {
                view.findViewById<View>(R.id.wholeDivider).visibility = View.GONE
                view.findViewById<View>(R.id.indentDivider).visibility = View.VISIBLE
                adapter?.let { cellAdapter ->
                    val lastData = cellAdapter.cells[(holder.adapterPosition + 1)].data
                    lastData?.let {
                        if (lastData is VoipMeetingMemberState) {
                            if ((lastData.status != now)) {
                                view.findViewById<View>(R.id.wholeDivider).visibility = View.VISIBLE
                                view.findViewById<View>(R.id.indentDivider).visibility = View.GONE
                            }
                        }
                    }
                }

            }

            // mUser starts as the cached user and is replaced when the refresh callback reports
            // resultCode 0. The click handler passes whatever mUser holds at click time.
            var mUser: User? = null
            // Members missing from vid2UserMap end up with the detail line hidden and a null
            // mUser.
            this@VoipMeetingOverMembers.vid2UserMap?.get(data.member.vid)?.let {
                mUser = it
                if (it.job.isNotEmpty()) {
                    ViewUtil.setViewVisibility(view.findViewById<EmojiconTextView>(R.id.tv_detail), true)
                    view.findViewById<EmojiconTextView>(R.id.tv_detail).text = it.job
                } else {
                    ViewUtil.setViewVisibility(view.findViewById<EmojiconTextView>(R.id.tv_detail), false)
                }
                // The job line is first filled from the cached user and then rewritten when the
                // refreshed user arrives, if the row still shows this member.
                UserManager.refreshUserByIdWithScene(it, UserSceneType(11, 0L),
                                                     object : IGetUserByIdCallback {
                                                         override fun onResult(resultCode: Int, users: Array<out User>) {
                                                             if (0 == resultCode) {
                                                                 mUser = users[0]
                                                                 // A recycled view may now show another member, so
                                                                 // the update is dropped unless the cell at this
                                                                 // position is still this MemberItem; mUser is still
                                                                 // updated for the click.
                                                                 if (adapter?.cells?.getOrNull(holder.adapterPosition) !== this@MemberItem) return
                                                                 if (mUser?.job?.isNotEmpty()!!) {
                                                                     ViewUtil.setViewVisibility(view.findViewById<EmojiconTextView>(R.id.tv_detail), true)
                                                                     view.findViewById<EmojiconTextView>(R.id.tv_detail)?.text = mUser?.job
                                                                 } else {
                                                                     ViewUtil.setViewVisibility(view.findViewById<EmojiconTextView>(R.id.tv_detail), false)
                                                                 }
                                                             }


                                                         }

                                                     })
            } ?: ViewUtil.setViewVisibility(view.findViewById<EmojiconTextView>(R.id.tv_detail), false)

            // Opens the contact detail screen with the application context, passing mUser as it
            // stands when tapped, which may be null.
            view.findViewById<LinearLayout>(R.id.member_info_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    com.tencent.wework.contact.controller.ContactDetailActivity.startByFriendType(
                            com.tencent.wework.common.utils.WwUtil.APPLICATION_CONTEXT,
                            mUser,
                            FriendsAddManager.FriendAddType(0),
                            -1,
                            null,
                            UserSceneType(4, 0L),
                            com.tencent.wework.contact.controller.ContactDetailActivity.Params())

                }

            })

        }

    }

    private fun praseMember(vid: Long): MemberInfo {
        var res = MemberInfo(vid, "", "", "", false)
        this@VoipMeetingOverMembers.vid2UserMap?.get(vid)?.let {
            val mainUnitName =
                    if (it.isOutFriend) {
                        var corpName = it.corpName
                        if (0 == corpName.length) {
                            corpName = EnterpriseManagerEngine.getCorpName(it.corpId)
                        }
                        if (corpName.isNotEmpty()) WwUtil.getString(R.string.common_sbc_at) + corpName else corpName
                    } else ""
            val name = it.displayName
            val headUrl = it.info.avatorUrl;
            val isWechat = it.isWeixinXidUser
            val job = UnitFactory.getSuffixMainUnitName(it.mainUnitInfo).toString()
            res = MemberInfo(vid, name, mainUnitName, headUrl, isWechat, job)
        }
        return res
    }

    /**
     * Every refresh reuses the appointment parsed in onCreate.
     */
    override fun refreshParam(): VoipConference.MeetingAppoint {
        return meetingInfo
    }

    /**
     * Returns null for every scroll direction.
     */
    override fun loadMoreParam(scrollDirection: LoadMoreDirection): VoipConference.MeetingAppoint? {
        return null
    }

    /**
     * The view model is scoped to this fragment through ViewModelProviders.of(this).
     */
    override fun initViewModel(): EasyViewModel<VoipConference.MeetingAppoint, VoipConference.MeetingAppoint> {
        return ViewModelProviders.of(this).get(VoipMeetingOverViewModel::class.java)
    }
}
