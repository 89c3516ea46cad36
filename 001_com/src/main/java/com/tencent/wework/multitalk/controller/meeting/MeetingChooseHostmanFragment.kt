/*
 * Shows a list of meeting members who can become host, and hands the host role to the one picked.
 * requestData reads the members from the VoIP SDK, sorts them and keeps only attending members
 * other than the current user. createCells turns that list into rows, grouped by initial letter
 * with a side index bar when it is long enough. A row click opens a confirmation dialog.
 * Confirming sends the meeting-control request, and a zero result finishes this screen and returns
 * to the call activity.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.az.AZIndexerBarBuilder
import com.tencent.wework.common.list.az.AZIndexerBarDefault
import com.tencent.wework.common.list.az.AZListGroupHeaderCell
import com.tencent.wework.common.list.az.AZListUtil
import com.tencent.wework.common.list.az.map
import com.tencent.wework.common.list.easy.BoostListFragment
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.foundation.callback.ICommonStringIntCallback
import com.tencent.wework.multitalk.controller.VoipCallActivity
import com.tencent.wework.multitalk.data.meeting.MeetingMember
import com.tencent.wework.multitalk.model.VoipSdkFactory
import com.tencent.wework.multitalk.util.MeetingUtil
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User
import java.util.Collections

class MeetingChooseHostmanFragment : BoostListFragment<MeetingChooseHostmanParams, List<MeetingMember>>() {

    companion object {

        const val TAG = "MeetingChooseHostmanFragment"

        /**
         * Builds the launch intent through BoostListFragment and adds the disallow_floating_view
         * extra, so every caller gets the same flag.
         */
        @JvmStatic
        fun obtainIntent(context: Activity, param: MeetingChooseHostmanParams): Intent {
            return BoostListFragment.obtainIntent(
                context,
                param,
                MeetingChooseHostmanFragment::class,
                false
            ).apply {
                putExtra("disallow_floating_view", true)
            }
        }
    }

    /**
     * Starts the call activity first and then runs the default back handling, so leaving this list
     * goes back to the call screen.
     */
    override fun handleBackKeyClicked(): Boolean {
        this.startActivity(VoipCallActivity.obtainIntent(null))
        return super.handleBackKeyClicked()
    }

    override fun initTopBar(topBarView: TopBarView) {
        super.initTopBar(topBarView)
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.voip_meeting_choose_hostman_title)
        // Only LEFT_BUTTON1 reacts; it goes through the activity's back handling, so
        // handleBackKeyClicked also runs for a top-bar back.
        topBarView.setOnButtonClickedListener(object : TopBarView.IOnButtonClickedListener {
            override fun onTopBarViewButtonClicked(button: View?, id: Int) {
                when(id) {
                    TopBarView.ButtonID.LEFT_BUTTON1 -> {
                        this@MeetingChooseHostmanFragment.activity?.onBackPressed()
                    }
                }
            }
        })
    }

    override fun requestData(
        param: MeetingChooseHostmanParams,
        callback: (List<MeetingMember>?) -> Unit,
        errorCallback: (Int?, Any?) -> Unit
    ) {
        val meetingMemberList = VoipSdkFactory.getVoipSdkapi().meetingMemberList
        // The SDK's isManualOrder flag picks the comparator. The same flag later decides whether
        // createCells may group the rows alphabetically.
        if (VoipSdkFactory.getVoipSdkapi().isManualOrder) {
            Collections.sort(meetingMemberList, MeetingMember.manualOrder)
        } else {
            Collections.sort(meetingMemberList, MeetingMember.AZOrder)
        }
        // The result is filtered from the already sorted meetingMemberList rather than the
        // callback's members argument, so the rows keep the sort order chosen above.
        MeetingMember.convert2LocalMeetingMember(meetingMemberList, object :MeetingMember.IConvertMeetingMemberCallback {
            override fun onResult(errorCode: Int, members: MutableList<MeetingMember>?) {
                // Only attending members other than the current user can take over as host
                callback.invoke(meetingMemberList.filter { it.attending && it.mergeinfo.vid != AccountUtil.getVid() })
            }
        })

    }

    override fun loadMoreData(
        params: MeetingChooseHostmanParams?,
        o: Any?,
        callback: (List<MeetingMember>?) -> Unit,
        errorCallback: (Int?, Any?) -> Unit
    ) {
        // All members are delivered by requestData; there is nothing more to load
    }

    /**
     * Replaced on every grouped build. The indexer bar is inflated once and then reused, shown or
     * hidden on each later build.
     */
    var azlist: AZListUtil.AZListGroup<MeetingMember>? = null
    var azBar: AZIndexerBarDefault? = null
    override fun createCells(data: List<MeetingMember>, z: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        // Grouping needs more than 10 members and automatic ordering. For example, 11 members in
        // AZ order get letter headers, while 10 members, or any count in manual order, give a flat
        // list.
        if (data.size > 10 && !VoipSdkFactory.getVoipSdkapi().isManualOrder) {
            azlist = AZListUtil.splitAZ(data, object : AZListUtil.PinyinIndexer<MeetingMember>(data.size) {
                override fun getName(item: MeetingMember?): String {
                    return item!!.mergeinfo.username
                }
            })

            // The bar is inflated into the activity's content view only the first time. If that
            // view is not found, azBar stays null and the list is built without a bar.
            if (azBar == null) {
                val listOverlay: ViewGroup? = recyclerView.rootView.findViewById(android.R.id.content)
                if (listOverlay != null) {
                    azBar = AZIndexerBarDefault.infalte(listOverlay)
                }
            }
            azBar?.apply {
                visibility = View.VISIBLE
                AZIndexerBarBuilder.with(azlist)
                    .setIndexerView(this)
                    .setListView(recyclerView)
                    .build()
            }
            // Each group becomes a header cell carrying its index string, followed by one row per
            // member, in the order the groups were split.
            val list = azlist!!.map(object : AZListUtil.AZVisitor<MeetingMember, BaseRecyclerCell<out Any>> {
                override fun visitGroup(group: AZListUtil.AZListGroup<MeetingMember>, index: String, position: Int): BaseRecyclerCell<out Any>? {
                    return AZListGroupHeaderCell(index)
                }

                override fun visitItem(group: AZListUtil.AZListGroup<MeetingMember>, index: String, position: Int, item: MeetingMember): BaseRecyclerCell<out Any>? {
                    return ChooseHostmanCell(item)
                }

            })
            callback.invoke(list)
        } else {
            // A flat list hides any bar left over from an earlier grouped build, so a list that
            // shrinks to 10 or fewer rows does not keep a stale index.
            azBar?.apply {
                visibility = View.GONE
            }
            val list = data.mapTo(mutableListOf()) { ChooseHostmanCell(it) }
            callback.invoke(list)
        }

    }

    /**
     * Both scenes end in the same transfer call. They differ only in the dialog text and the label
     * of the positive button.
     */
    private fun onClickMember(member: MeetingMember) {
        val param = initParam
        when (param.scene) {
            MeetingChooseHostmanScene.CHANGE_HOST -> {
                confirmChooseMember(member)
            }
            MeetingChooseHostmanScene.CHANGE_HOST_EXIT -> {
                confirmChooseMemberAndExit(member)
            }
        }
    }

    /**
     * The message highlights the member's corp name. Only BUTTON_POSITIVE starts the transfer;
     * cancel just closes the dialog.
     */
    private fun confirmChooseMember(member: MeetingMember) {
        DialogUtil.showCommonDialog(
            activity,
            null,
            MeetingUtil.highlightCorpName(WwUtil.getString(R.string.voip_meeting_choose_member, member.getDisplayNameAtCorp()), member.corpName),
            WwUtil.getString(R.string.voip_meeting_choose_member_ok),
            WwUtil.getString(R.string.common_cancel),
            DialogInterface.OnClickListener { di: DialogInterface?, which: Int ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        doTrasferHostman(member)
                    }
                }
            })
    }
    /**
     * Same flow as confirmChooseMember, but with the exit wording and a generic OK button, for
     * when the host is leaving.
     */
    private fun confirmChooseMemberAndExit(member: MeetingMember) {
        DialogUtil.showCommonDialog(
            activity,
            null,
            MeetingUtil.highlightCorpName(WwUtil.getString(R.string.voip_meeting_choose_member_exit, member.getDisplayNameAtCorp()), member.corpName),
            WwUtil.getString(R.string.common_ok),
            WwUtil.getString(R.string.common_cancel),
            DialogInterface.OnClickListener { di: DialogInterface?, which: Int ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        doTrasferHostman(member)
                    }
                }
            })
    }

    /**
     * Reports the event before sending the request, so it is counted whatever result the request
     * returns.
     */
    private fun doTrasferHostman(member: MeetingMember) {
        MeetingUtil.kvreport("meeting_changed_host")
        // 9 hands the presenter role to the given member
        VoipSdkFactory.getVoipSdkapi().handleMeetingControl(9, 0, 0, longArrayOf(member.mergeinfo.vid), object : ICommonStringIntCallback {
            override fun onResult(ret: Int, errorMsg: String, uint32Data: Int) {
                try {
                    Log.d(TAG, "doTrasferHostman E_PVCT_CHANGE_PRESENETER ret=${ret}")
                    // A non-zero ret is only logged; the screen stays open and the caller's
                    // doneCallback is not called.
                    if (ret == 0) {
                        // The caller's doneCallback runs before the activity finishes, while this
                        // fragment's initParam is still available.
                        this@MeetingChooseHostmanFragment.initParam.doneCallback?.invoke()
                        this@MeetingChooseHostmanFragment.activity?.finish()

                        // Launched from the application context because the activity was finished
                        // just above.
                        WwUtil.APPLICATION_CONTEXT.startActivity(VoipCallActivity.obtainIntent(null))
                    }
                } catch (e: Throwable) {

                }
            }

        })
    }

    /**
     * Uses the member's vid as the cell id. The four view fields are lateinit and set by bindViews
     * on each bind, so the update methods must run after it.
     */
    inner class ChooseHostmanCell(val member: MeetingMember) : BaseRecyclerCell<Any>(member.mergeinfo.vid) {

        lateinit var photoView: PhotoImageView
        lateinit var nameView: TextView
        lateinit var coprView: TextView
        lateinit var titleView: TextView

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.voip_meeting_member_light_layout, parent)
        }

        /**
         * Binds the views first because the update methods write into the fields that bindViews
         * sets.
         */
        override fun onBindViewHolder(holder: BaseViewHolder) {
            bindViews(holder.itemView)
            updatePhoto()
            updateDisplayName()
            updateTitle()
        }

        fun bindViews(itemView: View) {
            photoView = itemView.findViewById(R.id.avatar)
            nameView = itemView.findViewById(R.id.name)
            coprView = itemView.findViewById(R.id.corp)
            titleView = itemView.findViewById(R.id.title)

            // The click listener is set again on each bind, so the row always acts for this cell's
            // member.
            itemView.setOnClickListener {
                this@MeetingChooseHostmanFragment.onClickMember(member)
            }
        }

        fun updatePhoto() {
            // The hash taken here lets the async callback skip the avatar when member.hashCode()
            // has changed before the URL arrives.
            val hashCode = member.hashCode()
            member.headUrl.done { url ->
                if (hashCode != member.hashCode()) return@done
                photoView.setContact(url)
            }
        }

        fun updateDisplayName() {
            // Shows the stored name at once; the user lookup below may replace it later.
            nameView.text = member.displayName
            val textView = nameView
            val vid = member.mergeinfo.vid
            // Tags the view with the vid so that a late lookup result for a view that was rebound
            // to another member is dropped.
            textView.setTag(R.id.name, vid)
            UserManager.getUsersByVid(mutableListOf(vid), object : IGetUserByIdCallback {
                override fun onResult(errorCode: Int, users: Array<User?>?) {
                    if (textView.getTag(R.id.name) != vid) return
                    // A null or empty users array keeps the name that was set first.
                    val user = users?.firstOrNull() ?: return
                    textView.text = user.displayName
                }
            })
            // A null mergeinfo counts as corp 0, so the corp label is hidden only when the
            // member's corp equals the current account's corp.
            if (AccountUtil.getCorpId() == (member.mergeinfo?.corpid ?: 0L)) {
                coprView.visibility = View.GONE
            } else {
                val corp = member.corpName
                // A foreign member's corp is shown only when the name is non-empty and
                // ww248CloudService() returns true; otherwise the label stays hidden.
                if (!corp.isNullOrEmpty() && WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                    coprView.visibility = View.VISIBLE
                    coprView.text = corp
                } else {
                    coprView.visibility = View.GONE
                }
            }
        }

        fun updateTitle() {
            val hashCode = member.hashCode()
            // Uses the same hash check as updatePhoto. A null or empty title hides the view, and
            // any other title shows it.
            member.title.done { title ->
                if (hashCode != member.hashCode()) return@done
                if (TextUtils.isEmpty(title)) {
                    titleView.visibility = View.GONE
                } else {
                    titleView.visibility = View.VISIBLE
                    titleView.text = title
                }
            }

        }

    }

}
