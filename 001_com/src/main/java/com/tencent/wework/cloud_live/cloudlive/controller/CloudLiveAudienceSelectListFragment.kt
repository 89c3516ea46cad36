/*
 * Shows the viewers who are watching a live session and hands the one the user taps back to
 * whoever opened the screen. obtainIntent packs this fragment's class name and a wrapped
 * IOnHoldSelectResult into an Intent for BaseContentActivity. initData unwraps that callback from
 * the fragment arguments. The view model loads a CloudLiveAudiencesListRsp, and createCells
 * removes from it everyone already on the mic list that LiveVideoEngine holds. Each remaining
 * watcher becomes an OnlineAudienceCell, and a tap on a cell reports that single watcher through
 * the callback.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveAudiencesListReq
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveAudiencesListRsp
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.helper.LiveWordHelper
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.intent.IntentFactory
import com.tencent.wework.common.intent.PendingMethod
import com.tencent.wework.common.list.BaseContentActivity
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.EmptyView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.contact.views.CommonListItemView
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.login.api.IAccount

class CloudLiveAudienceSelectListFragment : EasyListFragment<CloudLiveAudiencesListReq, CloudLiveAudiencesListRsp>(), TopBarView.IOnButtonClickedListener {

    /**
     * Stays null when there are no arguments or the unwrapped callback is not an
     * IOnHoldSelectResult; cell taps then do nothing.
     */
    var mSelectCallback: IOnHoldSelectResult? = null

    companion object {
        const val TAG = "CloudLiveAudienceSelectListFragment"
        /**
         * obtainIntent writes the callback under this key and initData reads it back, so both
         * sides must use this same constant.
         */
        const val EXTRA_KEY_INTENT_CALLBACK = "extra_key_intent_callback"
        /**
         * @param activity 上下文
         * @param intentCallback 回调
         * @return 创建Intent
         */
        @JvmStatic
        fun obtainIntent(activity: Activity?, intentCallback: IOnHoldSelectResult): Intent {
            val intent = Intent(activity, BaseContentActivity::class.java)
            intent.putExtra("fragment_class", CloudLiveAudienceSelectListFragment::class.java.name)
            // The callback is wrapped by IntentFactory and cast to Parcelable so it can travel as
            // an Intent extra.
            intent.putExtra(EXTRA_KEY_INTENT_CALLBACK, IntentFactory.build(intentCallback) as Parcelable)
            return intent
        }
    }

    override fun initData() {
        val args = arguments
        if (null != args) {
            // The callback is recovered before the base initialization and the empty-cell setup
            // run.
            val pmc = PendingMethod.obtainPendingCallback(args, EXTRA_KEY_INTENT_CALLBACK)
            mSelectCallback = pmc as? IOnHoldSelectResult
        }

        super.initData()
        refreshEmptyCell()
    }

    override fun initTopBar(topBarView: TopBarView) {
        super.initTopBar(topBarView)
        // The title is chosen in two steps. In the class category the student-worded title is
        // used; otherwise the value is null, and the elvis below falls back to the audience title.
        // A null student word also falls back.
        val courseName: String? = if (LiveAbilityHelper.isClassCategory(true)) {
            LiveWordHelper.getStudentNamedWord(
                    true,
                    R.string.cloud_live_student_choose_title)
        } else {
            null
        }
        topBarView.setDefaultStyle(courseName
                ?: WwUtil.getString(R.string.cloud_live_audience_choose_title))
        topBarView.setOnButtonClickedListener(this)
    }

    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        when (buttonID) {
            // Only the first left button is handled, and it closes the host activity; every other
            // button ID is ignored.
            TopBarView.ButtonID.LEFT_BUTTON1 -> activity?.finish()

            else -> {
            }
        }
    }

    override fun initViewModel(): EasyViewModel<CloudLiveAudiencesListReq, CloudLiveAudiencesListRsp> {
        return ViewModelProviders.of(this).get(CloudLiveAudienceListViewModel::class.java)
    }

    /**
     * Drops the online watchers that are already on the mic list.
     */
    private fun filterOnlineRsp(memberList: List<GroupliveCgi.MICMember>?, rsp: GroupliveCgi.GetLivingOnlineRsp?): Array<GroupliveCgi.Watcher>? {
        // Watchers are filtered only when both the watcher array and the mic list are non-empty.
        // Example: watcher ids [1, 2, 3] with mic ids [2] gives [1, 3]. Each watcher is checked
        // against every mic member.
        if (rsp != null && rsp.watchers != null && rsp.watchers.isNotEmpty() && null != memberList && memberList.isNotEmpty()) {
            val members = rsp.watchers
            val watcherList = members.filter {
                m ->
                var notMember = true
                for (member in memberList) {
                    if (member.id == m.id) {
                        notMember = false
                        break
                    }
                }
                notMember
            }
            return watcherList.toTypedArray()
        }

        // With no response this returns null; with an empty or missing mic list it returns the
        // response's watcher array unchanged.
        return rsp?.watchers
    }

    override fun createCells(data: CloudLiveAudiencesListRsp, more: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        // The mic list is read from the engine at the moment the cells are built, so it can differ
        // from when the list was loaded. Any null along the chain leaves the watchers unfiltered.
        val getMICListRsp = LiveVideoEngine.getInstance().getMICListRsp
        val mics = getMICListRsp?.members?.micList
        val members = mics?.toList()
        val watcherList = filterOnlineRsp(members, data.onlineRsp)?.toList()
        // If no watcher list comes back, the callback gets an empty list, so the empty cell can be
        // shown.
        callback.invoke(watcherList?.map { item -> OnlineAudienceCell(LiveAudienceItemData(item.type, item.id, item)) } ?: ArrayList<BaseRecyclerCell<out Any>>())
    }

    /**
     * Every refresh builds its request with a null argument.
     */
    override fun refreshParam(): CloudLiveAudiencesListReq = CloudLiveAudiencesListReq(null)

    private fun refreshEmptyCell() {
        emptyCell.config { emptyView: EmptyView ->
            emptyView.setEmptyImage(null)
            if (LiveAbilityHelper.isClassCategory(true)) {
                emptyView.setDescText(LiveWordHelper.getStudentNamedWord(
                        true,
                        R.string.cloud_live_watching_student_empty))
            } else {
                emptyView.setDescText(WwUtil.getString(
                        R.string.cloud_live_watching_audience_empty))
            }
        }
    }

    private fun showVidName(item: LiveAudienceItemData, nickname: String, view: CommonListItemView) {
        // The viewer counts as being from another corp only when their corpid is positive and
        // differs from the logged-in account's corpId.
        var isSBC = item.watcher.profile.corpid > 0L && item.watcher.profile.corpid != IAccount.get().corpId
        if (!isSBC) {
            view.setMainInfo(nickname, "", R.color.outer_name_suffix, 0)
        } else if (!StringUtil.isNullOrEmpty("")) {
            val tailQqStr = ""
            val sufficient = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), tailQqStr)
            view.setMainInfo(nickname, sufficient,
                    R.color.outer_name_suffix, 0)
        } else {
            view.setMainInfo(nickname, "", R.color.outer_name_suffix, 0)
        }
    }

    private inner class OnlineAudienceCell internal constructor(data: LiveAudienceItemData) : BaseRecyclerCell<LiveAudienceItemData>(data) {
        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val view = viewHolder.itemView as CommonListItemView
            // The real name wins when it is non-empty; otherwise the profile name is used. Both
            // are decoded with utf8String.
            var name: String = data.watcher.profile.name.utf8String()
            if (data.watcher.profile.realName.isNotEmpty()) {
                name = data.watcher.profile.realName.utf8String()
            }

            Log.d(TAG, "OnlineReaderCell()",
                    data.type, name, data.watcher.profile.corpid
            )

            // Type 2 gets a green suffix built from the common_sbc_at and common_wechat strings;
            // every other type is labelled through showVidName.
            if (data.type == 2) {
                val wechatTip = TextUtils.concat(
                        WwUtil.getString(R.string.common_sbc_at),
                        WwUtil.getString(R.string.common_wechat))
                view.setMainInfo(name, wechatTip, R.color.wechat_green_text_color, 0)
            } else {
                showVidName(data, name, view)
            }
            // Detail text, play icon and indicator are reset on every bind, so a reused view does
            // not keep anything from an earlier row.
            view.setDetailInfo("")
            view.showPlayIcon(false)
            view.showIndicator(false)
            view.setOnClickListener {
                // A tap reports canceled as false and a one-element array with this watcher,
                // together with the name shown on the row.
                mSelectCallback?.onHoldSelectResult(activity!!, false, arrayOf(data.watcher), name)
            }
        }

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            val context = parent.context
            // onBindViewHolder casts itemView to CommonListItemView, so the view created here must
            // stay that type.
            val rootView = CommonListItemView(context)

            return BaseViewHolder(rootView)
        }
    }

    /**
     * onCallback is left as a no-op, so the selection is delivered only through
     * onHoldSelectResult.
     */
    abstract class IOnHoldSelectResult : IIntentCallback {
        abstract fun onHoldSelectResult(activity: Activity, canceled: Boolean, contactItems: Array<GroupliveCgi.Watcher>?, displayName: String): Boolean

        override fun onCallback(activity: Activity, vararg args: Any) {}
    }

    /**
     * createCells fills type and id from the watcher itself, and the cell reads its name and
     * corpid from watcher.profile.
     */
    data class LiveAudienceItemData(
            var type: Int,
            var id: Long,
            var watcher: GroupliveCgi.Watcher
    )
}
