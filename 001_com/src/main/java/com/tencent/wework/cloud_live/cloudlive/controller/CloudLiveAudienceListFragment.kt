/*
 * Shows the watchers of the current live session as a recycler list and lets the host act on each
 * one. The view model loads CloudLiveAudiencesListRsp data, and createCells turns each watcher in
 * onlineRsp into an OnlineReaderCell, sending the server total to the host activity through
 * IOnDataNumUpdate. Each cell binds an avatar, a display name, badges and a more button. That
 * button opens either the LiveAnchorOpHelper menu (small-call category) or a local menu whose item
 * ids 1 to 4 lead to forbidding comments, allowing comments, kick-out and a mic invite. Those
 * actions send GroupLiveService requests keyed by LiveVideoEngine's livingId and the watcher id,
 * then either remove the cell and report adapter.itemCount or redraw the list so cells reread
 * state from LiveVideoEngine.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconTextView
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.cloud_live.cloudlive.AudienceModel
import com.tencent.wework.cloud_live.cloudlive.LiveAnchorOpHelper
import com.tencent.wework.cloud_live.cloudlive.LiveAnchorOpListener
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveAudiencesListReq
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveAudiencesListRsp
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.helper.LiveWordHelper
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.common.views.CustomListDialog
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.login.api.IAccount

class CloudLiveAudienceListFragment : EasyListFragment<CloudLiveAudiencesListReq, CloudLiveAudiencesListRsp>() {

    /**
     * Receives count updates for the host; it is assigned in onAttach only when the attaching
     * context implements IOnDataNumUpdate, and as a lateinit it must be set before any count is
     * reported.
     */
    lateinit var mContext: IOnDataNumUpdate
    /**
     * Gets the server total after each load and the adapter's item count after a cell is removed.
     */
    interface IOnDataNumUpdate {
        fun onDataNumUpdate(num: Int)
    }

    /**
     * After the base setup, sets the empty-list text to match the session category.
     */
    override fun initData() {
        super.initData()
        refreshEmptyCell()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cloud_live_audience_list_layout, container, false)
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
     * configuration changes of the view.
     */
    override fun initViewModel(): EasyViewModel<CloudLiveAudiencesListReq, CloudLiveAudiencesListRsp> {
        return ViewModelProviders.of(this).get(CloudLiveAudienceListViewModel::class.java)
    }

    /**
     * Wraps each watcher of onlineRsp in CloudLiveAudience and then in an OnlineReaderCell, in
     * server order; the number reported is rsp.total, not the size of the watchers list, so a page
     * of 20 watchers with total 57 reports 57. When onlineRsp is null no count update is sent.
     */
    override fun createCells(data: CloudLiveAudiencesListRsp, isRefresh: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        data.onlineRsp?.let {
            mContext?.onDataNumUpdate(it.total)
            val cloudLiveAudienceListData: MutableList<CloudLiveAudience> = mutableListOf()
            cloudLiveAudienceListData.addAll(it.watchers.map{ watcher ->
                CloudLiveAudience(watcher)
            })
            callback.invoke(cloudLiveAudienceListData.map{ item ->
                OnlineReaderCell(item)
            })
        }
        callback.invoke(arrayListOf())
    }

    /**
     * Each refresh builds its request with a null argument.
     */
    override fun refreshParam(): CloudLiveAudiencesListReq {
        return CloudLiveAudiencesListReq(
                null
        )
    }


    /**
     * Builds an AudienceModel from the watcher's serialized profile (MessageNano.toByteArray), its
     * id both as a string and as a number, and its type, then hands the menu to
     * LiveAnchorOpHelper.
     */
    private fun showSmallClassOprationDialog(watcher: GroupliveCgi.Watcher, onlineReaderCell: OnlineReaderCell) {
        val model = AudienceModel(
                MessageNano.toByteArray(watcher.profile),
                watcher.id.toString(), watcher.id, watcher.type
        )
        // The !! throws if the fragment is detached, so this must run only while attached, as it
        // does from a cell's click.
        val activity: FragmentActivity = activity!!
        LiveAnchorOpHelper.showMoreOperationMenuDialog(activity, model, object : LiveAnchorOpListener {
            override fun onFinished(activity: FragmentActivity, opType: Int) {
                // opType 8 removes this cell and reports the remaining cell count; any other
                // result only redraws, so the cells reread mic, video and comment state.
                if (opType == 8) {
                    adapter.remove(onlineReaderCell)
                    mContext?.onDataNumUpdate(adapter.itemCount)
                } else {
                    adapter.notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * Builds the menu in a fixed order: mic invite (id 4), comment toggle (id 2 or 1), then
     * kick-out (id 3). Only the kick-out entry is always present.
     */
    private fun showMoreOperationMenuDialog(watcher: GroupliveCgi.Watcher, onlineReaderCell: OnlineReaderCell) {
        val dataList = ArrayList<DialogListData>()
        // A null livingConfig counts as 0, so the invite needs a positive abilityFlag, a mic
        // status of 0 for this watcher and audience speech enabled.
        if ((LiveVideoEngine.getInstance().livingConfig?.abilityFlag ?: 0) > 0) {
            if (LiveVideoEngine.getInstance().getMicStatus(watcher.id) == 0
                    && LiveVideoEngine.getInstance().isEnableAudienceSpeech()) {
                // Only the wording changes between class and other categories; both entries use id
                // 4.
                if (LiveAbilityHelper.isClassCategory(true)) {
                    dataList.add(DialogListData(
                            LiveWordHelper.getStudentNamedWord(true, R.string.cloud_live_invite_student_link_mic),
                            4))
                } else {
                    dataList.add(DialogListData(WwUtil.getString(R.string.cloud_live_invite_link_mic,
                            getWatcherDisplayName(watcher)),
                            4))
                }
            }
        }

        // When all comments are forbidden no per-member toggle is offered; otherwise a muted
        // member gets allow (2) and anyone else gets forbid (1).
        if (!LiveVideoEngine.getInstance().isForbiddenAllComment()) {
            val isForbiddenComment = LiveVideoEngine.getInstance().isMemberForbiddenComment(watcher.id)
            if (isForbiddenComment) {
                dataList.add(DialogListData(WwUtil.getString(R.string.cloud_live_authority_comment_allow_no_name),
                        2))
            } else {
                dataList.add(DialogListData(WwUtil.getString(R.string.cloud_live_authority_comment_forbidden_no_name),
                        1))
            }
        }
        // Normal call is checked before corp training, so a session matching both gets the course
        // label; every label uses id 3.
        if (LiveAbilityHelper.isNormalCallCategory(true)) {
            dataList.add(DialogListData(WwUtil.getString(R.string.cloud_live_courese_kick_off_course), 3))
        }else if (LiveAbilityHelper.isCorpTraining(true)) {
            dataList.add(DialogListData(WwUtil.getString(R.string.cloud_live_courese_kick_off_train), 3))
        } else {
            dataList.add(DialogListData(WwUtil.getString(R.string.cloud_live_authority_kickout_no_name), 3))
        }
        // Dispatch uses only mItemId, so the label text never affects which action runs.
        BaseDialogUtil.showListDialog(activity, null, dataList, object : CustomListDialog.IListDialogItemClickLisener {
            override fun onListItemClick(dialogListData: DialogListData) {
                when (dialogListData.mItemId) {
                    1 -> onForbiddenCommentClicked(watcher, onlineReaderCell)
                    2 -> onAllowCommentClicked(watcher, onlineReaderCell)
                    3 -> onKickoutClicked(watcher, onlineReaderCell)
                    4 -> onInviteLinkMic(watcher, onlineReaderCell)
                }
            }
        })
    }

    /**
     * Sends ControlMIC with op 2 for this watcher's id and type in the current living session. The
     * list is not touched on success; only a failure shows feedback.
     */
    private fun onInviteLinkMic(watcher: GroupliveCgi.Watcher, onlineReaderCell: OnlineReaderCell) {
        val req = GroupliveCgi.ControlMICReq()
        req.id = watcher.id
        req.type = watcher.type
        req.livingId = LiveVideoEngine.getInstance().livingId
        req.op = 2
        GroupLiveService.getGroupLiveService().ControlMIC(req, object : GroupLiveService.IControlMICRspCallback {
            override fun onResult(errorType: Int, errorCode: Int, errorMsg: String?, rsp: GroupliveCgi.ControlMICRsp?) {
                Log.d("onInviteLinkMic", "ControlMIC->onResult: ", errorType, errorCode, errorMsg)
                // A nonzero errorType or errorCode counts as failure; a null message gives an
                // empty toast.
                if (errorType != 0 || errorCode != 0) {
                    ToastUtil.showLongToastAtMainThread(errorMsg ?: "")
                }
            }
        })
    }

    /**
     * Asks for confirmation first. Title and content are picked by the same order, small-or-normal
     * call before corp training, with the watcher's display name filled in.
     */
    private fun onKickoutClicked(watcher: GroupliveCgi.Watcher, onlineReaderCell: OnlineReaderCell) {
        BaseDialogUtil.showCommonDialog(activity,
                when {
                    LiveAbilityHelper.isSmallOrNormalCallCategory(true) -> WwUtil.getString(R.string.cloud_live_edu_kickout_dialog_title, getWatcherDisplayName(watcher))
                    LiveAbilityHelper.isCorpTraining(true)->WwUtil.getString(R.string.cloud_live_edu_kickout_dialog_title_train, getWatcherDisplayName(watcher))
                    else -> WwUtil.getString(R.string.cloud_live_kickout_dialog_title, getWatcherDisplayName(watcher))
                },
                when {
                     LiveAbilityHelper.isSmallOrNormalCallCategory(true)-> WwUtil.getString(R.string.cloud_live_edu_kickout_dialog_content, getWatcherDisplayName(watcher))
                    LiveAbilityHelper.isCorpTraining(true)->WwUtil.getString(R.string.cloud_live_edu_kickout_dialog_content_train, getWatcherDisplayName(watcher))
                    else -> WwUtil.getString(R.string.cloud_live_kickout_dialog_content, getWatcherDisplayName(watcher))
                }, WwUtil.getString(R.string.cloud_live_kickout_positive_btn_label), WwUtil.getString(R.string.common_cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    if (when (which) {-1 -> true
                    else -> false
                    }
                    ) {
                        handleKickoutAudience(watcher, onlineReaderCell)
                    }
                })
    }

    /**
     * Sends KickOffAudience with the living id and the watcher id. On success it removes this
     * exact cell and reports adapter.itemCount, so with 20 cells loaded, one successful kick
     * reports 19.
     */
    private fun handleKickoutAudience(watcher: GroupliveCgi.Watcher, onlineReaderCell: OnlineReaderCell) {
        val req = GroupliveCgi.KickOffReq()
        req.livingId = LiveVideoEngine.getInstance().livingId
        req.userId = watcher.id
        Log.d(TAG, "handleKickoutAudience()", req.livingId, req.userId)
        GroupLiveService.getGroupLiveService().KickOffAudience(req, object : GroupLiveService.IKickOffRspCallback {
            override fun onResult(errorType: Int, errorCode: Int, errorMsg: String?,
                                  rsp: GroupliveCgi.KickOffRsp?) {
                Log.d(TAG, "handleKickoutAudience()->KickOffAudience->onResult:",
                        errorType, errorCode, errorMsg)
                // Success is decided by errorType alone; errorCode is logged but not checked.
                if (errorType == 0) {
                    ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.cloud_live_kickout_succ_tips))
                    adapter.remove(onlineReaderCell)
                    mContext?.onDataNumUpdate(adapter.itemCount)
                } else {
                    ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.common_failed))
                }
            }

        })
    }

    /**
     * Unlike forbidding, allowing comments goes straight to the request without a confirmation
     * dialog.
     */
    private fun onAllowCommentClicked(watcher: GroupliveCgi.Watcher, onlineReaderCell: OnlineReaderCell) {
        handleOperateCommentAuth(watcher, true, onlineReaderCell)
    }

    /**
     * Prefers realName when it is non-empty and falls back to name; both are decoded as UTF-8.
     */
    private fun getWatcherDisplayName(watcher: GroupliveCgi.Watcher): String {
        var name = watcher.profile.name.utf8String()
        if (watcher.profile.realName.isNotEmpty()) {
            name = watcher.profile.realName.utf8String()
        }
        return name
    }

    /**
     * Forbidding runs only after the positive button of this confirmation dialog is pressed.
     */
    private fun onForbiddenCommentClicked(watcher: GroupliveCgi.Watcher, onlineReaderCell: OnlineReaderCell) {
        BaseDialogUtil.showCommonDialog(activity,
                WwUtil.getString(R.string.cloud_live_forbidden_comment_dialog_title, getWatcherDisplayName(watcher)),
                WwUtil.getString(R.string.cloud_live_forbidden_comment_dialog_content),
                WwUtil.getString(R.string.cloud_live_forbidden_comment_positive_btn_label), WwUtil.getString(R.string.common_cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    if (when (which) {-1 -> true
                    else -> false
                    }
                    ) {
                        handleOperateCommentAuth(watcher, false, onlineReaderCell)
                    }
                })
    }

    /**
     * Maps isAllow to the ControlComment status, 3 to allow and 4 to forbid, and picks the
     * matching success tip before sending.
     */
    private fun handleOperateCommentAuth(watcher: GroupliveCgi.Watcher, isAllow: Boolean,
                                         onlineReaderCell: OnlineReaderCell) {
        val op: Int
        var resultTips = WwUtil.getString(R.string.cloud_live_allow_comment_succ_tips)
        if (isAllow) {
            op = 3
            resultTips = WwUtil.getString(R.string.cloud_live_allow_comment_succ_tips)
        } else {
            op = 4
            resultTips = WwUtil.getString(R.string.cloud_live_forbidden_comment_succ_tips)
        }
        val request = GroupliveCgi.ControlCommentReq()
        request.livingid = LiveVideoEngine.getInstance().livingId
        request.status = op
        request.userId = watcher.id
        Log.d(
                TAG, "handleOperateCommentAuth()",
                request.status, request.livingid, request.userId
        )
        GroupLiveService.getGroupLiveService().ControlComment(request,
                object : GroupLiveService.IControlCommentsRspCallback {

                    override fun onResult(errorType: Int, errorCode: Int, errorMsg: String?,
                                          rsp: GroupliveCgi.ControlCommentRsp?) {
                        Log.d(TAG, "handleOperateCommentAuth()->ControlComment->onResult:",
                                errorType, errorCode, errorMsg)
                        // The local cache is written whatever the result, so after a failed
                        // request too the member's cached forbidden flag is !isAllow.
                        LiveVideoEngine.getInstance().addToForbiddenLocalCache(
                                request.userId, !isAllow)
                        // Redrawing rebinds every cell, and each one reads
                        // isMemberForbiddenComment again to set or clear its icon.
                        if (errorType == 0) {
                            // 刷新列表，更新状态
                            adapter.notifyDataSetChanged()
                            ToastUtil.showLongToastAtMainThread(resultTips)
                        } else {
                            ToastUtil.showLongToastAtMainThread(WwUtil.getString(
                                    R.string.common_failed))
                        }
                    }

                })
    }

    /**
     * Inner class, so binding can reach the fragment's adapter and dialogs and pass itself along
     * for later removal.
     */
    inner class OnlineReaderCell(data: CloudLiveAudience) : BaseRecyclerCell<CloudLiveAudience>(
            data
    ) {
        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val view = viewHolder.itemView
            val avatar: PhotoImageView = view.findViewById(R.id.avatar)
            // The avatar is loaded from the profile's iconurl decoded as UTF-8.
            avatar.setContact(this.data.watcher.profile.iconurl.utf8String())
            var jobTv = view.findViewById(R.id.tv_detail) as EmojiconTextView
            // The job line is hidden on every bind so a reused row never keeps a previous
            // watcher's job; it is shown again below only for a same-corp watcher with a non-empty
            // job.
            jobTv.visibility = View.GONE
            var displayName = this.data.watcher.profile.name.utf8String()
            // The name view gets realName here, but each branch below writes the name view again.
            if (this.data.watcher.profile.realName.isNotEmpty()) {
                displayName = this.data.watcher.profile.realName.utf8String()
                view.findViewById<TextView>(R.id.name).text = this.data.watcher.profile.realName.utf8String()
            }
            Log.d(TAG, "OnlineReaderCell()", data.watcher.type, displayName, data.watcher.profile.corpid)
            // Type 2 watchers get their name followed by a suffix built from the common_sbc_at and
            // common_wechat strings, coloured with wechat_green_text_color.
            if (data.watcher.type == 2) {
                val outerNameSuffix = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at),
                        WwUtil.getString(R.string.common_wechat))
                view.findViewById<TextView>(R.id.name).text =
                        TextUtil.getColoredSpannableString(
                                displayName, outerNameSuffix,
                                WwUtil.getColor(R.color.wechat_green_text_color), 0.8f)
            } else if (IEnterpriseMgr.get().isCurrentPersonalModeCorp) {
                val workType = data.watcher.profile.personalWorkType
                if (workType != 0) {
                    view.findViewById<TextView>(R.id.name).text = displayName
                } else {
                    showVidName(data, displayName, view)
                }
            } else {
                // This branch is the only one that may show the job line.
                showVidName(data, displayName, view)
                if (!isDifferentCorp(data)) {
                    data.watcher.profile.job?.toUtf8String()?.apply {
                        if (isNotEmpty()) {
                            jobTv.visibility = View.VISIBLE
                            jobTv.text = this
                        }
                    }
                }
            }
            // Small-call sessions show video and audio icons from isVideoOpen with the id as a
            // string; true asks about video, false about voice. Each icon is explicitly shown or
            // hidden so reused rows are correct.
            if (LiveAbilityHelper.isSmallCallCategory(true)) {
                val isVideoOpenStatus = LiveVideoEngine.getInstance().isVideoOpen(data.watcher.id.toString(), true)
                val vodimg: ImageView = view.findViewById(R.id.videoImg)
                if (isVideoOpenStatus) {
                    vodimg.visibility = View.VISIBLE
                }else{
                    vodimg.visibility=View.GONE
                }
                val isVoiceOpenStatus = LiveVideoEngine.getInstance().isVideoOpen(data.watcher.id.toString(), false)
                val audioimg: ImageView = view.findViewById(R.id.audioImg)
                if (isVoiceOpenStatus) {
                    audioimg.visibility = View.VISIBLE
                }else{
                    audioimg.visibility=View.GONE
                }
            }
            // The forbidden icon is drawn on the right of the name and cleared otherwise, so
            // recycled rows do not keep it.
            val isForbiddenComment = LiveVideoEngine.getInstance().isMemberForbiddenComment(this.data.watcher.id)
            if (isForbiddenComment) {
                view.findViewById<TextView>(R.id.name).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.live_member_forbidden_icon, 0)
            } else {
                view.findViewById<TextView>(R.id.name).setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0)
            }
            // 设置更多按钮的点击事件已经显示该按钮
            val moreOpBtn: ImageView = view.findViewById(R.id.right_icon)
            moreOpBtn.visibility = View.VISIBLE
            // The listener captures this cell, so a later kick or removal deletes exactly this row
            // from the adapter.
            moreOpBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (LiveAbilityHelper.isSmallCallCategory(true)) {
                        showSmallClassOprationDialog(this@OnlineReaderCell.data.watcher, this@OnlineReaderCell)
                    } else {
                        showMoreOperationMenuDialog(this@OnlineReaderCell.data.watcher, this@OnlineReaderCell)
                    }
                }

            })
        }

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.cloud_live_audience_list_item, parent)
        }
    }

    /**
     * Writes the display name into the name view for watchers not shown with the type 2 suffix.
     */
    private fun showVidName(data: CloudLiveAudience, displayName: String, view: View) {
        if (isDifferentCorp(data)) {
            val outerNameSuffix = ""
            if (!StringUtil.isNullOrEmpty(outerNameSuffix)) {
                val innerOrOuterName = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), outerNameSuffix)
                view.findViewById<TextView>(R.id.name).text =
                        TextUtil.getColoredSpannableString(
                                displayName, innerOrOuterName,
                                WwUtil.getColor(R.color.outer_name_suffix), 0.8f)
            } else {
                view.findViewById<TextView>(R.id.name).text = displayName
            }
        } else {
            view.findViewById<TextView>(R.id.name).text = displayName
        }
    }

    /**
     * A corpid of 0 or less counts as the same corp; otherwise it is compared with the current
     * account's corpId. For example, corpid 0 returns false, while a positive corpid that differs
     * from the account's returns true.
     */
    private fun isDifferentCorp(data: CloudLiveAudience): Boolean {
        if (data.watcher.profile.corpid > 0L) {
            if (data.watcher.profile.corpid != IAccount.get().corpId) {
                return true
            }
        }
        return false
    }

    fun openProfile(context: Context, vid: Long) {
    }

    /**
     * Overridden with an empty body, so the base divider setup is not run.
     */
    override fun initDivider() {}

    /**
     * The base setup runs first, then the whole top bar is hidden.
     */
    override fun initTopBar(topBarView: TopBarView) {
        super.initTopBar(topBarView)
        topBarView.visibility = View.GONE
    }

    /**
     * A host that does not implement IOnDataNumUpdate leaves mContext unassigned.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IOnDataNumUpdate) {
            mContext = context
        }
    }

    /**
     * Clears the empty image and picks the student-named wording for class categories, the
     * audience wording otherwise.
     */
    private fun refreshEmptyCell() {
        emptyCell.config {
            it.setEmptyImage(null)
            if (LiveAbilityHelper.isClassCategory(true)) {
                it.setDescText(
                        LiveWordHelper.getStudentNamedWord(true, R.string.cloud_live_watching_student_empty)
                )
            } else {
                it.setDescText(WwUtil.getString(R.string.cloud_live_watching_audience_empty))
            }
        }
    }


    /**
     * Tag passed to every Log call in this class.
     */
    companion object {
        const val TAG = "CloudLiveAudienceListFragment"
    }
}
