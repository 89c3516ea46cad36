package com.tencent.wework.enterprise.attendance.controller

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.CommonWebViewActivity
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.ConfigFactory
import com.tencent.wework.common.utils.WwLinkify
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.linkify.LinkTouchMovementMethod
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.common.views.dialog.FullScreenDialogFragment
import com.tencent.wework.msg.views.span.SpanConstants
import kotlinx.android.synthetic.main.face_upload_activity.view.*

class AttendanceFacePrivacyFragment : FullScreenDialogFragment() {

    // Missing arguments give 0 for vid and corpId, but isAdd needs arguments to be non-null.
    private val vid by lazy { arguments?.getLong("vid", 0) ?: 0 }
    private val corpId by lazy { arguments?.getLong("corpId", 0) ?: 0 }
    private val isAdd by lazy { arguments!!.getBoolean(AttendanceFaceHelper.KEY_IS_ADD, false) }
    private lateinit var faceHelper: AttendanceFaceHelper

    companion object {
        private const val TAG = "AttendanceFacePrivacyFragment"
        private const val KEY_AGREED = "face_agreed"
        private const val REQUEST_RESULT = 0xe3f
        fun start(activity: FragmentActivity, vid: Long, corpId: Long, isAddFace: Boolean,
                  cb: (Boolean) -> Unit) {
            val fragment = AttendanceFacePrivacyFragment()
            // The callback is kept on this instance, not in the arguments bundle. It dismisses the
            // dialog only on true, so after a failure the dialog stays open.
            fragment.callback = {
                cb.invoke(it)
                if (it)
                    fragment.dismiss()
            }
            val bundle = Bundle()
            bundle.putLong("vid", vid)
            bundle.putLong("corpId", corpId)
            bundle.putBoolean(AttendanceFaceHelper.KEY_IS_ADD, isAddFace)
            fragment.arguments = bundle
            fragment.show(activity.supportFragmentManager, TAG)
        }

        // Agreement is stored per vid
        fun isPrivacyAgreed(vid: Long): Boolean {
            // The key joins the prefix and the vid, so vid 42 reads "face_agreed42".
            return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(KEY_AGREED + vid, false)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setWindowAnimations(R.style.SlideDialogStyle)
            // A dimAmount of 0 leaves the content behind the dialog undimmed.
            attributes = attributes.apply {
                dimAmount = 0f
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.face_upload_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // faceHelper exists only after the view is created. onActivityResult depends on it.
        faceHelper = AttendanceFaceHelper(activity!! as SuperActivity, this, vid, corpId, isAdd, callback)
        initView()
    }

    private fun initView() {
        initTopBar()
        val tipsWord = WwUtil.getString(R.string.attendance_face_privacy)
        val tipsTxt = SpannableString(WwUtil.getString(R.string.notice_read, tipsWord))
        // The link covers the text from the privacy word to the end of the notice.
        val start = tipsTxt.indexOf(tipsWord)
        val end = tipsTxt.length
        requireView().agreeTxt.movementMethod = LinkTouchMovementMethod.getInstance()
        requireView().agreeTxt.text = WwLinkify.setSpanWithAction(tipsTxt, start, end, SpanConstants.LINKIFY_SPAN_FORE_COLOR_SENDOR, SpanConstants.LINKIFY_SPAN_BACK_COLOR_SENDOR, View.OnClickListener {
            CommonWebViewActivity.startWebActivityOnlyOpen(WwUtil.getString(R.string.login_notice_content), "https://open.work.weixin.qq.com/wwopen/common/readDocument/13904", true, true)
        })
        requireView().agreeCb.setOnCheckedChangeListener { buttonView, isChecked ->
            requireView().nextTxt.isEnabled = isChecked
        }
        // If this vid has already agreed, the notice and checkbox are hidden, and Next works
        // without checking.
        if (isPrivacyAgreed(vid)) {
            requireView().agreeTxt.visibility = View.INVISIBLE
            requireView().agreeCb.visibility = View.INVISIBLE
            requireView().nextTxt.isEnabled = true
        }

        requireView().nextTxt.setOnClickListener {
            // Agreement is saved before the camera opens, so later visits for this vid skip the
            // checkbox.
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(KEY_AGREED + vid, true)
            faceHelper.requestCamera(vid, corpId, isAdd)
        }
    }

    // Assigned by start(). A fragment that the framework recreates only closes itself on success.
    private var callback: (Boolean) -> Unit = { if (it) dismiss() }

    private fun initTopBar() {
        requireView().topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        requireView().topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, 0)
        requireView().topBarView.setDefaultWhiteStyle("")
        requireView().topBarView.setOnButtonClickedListener(object : TopBarView.IOnButtonClickedListener {
            // Every top-bar button closes the dialog without calling callback.
            override fun onTopBarViewButtonClicked(view: View?, index: Int) {
                dismiss()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, and the helper filters by request code.
        faceHelper.onCameraResult(requestCode, resultCode, data)
    }
}
