/*
 * Shows a full-screen dialog that asks the user to accept a face-data privacy notice and then
 * starts face capture for one vid and corpId. start packs the arguments and the result callback,
 * and lazy properties read those arguments back. initView and initTopBar build the layout in one
 * of two modes chosen by fromSetting. Tapping next records agreement per vid and launches capture.
 * Only a successful capture result or a top-bar button click closes the dialog, reporting true or
 * false to the callback.
 */
package com.tencent.wework.enterprise.attendance.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.CommonWebViewActivity
import com.tencent.wework.common.utils.ConfigFactory
import com.tencent.wework.common.utils.WwLinkify
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.linkify.LinkTouchMovementMethod
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.common.views.dialog.FullScreenDialogFragment
import com.tencent.wework.enterprisemgr.model.EnterpriseService
import com.tencent.wework.login.views.BigTitleView
import com.tencent.wework.msg.views.span.SpanConstants

class AttendanceFaceAddFragment : FullScreenDialogFragment() {

    /**
     * REQUEST_ADD_FACE_CAMERA is passed to Attendances.requestTakeFacePhoto and matched again in
     * onActivityResult, so both uses must keep the same constant.
     */
    companion object {
        private val TAG = AttendanceFaceAddFragment::class.java.simpleName
        private val REQUEST_ADD_FACE_CAMERA = 3647
        private val KEY_AGREED = "face_agreed"

        /**
         * The callback is stored on the instance rather than in the arguments Bundle. The three
         * values go into the Bundle under the same keys that the lazy properties below read.
         */
        fun start(activity: FragmentActivity, vid: Long, corpId: Long, fromSetting: Boolean, cb: (mustSkip: Boolean) -> Unit) {
            val fragment = AttendanceFaceAddFragment()
            fragment.callback = {
                cb(it)
            }
            fragment.arguments = Bundle().apply {
                putLong("vid", vid)
                putLong("corpId", corpId)
                putBoolean("fromSetting", fromSetting)
            }
            fragment.show(activity.supportFragmentManager, TAG)
        }
    }

    /**
     * These read 0 when arguments are missing.
     */
    private val vid by lazy {
        arguments?.getLong("vid", 0L) ?: 0L
    }

    private val corpId by lazy {
        arguments?.getLong("corpId", 0L) ?: 0L
    }

    /**
     * Unlike vid and corpId, this throws if arguments is null, so the fragment must be created
     * through start.
     */
    private val fromSetting by lazy {
        arguments!!.getBoolean("fromSetting", false)
    }

