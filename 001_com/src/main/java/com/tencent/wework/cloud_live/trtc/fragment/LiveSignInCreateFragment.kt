/*
 * Lets the user pick a sign-in window of 30, 60 or 120 seconds and publish a sign-in for the
 * current live session. Tapping a range view selects it, clears the other two and stores its
 * length in duration. The create button sends that value and the live id from LiveVideoEngine
 * through LiveSignInViewModel. On success it dispatches an event and closes; on failure it shows
 * the returned message or a generic failure toast.
 */
package com.tencent.wework.cloud_live.trtc.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.helper.LiveWordHelper
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.viewmodel.LiveSignInViewModel
import com.tencent.wework.common.controller.SuperFragment
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.AlphaImageView
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class LiveSignInCreateFragment : SuperFragment() {

    /**
     * Sign-in window in seconds, sent as the request's during. It starts at 30 to match the
     * half-minute option that ktInitView preselects.
     */
    private var duration: Long = 30

    override fun initLayout(inflater: LayoutInflater?): View? {
        mRootView = inflater?.inflate(R.layout.fragment_live_sign_in_create, null)
        return mRootView
    }

    override fun ktInitView() {
        view!!.findViewById<AlphaImageView>(R.id.closeBtn).setOnClickListener { finish() }
        view!!.findViewById<ConfigurableTextView>(R.id.createBtn).setOnClickListener { publishLivingSignIn() }
        view!!.findViewById<ConfigurableTextView>(R.id.signTitle).text =
                LiveWordHelper.getStudentNamedWord(true, R.string.cloud_live_sign_in_start_for_student)
        // Only the description depends on corp training; the title always comes from
        // LiveWordHelper.
        if (LiveAbilityHelper.isCorpTraining(true)) {
            view!!.findViewById<ConfigurableTextView>(R.id.signDesc).text = WwUtil.getString(R.string.cloud_live_sign_in_train_desc)
        } else {
            view!!.findViewById<ConfigurableTextView>(R.id.signDesc).text = WwUtil.getString(R.string.cloud_live_sign_in_func_desc)
        }
        // The three handlers act as a single-choice group: each selects its own view, clears the
        // others and overwrites duration, so the last tap wins.
        view!!.findViewById<ConfigurableTextView>(R.id.rangeHalfMin).setOnClickListener {
            view!!.findViewById<ConfigurableTextView>(R.id.rangeHalfMin).isSelected = true
            view!!.findViewById<ConfigurableTextView>(R.id.rangeOneMin).isSelected = false
            view!!.findViewById<ConfigurableTextView>(R.id.rangeTwoMin).isSelected = false
            duration = 30
        }

        view!!.findViewById<ConfigurableTextView>(R.id.rangeOneMin).setOnClickListener {
            view!!.findViewById<ConfigurableTextView>(R.id.rangeHalfMin).isSelected = false
            view!!.findViewById<ConfigurableTextView>(R.id.rangeOneMin).isSelected = true
            view!!.findViewById<ConfigurableTextView>(R.id.rangeTwoMin).isSelected = false
            duration = 60
        }

        view!!.findViewById<ConfigurableTextView>(R.id.rangeTwoMin).setOnClickListener {
            view!!.findViewById<ConfigurableTextView>(R.id.rangeHalfMin).isSelected = false
            view!!.findViewById<ConfigurableTextView>(R.id.rangeOneMin).isSelected = false
            view!!.findViewById<ConfigurableTextView>(R.id.rangeTwoMin).isSelected = true
            duration = 120
        }

        // This sets only the visual state. Duration already holds 30 from its initializer, so the
        // two agree without a click.
        view!!.findViewById<ConfigurableTextView>(R.id.rangeHalfMin).isSelected = true

    }

    private fun publishLivingSignIn() {
        // Returns early when detached, because the view model below is looked up by the activity.
        if (activity == null) {
            return
        }
        val req = GroupliveCgi.PublishLivingSignInReq()
        req.livingId = LiveVideoEngine.getInstance().livingId
        req.during = duration
        LiveSignInViewModel.get(activity!!).publishLivingSignIn(req, object : GroupLiveService.PublishLivingSignInCallback {
            override fun onResult(reason: Int, message: String?, rsp: GroupliveCgi.PublishLivingSignInRsp?) {
                // Success needs both reason 0 and a non-null rsp. Reason 0 with a null rsp takes
                // the failure branch.
                if (reason == 0 && rsp != null) {
                    // Code 101 on this topic tells listeners a sign-in was published, before the
                    // fragment closes.
                    WwUtil.getEventCenter().dispatchEvent("event_topic_live_sign_in", 101, 0, 0, null)
                    finish()
                } else {
                    // An empty message counts as missing, so some text is always shown.
                    if (null != message && message.isNotEmpty()) {
                        ToastUtil.showToast(message, Toast.LENGTH_SHORT)
                    } else {
                        ToastUtil.showToast(WwUtil.getString(R.string.common_failed), Toast.LENGTH_SHORT)
                    }
                }
            }
        })
    }

    companion object {
        fun newInstance(): LiveSignInCreateFragment {
            return LiveSignInCreateFragment()
        }
    }
}
