/*
 * Shows the sign-in tasks of the current live stream as a list and sends taps to other screens.
 * Each refresh builds its request from the engine's living id, and each response becomes one cell
 * per stat. An optional task-info message, passed in as bytes, is parsed once in initData and
 * attached to every cell. All screen changes go through notifyChangeFragment, which asks the
 * hosting LiveSignInActivity to swap fragments.
 */
package com.tencent.wework.cloud_live.trtc.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.views.SignInTaskItemView
import com.tencent.wework.cloud_live.trtc.LiveSignInActivity
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.views.AlphaImageView
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingSignInTaskInfoRsp
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingSignInTaskListReq
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingSignInTaskListRsp

class LiveSignInListFragment : EasyListFragment<GetLivingSignInTaskListReq, GetLivingSignInTaskListRsp>() {

    companion object {
        const val TAG = "LiveSignInListFragment"
        const val EXTRA_KEY_SIGN_IN_TASK_INFO = "EXTRA_KEY_SIGN_IN_TASK_INFO"

        /**
         * The bytes must hold a serialized GetLivingSignInTaskInfoRsp, since initData parses them
         * with parseFrom. Passing null, the default, stores a null array, which leaves
         * signInTaskInfo null.
         */
        fun newInstance(signInTaskInfo: ByteArray? = null): LiveSignInListFragment {
            return LiveSignInListFragment().apply {
                arguments = Bundle().apply {
                    putByteArray(EXTRA_KEY_SIGN_IN_TASK_INFO, signInTaskInfo)
                }
            }
        }
    }

    /**
     * Stays null when no bytes were passed. Otherwise the same instance is handed to every cell
     * built in createCells.
     */
    private var signInTaskInfo: GetLivingSignInTaskInfoRsp? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_in_list, container, false)
    }

    override fun initData() {
        super.initData()
        // The arguments and the stored bytes may both be null, and either case leaves the field
        // untouched.
        arguments?.let {
            it.getByteArray(EXTRA_KEY_SIGN_IN_TASK_INFO)?.let { data ->
                signInTaskInfo = GetLivingSignInTaskInfoRsp.parseFrom(data)
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // The close button ends the whole host activity, not just this fragment. When the fragment
        // is detached, activity is null and the tap does nothing.
        getView()!!.findViewById<AlphaImageView>(R.id.closeBtn).setOnClickListener{
            activity?.finish()
        }

        // Each tap builds a fresh create fragment and hands it to the host through
        // notifyChangeFragment.
        getView()!!.findViewById<RelativeLayout>(R.id.bottomView).setOnClickListener {
            notifyChangeFragment(LiveSignInCreateFragment.newInstance())
        }

    }

    override fun createCells(data: GetLivingSignInTaskListRsp, refresh: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        val cellList = mutableListOf<BaseRecyclerCell<*>>()
        // Example: three stats give cells with seq 3, 2 and 1 in list order, each also carrying
        // size 3 and the same signInTaskInfo. A null list yields no cells.
        data.signinStatList?.let { list ->
            // Tasks are numbered from the list size downwards
            list.forEachIndexed { index, liveSignInStat ->
                cellList.add(SignInTaskItemCell(SignInTaskInfo(liveSignInStat, data.signinStatList.size - index, signInTaskInfo, data.signinStatList.size)))
            }
        }
        // The callback runs on every call, so an empty or missing list still delivers an empty
        // cell list.
        callback(cellList)
    }

    override fun initViewModel(): EasyViewModel<GetLivingSignInTaskListReq, GetLivingSignInTaskListRsp> {
        // Scoped to this fragment through ViewModelProviders.of(this). SignInListViewModel
        // supplies the repository that serves the request built in refreshParam.
        return ViewModelProviders.of(this).get(SignInListViewModel::class.java)
    }

    override fun refreshParam(): GetLivingSignInTaskListReq {
        return GetLivingSignInTaskListReq().apply {
            // The living id is read from the engine singleton on each refresh, so every request
            // targets the stream the engine holds at that moment.
            livingId = LiveVideoEngine.getInstance().livingId
        }
    }

    inner class SignInTaskItemCell(data: SignInTaskInfo) : BaseRecyclerCell<SignInTaskInfo>(data) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            val itemView = SignInTaskItemView(parent.context)
            return BaseViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val itemView = viewHolder.itemView
            if (itemView is SignInTaskItemView) {
                itemView.updateView(data)
            }
            // Views of any other type become null here and so get no click listener.
            setItemClickListener(itemView as? SignInTaskItemView)
        }

        private fun setItemClickListener(itemView: View?) {
            itemView?.setOnClickListener {
                val liveSignInStat = data.signInStat
                // Taps do nothing unless both the stat and its signinInfo are present.
                liveSignInStat?.let {
                    val signinInfo = liveSignInStat.signinInfo
                    signinInfo?.let {
                        val taskId = signinInfo.taskId
                        // The last argument is true only when unreadCnt is exactly zero. seq is
                        // the descending number assigned in createCells.
                        notifyChangeFragment(LiveSignInDetailFragment.newInstance(taskId, data.seq, data.signInStat!!.unreadCnt == 0L))
                    }
                }
            }
        }
    }

    fun notifyChangeFragment(targetFragment: Fragment){
        try {
            // A null activity casts to null and is skipped. A host of another type throws
            // ClassCastException, which the catch below only prints.
            val activity = activity as LiveSignInActivity?
            activity?.let {
                it.changeToTargetFragment(targetFragment)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

    }

}