    private var callback: (mustSkip: Boolean) -> Unit = {}

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setWindowAnimations(R.style.SlideDialogStyle)
            // Setting dimAmount alone does not take effect. Writing the attributes back with
            // setAttributes applies the undimmed background.
            attributes.run {
                dimAmount = 0f
                setAttributes(this)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.face_add_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        initTopBar()

        // The settings mode shows the picture, title and tips and hides the big title. The other
        // mode reverses this and adds a dp60 top margin to the agreement row.
        if (fromSetting) {
            requireView().findViewById<BigTitleView>(R.id.big_title_view).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.add_face_pic).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.add_face_title).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.add_face_tips).visibility = View.VISIBLE
        } else {
            requireView().findViewById<BigTitleView>(R.id.big_title_view).setMainTitle(getString(R.string.attendance_face_record))
            requireView().findViewById<BigTitleView>(R.id.big_title_view).setSubTitle(getString(R.string.attendance_face_record_tips))
            requireView().findViewById<BigTitleView>(R.id.big_title_view).setSubTitleMutiLine()
            requireView().findViewById<ImageView>(R.id.add_face_pic).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.add_face_title).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.add_face_tips).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.agreement).run {
                val params = this.layoutParams as LinearLayout.LayoutParams
                params.setMargins(params.leftMargin, WwUtil.getDimen(R.dimen.dp60), params.rightMargin, params.bottomMargin)
                this.layoutParams = params
            }
        }

        // The notice string embeds privacyStr. startPos is where that phrase begins, and endPos is
        // the whole string's length. For example, a 20-character notice whose phrase starts at 12
        // gets the link span over 12..20 and the gray span over 0..12.
        val privacyStr = WwUtil.getString(R.string.attendance_face_privacy)
        val noticeStr = WwUtil.getString(R.string.notice_read, privacyStr)
        val privacySpanStr = SpannableString(noticeStr)
        val startPos = privacySpanStr.indexOf(privacyStr)
        val endPos = privacySpanStr.length

        // The movement method is set so that taps on the clickable spans in the text are
        // dispatched to their listeners.
        requireView().findViewById<ConfigurableTextView>(R.id.agreeTxt).movementMethod = LinkTouchMovementMethod.getInstance()
        requireView().findViewById<ConfigurableTextView>(R.id.agreeTxt).text = WwLinkify.setSpanWithAction(privacySpanStr,
            startPos,
            endPos,
            SpanConstants.LINKIFY_SPAN_FORE_COLOR_SENDOR,
            SpanConstants.LINKIFY_SPAN_BACK_COLOR_SENDOR,
            View.OnClickListener {
                CommonWebViewActivity.startWebActivityOnlyOpen(
                    WwUtil.getString(R.string.login_notice_content),
                    "https://open.work.weixin.qq.com/wwopen/common/readDocument/13904",
                    true,
                    !fromSetting
                )
            }
        )
        // The text before the privacy phrase is made clickable as well. A tap there flips the
        // checkbox and copies its new state into the next button's enabled flag.
        requireView().findViewById<ConfigurableTextView>(R.id.agreeTxt).text = WwLinkify.setSpanWithActionWithoutLine(
            privacySpanStr,
            0,
            startPos,
            WwUtil.getColor(R.color.common_gray_text_color),
            WwUtil.getColor(R.color.common_gray_text_color),
            View.OnClickListener {
                requireView().findViewById<CheckBox>(R.id.agreeCb).isChecked = !(requireView().findViewById<CheckBox>(R.id.agreeCb).isChecked)
                requireView().findViewById<ConfigurableTextView>(R.id.nextTxt).isEnabled = requireView().findViewById<CheckBox>(R.id.agreeCb).isChecked
            })

        // This keeps the next button enabled only while the box is checked.
        requireView().findViewById<CheckBox>(R.id.agreeCb).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<ConfigurableTextView>(R.id.nextTxt).isEnabled = isChecked
        }

        // Agreement is remembered per vid by appending it to the key, so vid 42 uses
        // "face_agreed42". When it is set, the agreement row turns INVISIBLE, which keeps its
        // layout space, and next starts enabled.
        if (ConfigFactory.getInstance().commonConfig_SingleProcess.getBoolean(KEY_AGREED + vid, false)) {
            requireView().findViewById<LinearLayout>(R.id.agreement).visibility = View.INVISIBLE
            requireView().findViewById<ConfigurableTextView>(R.id.nextTxt).isEnabled = true
        }

        // The flag is saved before capture starts, so agreement persists even if the capture is
        // cancelled.
        requireView().findViewById<ConfigurableTextView>(R.id.nextTxt).setOnClickListener {
            ConfigFactory.getInstance().commonConfig_SingleProcess.setBoolean(KEY_AGREED + vid, true)
            Attendances.requestTakeFacePhoto(
                this,
                REQUEST_ADD_FACE_CAMERA,
                vid,
                corpId,
                1000
            )
        }
    }

    private fun initTopBar() {
        if (fromSetting) {
            requireView().findViewById<TopBarView>(R.id.topBarView).setBackgroundResource(R.color.top_bar_bacground_color)
            requireView().findViewById<TopBarView>(R.id.topBarView).setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
            requireView().findViewById<TopBarView>(R.id.topBarView).setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.attendance_face_record)
        } else {
            requireView().findViewById<TopBarView>(R.id.topBarView).setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
            requireView().findViewById<TopBarView>(R.id.topBarView).setDefaultWhiteStyle("")
        }

        // Any top-bar button closes the dialog and reports false. Outside the settings mode, it
        // also logs out the current profile.
        requireView().findViewById<TopBarView>(R.id.topBarView).setOnButtonClickedListener { _, _ ->
            dismiss()
            callback(false)
            if (!fromSetting) {
                EnterpriseService.getInstance().logoutCurrentProfile()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request code closes the dialog with true. A cancelled capture
        // leaves the dialog open so the user can retry.
        if (requestCode == REQUEST_ADD_FACE_CAMERA && resultCode == Activity.RESULT_OK) {
            dismiss()
            callback(true)
        }
    }

}
